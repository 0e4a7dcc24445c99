/*
 * Robolectric tests that drive recording end to end. A screen tap or widget tap asks for
 * RecorderService, and the test starts that service itself with the captured intent. A fake
 * microphone hands over known bytes, and the new button's WAV file is read back and compared byte
 * for byte. The helpers keep the order a recording needs: set the microphone, start the service,
 * mark it running so the next tap means stop, wait until every fed byte is read, then stop and
 * destroy. Other tests cover the limits, the WAV header, widget set-up, a denied permission, stray
 * service commands and the pack spinner's rows.
 */
package com.apps.buttonic.buttonic;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioFormat;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Chronometer;
import android.widget.Spinner;

import com.apps.buttonic.buttonic.Datos.DBHelper;
import com.apps.buttonic.buttonic.Datos.ExtAudioRecorder;
import com.apps.buttonic.buttonic.Datos.ImportantString;
import com.apps.buttonic.buttonic.Datos.RecorderService;
import com.apps.buttonic.buttonic.Datos.RecorderWidgetProvider;
import com.apps.buttonic.buttonic.Logica.Boton;
import com.apps.buttonic.buttonic.Logica.Pack;
import com.apps.buttonic.buttonic.Presentacion.Activities.AppWidget.RecorderConfigActivity;
import com.apps.buttonic.buttonic.Presentacion.Activities.BotonesActivity;
import com.apps.buttonic.buttonic.Presentacion.Activities.MainActivity;
import com.apps.buttonic.buttonic.Presentacion.Adapters.PackDosAdapter;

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
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Recording: from a pack's screen, with the size and time limits, and from the
 * home-screen widget set up by RecorderConfigActivity. The microphone is Robolectric's
 * AudioRecord fed with known bytes.
 */
