/*
 * Checks the packs list through the real start path. inicia marks the disclosure as accepted,
 * launches whatever activity the manifest names as launcher, follows its start of MainActivity and
 * lets the screen settle. Tests put packs and buttons straight into DBHelper before starting, act
 * through the list, its FAB and the long-press dialog, then compare the database with the rows on
 * screen. Dialogs are found by the text they show, and the delete and add paths idle the main
 * looper so delayed updates land before the asserts.
 */
package com.apps.buttonic.buttonic;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import com.apps.buttonic.buttonic.Datos.DBAsyncCalls;
import com.apps.buttonic.buttonic.Datos.DBHelper;
import com.apps.buttonic.buttonic.Logica.Efecto;
import com.apps.buttonic.buttonic.Logica.Pack;
import com.apps.buttonic.buttonic.Presentacion.Activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The packs list (MainActivity / PacksFragment / PackDialogFragment). */
@RunWith(CsoundTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PacksTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the program from its launcher (disclosure already accepted) and returns the packs list. */
    private MainActivity inicia() throws Exception {
        // The disclosure flag is committed before launch so the launcher is expected to go
        // straight on to MainActivity; the launcher class is loaded by name from the launch
        // intent, not fixed in the test.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("disclosure", true).commit();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Pantalla.espera();
        return main;
    }

    private RecyclerView lista(MainActivity main) {
        return main.findViewById(R.id.listview_pack);
    }

    /** The showing dialog that shows this text, or null. */
    private Dialog dialogo(String texto) {
        // Only dialogs still showing count, since getShownDialogs also keeps ones already closed;
        // the text is matched against every text in the dialog's window.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && Pantalla.textos(d.getWindow().getDecorView()).contains(texto)) return d;
        }
        return null;
    }

    private long pack(DBHelper db, String nombre, String... audios) {
        // Every pack made here uses the same colour, background fp3 and panel test. One button is
        // added per given audio path, so the pack's button count equals the number of paths.
        long id = db.insertPack(99, nombre, 0xFF336699, "fp3", "test", 0, 0);
        for (String audio : audios) {
            db.insertBoton(1, "b", (int) id, 0xFF000000, "", "", audio, 1, "");
        }
        return id;
    }

    private String archivo(String nombre) throws Exception {
        // Makes an empty file in the app's files directory, so a button's audio really exists and
        // its deletion can be checked.
        File f = new File(app.getFilesDir(), nombre);
        new FileOutputStream(f).close();
        return f.getAbsolutePath();
    }

    /** Long-presses the first row and returns the view of the dialog it opens. */
    private View abreDialogo(MainActivity main) {
        // Only row 0 is pressed, so after one deletion the next call acts on the pack that moved
        // up.
        lista(main).getChildAt(0).performLongClick();
        Pantalla.espera();
        return main.getSupportFragmentManager().findFragmentByTag("dialog22").getView();
    }

    /** Deletes the first row through its dialog and the confirmation. */
    private void borra(MainActivity main) {
        abreDialogo(main).findViewById(R.id.pack_dialog_borrar).performClick();
        Pantalla.espera();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Pantalla.espera();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The start builds the starter database (setStarterData, then setUpdate2 once) and the list shows its packs. */
    @Test
    public void packsListShowsTheStarterDatabaseAndItsPacks() throws Exception {
        DBHelper db = new DBHelper(app);
        pack(db, "Mi pack");
        MainActivity main = inicia();

        // Starting builds the starter data: 7 categories and 51 effects, including e50 and e51 in
        // the categories the database returns for the keys shown.
        assertEquals(7, db.numberOfCategoriaRows());
        assertEquals(51, db.numberOfEfectoRows());
        List<String> efectos = new ArrayList<String>();
        for (Efecto e : db.getAllEfectos()) efectos.add(e.getSkin().getSinPulsar() + "/" + e.getCategoria());
        assertTrue(efectos.contains("e50/" + db.getCategoria("#c7")));
        assertTrue(efectos.contains("e51/" + db.getCategoria("#c6")));
        assertEquals(1, lista(main).getAdapter().getItemCount());
        assertTrue(Pantalla.textos(lista(main)).contains("Mi pack"));

        // The update of developmentEfectoDrop runs once: a later start adds nothing.
        new DBAsyncCalls.OperacionesSplash(1).execute(app);
        Pantalla.espera();
        assertEquals(51, db.numberOfEfectoRows());
        db.close();
    }

    @Test
    public void eachPackRowShowsItsOwnColour() throws Exception {
        DBHelper db = new DBHelper(app);
        db.insertPack(99, "Rojo", 0xFFFF0000, "fp3", "test", 0, 0);
        db.insertPack(99, "Azul", 0xFF0000FF, "fp3", "test", 0, 0);
        db.close();
        RecyclerView l = lista(inicia());
        for (int i = 0; i < 2; i++) {
            View fila = l.getChildAt(i);
            // Layer 1 of the row background is the GradientDrawable tinted with the pack's colour.
            // Rows are told apart by their text, so the order they appear in does not matter.
            LayerDrawable fondo = (LayerDrawable) fila.findViewById(R.id.pack).getBackground();
            int color = ((GradientDrawable) fondo.getDrawable(1)).getColor().getDefaultColor();
            assertEquals(Pantalla.textos(fila).contains("Rojo") ? 0xFFFF0000 : 0xFF0000FF, color);
        }
    }

    /** The FAB adds a pack with the first free name, in the database and in the list. */
    @Test
    public void fabAddsAPack() throws Exception {
        MainActivity main = inicia();
        View vacio = main.findViewById(R.id.empty_pack_grid);
        // The empty view is fully opaque with no packs and faded to 0 once packs exist.
        assertEquals(1f, vacio.getAlpha(), 0f);

        main.findViewById(R.id.anadir_pack).performClick();
        Pantalla.espera();
        main.findViewById(R.id.anadir_pack).performClick();
        Pantalla.espera();
        // Idles one more second so delayed list updates land before the database and the list are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        DBHelper db = new DBHelper(app);
        List<Pack> packs = db.getListadoPacks();
        db.close();
        assertEquals(2, packs.size());
        // Names take the first free number: New pack 1, then New pack 2.
        assertEquals("New pack 1", packs.get(0).getNombre());
        assertEquals("New pack 2", packs.get(1).getNombre());
        assertEquals(2, lista(main).getAdapter().getItemCount());
        assertTrue(Pantalla.textos(lista(main)).contains("New pack 2"));
        assertEquals(0f, vacio.getAlpha(), 0f);
    }

    /** Long-press opens PackDialogFragment; name, colour and background change in the database and on screen. */
    @Test
    public void longPressEditsThePack() throws Exception {
        DBHelper db = new DBHelper(app);
        int id = (int) pack(db, "Mi pack");
        MainActivity main = inicia();

        View v = abreDialogo(main);
        ((EditText) v.findViewById(R.id.nombre_pack)).setText("Otro");
        ((SeekBar) v.findViewById(R.id.seekBar_r)).setProgress(0x80);
        RecyclerView fondos = v.findViewById(R.id.fondo_recyclerview);
        fondos.findViewHolderForAdapterPosition(2).itemView.performClick();
        // The red seek bar at 0x80 replaces only the red byte of 0xFF336699, giving 0xFF806699.
        // Picking background row 2 is expected to save fp2, and the save also sets codeinit to 1.
        v.findViewById(R.id.pack_dialog_modificar).performClick();
        Pantalla.espera();

        Pack p = db.getPackFromDB(id);
        db.close();
        assertEquals("Otro", p.getNombre());
        assertEquals(0xFF806699, (int) p.getColor());
        assertEquals("fp2", p.getFondo());
        assertEquals(1, (int) p.getCodeinit());
        assertTrue(Pantalla.textos(lista(main)).contains("Otro"));
    }

    /** With the background pattern switched off (pref_key_fondo) the dialog still picks a background. */
    @Test
    public void withoutBackgroundsTheDialogStillEdits() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_key_fondo", false).commit();
        DBHelper db = new DBHelper(app);
        int id = (int) pack(db, "Mi pack");
        MainActivity main = inicia();

        View v = abreDialogo(main);
        ((RecyclerView) v.findViewById(R.id.fondo_recyclerview)).findViewHolderForAdapterPosition(1).itemView.performClick();
        // With the pattern preference off, background row 1 is expected to save as fp1.
        v.findViewById(R.id.pack_dialog_modificar).performClick();
        Pantalla.espera();

        assertEquals("fp1", db.getPackFromDB(id).getFondo());
        db.close();
    }

    /**
     * Delete removes the pack, its buttons and their files. A pack with a button whose file
     * cannot be deleted stays, with an alert.
     */
    @Test
    public void deleteRemovesThePackAndItsButtonsFiles() throws Exception {
        DBHelper db = new DBHelper(app);
        String a1 = archivo("a1.wav");
        String a2 = archivo("a2.wav");
        int id = (int) pack(db, "Uno", a1, a2);
        // Dos has a button pointing at falta.wav, which is never created, so its file cannot be
        // deleted and the pack must survive.
        int otro = (int) pack(db, "Dos", new File(app.getFilesDir(), "falta.wav").getAbsolutePath());
        MainActivity main = inicia();

        borra(main);
        assertNull(db.getPackFromDB(id));
        assertEquals(0, db.numberOfBotonRowsByIdpack(id));
        assertFalse(new File(a1).exists() || new File(a2).exists());
        assertEquals(1, lista(main).getAdapter().getItemCount());

        // After Uno is gone Dos is row 0, so this second delete targets it.
        borra(main);
        assertNotNull(db.getPackFromDB(otro));
        db.close();
        assertEquals(1, lista(main).getAdapter().getItemCount());
        assertNotNull(dialogo(main.getString(R.string.alert_pack_no_se_borra)));
    }

    /** An edit keeps the pack's panel background. */
    @Test
    public void editKeepsThePanelBackground() throws Exception {
        DBHelper db = new DBHelper(app);
        int id = (int) db.insertPack(99, "Mi pack", 0xFF336699, "fp3", "fondopanel", 0, 0);
        MainActivity main = inicia();

        // Saving without changes must leave the panel background fondopanel as inserted.
        abreDialogo(main).findViewById(R.id.pack_dialog_modificar).performClick();
        Pantalla.espera();
        assertEquals("fondopanel", db.getPackFromDB(id).getFondoPanel());
        db.close();
    }

    /** A raised database version renews the effects and keeps the packs and their buttons. */
    @Test
    public void upgradeRenewsTheEffectsAndKeepsThePacks() throws Exception {
        DBHelper db = new DBHelper(app);
        int id = (int) pack(db, "Mi pack", archivo("a.wav"));
        // onUpgrade is called directly, from version 1 to 2, on the open database without
        // reopening it.
        db.onUpgrade(db.getWritableDatabase(), 1, 2);

        assertEquals("Mi pack", db.getPackFromDB(id).getNombre());
        assertEquals(1, db.numberOfBotonRowsByIdpack(id));
        assertEquals(7, db.numberOfCategoriaRows());
        db.close();
    }

    /** The first-run tour dialog appears on the first start only; accepting it starts the tour. */
    @Test
    public void tourDialogAppearsOnce() throws Exception {
        MainActivity main = inicia();
        String titulo = main.getString(R.string.tut_dialog_title);
        // The first start shows the tour dialog; pressing accept is expected to show the welcome
        // step and store first_time as false.
        Dialog tour = dialogo(titulo);
        ((AlertDialog) tour).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Pantalla.espera();
        assertTrue(Pantalla.textos(main.getWindow().getDecorView()).contains(main.getString(R.string.tut_1_bienvenida)));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("first_time", true));

        // A second start reads first_time as false, so no showing dialog carries the tour title.
        inicia();
        assertNull(dialogo(titulo));
    }
}
