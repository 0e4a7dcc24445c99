package com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Logica;

import no.kapelrud.RotaryKnob;

/**
 * One track's instrument: plays its audio file from p4 seconds in, scaled by the track's volume
 * (gkvolN, set by instrument 9999 from channel "volN").
 */
public class Instr {
    private int id;
    private String audioPath;
    private RotaryKnob volumen;

    public Instr(int id, String audioPath, RotaryKnob volumen) {
        this.id = id;
        this.audioPath = audioPath;
        this.volumen = volumen;
    }

    /**
     * The volume control's value when asked, the gain 0..2.
     */
    public float getIniVolumen() {
        return volumen.getmValue();
    }

    public String toString() {
        return "instr " + id + "\n" +
                "a1, a2 diskin2 \"" + audioPath + "\", 1, p4, 0\n" +
                "outs a1*gkvol" + id + ", a2*gkvol" + id + "\n" +
                "endin";
    }
}
