/*
 * Wraps each DBHelper operation in its own AsyncTask so database reads and writes, file deletions
 * and startup work run off the main thread. Every task reads its parameters from fields set in its
 * constructor. In doInBackground it builds a fresh DBHelper from the first Context passed to
 * execute, makes one or a few calls, closes the helper and returns the result to onPostExecute.
 * The delete tasks also remove or check the button's audio file, using the audio name as a file
 * path, and then call CsoundDirectives.mediaScan. OperacionesSplash chains the startup steps:
 * database cleanup, asset copying, ads and FFmpeg setup, and creation of the tiling caches.
 */
package com.apps.buttonic.buttonic.Datos;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.util.Log;

import com.apps.buttonic.buttonic.Logica.Boton;
import com.apps.buttonic.buttonic.Logica.Categoria;
import com.apps.buttonic.buttonic.Logica.Efecto;
import com.apps.buttonic.buttonic.Logica.Pack;
import com.apps.buttonic.buttonic.R;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Clase con las tareas AsyncTask que encapsulan las llamadas a DBHelper
 * para evitar ANR
 */
public class DBAsyncCalls {

    /**
     * Clase que obtiene el listado de categorias de bbdd
     */
    public static class GetListaCategorias extends AsyncTask<Context, Void, ArrayList<Categoria>> {

        /**
         * Only the first Context given to execute is used. Calling execute() with no arguments
         * makes context[0] throw before any database work starts.
         */
        @Override
        protected ArrayList<Categoria> doInBackground(Context... context) {
            DBHelper dbHelper = new DBHelper(context[0]);
            ArrayList categorias = dbHelper.getAllCategorias();
            // The helper belongs to this one call, so it is closed before the list is handed to
            // onPostExecute. The same open, call, close pattern repeats in every task below.
            dbHelper.close();
            return categorias;
        }
    }

    /**
     * Clase que obtiene el listado de efectos de bbdd
     */
    public static class GetListaEfectos extends AsyncTask<Context, Void, ArrayList<Efecto>> {

        @Override
        protected ArrayList<Efecto> doInBackground(Context... context) {
            DBHelper dbHelper = new DBHelper(context[0]);
            ArrayList efectos = dbHelper.getAllEfectos();
            dbHelper.close();
            return efectos;
        }
    }

    /**
     * Clase que obtiene el listado de efectos de una categoria de bbdd
     */
    public static class GetListaEfectosDeCategoria extends AsyncTask<Context, Void, ArrayList<Efecto>> {

        /**
         * Set once by the constructor and read on the background thread, so it should not be
         * changed after execute is called.
         */
        int idCategoria;

        public GetListaEfectosDeCategoria(int idCategoria) {
            this.idCategoria = idCategoria;
        }

        @Override
        protected ArrayList<Efecto> doInBackground(Context... context) {
            DBHelper dbHelper = new DBHelper(context[0]);
            // Same flow as GetListaEfectos, but the helper filters by the category id captured at
            // construction.
            ArrayList efectos = dbHelper.getAllEfectosPorCategoria(idCategoria);
            dbHelper.close();
            return efectos;
        }
    }

    /**
     * Clase que obtiene el listado simplificado de packs de bbdd
     */
    public static class GetListaPacksLite extends AsyncTask<Context, Void, ArrayList<Pack>> {
        @Override
        protected ArrayList<Pack> doInBackground(Context... contexts) {
            DBHelper helper = new DBHelper(contexts[0]);
            // Uses getListadoPacks, while GetListaPacks below calls getAllPacks; the two tasks
            // differ only in which helper method they call.
            ArrayList<Pack> lista = helper.getListadoPacks();
            helper.close();
            return lista;
        }


    }

    /**
     * Clase que obtiene los botones de un pack de bbdd
     */
    public static class GetListaBotones extends AsyncTask<Context, Void, ArrayList<Boton>> {
        /**
         * Pack whose buttons are loaded; passed straight to getAllBotones.
         */
        int idPack;

        public GetListaBotones(int idPack) {
            this.idPack = idPack;
        }