@RunWith(CsoundTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GrabadoraTest {

    private Application app;
    /**
     * Replaced by each call to oye, and esperaMicrofono reads it, so oye must run before any wait
     * on the microphone.
     */
    private Microfono microfono;

    /** The microphone: gives the bytes once, then waits like a silent input that has nothing new. */
    static class Microfono implements ShadowAudioRecord.AudioRecordSource {
        private final byte[] datos;
        /**
         * Read position into datos, shared by the recording thread and the test thread; hence the
         * synchronized methods.
         */
        private int pos;

        Microfono(byte[] datos) {
            this.datos = datos;
        }

        @Override
        public synchronized int readInByteArray(byte[] b, int off, int n, boolean blocking) {
            // k is what remains to hand out, capped at the n asked for; once pos reaches the end
            // it is 0 and every later call returns 0.
            int k = Math.min(n, datos.length - pos);
            // With nothing left, a short timed wait keeps a read loop from spinning; nothing
            // notifies, so it always times out, and wait releases the monitor so agotado can run
            // meanwhile.
            if (k == 0) {
                try {
                    wait(5);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag so the reading thread still sees it.
                    Thread.currentThread().interrupt();
                }
            }
            // With k zero this copies nothing, so an exhausted source fills no bytes.
            System.arraycopy(datos, pos, b, off, k);
            pos += k;
            return k;
        }

        /**
         * True once every byte has been handed out; synchronized so the test thread sees the
         * reader's latest pos.
         */
        synchronized boolean agotado() {
            return pos == datos.length;
        }
    }

    @Before
    public void prepara() {
        app = RuntimeEnvironment.getApplication();
        // Both granted up front so recording starts without a request; the denial test revokes
        // RECORD_AUDIO itself.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // What the splash leaves on a device: the sounds folder, and some free storage.
        new File(ImportantString.RUTA_APP_EXTERNAL, ImportantString.CARPETA_SONIDOS).mkdirs();
        // Free-space readings on the external storage root come from these counts: 1<<20 blocks in
        // all, 1<<19 free and available, so half the volume is free.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
    }

    private void oye(final byte[] datos) {
        // A new source for each recording, because the previous one is exhausted and would only
        // return 0.
        microfono = new Microfono(datos);
        ShadowAudioRecord.setSource(microfono);
    }

    private static byte[] muestras(int n) {
        byte[] b = new byte[n];
        // Mixing i*7 with i/251 stops the pattern repeating every 256 bytes, so a dropped, doubled
        // or shifted byte breaks the comparison; e.g. i=1 gives 7, i=251 gives 1757+1=1758, stored
        // as 1758-1536=222, i.e. -34.
        for (int i = 0; i < n; i++) b[i] = (byte) (i * 7 + i / 251);
        return b;
    }

    private int nuevoPack(String nombre) {
        DBHelper db = new DBHelper(app);
        // insertPack returns the new row id as a long; it is narrowed to int for the pack ids used
        // below.
        int id = (int) db.insertPack(99, nombre, 0xff3366cc, "fp1", "test", 0, 0);
        db.close();
        return id;
    }

    private List<Boton> botones(int idpack) {
        DBHelper db = new DBHelper(app);
        List<Boton> l = db.getAllBotones(idpack);
        db.close();
        return l;
    }

    /** The next start of RecorderService the app asked for (billing binds its own service too). */
    private Intent inicioPedido() {
        // getNextStartedService removes each intent it returns, so other starts queued ahead of
        // the recorder's are consumed and dropped, and a later call sees only newer starts.
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            if (i.getComponent() != null && RecorderService.class.getName().equals(i.getComponent().getClassName())) return i;
        }
        // Reached when the queue empties with no start of RecorderService in it.
        throw new AssertionError("RecorderService was not started");
    }

    /** A tap on the widget's button as the home screen shows it. */
    private void pulsaWidget(int widget) {
        // getViewFor gives the view built from what the provider last sent for this widget; the
        // click fires the button's pending intent, and its broadcast is only handled when the main
        // looper is idled.
        shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widget).findViewById(R.id.record_button_widget).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A widget recording of fed: one tap starts the recorder, the next stops it. */
    private void grabaConElWidget(int widget, byte[] fed) throws InterruptedException {
        pulsaWidget(widget);
        // The source must be set before the service starts reading, or its first reads would hit
        // the previous, exhausted microphone.
        oye(fed);
        // Robolectric does not run a started service by itself, so the test builds it from the
        // intent the tap asked for.
        ServiceController<RecorderService> servicio = arranca(inicioPedido());
        // With the recorder listed as running, the second tap takes the stop path instead of
        // starting another recording.
        enMarcha(true);
        // Stopping before every byte is read would leave a file shorter than fed and fail the byte
        // comparison.
        esperaMicrofono();
        pulsaWidget(widget);
        // The second tap must ask to stop RecorderService; getNextStoppedService consumes that
        // request.
        assertEquals(RecorderService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Cleared so a later tap in the same test starts a recording again.
        enMarcha(false);
        // A stop request alone does not drive the service's lifecycle here, so the test destroys
        // it.
        servicio.destroy();
        Pantalla.espera();
    }

    /** Starts the service as the system would for the intent the app started. */
    private ServiceController<RecorderService> arranca(Intent intent) {
        // startCommand(0, 1) is a first start with no flags and start id 1; idling then runs
        // whatever the service posted to the main thread.
        ServiceController<RecorderService> c = Robolectric.buildService(RecorderService.class, intent).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    /** The system's answer to getRunningServices while the recorder runs. */
    private void enMarcha(boolean si) {
        // An empty list means the recorder is reported as not running.
        List<ActivityManager.RunningServiceInfo> l = new ArrayList<ActivityManager.RunningServiceInfo>();
        if (si) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app, RecorderService.class);
            l.add(info);
        }
        // Replaces the whole list, so any earlier entry is dropped.
        shadowOf((ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE)).setServices(l);
    }

    private void esperaMicrofono() throws InterruptedException {
        // Polls up to 500 times 10 ms, about 5 s, for the recording thread to drain the source.
        for (int i = 0; i < 500 && !microfono.agotado(); i++) Thread.sleep(10);
        assertTrue(microfono.agotado());
    }

    /** The WAV file: header fields and data. */
    static class Wav {
        int riff, canales, rate, byteRate, bloque, bits, datos;
        byte[] pcm;

        /**
         * Expects the canonical 44-byte little-endian header: chunk size at 4, format at 20,
         * channels 22, rate 24, byte rate 28, block align 32, bits 34, data size 40, samples from
         * 44. Any other layout, such as an extra chunk before data, fails these checks.
         */
        Wav(String path) throws IOException {
            byte[] f = Files.readAllBytes(new File(path).toPath());
            ByteBuffer b = ByteBuffer.wrap(f).order(ByteOrder.LITTLE_ENDIAN);
            assertEquals("RIFF", new String(f, 0, 4, "US-ASCII"));
            assertEquals("WAVEfmt ", new String(f, 8, 8, "US-ASCII"));
            assertEquals("data", new String(f, 36, 4, "US-ASCII"));
            riff = b.getInt(4);
            // Format tag 1 is uncompressed PCM.
            assertEquals(1, b.getShort(20));
            canales = b.getShort(22);
            rate = b.getInt(24);
            byteRate = b.getInt(28);
            bloque = b.getShort(32);
            bits = b.getShort(34);
            datos = b.getInt(40);
            // Everything after the header counts as samples, so trailing bytes would show up as a
            // mismatch.
            pcm = Arrays.copyOfRange(f, 44, f.length);
        }
    }

    @Test
    public void recordFromAPackGivesAButtonWithTheFedSamples() throws Exception {
        int idpack = nuevoPack("Grabaciones");
        Activity a = Robolectric.buildActivity(BotonesActivity.class,
                new Intent(app, BotonesActivity.class).putExtra("pack", idpack)).setup().get();
        Pantalla.espera();
        RecyclerView grid = a.findViewById(R.id.gridview_buttons);
        Chronometer chrono = a.findViewById(R.id.chrono);
        // Count before recording, to check that exactly one new button appears.
        int antes = grid.getAdapter().getItemCount();

        a.findViewById(R.id.grabar_audio).performClick();
        Intent start = inicioPedido();
        // The start request carries the screen's pack id as packapp, the pack the recording must
        // land in.
        assertEquals(idpack, start.getIntExtra("packapp", -1));

        // 44100*4/2 = 88200 bytes.
        byte[] fed = muestras(44100 * 4 / 2);
        oye(fed);
        ServiceController<RecorderService> servicio = arranca(start);
        enMarcha(true);
        // The chronometer's private mStarted field, read by reflection, shows it started with the
        // recording.
        assertTrue((Boolean) ReflectionHelpers.getField(chrono, "mStarted"));
        esperaMicrofono();

        // The same button again, with the recorder listed as running, stops it.
        a.findViewById(R.id.grabar_audio).performClick();
        assertEquals(RecorderService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        enMarcha(false);
        servicio.destroy();
        Pantalla.espera();

        List<Boton> enPack = botones(idpack);
        assertEquals(1, enPack.size());
        // getNombre holds the path the WAV is read from.
        Wav w = new Wav(enPack.get(0).getAudio().getNombre());
        // Exact equality: no byte lost, added or reordered between the microphone and the file.
        assertArrayEquals(fed, w.pcm);
        // The grid shows the new button without the screen being rebuilt.
        assertEquals(antes + 1, grid.getAdapter().getItemCount());
        assertFalse((Boolean) ReflectionHelpers.getField(chrono, "mStarted"));
    }

    @Test
    public void aLimitStopsTheRecordingByItselfAtThatSize() throws Exception {
        int idpack = nuevoPack("Limites");
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(app);
        // {megas switch, time switch, size that must result}: a switched-off limit does not count.
        long mb = 1024 * 1024;
        // 2*22050*4 = 176400; this count is stored as limite_time_value and expected back as the
        // exact data size.
        long dosSegundos = 2 * 22050 * 4;
        // Case one has size on and time off and expects 1048576 bytes, even though the 176400 time
        // value is smaller; case two is the reverse and expects 176400.
        long[][] casos = {{1, 0, mb}, {0, 1, dosSegundos}};
        for (long[] caso : casos) {
            // commit writes synchronously, so the service reads these values when it starts.
            pref.edit().putString("samples_per_second", "22050")
                    .putBoolean("limite_megas_switch", caso[0] == 1).putLong("limite_megas_value", mb)
                    .putBoolean("limite_time_switch", caso[1] == 1).putLong("limite_time_value", dosSegundos)
                    .commit();
            // 1048576 + 100000 = 1148576 bytes, more than either limit, so only a limit can end
            // the recording.
            byte[] fed = muestras((int) mb + 100000);
            oye(fed);
            // Started directly, not by a tap, so nothing but a limit asks it to stop.
            ServiceController<RecorderService> servicio = arranca(new Intent(app, RecorderService.class).putExtra("packapp", idpack));
            // Up to about 5 s; idling each time lets a stop posted to the main thread run.
            for (int i = 0; i < 500 && !shadowOf(servicio.get()).isStoppedBySelf(); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(shadowOf(servicio.get()).isStoppedBySelf());
            servicio.destroy();
            Pantalla.espera();

            List<Boton> enPack = botones(idpack);
            // The last button is taken as the one just made; the pack gains one per case.
            Wav w = new Wav(enPack.get(enPack.size() - 1).getAudio().getNombre());
            assertEquals(caso[2], w.datos);
            // The file must hold exactly the first caseSize fed bytes: the cut falls at the limit
            // with nothing skipped.
            assertArrayEquals(Arrays.copyOf(fed, (int) caso[2]), w.pcm);
        }
    }

    @Test
    public void wavHeaderAndTheLimitCallbackOnce() throws Exception {
        File f = new File(app.getCacheDir(), "rec.wav");
        // One-element array so the anonymous listener can count its calls.
        final int[] avisos = {0};
        // 200000 bytes, above both limits.
        oye(muestras(200000));
        ExtAudioRecorder r = new ExtAudioRecorder(true, MediaRecorder.AudioSource.MIC, 48000,
                AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        // Both limits: the smaller one ends the recording.
        r.setMegas(150000);
        // 96000 is below 150000, so time wins; 48000 Hz stereo 16-bit is 4 bytes per frame, 192000
        // bytes per second, so 96000 bytes is half a second.
        r.setTime(96000);
        r.callback = new ExtAudioRecorder.ExtAudioRecorderListener() {
            @Override
            public void paraServicio() {
                avisos[0]++;
            }
        };
        r.setOutputFile(f.getPath());
        r.prepare();
        r.start();
        // Waits up to 300 times 10 ms for the first callback.
        for (int i = 0; i < 300 && avisos[0] == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Extra time and one more idle, so a second callback would be counted before the check.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        // Stopped after the limit already ended the recording; the count must still be 1.
        r.stop();
        r.release();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, avisos[0]);
        Wav w = new Wav(f.getPath());
        assertEquals(96000, w.datos);
        assertEquals(96000, w.pcm.length);
        // RIFF chunk size is 36 plus the data size: 36 + 96000 = 96036.
        assertEquals(36 + 96000, w.riff);
        assertEquals(2, w.canales);
        assertEquals(48000, w.rate);
        // Byte rate is rate times block: 48000 * 4 = 192000.
        assertEquals(48000 * 4, w.byteRate);
        // Block align is 2 channels times 2 bytes.
        assertEquals(4, w.bloque);
        assertEquals(16, w.bits);
    }

    @Test
    public void theWidgetRecordsIntoThePackChosenAtSetUp() throws Exception {
        int idpack = nuevoPack("Del widget");
        AppWidgetManager awm = AppWidgetManager.getInstance(app);
        // Binds a new widget id to the recorder provider and its layout.
        int widget = shadowOf(awm).createWidget(RecorderWidgetProvider.class, R.layout.appwidget_recorder);

        // Set-up: the host starts the configure activity with the new widget's id.
        Activity conf = Robolectric.buildActivity(RecorderConfigActivity.class,
                new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget)).setup().get();
        Pantalla.espera();
        Spinner spinner = conf.findViewById(R.id.pack_spinner);
        // The spinner lists every pack, so the new one is found by id; pos stays -1 if it is
        // missing.
        int pos = -1;
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (((Pack) spinner.getAdapter().getItem(i)).getIdpack() == idpack) pos = i;
        }
        spinner.setSelection(pos);
        // Size switch first, then time switch; the checks below show only the later one stays on.
        conf.findViewById(R.id.megas_switch).performClick();
        conf.findViewById(R.id.time_switch).performClick();
        conf.findViewById(R.id.result_ok).performClick();

        // The host keeps the widget only on RESULT_OK carrying the widget's id.
        assertEquals(Activity.RESULT_OK, shadowOf(conf).getResultCode());
        assertEquals(widget, shadowOf(conf).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertTrue(conf.isFinishing());
        // Each widget's settings live in a preferences file named after its id.
        SharedPreferences w = app.getSharedPreferences("buttonic" + widget, Context.MODE_PRIVATE);
        assertEquals(idpack, w.getInt("idpack", -1));
        // The two limits exclude each other: the time switch turned the size one off.
        assertFalse(w.getBoolean("limitacionMB", true));
        assertTrue(w.getBoolean("limitacionSEG", false));
        // 44100 * 4 = 176400.
        assertEquals(44100 * 4, w.getLong("timeLimit", 0));

        // A tap on the widget reaches the provider, which starts the recorder; a second one stops it.
        byte[] fed = muestras(44100 * 2);
        // fed is 88200 bytes, half the 176400 limit, so the second tap ends the recording, not the
        // limit.
        grabaConElWidget(widget, fed);

        List<Boton> enPack = botones(idpack);
        assertEquals(1, enPack.size());
        assertArrayEquals(fed, new Wav(enPack.get(0).getAudio().getNombre()).pcm);
    }

    @Test
    public void withoutItsPackTheWidgetRecordsIntoTheRecorderPackAndKeepsWorking() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Pantalla.espera();
        RecyclerView packs = main.findViewById(R.id.listview_pack);
        // Pack count before any widget recording.
        int antes = packs.getAdapter().getItemCount();
        AppWidgetManager awm = AppWidgetManager.getInstance(app);
        // A home screen that redraws the widget from the last views it was sent. (Robolectric does
        // nothing with partiallyUpdateAppWidget, so the recording image is not seen here.)
        shadowOf(awm).setAlwaysRecreateViewsDuringUpdate(true);
        int widget = shadowOf(awm).createWidget(RecorderWidgetProvider.class, R.layout.appwidget_recorder);

        // Never set up: the recording makes the recorder pack (tipo 99) and the packs list hears of it.
        byte[] fed = muestras(44100);
        grabaConElWidget(widget, fed);
        DBHelper db = new DBHelper(app);
        // The recorder pack the first recording created.
        int grabadora = db.getDefaultRecorderPack();
        // Exactly one pack added to the list on screen.
        assertEquals(antes + 1, packs.getAdapter().getItemCount());
        assertArrayEquals(fed, new Wav(botones(grabadora).get(0).getAudio().getNombre()).pcm);

        // Set up with a pack deleted since: the widget's button still starts a recording, into that
        // same recorder pack, and the notification's stop action ends it.
        int borrado = nuevoPack("Borrado");
        // A pack made and then deleted leaves an id in the widget's settings that points to no
        // pack.
        app.getSharedPreferences("buttonic" + widget, Context.MODE_PRIVATE).edit().putInt("idpack", borrado).commit();
        db.deletePack(borrado);
        // The running-services list is still empty after the last enMarcha(false), so this tap
        // starts a recording.
        pulsaWidget(widget);
        byte[] otro = muestras(44100 * 2);
        oye(otro);
        ServiceController<RecorderService> servicio = arranca(inicioPedido());
        esperaMicrofono();
        // The first action of the service's latest foreground notification is sent; its pending
        // intent asks for another start of the service.
        shadowOf(servicio.get()).getLastForegroundNotification().actions[0].actionIntent.send();
        // That start goes to the same live instance as start id 2, as the system delivers it to a
        // running service.
        servicio.withIntent(inicioPedido()).startCommand(0, 2);
        // The notification's stop ends with the service stopping itself.
        assertTrue(shadowOf(servicio.get()).isStoppedBySelf());
        servicio.destroy();
        Pantalla.espera();

        List<Boton> enPack = botones(grabadora);
        // Index 1 is taken as the newer button in the same recorder pack.
        assertEquals(2, enPack.size());
        assertArrayEquals(otro, new Wav(enPack.get(1).getAudio().getNombre()).pcm);
        // Still antes+1: neither the deleted pack nor a second recorder pack appears.
        assertEquals(antes + 1, packs.getAdapter().getItemCount());
        db.close();
    }

    /** The system's answer to the screen's pending permission request: the microphone denied. */
    private void niega(Activity a) {
        // Answers the permission request the screen started, denying RECORD_AUDIO with the extras
        // such a request returns; the result is consumed, so the next call answers the next
        // request, and idling delivers it.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.RECORD_AUDIO})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_DENIED}));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aDeniedMicrophoneGivesTheAlertsInsteadOfRecording() throws Exception {
        // Undoes the grant made in prepara.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        int idpack = nuevoPack("Sin permiso");
        Activity a = Robolectric.buildActivity(BotonesActivity.class,
                new Intent(app, BotonesActivity.class).putExtra("pack", idpack)).setup().get();
        Pantalla.espera();
        a.findViewById(R.id.grabar_audio).performClick();

        // Denied once: the explanation, whose OK asks again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        // With rationale true the user can still be asked, so the explanation comes first.
        niega(a);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.permission_obligatorio_rec), shadowOf(d).getMessage());
        // OK starts a new permission request, which the next niega answers.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Denied for good: the notice that it is off.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, false);
        // With rationale false the denial is final, so the other message is shown.
        niega(a);
        assertEquals(app.getString(R.string.permission_denied_activo_rec), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // RecorderService was never started at any point.
        for (Intent i : shadowOf(app).getAllStartedServices()) assertNotEquals(new ComponentName(app, RecorderService.class), i.getComponent());
    }

    @Test
    public void aTimeRequestBeforeAnyRecordingGetsNoAnswer() {
        // Created but never started, so no recording exists.
        ServiceController<RecorderService> c = Robolectric.buildService(RecorderService.class).create();
        app.sendBroadcast(new Intent(RecorderService.RECORDER_TIME_ASKER));
        shadowOf(Looper.getMainLooper()).idle();
        // No reply carrying the recorder's time action was broadcast.
        for (Intent i : shadowOf(app).getBroadcastIntents()) assertNotEquals(RecorderService.RECORDER_TIME_RECORDER, i.getAction());
        c.destroy();
    }

    @Test
    public void theNotificationsStopToARecreatedRecorderStopsItWithNoButton() {
        // A STOP reaching a fresh instance must stop it without recording anything.
        ServiceController<RecorderService> c = arranca(new Intent(app, RecorderService.class).setAction(RecorderService.STOP));
        assertTrue(shadowOf(c.get()).isStoppedBySelf());
        c.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        DBHelper db = new DBHelper(app);
        // No button row is written, since nothing was recorded.
        assertEquals(0, db.numberOfBotonRows());
        db.close();
    }

    /** The widget set-up screen's pack spinner, laid out. */
    private Spinner spinnerDePacks() {
        // A real widget and set-up screen give the spinner the context and parent its rows are
        // inflated with.
        int widget = shadowOf(AppWidgetManager.getInstance(app)).createWidget(RecorderWidgetProvider.class, R.layout.appwidget_recorder);
        Activity conf = Robolectric.buildActivity(RecorderConfigActivity.class,
                new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget)).setup().get();
        Pantalla.espera();
        return conf.findViewById(R.id.pack_spinner);
    }

    /** The spinner's kind of adapter, for the packs given. */
    private static PackDosAdapter filas(Spinner s, Pack... packs) {
        return new PackDosAdapter(s.getContext(), R.layout.pack_each2, R.id.pack, Arrays.asList(packs));
    }

    private static Pack pack(int color, String fondo) {
        // Only colour and background vary between the packs built here.
        return new Pack(1, "P", null, color, fondo, "none", 0, 1);
    }

    /** The row's background, drawn. */
    private static Bitmap fondo(View fila) {
        Drawable d = fila.findViewById(R.id.pack).getBackground();
        // Sized from the drawable's intrinsic size, which must be positive; with native graphics
        // the drawing is real, so sameAs compares actual pixels.
        Bitmap b = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, b.getWidth(), b.getHeight());
        d.draw(new Canvas(b));
        return b;
    }

    @Test
    public void eachPackRowKeepsItsOwnColour() throws Exception {
        Spinner s = spinnerDePacks();
        PackDosAdapter pa = filas(s, pack(0xFFFF0000, "none"), pack(0xFF0000FF, "none"));
        // Row 0 first, then row 1 with no view to reuse, so each row has its own view.
        View roja = pa.getView(0, null, s);
        pa.getView(1, null, s);
        // Layer 1 of the row background is the coloured shape; it must still hold row 0's red
        // after row 1 was built.
        GradientDrawable forma = (GradientDrawable) ((LayerDrawable) roja.findViewById(R.id.pack).getBackground()).getDrawable(1);
        assertEquals(0xFFFF0000, forma.getColor().getDefaultColor());
    }

    @Test
    public void aPackRowReusedBeforeItsPatternIsReadyKeepsTheNewPacksLook() throws Exception {
        Spinner s = spinnerDePacks();
        // Row 0 has the "fp1" background, row 1 has "none".
        PackDosAdapter pa = filas(s, pack(0xFFFF0000, "fp1"), pack(0xFF0000FF, "none"));
        View fila = pa.getView(0, null, s);
        // Row 0's view is reused for row 1 at once, and the wait lets any work still pending for
        // row 0 finish; the reused row must then look exactly like a freshly built row 1.
        pa.getView(1, fila, s);
        Pantalla.espera();
        assertTrue(fondo(fila).sameAs(fondo(pa.getView(1, null, s))));
    }

    @Test
    public void aReusedDropDownRowDrawsNoPatternForAPackWithout() throws Exception {
        Spinner s = spinnerDePacks();
        PackDosAdapter pa = filas(s, pack(0xFFFF0000, "fp1"), pack(0xFF0000FF, "none"));
        View fila = pa.getDropDownView(0, null, s);
        pa.getDropDownView(1, fila, s);
        // Same reuse through the drop-down path, compared at once with no wait.
        assertTrue(fondo(fila).sameAs(fondo(pa.getDropDownView(1, null, s))));
    }
}
