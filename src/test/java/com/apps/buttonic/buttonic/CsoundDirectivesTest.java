/*
 * Checks CsoundDirectives against a real Csound run under the custom runner. It covers durations
 * read from stubbed media metadata, the name generators for new sound files, the playback CSD
 * texts rendered to a WAV and measured, and stopping a CsoundObj while it plays. prepara creates
 * the external sounds folder that every generated name and test WAV must sit in, and points the
 * speaker property at BotonesTest.ALTAVOZ. The helper toca adds its listener before it compiles
 * and starts, so neither callback is missed, and then blocks on a latch until completion.
 */
package com.apps.buttonic.buttonic;

import android.media.MediaMetadataRetriever;

import com.apps.buttonic.buttonic.Datos.CsoundDirectives;
import com.apps.buttonic.buttonic.Datos.ImportantString;
import com.apps.buttonic.buttonic.Logica.Audio;
import com.apps.buttonic.buttonic.Logica.Boton;
import com.apps.buttonic.buttonic.Logica.Skin;
import com.csounds.CsoundObj;
import com.csounds.CsoundObjListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules the pack screen rests on: durations from the file's metadata, the file-name
 * generators, the CSD texts (they compile and end in Csound) and the Csound object's life
 * (started before completed, stop while playing).
 */