        @Override
        protected ArrayList<Boton> doInBackground(Context... contexts) {
            DBHelper helper = new DBHelper(contexts[0]);
            ArrayList<Boton> lista = helper.getAllBotones(idPack);
            helper.close();
            return lista;
        }


    }

    /**
     * Clase que obtiene el listado global de packs de bbdd
     */
    public static class GetListaPacks extends AsyncTask<Context, Void, ArrayList<Pack>> {
        @Override
        protected ArrayList<Pack> doInBackground(Context... contexts) {
            DBHelper helper = new DBHelper(contexts[0]);
            ArrayList<Pack> lista = helper.getAllPacks();
            helper.close();
            return lista;
        }


    }

    /**
     * Clase que indica si una categoría de efectos tiene efectos nuevos
     */
    public static class HasEfectosNuevos extends AsyncTask<Context, Void, Boolean> {

        /**
         * Only the category's id is read from this object, in doInBackground.
         */
        private Categoria c;

        public HasEfectosNuevos(Categoria c) {
            this.c = c;
        }

        @Override
        protected Boolean doInBackground(Context... contexts) {
            DBHelper helper = new DBHelper(contexts[0]);
            // The helper's answer for this category id is returned boxed as a Boolean.
            Boolean resultado = helper.hayEfectosNuevos(c.getIdcategoria());
            helper.close();
            return resultado;
        }


    }

    /**
     * Clase para insertar un pack en bbdd
     */
    public static class InsertPack extends AsyncTask<Context, Void, Long> {

        /**
         * Pack whose fields are copied into the insert. Its own id is not passed, so the value
         * returned by insertPack is the only id this task reports.
         */
        Pack p;

        public InsertPack(Pack p) {
            this.p = p;
        }

        @Override
        protected Long doInBackground(Context... context) {
            long result;
            DBHelper dbh = new DBHelper(context[0]);
            // The literal 99 goes first, ahead of the pack's fields. UpdatePack, InsertBoton and
            // UpdateBoton pass the same value in that position.
            result = dbh.insertPack(99, p.getNombre(), p.getColor(), p.getFondo(), p.getFondoPanel(), p.getTipo(), p.getCodeinit());
            dbh.close();
            return result;
        }
    }

    /**
     * Clase para actualizar un pack en BBDD
     */
    public static class UpdatePack extends AsyncTask<Context, Void, Void> {

        Pack p;

        public UpdatePack(Pack p) {
            this.p = p;
        }

        @Override
        protected Void doInBackground(Context... context) {
            DBHelper dbh = new DBHelper(context[0]);
            // Same field list as InsertPack, keyed by the pack's existing id, with nothing
            // returned to the caller.
            dbh.updatePack(p.getIdpack(), 99, p.getNombre(), p.getColor(), p.getFondo(), p.getFondoPanel(), p.getTipo(), p.getCodeinit());
            dbh.close();
            return null;
        }
    }

    /**
     * Clase para insertar un botón en BBDD
     */
    public static class InsertBoton extends AsyncTask<Context, Void, Long> {

        /**
         * Pack the new button is attached to. Note the constructor takes it before the button, the
         * reverse of UpdateBoton's order.
         */
        int idpack;
        Boton b;

        public InsertBoton(int idpack, Boton b) {
            this.idpack = idpack;
            this.b = b;
        }

        @Override
        protected Long doInBackground(Context... context) {
            int result;
            DBHelper dbh = new DBHelper(context[0]);
            // getSkin and getAudio are both dereferenced, so the button needs a skin and an audio
            // object. The audio name stored here is the value the delete tasks later treat as a
            // file path.
            result = (int) dbh.insertBoton(99, b.getNombre(), idpack, b.getColor(), b.getSkin().getPulsado(), b.getSkin().getSinPulsar(), b.getAudio().getNombre(), b.getCodeinit(), b.getData());
            dbh.close();
            // The id from insertBoton has been cast to int above and is boxed back as a Long here.
            // For example, 42 comes back as 42L.
            return Long.valueOf(result);
        }
    }

    /**
     * Clase para actualizar un boton en DB
     */
    public static class UpdateBoton extends AsyncTask<Context, Void, Void> {

