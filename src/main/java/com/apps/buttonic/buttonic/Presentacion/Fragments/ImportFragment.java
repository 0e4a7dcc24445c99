/*
 * Lists the audio files found on the device's storage so the user can preview one and hand it to
 * an import service. On each resume until a scan finishes, a GeneraImportableFiles task walks the
 * primary external storage and every removable volume it finds, and publishes each accepted file
 * as an ImportableFile row, one at a time, on the UI thread. Checking a row stops any playback and
 * then plays the file: directly, or after FFmpeg converts an .opus file to WAV. Playback always
 * goes as messages through the Handler held by ReproductorThread. The import action starts
 * ImportService with idpack and the selected file, then closes the activity.
 */
package com.apps.buttonic.buttonic.Presentacion.Fragments;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.os.EnvironmentCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apps.buttonic.buttonic.Datos.AudioFileFilter;
import com.apps.buttonic.buttonic.Datos.ImportService;
import com.apps.buttonic.buttonic.Datos.SingleChoiceHelper;
import com.apps.buttonic.buttonic.Datos.TilingDrawable;
import com.apps.buttonic.buttonic.Logica.ImportableFile;
import com.apps.buttonic.buttonic.Presentacion.Adapters.AudiofileAdapter;
import com.apps.buttonic.buttonic.R;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import me.toptas.fancyshowcase.DismissListener;
import me.toptas.fancyshowcase.FancyShowCaseView;
import me.toptas.fancyshowcase.FocusShape;

/**
 * Holds the scan task, the player and the list between onResume and onPause; onPause tears down
 * both the task and the player, and onResume rebuilds them.
 */
public class ImportFragment extends Fragment {

    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Rows shown by the adapter: onProgressUpdate appends here and then notifies the adapter of
     * the new last index.
     */
    private ArrayList<ImportableFile> files;
    private RecyclerView audiofile_listview;
    private AudiofileAdapter audiofileAdapter;
    /**
     * Assigned each time a row is checked; the import action reads it to refuse importing while a
     * conversion is running.
     */
    private FFmpeg ffmpeg;
    private SingleChoiceHelper sch;
    /**
     * Pack id taken from the fragment arguments and forwarded unchanged to ImportService.
     */
    private int idpack;
    private GeneraImportableFiles mTask;
    private TextView empty_audiofile_list;
    private TextView buscando_audiofile_list;
    private FrameLayout frame_bground;
    /**
     * Picks which of two cache WAV files a conversion writes: it starts at 1, so the first .opus
     * file goes to opustowav1.wav, and after a successful play num becomes 2 and the next goes to
     * opustowav0.wav, away from the file just played.
     */
    private int num;
    /**
     * Exists only between onResume and onPause; play() and stop() dereference it, so they belong
     * to that span.
     */
    private ReproductorThread rt;
    private RelativeLayout loadingPanel;
    /**
     * True once a scan finished without being cancelled; onResume skips building a new list and
     * scan while it is set.
     */
    private boolean loaded;

