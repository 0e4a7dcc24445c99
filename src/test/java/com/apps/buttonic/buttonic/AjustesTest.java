package com.apps.buttonic.buttonic;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.LayerDrawable;
import android.os.Environment;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;

import com.apps.buttonic.buttonic.Datos.DBHelper;
import com.apps.buttonic.buttonic.Datos.ImportService;
import com.apps.buttonic.buttonic.Datos.ImportantString;
import com.apps.buttonic.buttonic.Datos.RecorderService;
import com.apps.buttonic.buttonic.Logica.Boton;
import com.apps.buttonic.buttonic.Logica.ImportableFile;
import com.apps.buttonic.buttonic.Presentacion.Activities.BotonesActivity;
import com.apps.buttonic.buttonic.Presentacion.Activities.MainActivity;
import com.apps.buttonic.buttonic.Presentacion.Activities.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings screen: reached from the home screen, its preferences, the recording
 * limits, and what the display switches and sample rates change elsewhere in the app.
 */
@RunWith(CsoundTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AjustesTest {

    private static final long MB = 1024 * 1024;

    private Application app;
    private SharedPreferences pref;

    @Before
    public void prepara() {
        app = RuntimeEnvironment.getApplication();
        pref = PreferenceManager.getDefaultSharedPreferences(app);
        // A returning user (no first-run tour), the sounds folder the splash makes, 1 GiB free.
        pref.edit().putBoolean("first_time", false).commit();
        new File(ImportantString.RUTA_APP_EXTERNAL, ImportantString.CARPETA_SONIDOS).mkdirs();
        int bloques = (int) (1024 * MB / ShadowStatFs.BLOCK_SIZE);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), bloques, bloques, bloques);
    }

    private int nuevoPack(String nombre) {
        DBHelper db = new DBHelper(app);
        int id = (int) db.insertPack(99, nombre, 0xff3366cc, "fp1", "test", 0, 0);
        db.close();
        return id;
    }

    private Activity ajustes() {
        Activity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Pantalla.espera();
        return a;
    }

    private static ListView lista(Activity ajustes) {
        return ajustes.findViewById(android.R.id.list);
    }

    private static int posicion(Activity ajustes, String key) {
        ListAdapter ad = lista(ajustes).getAdapter();
        for (int i = 0; i < ad.getCount(); i++) {
            Object o = ad.getItem(i);
            if (o instanceof Preference && key.equals(((Preference) o).getKey())) return i;
        }
        fail(key);
        return -1;
    }

    /** The row of a preference as the list shows it. */
    private static View fila(Activity ajustes, String key) {
        ListView lv = lista(ajustes);
        return lv.getAdapter().getView(posicion(ajustes, key), null, lv);
    }

    /** A tap on the row of a preference. */
    private static void pulsa(Activity ajustes, String key) {
        ListView lv = lista(ajustes);
        int i = posicion(ajustes, key);
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, lv.getAdapter().getItemId(i));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsOpenFromTheHomeMenuAndTheDrawerWithEveryPreference() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Pantalla.espera();

        shadowOf(main).clickMenuItem(R.id.action_settings2);
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        NavigationView nav = main.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_settings, 0);
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        pref.edit().putString("samples_per_second", "22050").commit();
        Activity a = ajustes();
        ListView lv = lista(a);
        List<String> textos = new ArrayList<String>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            textos.addAll(Pantalla.textos(lv.getAdapter().getView(i, null, lv)));
        }
        int[] mostrados = {R.string.pref_title_fondo, R.string.pref_summary_fondo,
                R.string.pref_title_nombre_pack, R.string.pref_summary_nombre_pack,
                R.string.pref_title_etiqueta_nuevo, R.string.pref_summary_etiqueta_nuevo,
                R.string.pref_title_fondo_boton, R.string.pref_summary_fondo_boton,
                R.string.pref_title_nombre_boton, R.string.pref_summary_nombre_boton,
                R.string.pref_title_etiqueta_nuevo_boton, R.string.pref_summary_etiqueta_nuevo_boton,
                R.string.pref_title_etiqueta_nuevo_efecto, R.string.pref_summary_etiqueta_nuevo_efecto,
                R.string.pref_title_aplicacion_directa_efecto, R.string.pref_summary_aplicacion_directa_efecto,
                R.string.pref_title_limite_megas_switch, R.string.pref_summary_limite_megas_switch,
                R.string.pref_title_limite_time_switch, R.string.pref_summary_limite_time_switch,
                R.string.pref_title_samples_per_second, R.string.pref_title_import_samples_per_second};
        for (int id : mostrados) {
            assertTrue(a.getString(id), textos.contains(a.getString(id)));
        }
        // The sample rates show the chosen value; the seekbars show the limit they hold.
        assertTrue(textos.contains(a.getString(R.string.pref_summary_samples_per_second) + " 22050 Hz"));
        assertTrue(textos.contains(a.getString(R.string.pref_summary_import_samples_per_second) + " 44100 Hz"));
        assertTrue(textos.contains("0:00:01"));
        assertTrue(textos.contains("5.24 MB"));
    }

    @Test
    public void limitSwitchesExcludeEachOtherAndTheSeekbarsStoreBytes() throws Exception {
        // A size limit over the free space (1 GiB) is lowered, with the code's warning.
        pref.edit().putString("samples_per_second", "22050").putBoolean("limite_megas_switch", true)
                .putLong("limite_megas_value", 2048 * MB).commit();
        Activity a = ajustes();
        fila(a, "limite_megas");
        AlertDialog aviso = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.warn_mega_greater), shadowOf(aviso).getMessage().toString());
        assertEquals(1025 * MB, pref.getLong("limite_megas_value", 0));

        pulsa(a, "limite_time_switch");
        assertTrue(pref.getBoolean("limite_time_switch", false));
        assertFalse(pref.getBoolean("limite_megas_switch", true));
        pulsa(a, "limite_megas_switch");
        assertTrue(pref.getBoolean("limite_megas_switch", false));
        assertFalse(pref.getBoolean("limite_time_switch", true));

        ((SeekBar) fila(a, "limite_megas").findViewById(R.id.mega_seekbar)).setProgress(2);
        assertEquals(2 * MB, pref.getLong("limite_megas_value", 0));
        // Two seconds of 16-bit stereo at the chosen 22050 Hz.
        ((SeekBar) fila(a, "limite_time").findViewById(R.id.time_seekbar)).setProgress(2);
        assertEquals(2, pref.getLong("limite_time_y", 0));
        assertEquals(2 * 22050 * 4, pref.getLong("limite_time_value", 0));
    }

    private static int capas(View v) {
        return ((LayerDrawable) v.getBackground().getCurrent()).getNumberOfLayers();
    }

    @Test
    public void displaySwitchesChangeThePacksListAndTheButtonsGrid() throws Exception {
        int idpack = nuevoPack("Mostrado");
        DBHelper db = new DBHelper(app);
        db.insertBoton(99, "Uno", idpack, 0xffcc3333, "test", "fp2", "/nada.wav", 0, "");
        db.close();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity botones = Robolectric.buildActivity(BotonesActivity.class,
                new Intent(app, BotonesActivity.class).putExtra("pack", idpack)).setup().get();
        Pantalla.espera();
        RecyclerView packs = main.findViewById(R.id.listview_pack);
        RecyclerView grid = botones.findViewById(R.id.gridview_buttons);
        View pack = packs.getChildAt(0);
        View boton = grid.getChildAt(0);
        assertEquals(View.VISIBLE, pack.findViewById(R.id.titulo_pack).getVisibility());
        assertEquals(View.VISIBLE, pack.findViewById(R.id.new_indicator).getVisibility());
        assertEquals(3, capas(pack.findViewById(R.id.pack)));
        assertEquals(View.VISIBLE, boton.findViewById(R.id.titulo_boton).getVisibility());
        assertEquals(View.VISIBLE, boton.findViewById(R.id.new_indicator).getVisibility());
        assertEquals(3, capas(boton.findViewById(R.id.boton)));

        Activity a = ajustes();
        for (String key : new String[]{"pref_key_fondo", "pref_key_nombre_pack", "pref_key_etiqueta_nuevo",
                "pref_key_fondo_boton", "pref_key_nombre_boton", "pref_key_etiqueta_nuevo_boton"}) {
            pulsa(a, key);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        pack = packs.getChildAt(0);
        boton = grid.getChildAt(0);
        assertEquals(View.INVISIBLE, pack.findViewById(R.id.titulo_pack).getVisibility());
        assertEquals(View.GONE, pack.findViewById(R.id.new_indicator).getVisibility());
        assertEquals(2, capas(pack.findViewById(R.id.pack)));
        assertEquals(View.INVISIBLE, boton.findViewById(R.id.titulo_boton).getVisibility());
        assertEquals(View.GONE, boton.findViewById(R.id.new_indicator).getVisibility());
        assertEquals(2, capas(boton.findViewById(R.id.boton)));
    }

    /** Chooses the entry of a sample-rate list in its dialog. */
    private static void elige(Activity ajustes, String key, int entrada) {
        pulsa(ajustes, key);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entrada);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int frecuencia(String wav) throws Exception {
        RandomAccessFile f = new RandomAccessFile(wav, "r");
        f.seek(24);
        int rate = Integer.reverseBytes(f.readInt());
        f.close();
        return rate;
    }

    @Test
    public void theSampleRatesReachTheRecorderAndTheImport() throws Exception {
        int idpack = nuevoPack("Frecuencias");
        Activity a = ajustes();
        elige(a, "samples_per_second", 0);
        elige(a, "import_samples_per_second", 2);
        assertEquals("22050", pref.getString("samples_per_second", ""));

        ShadowAudioRecord.setSource(new GrabadoraTest.Microfono(new byte[8820]));
        ServiceController<RecorderService> grabadora = Robolectric.buildService(RecorderService.class,
                new Intent(app, RecorderService.class).putExtra("packapp", idpack)).create().startCommand(0, 1);
        Pantalla.espera();
        grabadora.destroy();
        Pantalla.espera();
        DBHelper db = new DBHelper(app);
        Boton grabado = db.getAllBotones(idpack).get(0);
        db.close();
        assertEquals(22050, frecuencia(grabado.getAudio().getNombre()));

        // ffmpeg converts the imported file to the import rate (-ar).
        File origen = new File(grabado.getAudio().getNombre());
        ImportableFile fichero = new ImportableFile(origen.getPath(), 100, "wav", "Importado", origen.length(), 0, null);
        Robolectric.buildService(ImportService.class, new Intent(app, ImportService.class)
                .putExtra("idpack", idpack).putExtra("importableFile", fichero)).create().startCommand(0, 1);
        Boton importado = null;
        for (int i = 0; i < 300 && (importado == null || importado.getCodeinit() != 0); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            db = new DBHelper(app);
            List<Boton> l = db.getAllBotones(idpack);
            db.close();
            importado = l.size() > 1 ? l.get(1) : null;
        }
        assertEquals(0, (int) importado.getCodeinit());
        assertEquals(48000, frecuencia(importado.getAudio().getNombre()));
    }
}