        private Boton b;
        private int idPack;

        /**
         * Argument order is (button, pack id), the opposite of InsertBoton's (pack id, button).
         */
        public UpdateBoton(Boton b, int idPack) {
            this.b = b;
            this.idPack = idPack;
        }

        @Override
        protected Void doInBackground(Context... context) {
            DBHelper dbh = new DBHelper(context[0]);
            // Both skin images are written here, pressed first and then unpressed, as InsertBoton
            // does.
            dbh.updateBoton(
                    b.getIdboton(),
                    99,
                    b.getNombre(),
                    idPack,
                    b.getColor(),
                    b.getSkin().getPulsado(),
                    b.getSkin().getSinPulsar(),
                    b.getAudio().getNombre(),
                    b.getCodeinit(),
                    b.getData());
            dbh.close();
            return null;
        }
    }

    /**
     * Clase para actualizar el codigo csound de un botón
     */
    public static class UpdateCodeInitBoton extends AsyncTask<Context, Void, Void> {

        int idBoton;
        /**
         * Stored as an int and forwarded unchanged to cambiaCodeInitBoton.
         */
        int codeInit;

        public UpdateCodeInitBoton(int idBoton, int codeInit) {
            this.idBoton = idBoton;
            this.codeInit = codeInit;
        }

        @Override
        protected Void doInBackground(Context... context) {
            DBHelper dbh = new DBHelper(context[0]);
            // Changes only this one field of the button, without rewriting the rest of its row as
            // UpdateBoton does.
            dbh.cambiaCodeInitBoton(idBoton, codeInit);
            dbh.close();
            return null;
        }
    }

    /**
     * Clase para actualizar el codigo csound de un pack
     */
    public static class UpdateCodeInitPack extends AsyncTask<Context, Void, Void> {

        int idPack;
        int codeInit;

        public UpdateCodeInitPack(int idPack, int codeInit) {
            this.idPack = idPack;
            this.codeInit = codeInit;
        }

        @Override
        protected Void doInBackground(Context... context) {
            DBHelper dbh = new DBHelper(context[0]);
            // Pack counterpart of UpdateCodeInitBoton, keyed by pack id.
            dbh.cambiaCodeInitPack(idPack, codeInit);
            dbh.close();
            return null;
        }
    }

    /**
     * Clase para actualizar el codigo csound de un efecto
     */
    public static class UpdateCodeInitEfecto extends AsyncTask<Context, Void, Void> {

        int idEfecto;
        int codeInit;

        public UpdateCodeInitEfecto(int idEfecto, int codeInit) {
            this.idEfecto = idEfecto;
            this.codeInit = codeInit;
        }

        @Override
        protected Void doInBackground(Context... context) {
            DBHelper dbh = new DBHelper(context[0]);
            // Effect counterpart of the code-init updates, keyed by effect id.
            dbh.cambiaCodeInitEfecto(idEfecto, codeInit);
            dbh.close();
            return null;
        }
    }

    /**
     * Clase para actualizar el estado de un efecto
     */
    public static class UpdateStatusEfecto extends AsyncTask<Context, Void, Void> {

        int idEfecto;
        /**
         * Status value forwarded as is to cambiaStatusEfecto; no range is checked here.
         */
        int status;

        public UpdateStatusEfecto(int idEfecto, int status) {
            this.idEfecto = idEfecto;
            this.status = status;
        }

        @Override
        protected Void doInBackground(Context... context) {
            DBHelper dbh = new DBHelper(context[0]);
            dbh.cambiaStatusEfecto(idEfecto, status);
            dbh.close();
            return null;
        }
    }

    /**
     * Clase para borrar el audio de un boton y sus referencias en db
     */
    public static class DeleteBoton extends AsyncTask<Context, Void, Boolean> {

        Boton b;

        public DeleteBoton(Boton b) {
            this.b = b;
        }

