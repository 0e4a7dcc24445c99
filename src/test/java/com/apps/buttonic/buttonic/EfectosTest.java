/*
 * Drives the effects feature end to end under Robolectric with a real Csound engine. Each test
 * starts from a splash run, a pack holding one 0.3 s sine button inserted into the database, and
 * the open button grid. Helpers act as a user would: a long-press opens the menu, taps turn ring
 * items of a CircleLayout to the bottom and then open them, and drags move knobs, while
 * Pantalla.espera lets queued work finish. Results are checked by reading WAV bytes, either from
 * the speaker file named by buttonic.speaker or from the new button's file after
 * CsoundGeneratorService runs. Some tests hold back the background executor to show that screens
 * survive being closed before their loads finish.
 */
package com.apps.buttonic.buttonic;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.LayerDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.apps.buttonic.buttonic.Datos.CsoundGeneratorService;
import com.apps.buttonic.buttonic.Datos.DBHelper;
import com.apps.buttonic.buttonic.Datos.ImportantString;
import com.apps.buttonic.buttonic.Logica.Boton;
import com.apps.buttonic.buttonic.Logica.Categoria;
import com.apps.buttonic.buttonic.Logica.Efecto;
import com.apps.buttonic.buttonic.Logica.Medidor;
import com.apps.buttonic.buttonic.Presentacion.Activities.BotonMenuActivity;
import com.apps.buttonic.buttonic.Presentacion.Activities.BotonesActivity;
import com.apps.buttonic.buttonic.Presentacion.Activities.EfectosListActivity;
import com.apps.buttonic.buttonic.Presentacion.Activities.SplashActivity;
import com.apps.buttonic.buttonic.Presentacion.Adapters.EfectoAdapter;
import com.apps.buttonic.buttonic.Presentacion.Fragments.CategoriasFragment;
import com.apps.buttonic.buttonic.Presentacion.Fragments.EfectosFragment;
import com.apps.buttonic.buttonic.Presentacion.Fragments.FreestyleFragment;
import com.apps.buttonic.buttonic.Presentacion.Fragments.KnobFragment;
import com.szugyi.circlemenu.view.CircleImageView;
import com.szugyi.circlemenu.view.CircleLayout;
import com.csounds.CsoundObj;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

import csnd6.Csound;
import no.kapelrud.RotaryKnob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The effects, from a button's long-press menu: categories, the effects of a category (preview,
 * locks), knobs, freestyle, apply (CsoundGeneratorService), the convolution effects, and the
 * drawer's effects list. Csound really plays: the speaker's WAV is read back.
 */
