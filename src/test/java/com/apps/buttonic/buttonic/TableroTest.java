/*
 * Drives the board screen end to end under Robolectric with native graphics. Helpers write
 * constant-level WAV files, register their durations, store a one-button pack and open the board
 * from MainActivity's drawer. Tests then feed the board synthetic taps, drags, long presses and
 * pinches. The board's state is read from its public fields, from the toolbar menu and, by
 * reflection, from the CSD text its fragment holds; score lines are parsed into numbers to compare
 * times. Sound is checked by pointing the buttonic.speaker property at a file and reading its left
 * channel at chosen seconds. The last tests start BotonGeneratorService by hand to see how it
 * stops and announces new buttons.
 */
package com.apps.buttonic.buttonic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;

import com.apps.buttonic.buttonic.Datos.BotonGeneratorService;
import com.apps.buttonic.buttonic.Datos.CsoundGeneratorService;
import com.apps.buttonic.buttonic.Datos.DBHelper;
import com.apps.buttonic.buttonic.Datos.ImportantString;
import com.apps.buttonic.buttonic.Logica.Boton;
import com.apps.buttonic.buttonic.Logica.Estilo;
import com.apps.buttonic.buttonic.Logica.Pack;
import com.apps.buttonic.buttonic.Presentacion.Activities.MainActivity;
import com.apps.buttonic.buttonic.Presentacion.Activities.TableroActivity;
import com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Widgets.Abstracts.Bar;
import com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Widgets.Abstracts.PistaControl;
import com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Widgets.PistaBar;
import com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Widgets.Tablero;
import com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Widgets.ThumbCurtain;
import com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Widgets.TimeBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The board (Tablero), opened from the drawer: button tracks, clips, the play window, playing the
 * board and rendering it into a new button. Sounds are constant-valued WAVs, so what Csound
 * plays or renders shows which clip sounded when, and at what volume.
 */