        @Override
        protected Boolean doInBackground(Context... context) {
            boolean val = false;
            // File.delete returns false both when the file is missing and when it cannot be
            // removed. In either case the database row is left alone and the task reports true.
            if ((new File(b.getAudio().getNombre())).delete() == false) {
                val = true;
            } else {
                DBHelper helper = new DBHelper(context[0]);
                helper.deleteBoton(b.getIdboton());
                helper.close();
                // Runs only after the file and the row are both gone, passing the deleted file's
                // path.
                CsoundDirectives.mediaScan(b.getAudio().getNombre(), context[0]);
            }

            // true here means the audio file was not deleted and nothing changed; false means the
            // file and the row were both removed.
            return val;
        }
    }

    /**
     * Clase para borrar un boton y sus referencias en db si su audio no existe
     */
    public static class DeleteBotonIfNotExists extends AsyncTask<Context, Void, Boolean> {

        private Boton b;

        public DeleteBotonIfNotExists(Boton b) {
            this.b = b;
        }

        @Override
        protected Boolean doInBackground(Context... context) {
            boolean val = false;
            // The opposite case from DeleteBoton: the row is removed only when the audio file is
            // absent, and true here means the row was removed.
            if ((new File(b.getAudio().getNombre())).exists() == false) {
                val = true;
                DBHelper helper = new DBHelper(context[0]);
                helper.deleteBoton(b.getIdboton());
                helper.close();
                CsoundDirectives.mediaScan(b.getAudio().getNombre(), context[0]);
            }

            return val;
        }
    }

    /**
     * Clase para borrar un pack y todos sus botones
     */
    public static class DeletePack extends AsyncTask<Context, Void, Boolean> {

        int packId;

        public DeletePack(int packId) {
            this.packId = packId;
        }

        @Override
        protected Boolean doInBackground(Context... context) {
            boolean val = false;
            DBHelper helper = new DBHelper(context[0]);
            // One helper serves the whole operation. It loads the pack with its buttons first, so
            // their audio paths and ids are known before anything is deleted.
            Pack p = helper.getPackFromDB(packId);
            Log.v("debugado", "" + p.toString());
            //borramos botones localmente y distintas referencias en db
            for (Boton b : p.getBotones()) {
                // Each button is handled on its own. A failed file deletion sets val but does not
                // stop the loop, so later buttons are still processed.
                if ((new File(b.getAudio().getNombre())).delete() == false) {
                    val = true;

                } else {
                    helper.deleteBoton(b.getIdboton());
                    CsoundDirectives.mediaScan(b.getAudio().getNombre(), context[0]);
                }
            }
            // The pack row is removed only if every button file was deleted. Example: with three
            // buttons where the second file is missing, rows one and three are removed, row two
            // and the pack stay, and the task returns true.
            if (val == false)
                helper.deletePack(packId);

            // Closed only after the loop and the pack deletion, because both use this helper.
            helper.close();

            return val;
        }
    }

    /**
     * Clase que realiza operaciones de splashscreen en background
     */
    public static class OperacionesSplash extends AsyncTask<Context, Void, Void> {

        /**
         * Version code given by the caller; it only decides whether developmentEfectoDrop runs.
         */
        int vCode = 0;

        public OperacionesSplash(int versionCode) {
            vCode = versionCode;
        }

        @Override
        protected Void doInBackground(Context... contexts) {
            //reiniciamos databbase
            DBHelper dbh = new DBHelper(contexts[0]);
            // Database cleanup runs first and the helper is closed before any asset copying
            // begins.
            dbh.buscaLoadersYBorra();
            dbh.reiniciaUnlockedEffects();
            // Runs only for version codes below 2. For example, 1 triggers the drop and 2 skips
            // it.
            if (vCode < 2)
                dbh.developmentEfectoDrop(contexts[0]);
            dbh.close();

            //copiamos los assets a memoria interna y creamos la carpeta de sonidos externa
            guardaConvolutionEnMemoriaInterna(contexts[0]);
            // Each copy step works only the first time its target folder is missing, so repeated
            // launches skip the copying.
            guardaAudioEjemploEnMemoriaInterna(contexts[0]);
            guardaSoundsEnMemoriaExterna(contexts[0]);

            //inicializamos mobileads
            MobileAds.initialize(contexts[0], contexts[0].getString(R.string.real_app_id_ad));


            //cargamos ffmpeg en memoria por primera vez
            FFmpeg ffmpeg = FFmpeg.getInstance(contexts[0]);
            try {
                // The load is started with a handler whose callbacks are all empty, so this task
                // does not wait for or react to the outcome. An FFmpegNotSupportedException is
                // caught and the remaining startup steps still run.
                ffmpeg.loadBinary(new LoadBinaryResponseHandler() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFailure() {
                    }

                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFinish() {
                    }

                });
            } catch (FFmpegNotSupportedException e) {
                // Handle if FFmpeg is not supported by device
            }