@RunWith(CsoundTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class EfectosTest {

    /**
     * Length of every test sound in seconds; expected output lengths are this plus an effect's
     * tail, such as 0.3 + 1.5 = 1.8 s for the reverb.
     */
    private static final float DURACION = 0.3f;

    private Application app;
    /**
     * Path of the pack's only source WAV, written in abrePack.
     */
    private String audio;
    /**
     * Temp WAV that the speaker writes to, new for each test.
     */
    private String altavoz;
    /**
     * Row id of the pack inserted in abrePack; botonesDelPack lists its buttons.
     */
    private int idpack;
    /**
     * BotonesActivity showing the pack's grid; it starts the long-press menu and later shows the
     * buttons that were added.
     */
    private Activity botones;

    /** A 16-bit stereo 44100 Hz WAV of a 440 Hz sine; the media store knows its duration. */
    static String escribeWav(String path, float segundos) throws IOException {
        // Frame count: 0.3 s gives 13230 frames, or 52920 data bytes at 4 bytes per stereo 16-bit
        // frame.
        int n = (int) (44100 * segundos);
        DataOutputStream o = new DataOutputStream(new FileOutputStream(path));
        o.writeBytes("RIFF");
        // WAV is little-endian and DataOutputStream writes big-endian, hence reverseBytes on every
        // int; 36 + data size is the RIFF size, which counts everything after the size field.
        o.writeInt(Integer.reverseBytes(36 + n * 4));
        o.writeBytes("WAVEfmt ");
        o.writeInt(Integer.reverseBytes(16));
        // Format tag 1 (PCM) in the low half and 2 channels in the high half, packed into one
        // little-endian int.
        o.writeInt(Integer.reverseBytes(1 | 2 << 16));
        o.writeInt(Integer.reverseBytes(44100));
        // Byte rate: 44100 frames of 4 bytes each.
        o.writeInt(Integer.reverseBytes(44100 * 4));
        // Block align 4 in the low half, 16 bits per sample in the high half.
        o.writeInt(Integer.reverseBytes(4 | 16 << 16));
        o.writeBytes("data");
        o.writeInt(Integer.reverseBytes(n * 4));
        for (int i = 0; i < n; i++) {
            // Amplitude 12000 of 32768 is about 0.37 of full scale, so the sine's RMS is about
            // 0.26, which the later thresholds of 0.05 and 0.5 are set against.
            short s = (short) (12000 * Math.sin(2 * Math.PI * 440 * i / 44100.0));
            // The same sample goes to the left channel (low half) and the right channel (high
            // half); the mask stops the left sample's sign bits from spilling into the right half.
            o.writeInt(Integer.reverseBytes((s & 0xFFFF) | s << 16));
        }
        o.close();
        // The shadow retriever answers only with metadata registered this way, so the duration is
        // stored in ms: 0.3 s gives 300.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION,
                "" + (int) (segundos * 1000));
        return path;
    }

    /**
     * Offset of the first sample: it scans from byte 12 for the data tag and skips the tag and its
     * 4-byte size, so files with longer headers than the 44 bytes written here are measured
     * correctly too.
     */
    private static int datos(byte[] b) {
        for (int i = 12; i < b.length - 8; i++) {
            if (b[i] == 'd' && b[i + 1] == 'a' && b[i + 2] == 't' && b[i + 3] == 'a') return i + 8;
        }
        throw new AssertionError("no data chunk");
    }

    /** Seconds of sound in a 16-bit stereo 44100 Hz WAV. */
    private static double segundos(String path) throws IOException {
        byte[] b = Files.readAllBytes(new File(path).toPath());
        // Data bytes divided by 4 bytes per frame, then by 44100: 52920 bytes give 0.3 s. The
        // integer division drops a trailing partial frame.
        return (b.length - datos(b)) / 4 / 44100.0;
    }

    /** RMS of the left channel between two times (seconds), 0..1. */
    private static double rms(String path, double desde, double hasta) throws IOException {
        byte[] b = Files.readAllBytes(new File(path).toPath());
        int d = datos(b);
        double suma = 0;
        int n = 0;
        // Runs from the frame at desde to the one at hasta or to the end of the file, stepping 4
        // bytes so only left samples count; i + 1 keeps both bytes of a sample inside the bound.
        for (int i = d + (int) (desde * 44100) * 4; i + 1 < Math.min(b.length, d + (int) (hasta * 44100) * 4); i += 4) {
            // Little-endian 16-bit sample: the low byte is masked to be unsigned, the high byte
            // keeps its sign, and the result is scaled to -1..1.
            double s = (short) ((b[i] & 0xFF) | b[i + 1] << 8) / 32768.0;
            suma += s * s;
            n++;
        }
        // A window with no samples gives n = 0 and a NaN result, which fails both the > and the <
        // checks.
        return Math.sqrt(suma / n);
    }

    /** Seconds the speaker has played so far. */
    private double altavozEn() {
        // Takes a 44-byte header; the file grows as the speaker writes, so 44 + 4 * 44100 bytes
        // reads as 1 s played.
        return (new File(altavoz).length() - 44) / 4 / 44100.0;
    }

    /** Waits (main looper running) until the speaker has played so far. */
    private void hasta(double segundos) throws InterruptedException {
        // A 30 s cap ends the wait if playback stalls; the assertions that follow then fail
        // instead of the test hanging.
        long fin = System.currentTimeMillis() + 30000;
        while (altavozEn() < segundos && System.currentTimeMillis() < fin) {
            // Idling the main looper lets posted UI work, such as button callbacks, run while the
            // speaker keeps writing.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The start (database, impulse files, sounds folder), a pack with one button, its grid. */
    @Before
    public void abrePack() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Registers Pantalla.Medios for the "media" authority before any screen queries it.
        Robolectric.setupContentProvider(Pantalla.Medios.class, "media");
        // A new temp file for each test keeps earlier playback out of the lengths measured here.
        altavoz = File.createTempFile("altavoz", ".wav").getPath();
        System.setProperty("buttonic.speaker", altavoz);
        // The splash has to finish first, since fuente.wav is written into the sounds folder right
        // after.
        Robolectric.buildActivity(SplashActivity.class).setup();
        Pantalla.espera();
        audio = escribeWav(ImportantString.RUTA_APP_EXTERNAL + "/sounds/fuente.wav", DURACION);
        DBHelper db = new DBHelper(app);
        // insertPack returns the new row id as a long; it is narrowed to int for the "pack" extra
        // and for later queries.
        idpack = (int) db.insertPack(1, "Pack", 0xFF3366CC, "none", "none", 0, 1);
        db.insertBoton(1, "fuente", idpack, 0xFF3366CC, "test2", "fp1", audio, 1, "");
        db.close();
        Intent intent = new Intent(app, BotonesActivity.class);
        intent.putExtra("pack", idpack);
        botones = Robolectric.buildActivity(BotonesActivity.class, intent).setup().get();
        Pantalla.espera();
    }

    /** Long-press on the button: its menu, as the grid opens it, on the tour if tutorial. */
    private ActivityController<BotonMenuActivity> menu(boolean tutorial) {
        // The grid holds a single button, so child 0 is that button.
        View boton = ((RecyclerView) botones.findViewById(R.id.gridview_buttons)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // Down, then 700 ms on the looper clock before up, so the grid takes it as a long press.
        boton.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        boton.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 5, 5, 0));
        // Robolectric only records started activities, so the menu is built from the captured
        // intent, with the tutorial flag added.
        Intent next = shadowOf(botones).getNextStartedActivity();
        assertEquals(BotonMenuActivity.class.getName(), next.getComponent().getClassName());
        // setup runs the full create, start and resume sequence before Pantalla.espera waits for
        // pending work.
        ActivityController<BotonMenuActivity> c = Robolectric.buildActivity(BotonMenuActivity.class, next.putExtra("tutorial", tutorial)).setup();
        Pantalla.espera();
        return c;
    }

    /** The button's menu; then "effects". */
    private AppCompatActivity categorias() {
        AppCompatActivity menu = menu(false).get();
        toca(menu.findViewById(R.id.botones_menu_efectos));
        // Opening "effects" must put the categories fragment in the menu's container.
        assertTrue(actual(menu) instanceof CategoriasFragment);
        return menu;
    }

    /** Categories, then the effects of the named category, the named effect selected. */
    private EfectosFragment efectos(AppCompatActivity menu, String categoria, String efecto) {
        toca(item((CircleLayout) menu.findViewById(R.id.categorias_menu_layout), categoria));
        EfectosFragment f = (EfectosFragment) actual(menu);
        View v = item(f.cl, efecto);
        // Only selects the effect: it is tapped only when it is not already at the bottom, which
        // would open it instead.
        if (!abajo(v)) tap(v);
        return f;
    }

    /** The ring item of a category or effect key ("c3", "e18"), found by the name it shows. */
    private static View item(CircleLayout cl, String clave) {
        // Turns a key such as "c3" into its localized name and matches the name each ring item
        // shows; an unknown key makes getIdentifier return 0, and getString then throws.
        String nombre = cl.getContext().getString(cl.getResources().getIdentifier(clave, "string", cl.getContext().getPackageName()));
        for (int i = 0; i < cl.getChildCount(); i++) {
            if (nombre.equals(((CircleImageView) cl.getChildAt(i)).getName())) return cl.getChildAt(i);
        }
        throw new AssertionError("no " + nombre);
    }

    /** The selected ring item sits at the bottom. */
    private static boolean abajo(View item) {
        ViewGroup cl = (ViewGroup) item.getParent();
        for (int i = 0; i < cl.getChildCount(); i++) {
            // Any sibling lower down means this item is not the selected one; equal tops still
            // count as bottom.
            if (cl.getChildAt(i).getTop() > item.getTop()) return false;
        }
        return true;
    }

    private static void tap(View item) {
        CircleLayout cl = (CircleLayout) item.getParent();
        // The center in the parent's coordinates, since the events go to the layout and not to the
        // item.
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        cl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Up comes 50 ms after down, short enough to count as a tap.
        cl.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Pantalla.espera();
    }

    /** A tap on a ring item turns it to the selected place; a tap there opens it. */
    private static void toca(View item) {
        if (!abajo(item)) tap(item);
        // This makes two taps when the item must first turn into place and one when it is already
        // there.
        tap(item);
    }

    /** Drags a knob up (points > 0) or down, 2 dp per point of 0..100. */
    private static void gira(View knob, float puntos) {
        // Events take pixels, so points are scaled by density; 100 points cover the whole 0..100
        // range, so ±100 pins the knob at one end.
        float dp = knob.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        // Starts at y 500, leaving room to drag both up and down.
        knob.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 500, 0));
        knob.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 500 - puntos * 2 * dp, 0));
        knob.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 500 - puntos * 2 * dp, 0));
    }

    private static Fragment actual(AppCompatActivity a) {
        // The fragment that fills the menu's container right now, or null before one is added.
        return a.getSupportFragmentManager().findFragmentById(R.id.boton_menu_container);
    }

    private static String mensaje() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no alert dialog has been shown yet; otherwise the message of the latest one.
        return d == null ? null : shadowOf(d).getMessage().toString();
    }

    /** Runs the generator as the system runs a started service, until it stops itself. */
    private void genera(Intent i) throws InterruptedException {
        ServiceController<CsoundGeneratorService> c = Robolectric.buildService(CsoundGeneratorService.class, i);
        // startCommand with no flags and start id 1, as the system would deliver a first start.
        CsoundGeneratorService s = c.create().startCommand(0, 1).get();
        // Up to 30 waits for the service to call stopSelf; the assertion after it fails rather
        // than looping on forever.
        for (int n = 0; n < 30 && !shadowOf(s).isStoppedBySelf(); n++) Pantalla.espera();
        assertTrue(shadowOf(s).isStoppedBySelf());
        c.destroy();
    }

    /** The intent that starts the generator, if a screen started it (billing binds its own). */
    private Intent generador() {
        Intent i;
        do {
            // Skips other started services, such as billing's, until it reaches the generator's
            // intent, or null when none are left; an intent without a component counts as another
            // service.
            i = shadowOf(app).getNextStartedService();
        } while (i != null && !CsoundGeneratorService.class.getName().equals(i.getComponent() == null ? null : i.getComponent().getClassName()));
        return i;
    }

    /** The starter effect whose skin file is the given key ("e2", "e15"). */
    private Efecto efecto(String clave) {
        DBHelper db = new DBHelper(app);
        List<Efecto> todos = db.getAllEfectos();
        db.close();
        for (Efecto e : todos) {
            // The unpressed skin file holds the key, so it identifies the starter effect.
            if (e.getSkin().getSinPulsar().equals(clave)) return e;
        }
        throw new AssertionError("no " + clave);
    }

    private List<Boton> botonesDelPack() {
        DBHelper db = new DBHelper(app);
        List<Boton> l = db.getAllBotones(idpack);
        db.close();
        return l;
    }

    @Test
    public void categoriasEnCirculoConNuevoYAbreSusEfectos() throws Exception {
        DBHelper db = new DBHelper(app);
        // Code 1 on every effect of category 1 should remove the label on c1 only; c3 keeps three
        // layers.
        for (Efecto e : db.getAllEfectosPorCategoria(1)) db.cambiaCodeInitEfecto(e.getId(), 1);
        db.close();
        AppCompatActivity menu = categorias();

        CircleLayout cl = menu.findViewById(R.id.categorias_menu_layout);
        // Seven categories in the ring.
        assertEquals(7, cl.getChildCount());
        // The "new" label is the third layer: gone where every effect was seen.
        assertEquals(2, ((LayerDrawable) item(cl, "c1").getBackground()).getNumberOfLayers());
        assertEquals(3, ((LayerDrawable) item(cl, "c3").getBackground()).getNumberOfLayers());

        toca(item(cl, "c3"));
        EfectosFragment f = (EfectosFragment) actual(menu);
        assertEquals("Acoustics", f.titulo.getText().toString());
        // Acoustics lists seven effects in its own ring.
        assertEquals(7, f.cl.getChildCount());
    }

    @Test
    public void elEfectoElegidoSuenaSobreElAudioDelBoton() throws Exception {
        EfectosFragment f = efectos(categorias(), "c1", "e6");
        // e6 is already at the bottom, so this tap plays its preview.
        tap(item(f.cl, "e6"));
        // Waits up to ten rounds for the preview to end on its own.
        for (int n = 0; n < 10 && !f.csObj.isStopped(); n++) Pantalla.espera();

        assertTrue(f.csObj.isStopped());
        // The button's 0.3 s and the effect's 0.5 s tail (overtime), played in full.
        assertEquals(DURACION + 0.5, segundos(altavoz), 0.05);
        // The dry part plays at the sine's level, and the window 50 ms after the sound ends must
        // still carry the tail.
        assertTrue(rms(altavoz, 0, DURACION) > 0.05);
        assertTrue(rms(altavoz, DURACION + 0.05, DURACION + 0.2) > 0.001);
    }

    @Test
    public void sinSuscripcionLosBloqueadosPidenAnuncioOSuscripcion() throws Exception {
        EfectosFragment f = efectos(categorias(), "c1", "e3");
        // e3 is locked without a subscription: tapping it shows the alert and does not play.
        tap(item(f.cl, "e3"));
        assertEquals(app.getString(R.string.alert_bill_null_sku), mensaje());
        f.boton_aplicar.performClick();
        // Applying a locked effect starts no generator service.
        assertNull(generador());
        assertTrue(f.csObj.isStopped());

        toca(item(f.cl, "e1"));
        // Opening e1 starts the ad attempt with status 2.
        assertEquals(2, f.selected.getStatus());
        // No ad fills: the effect is unlocked on this screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Once the 2 s ad wait has passed, the status is 4 and the next tap plays.
        assertEquals(4, f.selected.getStatus());
        assertEquals(app.getString(R.string.alert_no_ads_to_fill), mensaje());
        tap(item(f.cl, "e1"));
        assertFalse(f.csObj.isStopped());
        // Stops the preview that the assertion above showed was running.
        f.csObj.stop();
    }

    @Test
    public void losKnobsCambianElCanalMientrasSuenaConBucleYAplicanSuValor() throws Exception {
        AppCompatActivity menu = categorias();
        // e33 has a single knob, so the grid holds one row.
        efectos(menu, "c5", "e33").boton_knob.performClick();
        Pantalla.espera();
        KnobFragment k = (KnobFragment) actual(menu);
        GridView gv = menu.findViewById(R.id.knob_gridview);
        assertEquals(1, gv.getChildCount());
        // Volume: 0..3, 1 at first, a third of the knob.
        assertEquals("Volume", ((TextView) gv.getChildAt(0).findViewById(R.id.titulo_knob)).getText().toString());
        // The starting value 1 on a 0..3 range reads as 33.3 on the knob's 0..100 scale.
        assertEquals(100 / 3f, ((RotaryKnob) gv.getChildAt(0).findViewById(R.id.knob)).getmValue(), 0.01);

        k.b_play_pause.performClick();
        // Deleting the speaker file between the two play/pause presses makes its length count only
        // the looped run that follows, from zero.
        new File(altavoz).delete();
        k.b_loop.performClick();
        k.b_play_pause.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View knob = gv.getChildAt(0).findViewById(R.id.knob);
        // At 0.8 s the knob goes to 0 and at 1.2 s to 3, then loop goes off and apply takes the
        // value in place; the windows below follow these times.
        hasta(0.8);
        gira(knob, -100);
        hasta(1.2);
        gira(knob, 100);
        k.b_loop.performClick();
        hasta(2);
        k.b_apply.performClick();

        assertTrue(rms(altavoz, 0.35, 0.75) > 0.05);   // looped past the button's 0.3 s
        assertTrue(rms(altavoz, 0.9, 1.15) < 0.0001);  // level 0
        assertTrue(rms(altavoz, 1.3, 1.45) > 0.5);     // level 3, played once more
        assertTrue(rms(altavoz, 1.7, 2) < 0.0001);     // loop off: then silence
        Intent i = generador();
        // The generator's intent carries the knob's last value, 3, and not its starting 1.
        assertEquals(3f, ((Efecto) i.getParcelableExtra("efecto")).getAttrs().get(0).getActual(), 0.001);
        genera(i);
        // The new button comes second in the pack; at level 3 the 0.26 RMS sine goes past 0.5.
        assertTrue(rms(botonesDelPack().get(1).getAudio().getNombre(), 0, DURACION) > 0.5);   // level 3
    }

    @Test
    public void trasRecrearseElMenuLosKnobsVuelvenALosEfectosDeSuCategoria() throws Exception {
        ActivityController<BotonMenuActivity> c = menu(false);
        toca(c.get().findViewById(R.id.botones_menu_efectos));
        efectos(c.get(), "c5", "e33").boton_knob.performClick();
        Pantalla.espera();
        // recreate destroys and rebuilds the activity while the knobs screen is showing.
        c.recreate();
        Pantalla.espera();
        // Back from the knobs must return to the effects of c5, so the title shows c5's name.
        KnobFragment.backbutton.performClick();
        Pantalla.espera();
        assertEquals(app.getString(R.string.c5), ((EfectosFragment) actual(c.get())).titulo.getText().toString());
    }

    @Test
    public void unaFilaDeOtroKnobDevueltaAlGridNoCambiaDeKnob() throws Exception {
        AppCompatActivity menu = categorias();
        efectos(menu, "c1", "e2").boton_knob.performClick();
        Pantalla.espera();
        GridView gv = menu.findViewById(R.id.knob_gridview);
        // Pantalla.textos gives the rows' titles in order, taken before the recycled call.
        List<String> nombres = Pantalla.textos(gv);
        // Scrolling back, the grid offers the second knob's row for the first position.
        View fila = KnobFragment.ka.getView(0, gv.getChildAt(1), gv);
        // The recycled row must now show the title for position 0.
        assertEquals(nombres.get(0), ((TextView) fila.findViewById(R.id.titulo_knob)).getText().toString());
        // Rebinding the row must leave the rows on screen unchanged.
        assertEquals(nombres, Pantalla.textos(gv));
    }

    @Test
    public void aplicarCreaUnBotonNuevoConLaColaDelEfecto() throws Exception {
        EfectosFragment f = efectos(categorias(), "c1", "e2");
        // Without direct application, the result is added as a new button and the source stays.
        f.boton_aplicar.performClick();
        // Runs only the intent the screen started; genera waits for the service to stop itself.
        genera(generador());
        Pantalla.espera();

        List<Boton> l = botonesDelPack();
        assertEquals(2, l.size());
        String nuevo = l.get(1).getAudio().getNombre();
        // The new file's name ends with the effect's name.
        assertTrue(nuevo.endsWith(" Hall.wav"));
        // The reverb's 1.5 s tail (overtime) after the button's 0.3 s.
        assertEquals(DURACION + 1.5, segundos(nuevo), 0.05);
        assertTrue(rms(nuevo, DURACION + 0.1, DURACION + 0.5) > 0.001);
        RecyclerView grid = botones.findViewById(R.id.gridview_buttons);
        // The open grid shows the new button without reopening.
        assertEquals(2, grid.getAdapter().getItemCount());
        assertTrue(new File(audio).exists());
    }

    @Test
    public void freestyleGrabaUnBotonNuevoDelPack() throws Exception {
        AppCompatActivity menu = categorias();
        efectos(menu, "c5", "e33").boton_freestyle.performClick();
        Pantalla.espera();
        FreestyleFragment fs = (FreestyleFragment) actual(menu);

        // Loop on, freestyle to start recording, 0.6 s of speaker time, freestyle again to stop,
        // then play/pause to end playback.
        fs.b_loop.performClick();
        fs.b_freestyle.performClick();
        // Measured from the speaker's current length, since playback before this point is already
        // in the file.
        hasta(altavozEn() + 0.6);
        fs.b_freestyle.performClick();
        fs.b_play_pause.performClick();

        List<Boton> l = botonesDelPack();
        assertEquals(2, l.size());
        String grabado = l.get(1).getAudio().getNombre();
        // The recording is saved at FreestyleFragment.path and becomes the new button's audio.
        assertEquals(FreestyleFragment.path, grabado);
        assertTrue(segundos(grabado) > 0.5);
        assertTrue(rms(grabado, 0.1, 0.5) > 0.05);
    }

    @Test
    public void listaDeEfectosDesdeElCajonPideSuscripcionParaLosPremium() throws Exception {
        ((NavigationView) botones.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_efectos, 0);
        // The drawer item starts the effects list as a new activity, which is built here from its
        // intent.
        Intent next = shadowOf(botones).getNextStartedActivity();
        assertEquals(EfectosListActivity.class.getName(), next.getComponent().getClassName());
        Activity lista = Robolectric.buildActivity(EfectosListActivity.class, next).setup().get();
        Pantalla.espera();

        RecyclerView rv = lista.findViewById(R.id.efectoslist_recyclerview);
        DBHelper db = new DBHelper(app);
        // The list shows every effect in the database.
        assertEquals(db.getAllEfectos().size(), rv.getAdapter().getItemCount());
        db.close();
        EfectoAdapter a = (EfectoAdapter) rv.getAdapter();
        int p = 0;
        while (a.getItem(p).getStatus() != 3) p++;
        // The first effect with status 3 is clicked; it must ask for a subscription.
        rv.findViewHolderForAdapterPosition(p).itemView.performClick();
        Pantalla.espera();
        assertEquals(app.getString(R.string.alert_bill_null_sku), mensaje());
    }

    @Test
    public void convolucionAplicadaDirectamenteConLosImpulsosCopiados() throws Exception {
        // With direct application the button's audio is replaced instead of a button being added,
        // and the source file is gone afterwards.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("pref_key_aplicacion_directa_efecto", true).commit();
        EfectosFragment f = efectos(categorias(), "c3", "e18");
        f.boton_aplicar.performClick();
        genera(generador());
        Pantalla.espera();

        List<Boton> l = botonesDelPack();
        assertEquals(1, l.size());
        String nuevo = l.get(0).getAudio().getNombre();
        assertTrue(nuevo.endsWith(" Church.wav"));
        assertFalse(new File(audio).exists());
        // The church's impulse: the sound goes on after the button's 0.3 s.
        assertEquals(DURACION + 1.5, segundos(nuevo), 0.05);
        assertTrue(rms(nuevo, DURACION + 0.2, DURACION + 0.6) > 0.001);
    }

    @Test
    public void transformaCsdRellenaLasMarcasYCompila() throws Exception {
        DBHelper db = new DBHelper(app);
        List<Efecto> todos = db.getAllEfectos();
        db.close();
        Efecto e18 = null;
        for (Efecto e : todos) {
            if (e.getNombre(app).equals("Church")) e18 = e;
        }
        // The impulse file the splash copied into internal storage, which the CSD must name.
        String conv = app.getFilesDir().getAbsolutePath() + "/convolution/ChurchSchellingwoude.wav";

        // With the first flag set, knob values are written in as fixed numbers and the score lasts
        // the sound plus the 1.5 s tail, with no channels and no i 9999 event.
        String escucha = e18.transformaCsd(audio, DURACION, true, false, true, app);
        assertTrue(escucha.contains("\"" + audio + "\"") && escucha.contains("\"" + conv + "\""));
        assertTrue(escucha.contains("gkGain   = 0.7") && escucha.contains(" 0 " + (DURACION + 1.5f) + "\n"));
        assertFalse(escucha.contains("chnset") || escucha.contains("i 9999"));

        // With all flags clear, each knob reads a channel that is first set to its starting value.
        String knobs = e18.transformaCsd(audio, DURACION, false, false, false, app);
        assertTrue(knobs.contains("chnset 0.7,\"Gain\"\n") && knobs.contains("gkGain   chnget \"Gain\""));
        // Without fixed values the score event lasts 3600 s instead of the sound's length.
        assertTrue(knobs.contains(" 0 3600\n"));

        String render = e18.transformaCsd(audio, DURACION, true, true, true, app);
        // The second flag adds an i 9999 event of the same length whose target lies in the sounds
        // folder.
        assertTrue(render.contains("i 9999 0 " + (DURACION + 1.5f) + " \"" + ImportantString.RUTA_APP_EXTERNAL + "/sounds/"));

        // Every effect in all three flag combinations: no @ markers may remain and Csound must
        // compile the text, where 0 means success.
        for (Efecto e : todos) {
            for (int modo = 0; modo < 3; modo++) {
                String csd = e.transformaCsd(audio, DURACION, modo != 1, modo == 2, true, app);
                assertFalse(e.getNombre(app), csd.contains("@"));
                Csound cs = new Csound();
                // Keeps Csound's messages in a buffer instead of printing them.
                cs.CreateMessageBuffer(0);
                assertEquals(e.getNombre(app) + " " + modo, 0, cs.CompileCsdText(csd));
                // Frees the native instance before the next compile.
                cs.delete();
            }
        }
    }

    @Test
    public void laBaseInicialMuestraNombresYCadaKnobDeUnEfectoTieneSuCanal() throws Exception {
        DBHelper db = new DBHelper(app);
        // Names must resolve to text and not remain keys such as c3.
        for (Categoria c : db.getAllCategorias()) assertFalse(c.getNombre(app).matches("c\\d+"));
        for (Efecto e : db.getAllEfectos()) {
            assertFalse(e.getNombre(app).matches("e\\d+"));
            Set<String> canales = new HashSet<String>();
            for (Medidor m : e.getAttrs()) {
                assertFalse(m.getNombre(app).matches("m\\d+"));
                // Set.add returns false on a duplicate, so two knobs of one effect sharing a
                // channel name fail with the effect's name.
                assertTrue(e.getNombre(app), canales.add(m.getNombre(app)));
            }
        }
        db.close();
    }

    @Test
    public void sinSuIntentElGeneradorSeDetiene() {
        ServiceController<CsoundGeneratorService> c = Robolectric.buildService(CsoundGeneratorService.class).create();
        // A null intent must make the service stop itself, with this start id: 2.
        c.get().onStartCommand(null, 0, 2);
        assertEquals(2, shadowOf(c.get()).getStopSelfId());
        c.destroy();
    }

    @Test
    public void dosAplicacionesALaVezTerminanCadaUnaSuBoton() throws Exception {
        DBHelper db = new DBHelper(app);
        // A second source button with its own WAV, so there are two sources.
        db.insertBoton(2, "otra", idpack, 0xFF3366CC, "test2", "fp1", escribeWav(ImportantString.RUTA_APP_EXTERNAL + "/sounds/otra.wav", DURACION), 1, "");
        db.close();
        List<Boton> fuentes = botonesDelPack();
        final Set<Integer> nuevos = new HashSet<Integer>();
        // Collects the button id from every new-record broadcast; a set, so a repeated notice
        // counts once.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                nuevos.add(intent.getIntExtra("idboton", 0));
            }
        }, new IntentFilter(CsoundGeneratorService.GENERATOR_NEW_RECORD));

        ServiceController<CsoundGeneratorService> c = Robolectric.buildService(CsoundGeneratorService.class).create();
        // Two start commands, ids 1 and 2, are given before either finishes, so both runs overlap
        // in one service.
        for (int k = 0; k < 2; k++) {
            c.get().onStartCommand(new Intent(app, CsoundGeneratorService.class).putExtra("efecto", efecto("e2"))
                    .putExtra("boton", fuentes.get(k)).putExtra("idpack", idpack), 0, k + 1);
        }
        // Waits up to 30 rounds for both broadcasts.
        for (int n = 0; n < 30 && nuevos.size() < 2; n++) Pantalla.espera();
        List<Boton> l = botonesDelPack();
        // The ids broadcast must be exactly the third and fourth buttons of the pack, one for each
        // source.
        assertEquals(new HashSet<Integer>(Arrays.asList(l.get(2).getIdboton(), l.get(3).getIdboton())), nuevos);
        // A positive stop id shows the service stopped itself after its work.
        assertTrue(shadowOf(c.get()).getStopSelfId() > 0);
        c.destroy();
    }

    @Test
    public void reordenarUnKnobDeUnEfectoNoLoQuitaDeOtro() {
        Efecto e1 = efecto("e1");
        Efecto e2 = efecto("e2");
        int m = e1.getAttrs().get(0).getIdmedidor();
        DBHelper db = new DBHelper(app);
        // e1's first knob is also linked to e2 with order 99; moving it to 5 in e1 must leave e2's
        // link alone, still last in its list.
        db.insertEfectoMedidor(e2.getId(), m, 99);
        db.updateEfectoMedidor(e1.getId(), m, 5);
        List<Medidor> deE2 = db.getAllMedidores(e2.getId());
        db.close();
        assertEquals(m, deE2.get(deE2.size() - 1).getIdmedidor());
    }

    @Test
    public void unaCategoriaQueNoExisteDaMenosUno() {
        DBHelper db = new DBHelper(app);
        // An unknown category key gives -1.
        assertEquals(-1, db.getCategoria("#c99"));
        db.close();
    }

    @Test
    public void losCortesDeE15SonHercios() throws Exception {
        Efecto e15 = efecto("e15");
        // Knobs 5 and 6 set a band from 20 Hz to 18500 Hz, which lets the 440 Hz sine through, so
        // the output RMS must stay above 0.1.
        e15.getAttrs().get(5).setInit(20f);
        e15.getAttrs().get(6).setInit(18500f);
        String salida = File.createTempFile("e15", ".wav").getPath();
        CsoundObj c = new CsoundObj(false, true);
        c.compileCsdText(e15.transformaCsd(audio, DURACION, true, false, true, app));
        // Renders to a temp file, with the application passed as the context.
        c.startCsound(new File("rep"), "-o" + salida, app, 0);
        // Polls for up to 5 s until the render stops.
        for (int n = 0; n < 500 && !c.isStopped(); n++) Thread.sleep(10);
        assertTrue(rms(salida, 0.05, DURACION) > 0.1);
    }

    /** Holds back the background work of the screens (database loads) until the test runs it. */
    private static List<Runnable> retieneTareas() {
        final List<Runnable> tareas = new ArrayList<Runnable>();
        // Every AsyncTask run is queued in the list instead of being executed.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            public void execute(Runnable r) {
                tareas.add(r);
            }
        });
        return tareas;
    }

    private static void sueltaTareas(List<Runnable> tareas) {
        // Clears the override before running the held tasks.
        ShadowPausedAsyncTask.overrideExecutor(null);
        for (Runnable r : tareas) r.run();
        Pantalla.espera();
    }

    @Test
    public void salirAntesDeQueCarguenLasCategoriasNoRompeNada() throws Exception {
        ActivityController<BotonMenuActivity> c = menu(false);
        List<Runnable> tareas = retieneTareas();
        toca(c.get().findViewById(R.id.botones_menu_efectos));
        assertTrue(actual(c.get()) instanceof CategoriasFragment);
        // The activity is gone before its loads run; running them afterwards must not throw.
        c.pause().stop().destroy();
        sueltaTareas(tareas);
    }

    @Test
    public void salirDeLasCategoriasDelTourAntesDeUnSegundoNoDejaPasoPendiente() throws Exception {
        ActivityController<BotonMenuActivity> c = menu(true);
        // The menu's tour: its last step opens the effects, on the tour too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After 1 s of the tour, two steps, then 350 ms, and the third step opens the categories.
        Pantalla.sigueAyuda(c.get());
        Pantalla.sigueAyuda(c.get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
        Pantalla.sigueAyuda(c.get());
        assertTrue(actual(c.get()) instanceof CategoriasFragment);
        c.pause().stop().destroy();
        // Idling 2 s more runs any delayed tour step, which must not touch the destroyed activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void tocarElCentroAntesDeQueCarguenLosEfectosNoRompeNada() throws Exception {
        AppCompatActivity menu = categorias();
        List<Runnable> tareas = retieneTareas();
        toca(item((CircleLayout) menu.findViewById(R.id.categorias_menu_layout), "c1"));
        EfectosFragment f = (EfectosFragment) actual(menu);
        // The center is tapped before the effects have loaded.
        f.fondoCircleLayout.performClick();
        sueltaTareas(tareas);
        // Once loaded, the ring shows one item per effect.
        assertEquals(f.efectos.size(), f.cl.getChildCount());
    }

    @Test
    public void unaSuscripcionNuevaNoLlegaAUnaPantallaDeEfectosYaCerrada() throws Exception {
        AppCompatActivity menu = categorias();
        efectos(menu, "c1", "e2").backbutton.performClick();
        Pantalla.espera();
        assertTrue(actual(menu) instanceof CategoriasFragment);
        // A new-subscriber broadcast after the effects screen has closed must not reach it.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(BotonMenuActivity.NUEVO_SUSCRIPTOR));
        Pantalla.espera();
    }
}