@RunWith(CsoundTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class CsoundDirectivesTest {

    /**
     * External sounds folder; the name generators must place their files directly in it.
     */
    private File sonidos;


    @Before
    public void prepara() {
        // The property names the WAV the speaker writes to, which stopWhilePlayingEndsAtOnce reads
        // back through BotonesTest.ALTAVOZ.
        System.setProperty("buttonic.speaker", BotonesTest.ALTAVOZ.getAbsolutePath());
        sonidos = new File(ImportantString.RUTA_APP_EXTERNAL, "sounds");
        // mkdirs does nothing when the folder already exists, so setup can run before every test.
        sonidos.mkdirs();
    }

    /** Starts the CSD with the option and records the listener calls; returns once completed. */
    private static List<String> toca(final CsoundObj c, String csd, String opcion) throws Exception {
        // The callbacks write this list and the test thread reads it, so a thread-safe list is
        // used.
        final List<String> eventos = new CopyOnWriteArrayList<String>();
        final CountDownLatch fin = new CountDownLatch(1);
        // Registered before startCsound so the started event is recorded too.
        c.addListener(new CsoundObjListener() {
            @Override
            public void csoundObjStarted(CsoundObj obj) {
                eventos.add("started");
            }

            @Override
            public void csoundObjCompleted(CsoundObj obj) {
                eventos.add("completed");
                fin.countDown();
            }
        });
        c.compileCsdText(csd);
        // The option picks the output: "-o" plus a path renders to that file, while ODAC in the
        // stop test sends to the speaker.
        c.startCsound(new File("reproductor"), opcion, null, 0);
        // Fails after 20 s instead of hanging; only the completed callback counts the latch down.
        assertTrue(fin.await(20, TimeUnit.SECONDS));
        return eventos;
    }

    @Test
    public void durationsComeFromTheFileMetadata() {
        String ruta = new File(sonidos, "largo.wav").getPath();
        // Stubs the media store for this path, so only the path matters and no audio is read: 2999
        // ms.
        ShadowMediaMetadataRetriever.addMetadata(ruta, MediaMetadataRetriever.METADATA_KEY_DURATION, "2999");
        Boton b = new Boton(1, "largo", 0, new Skin("fp1", "test"), new Audio(ruta), 1, "");
        // calculaDuracion hands back the metadata milliseconds unchanged: 2999.
        assertEquals(2999, CsoundDirectives.calculaDuracion(b));
        // getFileDuration gives whole seconds, so 2999 ms becomes 2, while the no-loop variant
        // keeps the fraction as 2.999.
        assertEquals(2, CsoundDirectives.getFileDuration(ruta));
        assertEquals(2.999f, CsoundDirectives.getFileDurationNoLoop(ruta), 1e-6f);
    }

    @Test
    public void fileNameGeneratorsNeverReturnAnExistingFile() throws Exception {
        // Five generators, each called three times in a row.
        for (int cual = 0; cual < 5; cual++) {
            for (int vez = 0; vez < 3; vez++) {
                String nombre;
                if (cual == 0) nombre = CsoundDirectives.generateFileNameWidget();
                else if (cual == 1) nombre = CsoundDirectives.generateFileNameWidgetTutorial(3);
                else if (cual == 2) nombre = CsoundDirectives.generateFileNameFreestyleBotones();
                else if (cual == 3) nombre = CsoundDirectives.generateFileNameWithEffect("x.wav", "Eco");
                else nombre = CsoundDirectives.generateFileNameFromTablero(RuntimeEnvironment.getApplication());
                File f = new File(nombre);
                // Every name must lie directly in the sounds folder and end in .wav.
                assertEquals(sonidos, f.getParentFile());
                assertTrue(nombre.endsWith(".wav"));
                assertFalse(nombre, f.exists());
                // Creating the file right away makes the next call face an existing name, so a
                // generator that repeated a name would fail the exists check.
                assertTrue(f.createNewFile());
            }
        }
    }

    @Test
    public void playbackCsdsCompileRenderTheirLengthAndEnd() throws Exception {
        // A 0.3 s test sound made by BotonesTest.sonido.
        File wav = BotonesTest.sonido(new File(sonidos, "corto.wav"), 0.3);
        File out = new File(sonidos, "render.wav");
        // Renders to render.wav instead of the speaker; the expected length is (0.3 + 0.092) *
        // 44100 ≈ 17287 frames, give or take 64.
        List<String> eventos = toca(new CsoundObj(false, true),
                CsoundDirectives.reproducirAudio(wav.getPath(), 0.3f), "-o" + out.getPath());
        assertEquals(Arrays.asList("started", "completed"), eventos);
        assertEquals((0.3 + 0.092) * 44100, BotonesTest.frames(out), 64);
        // A peak above 4000 shows the sound really reached the render and was not silence.
        assertTrue(BotonesTest.pico(out) > 4000);

        Boton b = new Boton(1, "corto", 0, new Skin("fp1", "test"), new Audio(wav.getPath()), 1, "");
        // generaPlayableCsd takes the length from the button, given here as 300 ms.
        b.setDuracion(300);
        eventos = toca(new CsoundObj(false, true), CsoundDirectives.generaPlayableCsd(b, 0.5f), "-o" + out.getPath());
        assertEquals(Arrays.asList("started", "completed"), eventos);
        assertEquals((0.3 + 0.092) * 44100, BotonesTest.frames(out), 64);
        // Same length as before, but with volume 0.5 the peak must fall between 2000 and 6000.
        assertTrue(BotonesTest.pico(out) > 2000 && BotonesTest.pico(out) < 6000);
    }

    @Test
    public void stopWhilePlayingEndsAtOnce() throws Exception {
        File wav = BotonesTest.sonido(new File(sonidos, "corto.wav"), 0.3);
        final CsoundObj c = new CsoundObj(false, true);
        final CountDownLatch empezado = new CountDownLatch(1);
        c.addListener(new CsoundObjListener() {
            @Override
            public void csoundObjStarted(CsoundObj obj) {
                empezado.countDown();
            }

            @Override
            public void csoundObjCompleted(CsoundObj obj) {
            }
        });
        // Asks for 10 s so that the sound is still playing when stop is called.
        c.compileCsdText(CsoundDirectives.reproducirAudio(wav.getPath(), 10f));
        c.startCsound(new File("reproductor"), CsoundDirectives.ODAC, null, 0);
        assertTrue(empezado.await(10, TimeUnit.SECONDS));
        assertFalse(c.isStopped());
        c.stop();
        assertTrue(c.isStopped());
        // Under 5 s of frames in the speaker file shows that stop cut the 10 s request short
        // rather than letting it run out.
        assertTrue(BotonesTest.frames(BotonesTest.ALTAVOZ) < 5 * 44100);
    }
}
