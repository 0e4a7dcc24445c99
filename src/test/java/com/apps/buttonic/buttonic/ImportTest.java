/*
 * Drives the audio import end to end under Robolectric. Each test puts real audio, made by a host
 * ffmpeg, on external storage, opens a pack's BotonesActivity, presses its import button to reach
 * ImportActivity, then picks rows and presses import. The started ImportService is run by hand,
 * and its result is observed through the local broadcasts that oyente records in avisos. The
 * ShadowMediaPlayer create listener collects preview players in players. Setup gives every test a
 * fresh pack (idpack), mounted storage and the sounds folder; teardown unregisters the receiver
 * and destroys every opened screen, newest first. The helpers chain as abrePack, abreImport, fila
 * and importa.
 */
package com.apps.buttonic.buttonic;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Parcel;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.apps.buttonic.buttonic.Datos.AudioFileFilter;
import com.apps.buttonic.buttonic.Datos.DBHelper;
import com.apps.buttonic.buttonic.Datos.ImportService;
import com.apps.buttonic.buttonic.Datos.ImportantString;
import com.apps.buttonic.buttonic.Logica.Boton;
import com.apps.buttonic.buttonic.Logica.ImportableFile;
import com.apps.buttonic.buttonic.Presentacion.Activities.BotonesActivity;
import com.apps.buttonic.buttonic.Presentacion.Activities.ImportActivity;
import com.apps.buttonic.buttonic.Presentacion.Adapters.AudiofileAdapter;
import com.apps.buttonic.buttonic.Presentacion.Fragments.BotonesFragment;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Import of audio files into a pack: the pack's FAB "import" opens ImportActivity, whose fragment
 * scans external storage, previews the chosen file and hands it to ImportService, which converts
 * it with ffmpeg into a new button of the pack.
 */