@RunWith(CsoundTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp", shadows = TableroTest.TemporizadorReal.class)
public class TableroTest {

    /**
     * Every sample of every test WAV holds this value. A read-back sample near it means a clip
     * sounded at gain 1, and one near 0 means silence.
     */
    private static final short NIVEL = 8000;

    /** The device's CountDownTimer (Robolectric's own never runs): the real one, on the looper. */
    @Implements(CountDownTimer.class)
    public static class TemporizadorReal {
    }

    /** A 16-bit PCM stereo 44100 Hz WAV holding one constant sample value; the device knows its length. */
    private static File wav(String nombre, double segundos) throws IOException {
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), nombre);
        // Seconds to frames at 44100 Hz; for example, 0.3 s gives 13230 frames.
        int frames = (int) (segundos * 44100);
        // Allocates 44 header bytes plus 4 bytes per frame (two 16-bit channels). For 0.3 s that
        // is 44 + 52920 = 52964 bytes, in the little-endian order WAV requires.
        ByteBuffer bb = ByteBuffer.allocate(44 + frames * 4).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size is the file length minus its first 8 bytes, which is 36 plus the data
        // size. Then comes a 16-byte fmt chunk: PCM format 1, 2 channels, 44100 Hz, a byte rate of
        // 44100 × 4, a block align of 4 and 16 bits. The header ends with the data chunk's size.
        bb.put("RIFF".getBytes()).putInt(36 + frames * 4).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 2).putInt(44100).putInt(44100 * 4)
                .putShort((short) 4).putShort((short) 16).put("data".getBytes()).putInt(frames * 4);
        // frames × 2 shorts fill both channels of every frame with NIVEL.
        for (int i = 0; i < frames * 2; i++) bb.putShort(NIVEL);
        FileOutputStream o = new FileOutputStream(f);
        o.write(bb.array());
        o.close();
        // Robolectric's retriever reads nothing from the file itself, so the duration in
        // milliseconds is registered under the path; 0.3 s is registered as "300".
        ShadowMediaMetadataRetriever.addMetadata(f.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION,
                String.valueOf(Math.round(segundos * 1000)));
        return f;
    }

    /** The left channel of a 16-bit stereo WAV. */
    private static short[] muestras(File f) throws IOException {
        ByteBuffer bb = ByteBuffer.wrap(Files.readAllBytes(f.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        // Offset 12 skips "RIFF", its size field and "WAVE", so the walk starts at the first chunk
        // header. Each step then jumps past a chunk's 8-byte header and its body.
        int i = 12;
        while (bb.getInt(i) != 0x61746164) i += 8 + bb.getInt(i + 4); // "data"
        // The data size divided by 4 bytes per frame gives the frame count; this assumes 16-bit
        // stereo.
        short[] s = new short[bb.getInt(i + 4) / 4];
        // Each frame's first short, at i + 8 + k × 4, is the left channel.
        for (int k = 0; k < s.length; k++) s[k] = bb.getShort(i + 8 + k * 4);
        return s;
    }

    private static short en(short[] s, double segundo) {
        // Turns seconds into a frame index at 44100 Hz; for example, 0.55 s gives index 24255. A
        // time past the end throws ArrayIndexOutOfBoundsException.
        return s[(int) (segundo * 44100)];
    }

    /** A pack holding one button that plays the given file; returns the pack's id. */
    private static int packConBoton(String nombre, File audio) {
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        // The row id returned is narrowed to int. The button row below is tied to the pack through
        // it and plays the WAV's full path.
        int idpack = (int) db.insertPack(1, nombre, 0xFF3F51B5, "fp1", "test", 0, 1);
        db.insertBoton(1, nombre, idpack, 0xFFE91E63, "test2", "fp1", audio.getPath(), 1, "");
        // Closed at once, so later helpers open their own connections.
        db.close();
        return idpack;
    }

    /** Opens the board through the drawer's board item. */
    private static TableroActivity abreTablero() {
        // MainActivity is built directly and allowed to settle, so the drawer and its menu exist.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Pantalla.espera();
        NavigationView nav = main.findViewById(R.id.nav_view);
        // Runs the board item's handler as a tap would. The intent it starts is taken from the
        // shadow and built into the board activity, so the board gets exactly the extras the app
        // sets.
        nav.getMenu().performIdentifierAction(R.id.nav_tablero, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        TableroActivity a = Robolectric.buildActivity(TableroActivity.class, next).setup().get();
        Pantalla.espera();
        return a;
    }

    private static Tablero tablero(TableroActivity a) {
        return a.findViewById(R.id.tablero);
    }

    private static MenuItem item(TableroActivity a, int id) {
        return ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(id);
    }

    private static void menu(TableroActivity a, int id) {
        ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        // A single idle runs what the menu action posted before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The CSD text the board's DocStruct gives (what play and record hand on). */
    private static String doc(TableroActivity a) throws Exception {
        Fragment f = a.getSupportFragmentManager().findFragmentById(R.id.tablero_activity_container);
        // Reads the private field named "ds" by reflection, so renaming that field breaks these
        // tests. Its toString is taken as the CSD text.
        Field ds = f.getClass().getDeclaredField("ds");
        ds.setAccessible(true);
        return ds.get(f).toString();
    }

    /** The score after the record action has set the window on it (its dialog is closed again). */
    private static String partitura(TableroActivity a) throws Exception {
        // Opening the record dialog is what writes the play window into the score, so the score is
        // read only after this. Dismissing the dialog lets the next call open it afresh.
        menu(a, R.id.action_record);
        Pantalla.espera();
        ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("generaAudio")).dismissAllowingStateLoss();
        Pantalla.espera();
        String d = doc(a);
        // Keeps everything from the score tag on; if there is no such tag, substring(-1) throws.
        return d.substring(d.indexOf("<CsScore>"));
    }

    private static void toca(View v, int action, float x, float y) {
        // A single-pointer event whose down time and event time are both the current uptime.
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        v.dispatchTouchEvent(e);
        // The event is recycled once dispatched, since the view does not keep it.
        e.recycle();
    }

    private static void pulsa(View v) {
        // A down and an up at the centre with no time between them make a tap, not a long press.
        toca(v, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f);
        toca(v, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f);
        Pantalla.espera();
    }

    private static void pulsaLargo(View v, float x, float y) {
        toca(v, MotionEvent.ACTION_DOWN, x, y);
        // Advancing the looper clock past the long-press timeout, with a 100 ms margin, fires the
        // pending long-press before the up arrives.
        shadowOf(Looper.getMainLooper()).idleFor(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        toca(v, MotionEvent.ACTION_UP, x, y);
        Pantalla.espera();
        // A redraw follows, so the bars update their first and last clips after the change.
        dibuja(v);
    }

    /**
     * Draws the window once, as a device does after each change (Robolectric does not): the bars
     * find their first and last clip while drawing.
     */
    private static void dibuja(View v) {
        View root = v.getRootView();
        // The bitmap matches the root's size and is thrown away; only the drawing's side effects
        // matter.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** Drags by dy: past the touch slop first (where the drag takes hold), then in 5 px steps. */
    private static void arrastra(View v, float x, float y, float dy) {
        // The first move lands one pixel past the touch slop in the drag's direction, where the
        // drag takes hold. For example, with a slop of 8 px and dy of -10, y0 is y - 9.
        float y0 = y + Math.signum(dy) * (ViewConfiguration.get(v.getContext()).getScaledTouchSlop() + 1);
        toca(v, MotionEvent.ACTION_DOWN, x, y);
        toca(v, MotionEvent.ACTION_MOVE, x, y0);
        // Moves in 5 px steps from y0; a dy of 12 gives two steps, to 5 and 10.
        for (int k = 1; k <= Math.abs(dy) / 5; k++) toca(v, MotionEvent.ACTION_MOVE, x, y0 + Math.signum(dy) * 5 * k);
        // The final move goes to exactly y0 + dy, whatever remainder the 5 px steps leave. So
        // movement counted from where the drag took hold is exactly dy.
        toca(v, MotionEvent.ACTION_MOVE, x, y0 + dy);
        toca(v, MotionEvent.ACTION_UP, x, y0 + dy);
        Pantalla.espera();
        dibuja(v);
    }

    /** The fields after "i n" of instrument n's score line, null without one. */
    private static float[] nota(String score, int n) {
        for (String l : score.split("\n")) {
            // The space after n keeps instrument 1 from also matching the lines of instruments 12
            // or 100.
            if (l.startsWith("i " + n + " ")) {
                // After trimming, p[0] is "i" and p[1] is the instrument, so the numbers start at
                // p[2]. For example, "i 1 2 0.3 0" gives {2, 0.3, 0}. Double spaces would leave an
                // empty field, and parseFloat throws on it.
                String[] p = l.trim().split(" ");
                float[] f = new float[p.length - 2];
                for (int k = 0; k < f.length; k++) f[k] = Float.parseFloat(p[k + 2]);
                return f;
            }
        }
        return null;
    }

    private static void assertNota(float[] esperada, float[] nota) {
        // Lengths are compared first, so a missing field fails cleanly before indexing; the
        // message shows the whole parsed line.
        assertEquals(Arrays.toString(nota), esperada.length, nota.length);
        // The 0.001 tolerance absorbs float rounding in times such as pixels / 100.
        for (int k = 0; k < esperada.length; k++) assertEquals(Arrays.toString(nota), esperada[k], nota[k], 0.001f);
    }

    /** A clip by long-press at y on the track's bar. */
    private static Bar.Thumb clip(PistaBar bar, int y) {
        int antes = bar.getThumbs().size();
        pulsaLargo(bar, bar.getWidth() / 2f, y);
        // Exactly one clip must come from the long press; a press that landed on an existing clip
        // would remove it instead.
        assertEquals(antes + 1, bar.getThumbs().size());
        // The added clip is taken as the last one in the bar's list.
        return bar.getThumbs().getLast();
    }

    /** Turns a track's volume knob by a drag of dy px (down lowers it). */
    private static void gira(PistaControl pc, float dy) {
        View k = pc.getVolumen();
        // Finds the knob's centre from its left and top; one move then covers the whole drag, so
        // the knob takes the full dy at once.
        float x = k.getLeft() + k.getWidth() / 2f, y = k.getTop() + k.getHeight() / 2f;
        toca(pc, MotionEvent.ACTION_DOWN, x, y);
        toca(pc, MotionEvent.ACTION_MOVE, x, y + dy);
        toca(pc, MotionEvent.ACTION_UP, x, y + dy);
    }

    /** "+" → AddBotonDialog → the pack → its first button. */
    private static void agregaPista(TableroActivity a, int idpack) {
        Tablero t = tablero(a);
        // The last column's element is the "+" control. Tapping it opens the add dialog under the
        // tag "addBoton".
        pulsa(t.pistas.get(t.pistas.size() - 1).getPistaControl().getElement());
        // The dialog's view is used at once, which relies on the tap having settled through pulsa.
        DialogFragment d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("addBoton");
        RecyclerView packs = d.getView().findViewById(R.id.listview_pack);
        DBHelper db = new DBHelper(a);
        List<Pack> lista = db.getListadoPacks();
        db.close();
        // Looks for the pack's position in the listing order the dialog is taken to use. The loop
        // throws IndexOutOfBoundsException if the pack is absent.
        int pos = 0;
        while (lista.get(pos).getIdpack() != idpack) pos++;
        // The holder exists only for a position that is laid out, so the pack must be on screen.
        pulsa(packs.findViewHolderForAdapterPosition(pos).itemView);
        RecyclerView botones = d.getView().findViewById(R.id.gridview_buttons);
        // The pack made by packConBoton has one button, the grid's first child.
        pulsa(botones.getChildAt(0));
    }

    /** Waits (both clocks) until the condition holds, at most 10 s. */
    private static boolean hasta(Callable<Boolean> c) throws Exception {
        // Waits up to 500 rounds, each advancing the looper clock and real time by 20 ms, about 10
        // s in all. The final call decides, so a condition met in the last round still counts.
        for (int i = 0; i < 500 && !c.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        return c.call();
    }

    @Test
    public void drawerOpensTheBoardWithCornerCreatorAndTimeBar() {
        TableroActivity a = abreTablero();
        Tablero t = tablero(a);
        // A new board has a single column: the "+" control with its element shown and no volume
        // knob.
        assertEquals(1, t.pistas.size());
        assertTrue(t.mc.isShown());
        assertTrue(t.pistas.get(0).getPistaControl().getElement().isShown());
        assertFalse(t.pistas.get(0).getPistaControl().getVolumen().isShown());
        assertTrue(t.st.getTimeBar().isShown() && t.st.getTimeBar().getHeight() > 0);
        // Play stays disabled while the board has no button track.
        assertFalse(item(a, R.id.action_play_pause).isEnabled());
    }

    @Test
    public void addingAButtonTrackAddsAColumnAndItsInstrument() throws Exception {
        File audio = wav("golpe.wav", 0.3);
        int idpack = packConBoton("golpe", audio);
        TableroActivity a = abreTablero();
        agregaPista(a, idpack);
        Tablero t = tablero(a);
        assertEquals(2, t.pistas.size());
        PistaControl pc = t.pistas.get(0).getPistaControl();
        assertTrue(pc.isShown() && pc.getElement().getBackground() != null);
        // A new track's gain starts at 1.
        assertEquals(1f, pc.getVolumen().getmValue(), 0f);
        assertTrue(item(a, R.id.action_play_pause).isEnabled());
        // The track becomes instrument 1. It reads its file with diskin2, starting p4 seconds in,
        // and scales both channels by gkvol1.
        assertTrue(doc(a).contains("instr 1\na1, a2 diskin2 \"" + audio.getPath() + "\", 1, p4, 0\n"
                + "outs a1*gkvol1, a2*gkvol1\nendin"));
        // gkvol1 is read from the channel "vol1", so the knob can change the volume while a track
        // plays.
        assertTrue(doc(a).contains("gkvol1 chnget \"vol1\""));
    }

    @Test
    public void tappingATrackPreviewsItWithItsVolumeAndLongPressRemovesIt() throws Exception {
        int idpack = packConBoton("largo", wav("largo.wav", 0.6));
        final File altavoz = new File(RuntimeEnvironment.getApplication().getCacheDir(), "altavoz.wav");
        // The app writes its sound output to the file this property names. The test then waits for
        // that file and reads it.
        System.setProperty("buttonic.speaker", altavoz.getPath());
        final TableroActivity a = abreTablero();
        agregaPista(a, idpack);
        final PistaControl pc = tablero(a).pistas.get(0).getPistaControl();

        View boton = pc.getElement();
        toca(boton, MotionEvent.ACTION_DOWN, boton.getWidth() / 2f, boton.getHeight() / 2f);
        toca(boton, MotionEvent.ACTION_UP, boton.getWidth() / 2f, boton.getHeight() / 2f);
        // Only a plain idle runs here, not espera, so the preview is still playing when the
        // selection is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(boton.isSelected());
        assertTrue(hasta(new Callable<Boolean>() {
            public Boolean call() {
                return altavoz.exists();
            }
        }));
        // 100 ms of real time lets some audio at full gain be written before the knob moves.
        Thread.sleep(100);
        // the knob turned down to 0 while it plays: silence, and the track is muted
        gira(pc, 1000);
        // A 1000 px drag down clamps the gain at 0, and at 0 the track's bar is disabled.
        assertEquals(0f, pc.getVolumen().getmValue(), 0f);
        assertFalse(tablero(a).pistas.get(0).getPistaBar().isEnabled());
        // The button deselects once the preview ends.
        assertTrue(hasta(new Callable<Boolean>() {
            public Boolean call() {
                return !pc.getElement().isSelected();
            }
        }));
        short[] s = muestras(altavoz);
        // At 0.02 s, before the knob moved, the output holds the full level within 400.
        assertEquals(NIVEL, en(s, 0.02), 400);
        // 0.55 s still lies inside the 0.6 s file, so zero there shows the gain change reached the
        // sound already playing.
        assertEquals(0, en(s, 0.55), 10);

        // 200 dp of drag cover the gain 0..2
        gira(pc, -100);
        // A 100 px drag up from 0 brings the gain back to about 1, which re-enables both the
        // button and the bar.
        assertEquals(1f, pc.getVolumen().getmValue(), 0.01f);
        assertTrue(boton.isEnabled() && tablero(a).pistas.get(0).getPistaBar().isEnabled());
        // A long press on the element removes the track. The board goes back to one column, the
        // instrument leaves the CSD and play is disabled.
        pulsaLargo(pc.getElement(), pc.getElement().getWidth() / 2f, pc.getElement().getHeight() / 2f);
        assertEquals(1, tablero(a).pistas.size());
        assertFalse(doc(a).contains("instr 1"));
        assertFalse(item(a, R.id.action_play_pause).isEnabled());
    }

    @Test
    public void clipsAreAddedMovedWithSnapAndRemovedAndTheScoreFollows() throws Exception {
        int idpack = packConBoton("golpe", wav("golpe.wav", 0.3));
        TableroActivity a = abreTablero();
        agregaPista(a, idpack);
        agregaPista(a, idpack);
        Tablero t = tablero(a);
        PistaBar uno = t.pistas.get(0).getPistaBar();
        PistaBar dos = t.pistas.get(1).getPistaBar();

        Bar.Thumb c1 = clip(uno, 100);
        // The clip's start time is its top in pixels / 100, its length is the registered 0.3 s,
        // and the last field 0 means no skip. A top at 150 px would give "i 1 1.5 0.3 0".
        assertNota(new float[]{c1.getThumb().getBounds().left / 100f, 0.3f, 0}, nota(partitura(a), 1));

        Bar.Thumb c2 = clip(dos, 300);
        // The clip's top is kept so the drag distance can be worked out from it.
        int antes = c2.getThumb().getBounds().left;
        // dragged up to 12 px below clip 1's start: it snaps to it
        arrastra(dos, dos.getWidth() / 2f, antes + 10, c1.getThumb().getBounds().left + 12 - antes);
        // The tops end up equal even though the drag aimed 12 px below clip 1, which shows the
        // snap.
        assertEquals(c1.getThumb().getBounds().left, c2.getThumb().getBounds().left);
        // Track 2's note now starts at clip 1's time.
        assertNota(new float[]{c1.getThumb().getBounds().left / 100f, 0.3f, 0}, nota(partitura(a), 2));

        // A long press 10 px inside clip 1 removes it. Track 1's note then leaves the score while
        // track 2's stays.
        pulsaLargo(uno, uno.getWidth() / 2f, c1.getThumb().getBounds().left + 10);
        assertEquals(0, uno.getThumbs().size());
        String s = partitura(a);
        assertEquals(null, nota(s, 1));
        assertTrue(s, nota(s, 2) != null);
    }

    @Test
    public void selectorMarkersAndZoomSetWhatIsPlayed() throws Exception {
        int idpack = packConBoton("golpe", wav("golpe.wav", 0.3));
        TableroActivity a = abreTablero();
        agregaPista(a, idpack);
        Tablero t = tablero(a);
        Bar.Thumb c = clip(t.pistas.get(0).getPistaBar(), 200);
        // AUTO: the window from 0 covers the clip
        assertNota(new float[]{c.getThumb().getBounds().left / 100f, 0.3f, 0}, nota(partitura(a), 1));

        // AUTO → STRETCH: the window is the clip
        t.mc.getTimeBarSelector().performClick();
        // One click from the starting state gives state 2, named STRETCH in the comment above.
        assertEquals(2, t.mc.getTimeBarSelector().getState());
        String s = partitura(a);
        // Instrument 9999 carries the window: it starts at 0 and lasts 0.3 s, the clip's own
        // length.
        assertNota(new float[]{0, 0.3f}, nota(s, 9999));
        // In window time the clip starts at 0.
        assertNota(new float[]{0, 0.3f, 0}, nota(s, 1));

        // pinch open: twice as tall, the same times
        int left = c.getThumb().getBounds().left;
        // Two fingers at y = 200 move from 300 px apart to 600 px apart.
        pellizca(t, 200, 300);
        // After the pinch the static zoom factor reads 1 and the clip's top in pixels doubles.
        assertEquals(1, Tablero.factor);
        assertEquals(2 * left, c.getThumb().getBounds().left);
        // The score text is unchanged, so zoom alters only pixels and not times.
        assertEquals(s, partitura(a));

        // the red marker dragged 10 px up: a window of 0.25 s, the clip runs past its end
        Bar.Thumb fin = t.st.getTimeBar().getFin();
        arrastra(t.st.getTimeBar(), t.st.getTimeBar().getWidth() / 2f, fin.getThumb().getBounds().left, -10);
        s = partitura(a);
        // At double scale 10 px is 10 / 200 = 0.05 s, so the window shrinks from 0.3 to 0.25 s.
        assertNota(new float[]{0, 0.25f}, nota(s, 9999));
        // A clip that runs past the window's end gets a length field of -1.
        assertNota(new float[]{0, -1, 0}, nota(s, 1));
    }

    /** Two fingers on the board moving apart: from a span of `desde` to 2 x `desde`. */
    private static void pellizca(Tablero t, float y, float desde) {
        // All events share one timestamp; only the order of dispatch matters to the board.
        long ahora = SystemClock.uptimeMillis();
        float x = t.getWidth() / 2f;
        MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            pp[i] = new MotionEvent.PointerProperties();
            pp[i].id = i;
            pc[i] = new MotionEvent.PointerCoords();
            // Both fingers share one x, so the span between them is purely vertical.
            pc[i].x = x;
        }
        float[] spans = {desde, desde * 1.5f, desde * 2};
        pc[0].y = y;
        // The first finger goes down alone, with a pointer count of 1.
        t.dispatchTouchEvent(MotionEvent.obtain(ahora, ahora, MotionEvent.ACTION_DOWN, 1, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
        pc[1].y = y + desde;
        // The second finger comes down desde below the first. Its pointer index 1 is packed into
        // the action's pointer-index bits.
        t.dispatchTouchEvent(MotionEvent.obtain(ahora, ahora, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
        // The first move repeats the starting span, giving the gesture detector a baseline; the
        // next moves reach 1.5× and 2×.
        for (float span : spans) {
            pc[1].y = y + span;
            t.dispatchTouchEvent(MotionEvent.obtain(ahora, ahora, MotionEvent.ACTION_MOVE, 2, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        // The second finger lifts first, then the first finger, so the gesture ends cleanly.
        t.dispatchTouchEvent(MotionEvent.obtain(ahora, ahora, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
        t.dispatchTouchEvent(MotionEvent.obtain(ahora, ahora, MotionEvent.ACTION_UP, 1, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
        Pantalla.espera();
    }

    @Test
    public void playingTheBoardPerformsItsCsdAndPlayingAgainStopsIt() throws Exception {
        int idpack = packConBoton("golpe", wav("golpe.wav", 0.3));
        File altavoz = new File(RuntimeEnvironment.getApplication().getCacheDir(), "altavoz.wav");
        System.setProperty("buttonic.speaker", altavoz.getPath());
        final TableroActivity a = abreTablero();
        agregaPista(a, idpack);
        final Tablero t = tablero(a);
        final Bar.Thumb c = clip(t.pistas.get(0).getPistaBar(), 200);
        t.mc.getTimeBarSelector().performClick();

        // frames only as the clock moves on, so that the play line can be watched running
        ShadowChoreographer.setPaused(true);
        // The play item stays checked for as long as the board plays.
        final MenuItem play = item(a, R.id.action_play_pause);
        menu(a, R.id.action_play_pause);
        assertTrue(play.isChecked());
        // the play line runs down the window
        assertTrue(hasta(new Callable<Boolean>() {
            public Boolean call() {
                // While playing, t.play reads false, and the scroll container passes the clip's
                // top as the play line moves down.
                return !t.play && t.scrollViewC.getScrollY() > c.getThumb().getBounds().left;
            }
        }));
        assertTrue(hasta(new Callable<Boolean>() {
            // When the window ends, the item unchecks itself and t.play turns true again, with no
            // tap.
            public Boolean call() {
                return !play.isChecked() && t.play;
            }
        }));
        // The icon is back to the play drawable once playback is over.
        assertEquals(R.drawable.ic_play, shadowOf(play.getIcon()).getCreatedFromResId());
        short[] s = muestras(altavoz);
        // 0.2 s lies inside the window, which begins at the clip, so the clip's level is heard
        // there.
        assertEquals(NIVEL, en(s, 0.2), 400);

        // playing again while it plays stops it
        menu(a, R.id.action_play_pause);
        // The test waits until playback has really started before sending the second tap.
        assertTrue(hasta(new Callable<Boolean>() {
            public Boolean call() {
                return !t.play;
            }
        }));
        menu(a, R.id.action_play_pause);
        // A tap during playback stops it at once: the item unchecks, t.play turns true and the
        // icon shows play.
        assertFalse(play.isChecked());
        assertTrue(t.play);
        assertEquals(R.drawable.ic_play, shadowOf(play.getIcon()).getCreatedFromResId());
    }

    @Test
    public void recordRendersTheWindowIntoANewButtonOfTheChosenPack() throws Exception {
        new File(ImportantString.RUTA_APP_EXTERNAL, "sounds").mkdirs(); // made by the first start
        // Registers the stub under the "media" authority, so the media-store calls made after
        // saving a file reach it.
        Robolectric.setupContentProvider(Pantalla.Medios.class, "media");
        int idpack = packConBoton("golpe", wav("golpe.wav", 0.3));
        final TableroActivity a = abreTablero();
        agregaPista(a, idpack);
        Tablero t = tablero(a);
        // Two clips at about 100 and 300 px make a window with a silent gap in the middle.
        clip(t.pistas.get(0).getPistaBar(), 100);
        clip(t.pistas.get(0).getPistaBar(), 300);
        t.mc.getTimeBarSelector().performClick();
        // A one-element array lets the anonymous receiver store the new button's id.
        final int[] nuevo = {0};
        LocalBroadcastManager.getInstance(a).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                nuevo[0] = intent.getIntExtra("idboton", 0);
            }
        }, new IntentFilter(CsoundGeneratorService.GENERATOR_NEW_RECORD));

        menu(a, R.id.action_record);
        Pantalla.espera();
        View d = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("generaAudio")).getView();
        Spinner packs = d.findViewById(R.id.pack_spinner);
        // The pack is chosen by id, since its position in the spinner is not known in advance.
        for (int i = 0; i < packs.getCount(); i++) {
            if (((Pack) packs.getItemAtPosition(i)).getIdpack() == idpack) packs.setSelection(i);
        }
        ((EditText) d.findViewById(R.id.nombre_boton)).setText("mezcla");
        d.findViewById(R.id.submit_boton).performClick();
        // Started-service intents without a component are skipped until the explicit one appears;
        // if the queue runs out, a null intent throws.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (i.getComponent() == null) i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(BotonGeneratorService.class.getName(), i.getComponent().getClassName());
        // Robolectric only records the start, so the service is built from that intent and started
        // by hand with id 1.
        Robolectric.buildService(BotonGeneratorService.class, i).create().startCommand(0, 1);
        assertTrue(hasta(new Callable<Boolean>() {
            public Boolean call() {
                return nuevo[0] != 0;
            }
        }));

        // The intent's "audio" extra names the WAV the render writes.
        File wav = new File(i.getStringExtra("audio"));
        short[] s = muestras(wav);
        // The window's length in seconds, from the markers' base values at 100 per second.
        float ventana = t.st.getTimeBar().getFin().getValorBase() / 100f - t.st.getTimeBar().getInicio().getValorBase() / 100f;
        assertEquals(ventana, s.length / 44100f, 0.05);
        // With clips near 1 s and 3 s, the window runs roughly 1 to 3.3 s. So 0.1 s in is the
        // first clip, the middle is silent, and 0.1 s before the end is the second clip.
        assertEquals(NIVEL, en(s, 0.1), 400);
        assertEquals(0, en(s, ventana / 2), 10);
        assertEquals(NIVEL, en(s, ventana - 0.1), 400);
        DBHelper db = new DBHelper(a);
        Boton b = db.getBotonFromDB(nuevo[0]);
        List<Boton> delPack = db.getAllBotones(idpack);
        db.close();
        assertEquals("mezcla", b.getNombre());
        // The new button's audio is the rendered file itself.
        assertEquals(wav.getPath(), b.getAudio().getNombre());
        // The pack now holds its original button plus the rendered one.
        assertEquals(2, delPack.size());
    }

    @Test
    public void aClipBeforeTheWindowStartStartsWithItAndSkipsIn() throws Exception {
        int idpack = packConBoton("golpe", wav("golpe.wav", 0.3));
        TableroActivity a = abreTablero();
        agregaPista(a, idpack);
        Tablero t = tablero(a);
        clip(t.pistas.get(0).getPistaBar(), 200);
        t.mc.getTimeBarSelector().performClick();
        // the green marker dragged 10 px down, into the clip
        Bar.Thumb inicio = t.st.getTimeBar().getInicio();
        arrastra(t.st.getTimeBar(), t.st.getTimeBar().getWidth() / 2f, inicio.getThumb().getBounds().left, 10);
        String s = partitura(a);
        // Dragging the start marker 10 px into the clip trims 0.1 s, leaving a window of 0.2 s.
        assertNota(new float[]{0, 0.2f}, nota(s, 9999));
        // The clip now starts with the window and plays 0.2 s, starting 0.1 s into the file
        // through diskin2's p4.
        assertNota(new float[]{0, 0.2f, 0.1f}, nota(s, 1));
    }

    @Test
    public void aTouchBetweenTwoClipsTakesTheNearerOne() throws Exception {
        int idpack = packConBoton("golpe", wav("golpe.wav", 0.3));
        TableroActivity a = abreTablero();
        agregaPista(a, idpack);
        PistaBar bar = tablero(a).pistas.get(0).getPistaBar();
        Bar.Thumb primero = clip(bar, 100);
        // a touch within 30 px of a clip takes it, so the second one goes 32 px below
        Bar.Thumb segundo = clip(bar, primero.getThumb().getBounds().right + 32);
        // The gap measures where the second clip actually landed relative to the first.
        int hueco = segundo.getThumb().getBounds().left - primero.getThumb().getBounds().right;
        // A gap above 5 px and no more than 35 px puts both clips within reach of a touch between
        // them.
        assertTrue("gap " + hueco, hueco > 5 && hueco <= 35);
        // long-press 5 px below the first clip, within reach of both: the first is removed
        pulsaLargo(bar, bar.getWidth() / 2f, primero.getThumb().getBounds().right + 5);
        assertEquals(1, bar.getThumbs().size());
        // The clip that remains is the second one, now first in the list.
        assertEquals(segundo, bar.getThumbs().getFirst());
    }

    @Test
    public void thumbsAddedTogetherAreAllOnTheBar() throws Exception {
        int idpack = packConBoton("golpe", wav("golpe.wav", 0.3));
        TableroActivity a = abreTablero();
        agregaPista(a, idpack);
        PistaBar bar = tablero(a).pistas.get(0).getPistaBar();
        clip(bar, 100);
        // Adds thumbs in several ways one after another, with no drawing between; the count of 5
        // shows none is lost.
        bar.addThumb(300);
        bar.addThumb(500);
        bar.addThumb();
        bar.addThumbOnPos(0);
        assertEquals(5, bar.getThumbs().size());
    }

    @Test
    public void aCurtainWithoutBackgroundDrawsItsLines() {
        TableroActivity a = abreTablero();
        FrameLayout f = new FrameLayout(a);
        // A curtain made with 10 and 20 and no background is checked below for a green line at row
        // 10 and a red one at row 20.
        f.addView(new ThumbCurtain(a, 10, 20));
        // The frame is never attached to a window, so it is measured and laid out by hand at 50 ×
        // 40.
        f.measure(View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        f.layout(0, 0, 50, 40);
        Bitmap b = Bitmap.createBitmap(50, 40, Bitmap.Config.ARGB_8888);
        f.draw(new Canvas(b));
        assertEquals(Color.GREEN, b.getPixel(25, 10));
        assertEquals(Color.RED, b.getPixel(25, 20));
    }

    /** Press at y, move by dy in two steps, release. */
    private static void tira(View v, float y, float dy) {
        // Unlike arrastra, the drag has no step past the slop, since these views sit outside any
        // scrolling container.
        toca(v, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, y);
        toca(v, MotionEvent.ACTION_MOVE, v.getWidth() / 2f, y + dy / 2);
        toca(v, MotionEvent.ACTION_MOVE, v.getWidth() / 2f, y + dy);
        toca(v, MotionEvent.ACTION_UP, v.getWidth() / 2f, y + dy);
    }

    @Test
    public void outsideAScrollingContainerMarkersAndClipsDragAtOnce() throws Exception {
        int idpack = packConBoton("golpe", wav("golpe.wav", 0.3));
        TableroActivity a = abreTablero();
        agregaPista(a, idpack);
        PistaBar bar = tablero(a).pistas.get(0).getPistaBar();
        Bar.Thumb c = clip(bar, 100);
        // A standalone time bar made with 1000 and a stub style, outside the board.
        TimeBar tb = new TimeBar(a, 1000, Estilo.creaEstiloStub(a));
        ViewGroup fila = (ViewGroup) bar.getParent();
        // The bar is taken out of its row and given to a plain frame, away from the board's
        // scrolling parent.
        fila.removeView(bar);
        // Ending the view transition releases the bar if a removal animation still holds it, so it
        // can be added to another parent.
        fila.endViewTransition(bar);
        FrameLayout f = new FrameLayout(a);
        f.addView(tb);
        f.addView(bar);
        int fin = tb.getFin().getThumb().getBounds().left;
        tira(tb, fin, -100);
        // The end marker follows the 100 px drag, within 5 px.
        assertEquals(fin - 100, tb.getFin().getThumb().getBounds().left, 5);
        int left = c.getThumb().getBounds().left;
        tira(bar, left + 5, 60);
        // The clip moves the full 60 px at once, within 5 px.
        assertEquals(left + 60, c.getThumb().getBounds().left, 5);
    }

    @Test
    public void accessibilitySetProgressTakesThePlatformsFloat() {
        TimeBar tb = tablero(abreTablero()).st.getTimeBar();
        Bundle b = new Bundle();
        b.putFloat(AccessibilityNodeInfo.ACTION_ARGUMENT_PROGRESS_VALUE, 150f);
        // Virtual view 1 is the end marker. A set-progress action with the float 150 sets its
        // value to 150.
        assertTrue(tb.getAccessibilityNodeProvider().performAction(1, android.R.id.accessibilityActionSetProgress, b));
        assertEquals(150, tb.getFin().getValue());
    }

    @Test
    public void accessibilityOffersBackwardOnlyAboveTheMinimum() {
        TimeBar tb = tablero(abreTablero()).st.getTimeBar();
        AccessibilityNodeProvider p = tb.getAccessibilityNodeProvider();
        assertEquals(0, tb.getInicio().getValue());
        // The start marker, at its minimum of 0, offers no backward scroll, while the end marker
        // above it does.
        assertFalse(p.createAccessibilityNodeInfo(0).getActionList().contains(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_BACKWARD));
        assertTrue(p.createAccessibilityNodeInfo(1).getActionList().contains(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_BACKWARD));
    }

    @Test
    public void accessibilityHasNoNodeForAnIdPastTheThumbs() {
        TimeBar tb = tablero(abreTablero()).st.getTimeBar();
        // Only virtual ids 0 and 1 have nodes; id 2 gives null.
        assertEquals(null, tb.getAccessibilityNodeProvider().createAccessibilityNodeInfo(2));
    }

    @Test
    public void recordSubmittedBeforeThePacksComeDoesNothing() throws Exception {
        int idpack = packConBoton("golpe", wav("golpe.wav", 0.3));
        TableroActivity a = abreTablero();
        agregaPista(a, idpack);
        // A paused executor holds AsyncTasks back, so the dialog's packs never load.
        ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService());
        menu(a, R.id.action_record);
        DialogFragment d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("generaAudio");
        d.getView().findViewById(R.id.submit_boton).performClick();
        // A submit with no packs loaded leaves the dialog open and starts nothing.
        assertTrue(d.isAdded());
    }

    @Test
    public void dialogsClosedBeforeTheirPacksComeDoNotFail() throws Exception {
        int idpack = packConBoton("golpe", wav("golpe.wav", 0.3));
        TableroActivity a = abreTablero();
        agregaPista(a, idpack);
        PausedExecutorService packs = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(packs);
        menu(a, R.id.action_record);
        DialogFragment graba = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("generaAudio");
        graba.dismissAllowingStateLoss();
        Tablero t = tablero(a);
        pulsa(t.pistas.get(t.pistas.size() - 1).getPistaControl().getElement());
        DialogFragment agrega = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("addBoton");
        agrega.dismissAllowingStateLoss();
        shadowOf(Looper.getMainLooper()).idle();
        // The pack loads finish only after both dialogs are gone, and they must neither fail nor
        // bring a dialog back.
        packs.runAll();
        Pantalla.espera();
        assertFalse(graba.isAdded() || agrega.isAdded());
    }

    /** A 0.2 s tone, as the board's generator renders it (the CSD the board hands on, in short). */
    private static final String TONO = "<CsoundSynthesizer>\n<CsOptions>\n</CsOptions>\n<CsInstruments>\n"
            + "sr = 44100\nksmps = 32\nnchnls = 2\n0dbfs = 1\ninstr 1\nouts 0.1, 0.1\nendin\n</CsInstruments>\n"
            + "<CsScore>\ni 1 0 0.2\n</CsScore>\n</CsoundSynthesizer>\n";

    /** The start the board asks of its generator service, here handed to it with this start id. */
    private static void generaTono(BotonGeneratorService s, int idpack, int startId) {
        // The sounds directory is made here because the first start never ran.
        new File(ImportantString.RUTA_APP_EXTERNAL, "sounds").mkdirs();
        // A file name per start id keeps two renders from writing the same file.
        File f = new File(ImportantString.RUTA_APP_EXTERNAL + "/sounds", "tono" + startId + ".wav");
        // Passes the extras the board sends, calling onStartCommand directly with the given start
        // id.
        s.onStartCommand(new Intent().putExtra("doc", TONO).putExtra("idpack", idpack)
                .putExtra("nombre", "tono" + startId).putExtra("audio", f.getPath()), 0, startId);
    }

    @Test
    public void restartedWithoutItsIntentTheGeneratorStopsItself() {
        ServiceController<BotonGeneratorService> c = Robolectric.buildService(BotonGeneratorService.class).create();
        // A restart with a null intent has nothing to render, so the service stops itself with
        // that start id.
        c.get().onStartCommand(null, 0, 2);
        assertEquals(2, shadowOf(c.get()).getStopSelfId());
        c.destroy();
    }

    @Test
    public void twoRendersStartedTogetherAnnounceEachButtonWithItsOwnIdAndPack() throws Exception {
        Robolectric.setupContentProvider(Pantalla.Medios.class, "media");
        int[] packs = {packConBoton("uno", wav("uno.wav", 0.1)), packConBoton("dos", wav("dos.wav", 0.1))};
        final List<String> avisos = new ArrayList<String>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                avisos.add(intent.getIntExtra("idboton", 0) + "/" + intent.getIntExtra("idpack", 0));
            }
        }, new IntentFilter(CsoundGeneratorService.GENERATOR_NEW_RECORD));

        // One service instance receives both starts, so the two renders run together.
        BotonGeneratorService s = Robolectric.buildService(BotonGeneratorService.class).create().get();
        generaTono(s, packs[0], 1);
        generaTono(s, packs[1], 2);
        assertTrue(hasta(new Callable<Boolean>() {
            public Boolean call() {
                return avisos.size() == 2;
            }
        }));
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        // Each pack's second button, the one after packConBoton's, must be announced with its own
        // id and its own pack.
        for (int idpack : packs) assertTrue(avisos.contains(db.getAllBotones(idpack).get(1).getIdboton() + "/" + idpack));
        db.close();
    }

    @Test
    public void aFinishedRenderStopsOnlyItsOwnStart() throws Exception {
        Robolectric.setupContentProvider(Pantalla.Medios.class, "media");
        final BotonGeneratorService s = Robolectric.buildService(BotonGeneratorService.class).create().get();
        generaTono(s, packConBoton("uno", wav("uno.wav", 0.1)), 7);
        assertTrue(hasta(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(s).isStoppedBySelf();
            }
        }));
        // The finished render stops the service with its own start id, 7.
        assertEquals(7, shadowOf(s).getStopSelfId());
    }
}