    //<editor-fold desc="ON EVENTS">
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this call the fragment gets no onOptionsItemSelected, so the help item would do
        // nothing.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            // getInt returns 0 when the key is absent, and idpack stays at its field default of 0
            // when there are no arguments at all.
            idpack = args.getInt("idpack");
        }
        View v = inflater.inflate(R.layout.import_layout, container, false);
        audiofile_listview = v.findViewById(R.id.audiofile_listview);
        audiofile_listview.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        empty_audiofile_list = v.findViewById(R.id.empty_audiofilelist);
        frame_bground = v.findViewById(R.id.frame_bground);

        // Tiles the app drawable over the empty-state color, then tints it with SRC_IN, so only
        // the drawable's shape takes the gray tint.
        TilingDrawable tilingDrawable = new TilingDrawable(getResources().getDrawable(R.drawable.ic_fondo_app, null), ContextCompat.getColor(getActivity(), R.color.fondo_empty), true, false, false);
        tilingDrawable.setColorFilter(ContextCompat.getColor(getContext(), R.color.entre_gray_y_ltgray), PorterDuff.Mode.SRC_IN);

        //Desde API 16 en adelante
        frame_bground.setBackground(tilingDrawable);
        buscando_audiofile_list = v.findViewById(R.id.buscando_audiofilelist);
        loadingPanel = v.findViewById(R.id.loadingPanel);
        // Raises the loading panel above the list on the Z axis, so rows inserted during the scan
        // do not cover it.
        loadingPanel.setZ(audiofile_listview.getZ() + 1f);
        mLayoutManager = new LinearLayoutManager(getContext());
        audiofile_listview.setLayoutManager(mLayoutManager);

        files = new ArrayList<ImportableFile>();

        empty_audiofile_list.setVisibility(View.INVISIBLE);
        // files was just created empty, so this always shows the searching label; onProgressUpdate
        // hides it when the first row arrives.
        if (files.size() == 0) {
            buscando_audiofile_list.setVisibility(View.VISIBLE);
        } else {
            buscando_audiofile_list.setVisibility(View.INVISIBLE);
        }
        // A new view means a new, empty list, so the next onResume must scan again.
        loaded = false;
        num = 1;
        return v;
    }

    @Override
    public void onPause() {
        if (mTask != null) {
            // cancel(true) interrupts the worker, and the task's many isCancelled checks end the
            // walk early. A cancelled AsyncTask calls onCancelled instead of onPostExecute, so
            // loaded stays false and the next resume rescans from scratch.
            mTask.cancel(true);
        }
        mTask = null;
        // Stops and releases the player at once on this thread, instead of queuing a stop message.
        rt.cancel();
        rt = null;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // run() is empty, so the thread ends as soon as it starts. Its Handler was created in the
        // constructor on the calling (UI) thread, so it is bound to that Looper, and play and stop
        // messages are handled there.
        rt = new ReproductorThread();
        rt.start();

        // After a finished scan the existing adapter and rows are kept; only the player thread is
        // renewed.
        if (!loaded) {

            files = new ArrayList<ImportableFile>();
            audiofileAdapter = new AudiofileAdapter(getContext(), files);
            // The helper drives single selection and the contextual action mode whose callbacks
            // follow.
            sch = new SingleChoiceHelper((AppCompatActivity) getActivity(), audiofileAdapter);
            sch.setSingleChoiceModeListener(new SingleChoiceHelper.SingleChoiceModeListener() {
                @Override
                public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                    // Unchecking clears both row markers (-1 means none) and queues a stop for the
                    // current playback.
                    if (!checked) {
                        audiofileAdapter.setLoading(-1);
                        audiofileAdapter.setSelected(-1);
                        ImportFragment.this.stop();
                    } else {
                        audiofileAdapter.setSelected(position);
                        audiofileAdapter.setLoading(position);
                        audiofileAdapter.notifyItemChanged(position);
                        // The stop is queued before any play message. Both go through the same
                        // Handler queue in order, so the old player is released before the new one
                        // is set up.
                        ImportFragment.this.stop();
                        final ImportableFile ifile = audiofileAdapter.getItem(position);
                        ffmpeg = FFmpeg.getInstance(getContext());
                        // The comparison ignores case, so ".opus" and ".Opus" also go through
                        // conversion first; these files are converted, not played directly.
                        if (ifile.getExtension().toUpperCase().equals(".OPUS")) {
                            // killRunningProcesses is called repeatedly until it returns false, so
                            // no earlier conversion keeps writing a cache file.
                            if (ffmpeg.isFFmpegCommandRunning()) {
                                while (ffmpeg.killRunningProcesses()) ;
                            }
                            // Conversion is started off the UI thread; convierteYReproduce queues
                            // the play itself once FFmpeg reports success.
                            new Thread() {
                                @Override
                                public void run() {
                                    convierteYReproduce(ifile);
                                }
                            }.start();
                        } else {
                            if (ffmpeg.isFFmpegCommandRunning()) {
                                while (ffmpeg.killRunningProcesses()) ;
                            }
                            play(ifile.getPath(), position);
                        }
                    }
                }

                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    mode.getMenuInflater().inflate(R.menu.import_context, menu);
                    return true;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    // Returning false tells the action mode its menu needs no update.
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.action_import:
                            // While a conversion is running, the click is ignored and the action
                            // mode stays open.
                            if (!ffmpeg.isFFmpegCommandRunning()) {
                                if (mTask != null) mTask.cancel(true);
                                Intent intent = new Intent(getContext(), ImportService.class);
                                ImportableFile importableFile = audiofileAdapter.getItem(audiofileAdapter.getSelected());
                                // The icon is dropped before the file is put in the extras; the
                                // rest of ImportableFile travels in the Intent, so it must be
                                // Parcelable or Serializable.
                                importableFile.setAppIcon(null);//elimino el icono antes de pasarlo en el intent
                                intent.putExtra("idpack", idpack);
                                intent.putExtra("importableFile", importableFile);
                                getActivity().startService(intent);
                                mode.finish();
                                // Closing the activity right after starting the service leaves the
                                // import to the service alone.
                                getActivity().finish();
                                return true;
                            }
                            return false;
                        default:
                            return false;
                    }
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {
                    // Closing the action mode, including after an import, clears the highlight and
                    // the helper's checked state together.
                    audiofileAdapter.setSelected(-1);
                    sch.clearChoices();
                }
            });

            audiofileAdapter.setSingleChoiceHelper(sch);

            audiofile_listview.setAdapter(audiofileAdapter);

            mTask = new GeneraImportableFiles();
            mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_help:
                help();
                break;
        }

        // The help case falls through to the superclass as well, so the result is whatever the
        // superclass returns.
        return super.onOptionsItemSelected(item);
    }

    private void help() {
        helpImport1().show();
    }

    private void enableClicks() {
        // With FLAG_NOT_TOUCHABLE cleared, the window takes touches again.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    private void disableClicks() {
        // While this flag is set, the window ignores all touches; the tour sets it between steps
        // so no tap lands while the next view is being built.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /**
     * Help steps run in order: 1, then 1_bis while loading is visible, then 2 if the list has
     * rows, then 3, then 4. Each step enables touches while it is shown, and each dismissal blocks
     * them until the next step is built. The last step, or a dismissal with no step after it,
     * leaves touches enabled.
     */
    private FancyShowCaseView helpImport1() {
        enableClicks();
        return new FancyShowCaseView.Builder(getActivity())
                .title(getString(R.string.help_import_1))
                .dismissListener(new DismissListener() {
                    @Override
                    public void onDismiss(String id) {
                        disableClicks();
                        // The step shown next depends on the state at dismissal time: the loading
                        // step while the scan panel is visible, otherwise the row step if any row
                        // view exists.
                        if(loadingPanel.getVisibility()==View.VISIBLE){
                            helpImport1_bis().show();
                        }else if(audiofile_listview.getChildCount()!=0){
                            helpImport2().show();
                        }else{
                            enableClicks();
                        }
                    }

                    @Override
                    public void onSkipped(String id) {

                    }
                })
                .build();
    }

    /**
     * Tour step that spotlights the scan's loading panel, looked up through the activity's view
     * tree.
     */
    private FancyShowCaseView helpImport1_bis() {
        enableClicks();
        return new FancyShowCaseView.Builder(getActivity())
                .title(getString(R.string.help_import_1_bis))
                .focusOn(getActivity().findViewById(R.id.loadingPanel))
                .focusShape(FocusShape.ROUNDED_RECTANGLE)
                .dismissListener(new DismissListener() {
                    @Override
                    public void onDismiss(String id) {
                        disableClicks();
                        // Rows may have appeared while this step was shown, so the check is
                        // repeated here.
                        if(audiofile_listview.getChildCount()!=0){
                            helpImport2().show();
                        }else{
                            enableClicks();
                        }
                    }

                    @Override
                    public void onSkipped(String id) {

                    }
                })
                .build();
    }

    private FancyShowCaseView helpImport2() {
        enableClicks();
        return new FancyShowCaseView.Builder(getActivity())
                .title(getString(R.string.help_import_2))
                .focusOn(audiofile_listview.getChildAt(1))
                .focusShape(FocusShape.ROUNDED_RECTANGLE)
                .dismissListener(new DismissListener() {
                    @Override
                    public void onDismiss(String id) {
                        disableClicks();
                        helpImport3().show();
                    }

                    @Override
                    public void onSkipped(String id) {

                    }
                })
                .build();
    }

    private FancyShowCaseView helpImport3() {
        enableClicks();
        return new FancyShowCaseView.Builder(getActivity())
                .title(getString(R.string.help_import_3))
                .focusOn(audiofile_listview.getChildAt(1))
                .focusShape(FocusShape.ROUNDED_RECTANGLE)
                .dismissListener(new DismissListener() {
                    @Override
                    public void onDismiss(String id) {
                        disableClicks();
                        helpImport4().show();
                    }

                    @Override
                    public void onSkipped(String id) {

                    }
                })
                .build();
    }

    private FancyShowCaseView helpImport4() {
        enableClicks();
        return new FancyShowCaseView.Builder(getActivity())
                .title(getString(R.string.help_import_4))
                .focusOn(getActivity().findViewById(R.id.action_import))
                .dismissListener(new DismissListener() {
                    @Override
                    public void onDismiss(String id) {

                    }

                    @Override
                    public void onSkipped(String id) {

                    }
                })
                .build();
    }
    //</editor-fold>

    //<editor-fold desc="BACKGROUND THREADS">
    public class PackageDesglosado {

        /**
         * Segments of a package name split on dots, for example "com.demo.voice" becomes ["com",
         * "demo", "voice"].
         */
        private String[] pkg;

        /**
         * La prioridad será la suma de la posición en la cual se ha encontrado la palabra por eso cuanto mas baja más alta prioridad
         */
        private int prioridad;

        /**
         * The argument is a regex, so the dot is escaped; an unescaped "." would match every
         * character.
         */
        public PackageDesglosado(String p) {
            pkg = p.split("\\.");
        }

        public String[] getPkg() {
            return pkg;
        }

        public int getPrioridad() {
            return prioridad;
        }

        public void setPrioridad(int prioridad) {
            this.prioridad = prioridad;
        }

        /**
         * Scores add up: each match adds its position, so a lower total means earlier matches.
         * packages is built once per scan and no score is ever reset, so totals carry over from
         * one lookup to the next.
         */
        public void puntua(int pos) {
            this.setPrioridad(this.getPrioridad() + pos);
        }

        /**
         * Rejoins the segments with dots, giving back the original name, for example ["com",
         * "demo", "voice"] gives "com.demo.voice".
         */
        public String toStringPkg() {
            String result = this.getPkg()[0];
            for (int i = 1; i < this.getPkg().length; i++) {
                result += "." + this.getPkg()[i];
            }
            return result;
        }
    }

    /**
     * Scan task: doInBackground walks storage on a worker thread, and each file found goes through
     * publishProgress to onProgressUpdate on the UI thread, so rows appear while the walk
     * continues.
     */
    private class GeneraImportableFiles extends AsyncTask<Void, ImportableFile, Void> {

        private Exception e;
        /**
         * Every installed package, split into segments. It is filled before any directory walk,
         * because tryToFindApplicationPackage reads it while directories are visited.
         */
        private List<PackageDesglosado> packages;

        @Override
        protected Void doInBackground(Void... params) {
            try {

                // The package list is built first; tryToFindApplicationPackage depends on it
                // during the walks below.
                List<ApplicationInfo> unpackagies = getContext().getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
                packages = new ArrayList<>();
                for (ApplicationInfo info : unpackagies) {
                    String pkg = info.packageName;
                    PackageDesglosado pDesglosado = new PackageDesglosado(pkg);
                    packages.add(pDesglosado);
                    if(isCancelled()){
                        return null;
                    }
                }

                if(isCancelled()){
                    return null;
                }

                //Internal Storage
                String state2 = Environment.getExternalStorageState();
                if(isCancelled()){
                    return null;
                }
                // A read-only mount is scanned as well, since files only need to be read.
                if (Environment.MEDIA_MOUNTED.equals(state2) ||
                        Environment.MEDIA_MOUNTED_READ_ONLY.equals(state2)) {
                    getAllFilesOfDir(Environment.getExternalStorageDirectory(), null);
                    if(isCancelled()){
                        return null;
                    }
                }

                //External storage
                String[] dirs = getExternalStorageDirectories();
                // Volumes from getExternalStorageDirectories are walked after the primary storage,
                // each one only if its own state is mounted or read-only.
                for (String dir : dirs) {
                    if(isCancelled()){
                        return null;
                    }
                    File externalStorage = new File(dir);
                    String state = Environment.getExternalStorageState(externalStorage);
                    if (Environment.MEDIA_MOUNTED.equals(state)
                            || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {

                        getAllFilesOfDir(externalStorage, null);

                    }
                }

            } catch (Exception e) {
                // Any exception ends the whole scan. It is kept in e, and onPostExecute still runs
                // with whatever rows were already published.
                this.e = e;
            }

            return null;
        }

        /**
         * Depth-first walk. drawableIcon is the icon found for an ancestor directory; it is handed
         * down so every file below an app-named folder carries that app's icon.
         */
        private void getAllFilesOfDir(File directory, Drawable drawableIcon) {

            if(isCancelled()){
                return;
            }
            // Only entries accepted by AudioFileFilter are listed. A null result, from an
            // unreadable path or a non-directory, skips the loop.
            File[] files = directory.listFiles(new AudioFileFilter(true, getContext()));

            Drawable icon = drawableIcon;
            // Name of the directory whose lookup produced icon in this call; it stays null while
            // the icon was inherited from the caller.
            String pcg = null;
            if (files != null) {
                for (File f : files) {
                    if(isCancelled()){
                        break;
                    }
                    if (f != null) {
                        if (f.isDirectory()) {
                            try {
                                // A lookup runs only when nothing was inherited, so an icon found
                                // higher up is never replaced by a deeper folder's name.
                                if (icon == null) {
                                    if(isCancelled()){
                                        break;
                                    }
                                    // First try: the directory name taken as an exact installed
                                    // package name.
                                    icon = getContext().getPackageManager().getApplicationIcon(f.getName());
                                    pcg = f.getName();
                                }
                            } catch (PackageManager.NameNotFoundException e) {
                                try {
                                    if(isCancelled()){
                                        break;
                                    }
                                    // Second try: a package guessed from the words of the folder
                                    // name. If this also fails, icon stays as it was.
                                    icon = getContext().getPackageManager().getApplicationIcon(tryToFindApplicationPackage(f.getName()));
                                    pcg = f.getName();
                                } catch (PackageManager.NameNotFoundException ex) {
                                    //entonces sigue sin resultado
                                }
                            }

                            getAllFilesOfDir(f, icon);//Recursividad

                            // An icon found for this directory is cleared after its subtree is
                            // walked, so the next sibling folders do not inherit it. An inherited
                            // icon has pcg null and is kept for the siblings.
                            if(pcg!=null && pcg.equals(f.getName())){//si el icono es el del directorio actual entonces pongo a null
                                icon=null;
                            }

                        } else {
                            int pos = f.getName().lastIndexOf(".");
                            // pos > 0 requires a dot that is not the first character, so names
                            // with no dot, or whose only dot leads (".nomedia"), are skipped. For
                            // "song.mp3", pos is 4, the extension is ".mp3" and the name is
                            // "song".
                            if(pos>0){
                                String extension = f.getName().substring(pos);
                                String nombre = f.getName().substring(0, pos);
                                long duracion;
                                // .opus files skip MediaMetadataRetriever and are listed with
                                // duration 0.
                                if (extension.toUpperCase().equals(".OPUS")) {
                                    duracion = 0;
                                } else {
                                    MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                                    try {
                                        // A file the retriever cannot open is left out of the
                                        // list, and the loop moves to the next entry.
                                        mediaMetadataRetriever.setDataSource(f.getPath());
                                    } catch (Exception ex) {
                                        //No se puede decodificar con este MetadataRetriever
                                        continue;
                                    }

                                    // A file whose metadata holds no duration is listed with 0, as
                                    // an Opus file is, and the scan goes on.
                                    String duracionTexto = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                                    duracion = duracionTexto == null ? 0 : Integer.parseInt(duracionTexto);

                                    try {
                                        // release() declares IOException from API 29 on.
                                        mediaMetadataRetriever.release();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Size and lastModified come from the File, and the icon is the
                                // one in effect for this directory.
                                ImportableFile auxFile = new ImportableFile(f.getPath(), duracion, extension, nombre, f.length(), f.lastModified(), icon);

                                if(isCancelled()){
                                    break;
                                }
                                // Each file is published the moment it is found, not batched at
                                // the end.
                                publishProgress(auxFile);
                            }
                        }
                    }
                }
            }
        }

        /**
         * Guesses an installed package from a folder name by matching its words against package
         * segments. Returns the joined name of the best match, or null when nothing matches or the
         * task is cancelled.
         */
        public String tryToFindApplicationPackage(String name) {
            //split por espacios
            String[] nombres = name.split(" ");
            // A name with no spaces is split on underscores instead, for example "voice_recorder"
            // gives ["voice", "recorder"].
            if(nombres.length==1){
                nombres = name.split("_");
            }
            //recorrer el package sin el primero para buscar coincidencias
            PackageDesglosado selected = null;
            for (int pos_nombre = 0; pos_nombre < nombres.length; pos_nombre++) {//Recorro las palabras del nombre buscado
                if(this.isCancelled()){
                    return null;
                }
                for (PackageDesglosado p : packages) {//Recorro todos los paquetes de las aplicaciones instaladas
                    if(this.isCancelled()){
                        return null;
                    }
                    int resto = 0;
                    // Segment 0, the top-level domain part, is never compared.
                    for (int pos_pkg = 1; pos_pkg < p.getPkg().length; pos_pkg++) {//recorro la palabra del paquete
                        if(this.isCancelled()){
                            return null;
                        }
                        // Generic segments never match, and each one skipped so far lowers the
                        // position given to a later match.
                        if (p.getPkg()[pos_pkg].equals("android")||p.getPkg()[pos_pkg].equals("music")||
                                p.getPkg()[pos_pkg].equals("settings")||p.getPkg()[pos_pkg].equals("apps")
                                ||p.getPkg()[pos_pkg].equals("google")||p.getPkg()[pos_pkg].equals("media")||p.getPkg()[pos_pkg].equals("cache")) {//automáticamente se la salto
                            resto++;
                        } else if ((nombres[pos_nombre].toLowerCase()).equals(p.getPkg()[pos_pkg])) {
                            // Worked example: for "com.demo.android.voice" and the word "Voice",
                            // segment 2 ("android") is skipped, so resto is 1, and segment 3
                            // matches, adding 3 - 1 = 2. The word is lowercased but the segment is
                            // not.
                            p.puntua(pos_pkg-resto);
                            // A matching package replaces the current pick if its total is lower,
                            // or if the totals tie and it has fewer segments. The first match of
                            // all is always taken.
                            if (selected != null && (selected.getPrioridad()>p.getPrioridad() || (selected.getPrioridad() == p.getPrioridad()) && selected.getPkg().length > p.getPkg().length)) {
                                selected = p;
                            }else if(selected==null){
                                selected=p;
                            }
                        }
                    }
                }
            }
            if (selected == null) {
                return null;
            } else {
                return selected.toStringPkg();
            }
        }

        /**
         * Finds roots of removable volumes. Method 1 asks the platform; method 2, used only when
         * method 1 found nothing, parses mount output. The results of either are then filtered by
         * name.
         */
        public String[] getExternalStorageDirectories() {

            List<String> results = new ArrayList<>();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { //method 1 for KitKat & above
                // getExternalFilesDirs returns this app's files directory on each volume; cutting
                // at "/Android" gives the volume root, for example
                // "/storage/abcd-1234/Android/data/x/files" becomes "/storage/abcd-1234".
                File[] externalDirs = getContext().getExternalFilesDirs(null);

                for (File file : externalDirs) {
                    if(this.isCancelled()){
                        break;
                    }
                    //Filtrado de dirs por el /Android
                    String path = file.getPath().split("/Android")[0];

                    boolean addPath;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // From Lollipop on, only removable volumes are kept; before that, any
                        // mounted one is kept.
                        addPath = Environment.isExternalStorageRemovable(file);
                    } else {
                        addPath = Environment.MEDIA_MOUNTED.equals(EnvironmentCompat.getStorageState(file));
                    }

                    if (addPath) {
                        results.add(path);
                    }
                }
            }

            if(!this.isCancelled()){
                if (results.isEmpty()) { //method 2 for all versions
                    String output = "";

                    if(this.isCancelled()){
                        return null;
                    }
                    try {
                        // Shell fallback: it waits for the process to end, then reads the whole
                        // output. An exception leaves output empty, so nothing is added.
                        final Process process = new ProcessBuilder().command("mount | grep /dev/block/vold")
                                .redirectErrorStream(true).start();
                        process.waitFor();
                        if(this.isCancelled()){
                            return null;
                        }
                        final InputStream is = process.getInputStream();
                        final byte[] buffer = new byte[1024];
                        if(!this.isCancelled()){
                            // Output is read in 1024-byte chunks and appended to a single string,
                            // which is then split into lines.
                            while (is.read(buffer) != -1) {
                                output = output + new String(buffer);
                            }
                        }
                        is.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (!output.trim().isEmpty()) {
                        String devicePoints[] = output.split("\n");
                        for (String vold : devicePoints) {
                            if(this.isCancelled()){
                                break;
                            }
                            // Takes the third space-separated field of each mount line as the
                            // mount point.
                            results.add(vold.split(" ")[2]);
                        }
                    }
                }

                //Filtrado de los resultados del metodo1 o metodo2
                if(this.isCancelled()){
                    return null;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    for (int i = 0; i < results.size(); i++) {
                        if(this.isCancelled()){
                            break;
                        }
                        // From Marshmallow on, a path is kept only if it ends with two groups of
                        // four hex digits joined by a hyphen, for example "/storage/abcd-1234".
                        if (!results.get(i).toLowerCase().matches(".*[0-9a-f]{4}[-][0-9a-f]{4}")) {
                            // i-- undoes the index step after removal, so the element that moved
                            // into slot i is checked next.
                            results.remove(i--);
                        }
                    }
                } else {
                    for (int i = 0; i < results.size(); i++) {
                        if(this.isCancelled()){
                            break;
                        }
                        // Before Marshmallow, a path is kept only if it contains "ext" or
                        // "sdcard".
                        if (!results.get(i).toLowerCase().contains("ext") && !results.get(i).toLowerCase().contains("sdcard")) {
                            results.remove(i--);
                        }
                    }
                }
            }

            // On cancellation the array is returned with all slots null; the caller checks for
            // cancellation before using any slot.
            String[] storageDirectories = new String[results.size()];
            if(this.isCancelled()){
                return storageDirectories;
            }

            for (int i = 0; i < results.size(); i++) {
                storageDirectories[i] = results.get(i);
            }

            return storageDirectories;
        }

        @Override
        protected void onProgressUpdate(ImportableFile... values) {
            super.onProgressUpdate(values);
            if(!this.isCancelled()){
                // Each update carries one file, so values[0] is the whole payload.
                files.add(values[0]);
            }
            if(!this.isCancelled()){
                // The notified index is the row just appended, which keeps the adapter's positions
                // in step with files.
                audiofileAdapter.notifyItemInserted(files.size() - 1);
            }
            if(!this.isCancelled()){
                buscando_audiofile_list.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(!this.isCancelled()){
                // The panel stays visible until onPostExecute; onCancelled does not hide it.
                loadingPanel.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if(!this.isCancelled()){
                // Marks the scan done, so resuming again reuses these rows instead of scanning.
                loaded = true;
                loadingPanel.setVisibility(View.INVISIBLE);
                // The empty message appears only when the whole scan found nothing.
                if (files.size() == 0) {
                    empty_audiofile_list.setVisibility(View.VISIBLE);
                    buscando_audiofile_list.setVisibility(View.INVISIBLE);
                }
            }

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

    }

    /**
     * Converts the selected file to a two-channel WAV in the cache directory with FFmpeg, then
     * plays it. "-y" lets FFmpeg overwrite the file left by an earlier conversion.
     */
    private void convierteYReproduce(final ImportableFile ifile) {

        // The output name uses num % 2, so conversions alternate between the two cache files; see
        // num.
        String[] cmd = {"-i", ifile.getPath(), "-ac", "2", getContext().getCacheDir() + "/opustowav" + num % 2 + ".wav", "-y"};
        try {
            ffmpeg.execute(cmd, new ExecuteBinaryResponseHandler() {

                @Override
                public void onStart() {

                }

                @Override
                public void onFailure(String s) {
                    // On failure the spinner row is cleared and redrawn, and nothing is played.
                    int loading = audiofileAdapter.getLoading();
                    audiofileAdapter.setLoading(-1);
                    audiofileAdapter.notifyItemChanged(loading);

                }

                @Override
                public void onSuccess(String s) {
                    // The loading marker stays set here; the player's onPrepared clears it once
                    // playback can start.
                    int loading = audiofileAdapter.getLoading();
                    audiofileAdapter.notifyItemChanged(loading);
                    play(getContext().getCacheDir() + "/opustowav" + num % 2 + ".wav", loading);
                    // num is incremented only after play() has used the current name, so the next
                    // conversion writes to the other file.
                    num++;
                }

                @Override
                public void onProgress(String s) {

                }

                @Override
                public void onFinish() {

                }
            });

        } catch (FFmpegCommandAlreadyRunningException e) {
            // If a command is already running, that process is killed and the conversion is
            // retried recursively.
            if (ffmpeg.isFFmpegCommandRunning()) {
                ffmpeg.killRunningProcesses();
            }
            convierteYReproduce(ifile);
        }
    }

    /**
     * Holds the MediaPlayer and the Handler that serializes play and stop requests. All use of mp
     * goes through messages, except cancel(), which is called directly from onPause.
     */
    private class ReproductorThread extends Thread {

        private MediaPlayer mp;
        private String filePath;

        public ReproductorThread() {
        }

        @Override
        public void run() {

        }

        /**
         * Detiene y libera el reproductor
         */
        public void cancel() {
            // Stops and releases the player right away, without going through the queue; a later
            // play creates a new player.
            if (mp != null) {
                mp.stop();
                mp.release();
                mp = null;
            }
        }

        /**
         * Message protocol: what 0 plays the "path" in the Bundle and records "pos" as the row to
         * refresh; what 1 stops and releases. Other values are ignored.
         */
        private Handler threadHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    filePath = msg.getData().getString("path");
                    final int pos = msg.getData().getInt("pos");
                    try {
                        // The player is reused only if it still exists; a stop or a finished track
                        // leaves mp null, so a new one is made.
                        if (mp == null) {
                            mp = new MediaPlayer();
                        }
                        // prepareAsync returns at once; playback starts in onPrepared, which also
                        // clears the row's loading marker.
                        mp.setDataSource(getContext(), Uri.parse(filePath));
                        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer player) {
                                audiofileAdapter.setLoading(-1);
                                audiofileAdapter.notifyItemChanged(pos);
                                mp.start();
                            }
                        });
                        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer player) {
                                // A finished track frees the player, so no release is left for
                                // stop or onPause.
                                mp.release();
                                mp = null;
                            }
                        });
                        mp.setLooping(false);
                        mp.prepareAsync();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                } else if (msg.what == 1) {
                    // A stop with no player is a no-op.
                    if (mp != null) {
                        mp.stop();
                        mp.release();
                        mp = null;
                    }
                }
            }
        };

        public Handler getHandler() {
            return threadHandler;
        }
    }
    //</editor-fold>

    //<editor-fold desc="REPRODUCCION">
    public void play(String path, int pos) {
        // Queues a play request; see the Handler for the message layout.
        Message msg = new Message();
        Bundle bundle = new Bundle();
        msg.what = 0;
        bundle.putString("path", path);
        bundle.putInt("pos", pos);
        msg.setData(bundle);
        rt.getHandler().sendMessage(msg);
    }

    /**
     * Queues a stop request. The Bundle is empty, because a stop needs no arguments.
     */
    public void stop() {
        Message msg = new Message();
        Bundle bundle = new Bundle();
        msg.what = 1;
        msg.setData(bundle);
        rt.getHandler().sendMessage(msg);
    }
    //</editor-fold>

}