@RunWith(CsoundTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class ImportTest {

    /**
     * The Robolectric application, the id of the pack made in setup, and the external storage root
     * under which audio() writes test files.
     */
    private Context app;
    private int idpack;
    private File raiz;
    // MediaPlayers the preview made, and the import broadcasts the test heard.
    private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
    /**
     * Filled only by oyente, in arrival order; importa and the ffmpeg test read only the entries
     * added after a count they note first.
     */
    private final List<Intent> avisos = new ArrayList<Intent>();
    private final BroadcastReceiver oyente = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            avisos.add(intent);
        }
    };
    // Screens opened, closed after each test: LocalBroadcastManager outlives the test and
    // would still hand broadcasts to their receivers.
    private final List<ActivityController<?>> abiertas = new ArrayList<ActivityController<?>>();

    /**
     * Runs before every test, so each starts with mounted storage, an existing sounds folder and
     * one new blue pack; the cast keeps the id that insertPack returns as an int.
     */
    @Before
    public void preparaDispositivo() {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        raiz = Environment.getExternalStorageDirectory();
        new File(ImportantString.RUTA_APP_EXTERNAL, "sounds").mkdirs();
        DBHelper db = new DBHelper(app);
        idpack = (int) db.insertPack(1, "Pack", Color.BLUE, "fondo", "fondopanel", 0, 0);
        db.close();
        // The device's player knows every file; the test keeps each player made.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                // Every data source gets a 300 ms duration and no preparation delay, which matches
                // the duration audio() registers with the retriever.
                return new ShadowMediaPlayer.MediaInfo(300, 0);
            }
        });
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(player);
            }
        });
        // Listens for both outcomes of ImportService, success and failure, so a failing import
        // still ends the wait in importa.
        IntentFilter filtro = new IntentFilter(ImportService.IMPORT_NEW_RECORD);
        filtro.addAction(ImportService.IMPORT_FAILURE);
        LocalBroadcastManager.getInstance(app).registerReceiver(oyente, filtro);
    }

    @After
    public void cierra() {
        // Unregistering first means broadcasts from work still running after the test no longer
        // reach avisos. The loop goes newest first, so each ImportActivity is destroyed before the
        // BotonesActivity it was started from.
        LocalBroadcastManager.getInstance(app).unregisterReceiver(oyente);
        for (int i = abiertas.size() - 1; i >= 0; i--) {
            abiertas.get(i).pause().stop().destroy();
        }
    }

    /** Makes a 0.3 s tone with ffmpeg; the device's retriever reads its duration. */
    private File audio(String ruta) throws Exception {
        // The path is relative to the storage root, e.g. Music/tono.mp3 becomes
        // raiz/Music/tono.mp3; the extension picks ffmpeg's output format.
        File f = new File(raiz, ruta);
        f.getParentFile().mkdirs();
        // Needs an ffmpeg binary on the host PATH. -y overwrites, -nostdin keeps it from waiting
        // on input, and inheritIO shows its errors in the test output; the assert fails the test
        // on a nonzero exit.
        Process p = new ProcessBuilder("ffmpeg", "-nostdin", "-y", "-loglevel", "error", "-f", "lavfi",
                "-i", "sine=frequency=440:duration=0.3", f.getPath()).inheritIO().start();
        assertEquals(0, p.waitFor());
        // Only paths registered here get a duration from the shadow retriever, which is what lets
        // aFileWithoutADurationIsListedAndTheScanGoesOn copy a file that has none.
        ShadowMediaMetadataRetriever.addMetadata(f.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "300");
        return f;
    }

    /** Lets the main looper, the layout and the background work settle until hecho holds. */
    private static void esperaA(Hecho hecho) {
        // Bounded to 100 steps, so a condition that never holds fails on the assert below instead
        // of hanging the run.
        for (int i = 0; i < 100 && !hecho.listo(); i++) {
            Pantalla.espera();
        }
        assertTrue(hecho.listo());
    }

    private interface Hecho {
        boolean listo();
    }

    /**
     * Opens the pack from setup and waits until its fragment has built botonAdapter, since the
     * import tests later read buttons and counts from it.
     */
    private BotonesActivity abrePack() {
        Intent intent = new Intent(app, BotonesActivity.class).putExtra("pack", idpack);
        ActivityController<BotonesActivity> c = Robolectric.buildActivity(BotonesActivity.class, intent).setup();
        abiertas.add(c);
        final BotonesActivity pack = c.get();
        esperaA(new Hecho() {
            public boolean listo() {
                return fragmentoDe(pack).botonAdapter != null;
            }
        });
        return pack;
    }

    private static BotonesFragment fragmentoDe(BotonesActivity pack) {
        return (BotonesFragment) pack.getSupportFragmentManager().findFragmentById(R.id.botones_container);
    }

    /** The pack's FAB import opens ImportActivity for the pack; waits for the scan to end. */
    private ActivityController<ImportActivity> abreImport(BotonesActivity pack) {
        // The click only records a start on the shadow. The next lines check that the intent
        // targets ImportActivity and carries the pack id under idpack, then the same intent builds
        // the screen.
        pack.findViewById(R.id.importar_audio).performClick();
        Intent intent = shadowOf(pack).getNextStartedActivity();
        assertEquals(ImportActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(idpack, intent.getIntExtra("idpack", 0));
        final ActivityController<ImportActivity> c = Robolectric.buildActivity(ImportActivity.class, intent).setup();
        abiertas.add(c);
        // The loading panel stays visible while the scan runs, so waiting for it to leave means
        // the list holds its final rows.
        esperaA(new Hecho() {
            public boolean listo() {
                return c.get().findViewById(R.id.loadingPanel).getVisibility() != View.VISIBLE;
            }
        });
        return c;
    }

    /** The row showing the file named nombre (without extension), or null. */
    private static View fila(ImportActivity a, String nombre) {
        // Only rows currently attached to the RecyclerView are searched, so a file whose row is
        // not laid out yields null; the tests keep lists short enough for every row to show. The
        // match is exact against the shown name, which lacks the extension: tono for tono.mp3.
        RecyclerView lista = a.findViewById(R.id.audiofile_listview);
        for (int i = 0; i < lista.getChildCount(); i++) {
            View v = lista.getChildAt(i);
            if (((TextView) v.findViewById(R.id.nombre_archivo)).getText().toString().equals(nombre)) {
                return v;
            }
        }
        return null;
    }

    /** Chooses the file, presses import and runs the service started; returns its last broadcast. */
    private Intent importa(ImportActivity a, String nombre) {
        // Tapping a row selects it and starts its preview. clearStartedServices below drops any
        // service recorded before the import press, so getNextStartedService returns the one that
        // press started.
        fila(a, nombre).performClick();
        Pantalla.espera();
        shadowOf(a).clearStartedServices();
        a.findViewById(R.id.action_import).performClick();
        // The import press is expected to close the screen at once, leaving the conversion to the
        // service.
        assertTrue(a.isFinishing());
        Intent intent = shadowOf(a).getNextStartedService();
        assertEquals(ImportService.class.getName(), intent.getComponent().getClassName());
        // antes marks where this import's broadcasts begin. On a test's second import it is 1, so
        // the wait needs a new entry, and get(antes) returns that first new broadcast rather than
        // the earlier import's.
        final int antes = avisos.size();
        // The service is created and started by hand with flags 0 and start id 1.
        Robolectric.buildService(ImportService.class, intent).create().startCommand(0, 1);
        esperaA(new Hecho() {
            public boolean listo() {
                return avisos.size() > antes;
            }
        });
        return avisos.get(antes);
    }

    @Test
    public void scanListsAudioFilesWithDetailsAndShowsEmptyTextWhenNone() throws Exception {
        // The pack is opened once and the import screen twice: first with storage holding no
        // audio, then after files are added, each opening scanning again.
        BotonesActivity pack = abrePack();
        ImportActivity vacia = abreImport(pack).get();
        assertEquals(View.VISIBLE, vacia.findViewById(R.id.empty_audiofilelist).getVisibility());

        File mp3 = audio("Music/tono.mp3");
        // The uppercase .WAV extension must still be listed while notas.txt is not, which gives
        // the count of 2 below.
        audio("Recordings/voz.WAV");
        new FileOutputStream(new File(raiz, "Music/notas.txt")).close();
        ImportActivity a = abreImport(pack).get();
        RecyclerView lista = a.findViewById(R.id.audiofile_listview);
        assertEquals(2, lista.getAdapter().getItemCount());
        assertNotNull(fila(a, "voz"));
        List<String> textos = Pantalla.textos(fila(a, "tono"));
        // Row texts after the name are duration, size and date; 300 ms shows as 0:00,300, that is
        // 0 minutes, 0 seconds and 300 milliseconds.
        assertEquals("0:00,300", textos.get(1));
        assertEquals(android.text.format.Formatter.formatFileSize(a, mp3.length()), textos.get(2));
        assertEquals(android.text.format.DateFormat.format("dd-MM-yyyy", mp3.lastModified()).toString(), textos.get(3));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.empty_audiofilelist).getVisibility());
    }

    @Test
    public void choosingAFilePlaysItAndAnOpusIsFirstConvertedToTheCacheWav() throws Exception {
        // tono.wav is expected to play as it is, while voz.opus goes through a WAV in the cache
        // before playback.
        File wav = audio("Music/tono.wav");
        audio("Music/voz.opus");
        ImportActivity a = abreImport(abrePack()).get();
        fila(a, "tono").performClick();
        Pantalla.espera();
        // The last player made belongs to the latest tap; its data source must be the original
        // file, and it must be playing.
        ShadowMediaPlayer player = shadowOf(players.get(players.size() - 1));
        assertEquals(DataSource.toDataSource(wav.getPath()), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());

        fila(a, "voz").performClick();
        // The opus conversion finishes in the background, so the test waits for a second player
        // that has started.
        esperaA(new Hecho() {
            public boolean listo() {
                return players.size() == 2 && shadowOf(players.get(1)).getState() == ShadowMediaPlayer.State.STARTED;
            }
        });
        File cache = new File(a.getCacheDir(), "opustowav1.wav");
        assertEquals(DataSource.toDataSource(cache.getPath()), shadowOf(players.get(1)).getDataSource());
        // javax.sound reads the cached file on the host to check that it is a two-channel WAV.
        assertEquals(2, AudioSystem.getAudioFileFormat(cache).getFormat().getChannels());
    }

    @Test
    public void importMakesAStereoWavButtonAtThePreferenceRateAndAnUnreadableFileFails() throws Exception {
        // The preference is stored as a string; the imported WAVs are expected to use it as their
        // sample rate.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("import_samples_per_second", "22050").commit();
        audio("Music/tono.mp3");
        audio("Music/ruido.ogg");
        // roto.opus holds plain text, so its import is expected to fail and produce
        // IMPORT_FAILURE.
        FileOutputStream roto = new FileOutputStream(new File(raiz, "Music/roto.opus"));
        roto.write("no es audio".getBytes());
        roto.close();
        BotonesActivity pack = abrePack();
        BotonesFragment fragmento = fragmentoDe(pack);
        for (String nombre : new String[]{"tono", "ruido"}) {
            Intent aviso = importa(abreImport(pack).get(), nombre);
            assertEquals(ImportService.IMPORT_NEW_RECORD, aviso.getAction());
            // The new button is expected last in the fragment's list, carrying the id from the
            // broadcast, the file's name and a WAV in the app's sounds folder.
            Boton boton = fragmento.botones.get(fragmento.botones.size() - 1);
            assertEquals(aviso.getIntExtra("idboton", 0), (int) boton.getIdboton());
            assertEquals(nombre, boton.getNombre());
            File wav = new File(boton.getAudio().getNombre());
            assertEquals(new File(ImportantString.RUTA_APP_EXTERNAL, "sounds"), wav.getParentFile());
            AudioFormat formato = AudioSystem.getAudioFileFormat(wav).getFormat();
            assertEquals(2, formato.getChannels());
            assertEquals(22050f, formato.getSampleRate(), 0f);
            // The next scan reads the new WAV too; the app names imports by the second.
            ShadowMediaMetadataRetriever.addMetadata(wav.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "300");
            Thread.sleep(1000);
        }
        // Two successful imports give two buttons; the failed one below must not add a third and
        // must show the not-working alert.
        assertEquals(2, fragmento.botonAdapter.getItemCount());

        Intent aviso = importa(abreImport(pack).get(), "roto");
        assertEquals(ImportService.IMPORT_FAILURE, aviso.getAction());
        assertEquals(2, fragmento.botonAdapter.getItemCount());
        AlertDialog alerta = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.alert_import_no_funciona), shadowOf(alerta).getMessage());
    }

    @Test
    public void importWorksAfterLeavingTheScreenAndComingBack() throws Exception {
        audio("Music/tono.mp3");
        BotonesActivity pack = abrePack();
        ActivityController<ImportActivity> c = abreImport(pack);
        // Takes the screen through pause and stop and back to resume before importing, so the
        // import must still work on a screen that left and came back.
        c.pause().stop().restart().start().resume();
        Pantalla.espera();
        assertEquals(ImportService.IMPORT_NEW_RECORD, importa(c.get(), "tono").getAction());
        assertEquals(1, fragmentoDe(pack).botonAdapter.getItemCount());
    }

    @Test
    public void filterTakesFoldersAndAudioExtensionsInAnyCase() {
        File carpeta = new File(raiz, "Music");
        carpeta.mkdirs();
        // The boolean chooses whether folders are accepted: true lets carpeta through, false
        // rejects it.
        AudioFileFilter filtro = new AudioFileFilter(true, app);
        assertTrue(filtro.accept(carpeta));
        assertFalse(new AudioFileFilter(false, app).accept(carpeta));
        // Extensions match in any case (b.MP3, c.Opus). A name that is only wav, with no dot, is
        // rejected, and so is foto.mp3.png, whose last extension is png.
        for (String nombre : new String[]{"a.wav", "b.MP3", "c.Opus", "d.flac", "e.imy"}) {
            assertTrue(nombre, filtro.accept(new File(carpeta, nombre)));
        }
        for (String nombre : new String[]{"notas.txt", "wav", "foto.mp3.png", "f.jpg"}) {
            assertFalse(nombre, filtro.accept(new File(carpeta, nombre)));
        }
    }

    @Test
    public void choosingAnotherFileUnchecksTheFirstThenChecksItAndChoosingItAgainUnchecksIt() throws Exception {
        audio("Music/tono.mp3");
        audio("Music/ruido.ogg");
        ImportActivity a = abreImport(abrePack()).get();
        RecyclerView lista = a.findViewById(R.id.audiofile_listview);
        AudiofileAdapter adapter = (AudiofileAdapter) lista.getAdapter();
        fila(a, "tono").performClick();
        Pantalla.espera();
        fila(a, "ruido").performClick();
        Pantalla.espera();
        // After tapping tono then ruido, only ruido is selected: the adapter reports its position,
        // only its row is activated, and the import action shows.
        assertEquals(lista.getChildAdapterPosition(fila(a, "ruido")), adapter.getSelected());
        assertTrue(fila(a, "ruido").isActivated());
        assertFalse(fila(a, "tono").isActivated());
        assertTrue(a.findViewById(R.id.action_import).isShown());

        // Tapping the selected row again clears the selection, with getSelected giving -1.
        fila(a, "ruido").performClick();
        Pantalla.espera();
        assertEquals(-1, adapter.getSelected());
        assertFalse(fila(a, "ruido").isActivated());
        // The action mode's bar fades out.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(a.findViewById(R.id.action_import).isShown());
    }

    @Test
    public void helpRunsToItsEndWithOrWithoutFilesAndTheScreenStillTakesTouches() throws Exception {
        BotonesActivity pack = abrePack();
        ImportActivity vacia = abreImport(pack).get();
        // With no files the help ends after one step. Afterwards the window must no longer carry
        // FLAG_NOT_TOUCHABLE, so the bitwise and gives 0.
        shadowOf(vacia).clickMenuItem(R.id.action_help);
        Pantalla.sigueAyuda(vacia);
        assertNull(Pantalla.ayuda(vacia));
        assertEquals(0, vacia.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        audio("Music/tono.mp3");
        ImportActivity a = abreImport(pack).get();
        shadowOf(a).clickMenuItem(R.id.action_help);
        // With a file listed the help has more steps: two advances reach step 3, two more end it,
        // and a row tap then still activates the row.
        Pantalla.sigueAyuda(a);
        Pantalla.sigueAyuda(a);
        // Step 3 says what a tap does: it selects the file.
        assertEquals(Arrays.asList(a.getString(R.string.help_import_3)), Pantalla.textos(Pantalla.ayuda(a)));
        Pantalla.sigueAyuda(a);
        Pantalla.sigueAyuda(a);
        assertNull(Pantalla.ayuda(a));
        assertEquals(0, a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        fila(a, "tono").performClick();
        Pantalla.espera();
        assertTrue(fila(a, "tono").isActivated());
    }

    @Test
    public void anImportWhileFfmpegIsBusyFails() throws Exception {
        File tono = audio("Music/tono.mp3");
        FFmpeg ffmpeg = FFmpeg.getInstance(app);
        // -re makes ffmpeg read the 30 s sine at its own rate, so this null-output run keeps
        // ffmpeg busy for the whole service run.
        ffmpeg.execute(new String[]{"-re", "-f", "lavfi", "-i", "sine=duration=30", "-f", "null", "-"}, new ExecuteBinaryResponseHandler());
        try {
            // The intent is built by hand with the same extras the import screen sends: the pack
            // id and an ImportableFile for tono.
            Intent intent = new Intent(app, ImportService.class).putExtra("idpack", idpack).putExtra("importableFile",
                    new ImportableFile(tono.getPath(), 300, "mp3", "tono", tono.length(), tono.lastModified(), null));
            Robolectric.buildService(ImportService.class, intent).create().startCommand(0, 1);
            esperaA(new Hecho() {
                public boolean listo() {
                    return !avisos.isEmpty();
                }
            });
            assertEquals(ImportService.IMPORT_FAILURE, avisos.get(0).getAction());
        } finally {
            // Runs even when an assert fails, so the 30 s process does not keep ffmpeg busy in
            // later tests.
            ffmpeg.killRunningProcesses();
        }
    }

    @Test
    public void aFileWithItsAppIconStillParcels() {
        Parcel p = Parcel.obtain();
        new ImportableFile("/Music/tono.mp3", 300, "mp3", "tono", 10, 20, new ColorDrawable(0xFF000000)).writeToParcel(p, 0);
        // Reading must start at the beginning of the data just written.
        p.setDataPosition(0);
        ImportableFile copia = ImportableFile.CREATOR.createFromParcel(p);
        p.recycle();
        assertEquals("/Music/tono.mp3", copia.getPath());
        assertEquals(20, copia.getFecha());
        // The icon is not carried across the parcel: the copy keeps path and date (20, the sixth
        // argument) but has no icon.
        assertNull(copia.getAppIcon());
    }

    @Test
    public void aFileWithoutADurationIsListedAndTheScanGoesOn() throws Exception {
        File tono = audio("Music/tono.mp3");
        // The same audio, but the device's retriever finds no duration in it.
        Files.copy(tono.toPath(), new File(raiz, "Music/sinduracion.mp3").toPath());
        ImportActivity a = abreImport(abrePack()).get();
        assertNotNull(fila(a, "tono"));
        // The copy has no duration registered with the retriever, so its row shows the no-duration
        // text in the duration slot, while tono is still listed.
        assertEquals(a.getString(R.string.no_hay_tiempo_detectado), Pantalla.textos(fila(a, "sinduracion")).get(1));
    }
}