            //inicializamos packtilingcache y boton tilingcache
            PackTilingCache.getInstance(contexts[0]);
            // Both caches are obtained here only to create their instances with this Context; the
            // returned objects are not kept.
            BotonTilingCache.getInstance(contexts[0]);

            return null;
        }

        /**
         * The folder's existence is the only check. Once it exists, the assets are not copied
         * again, even if an earlier copy stopped partway.
         */
        private void guardaConvolutionEnMemoriaInterna(Context c) {
            File salida = new File(c.getFilesDir().getAbsolutePath() + File.separator + "convolution");

            if (!salida.exists()) {
                salida.mkdirs();
                copyConvolutionFolder(c);
            }
        }


        /**
         * Same pattern as the convolution copy, using the "example" asset folder and target
         * directory.
         */
        private void guardaAudioEjemploEnMemoriaInterna(Context c) {
            File salida = new File(c.getFilesDir().getAbsolutePath() + File.separator + "example");

            if (!salida.exists()) {
                salida.mkdirs();
                copyEjemploFolder(c);
            }
        }

        private void guardaSoundsEnMemoriaExterna(Context c) {
            // Only the directory is created under ImportantString.RUTA_APP_EXTERNAL; no files are
            // copied into it.
            File salida = new File(ImportantString.RUTA_APP_EXTERNAL + File.separator + "sounds" + File.separator);

            if (!salida.exists()) {
                salida.mkdirs();
            }
        }

        /**
         * AssetManager.list returns names relative to the folder, so each path is rebuilt with the
         * "convolution" prefix on both the asset side and the files-dir side.
         */
        private void copyConvolutionFolder(Context c) {
            String[] filenames = null;
            AssetManager assManager = c.getResources().getAssets();

            try {
                filenames = assManager.list("convolution");
            } catch (Exception e) {
                e.printStackTrace();
            }

            for (int i = 0; i < filenames.length; i++) {
                InputStream ins = null;
                OutputStream out = null;

                // Each file has its own try, so one failed copy is logged and the loop moves on to
                // the next name.
                try {
                    ins = assManager.open("convolution" + File.separator + filenames[i]);
                    out = new FileOutputStream(c.getFilesDir().getAbsolutePath() + File.separator + "convolution" + File.separator + filenames[i]);
                    copyFile(ins, out);
                    // The streams are closed only on this success path; when an exception is
                    // thrown they are left to the catch block.
                    ins.close();
                    out.flush();
                    out.close();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }

        /**
         * Mirror of copyConvolutionFolder for the "example" asset folder.
         */
        private void copyEjemploFolder(Context c) {
            String[] filenames = null;
            AssetManager assManager = c.getResources().getAssets();

            try {
                filenames = assManager.list("example");
            } catch (Exception e) {
                e.printStackTrace();
            }

            for (int i = 0; i < filenames.length; i++) {
                InputStream ins = null;
                OutputStream out = null;

                try {
                    ins = assManager.open("example" + File.separator + filenames[i]);
                    out = new FileOutputStream(c.getFilesDir().getAbsolutePath() + File.separator + "example" + File.separator + filenames[i]);
                    copyFile(ins, out);
                    ins.close();
                    out.flush();
                    out.close();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }

        /**
         * Copies in 1024-byte chunks and writes only the count actually read. For example, a
         * 2500-byte asset is written as 1024, 1024 and 452 bytes before read returns -1.
         */
        private void copyFile(InputStream in, OutputStream out) throws IOException {
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }

}
