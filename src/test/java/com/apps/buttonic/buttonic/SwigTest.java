/*
 * Exercises csnd6's SWIG classes directly. A Soundfile is created, filled with half a second of
 * blank audio, closed and reopened to read its format back. TREE nodes are built and linked to
 * check that fields round-trip and that a link refers to the same native node. Each wrapper is
 * freed with delete once done.
 */
package com.apps.buttonic.buttonic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import csnd6.Soundfile;
import csnd6.TREE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The SWIG wrappers of csnd6 over Csound's native Soundfile and TREE.
 */
@RunWith(CsoundTestRunner.class)
public class SwigTest {

    @Test
    public void soundfileEscribeUnBlancoYLoReleeONoAbreLoQueFalta() {
        // The file goes in the app's cache directory, where the test can write.
        String ruta = new File(RuntimeEnvironment.getApplication().getCacheDir(), "blanco.wav").getPath();
        Soundfile nuevo = new Soundfile();
        // Asks for 22050 frames per second and one channel; 0 means success.
        assertEquals(0, nuevo.create(ruta, 22050, 1));
        nuevo.blank(0.5);
        // The header is rewritten before closing so the reopened file reports the frames that were
        // written.
        nuevo.updateHeader();
        assertEquals(0, nuevo.close());
        nuevo.delete();

        Soundfile leido = new Soundfile();
        assertEquals(0, leido.open(ruta));
        assertEquals(22050, leido.getFramesPerSecond());
        assertEquals(1, leido.getChannelsPerFrame());
        // 11025 is 0.5 × 22050, which shows that blank's argument counts seconds.
        assertEquals(11025, leido.getFrames());
        assertEquals(0, leido.close());
        // A path under a directory that does not exist makes open return -1 instead of throwing.
        assertEquals(-1, leido.open(new File(ruta).getParent() + "/no/esta.wav"));
        leido.delete();
    }

    @Test
    public void treeGuardaSusCamposYEnlazaNodos() {
        TREE raiz = new TREE();
        // A fresh node starts with a null left link and a null value.
        assertNull(raiz.getLeft());
        assertNull(raiz.getValue());
        raiz.setType(258);
        raiz.setRate(2);
        raiz.setLen(3);
        raiz.setLine(42);
        assertEquals(258, raiz.getType());
        assertEquals(2, raiz.getRate());
        assertEquals(3, raiz.getLen());
        assertEquals(42, raiz.getLine());

        TREE izquierda = new TREE();
        TREE derecha = new TREE();
        TREE siguiente = new TREE();
        izquierda.setLine(1);
        derecha.setLine(2);
        siguiente.setLine(3);
        raiz.setLeft(izquierda);
        raiz.setRight(derecha);
        raiz.setNext(siguiente);
        assertEquals(1, raiz.getLeft().getLine());
        assertEquals(2, raiz.getRight().getLine());
        assertEquals(3, raiz.getNext().getLine());
        // A link reaches the node itself, not a copy.
        raiz.getNext().setLine(30);
        assertEquals(30, siguiente.getLine());
        // Setting a link to null clears it.
        raiz.setNext(null);
        assertNull(raiz.getNext());

        // Every native object made with new is freed by its own delete call.
        raiz.delete();
        izquierda.delete();
        derecha.delete();
        siguiente.delete();
    }
}
