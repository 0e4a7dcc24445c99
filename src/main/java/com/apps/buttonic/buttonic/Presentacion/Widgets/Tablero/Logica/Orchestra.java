/*
 * Builds the CsInstruments section. It starts with a fixed header for sample rate, ksmps, two
 * channels and 0dbfs. Then comes the volume binding instrument 9999, then one Instr per track.
 * Tracks are keyed by an id that addInstr hands out and stores on the Pista, so removeInstr and
 * the score can refer to it.
 */
package com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Logica;

import com.apps.buttonic.buttonic.Logica.Boton;
import com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Widgets.Abstracts.Pista;
import com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Widgets.PistaControlBoton;

import java.util.HashMap;

public class Orchestra {
    public static int SAMPLE_RATE = 44100;
    private String data = "sr = " + Orchestra.SAMPLE_RATE + "\n" +
            "ksmps = 32\n" +
            "nchnls = 2\n" +
            "0dbfs = 1";
    private HashMap<Integer, Instr> orchestra = new HashMap<>();
    /**
     * Shares the same map, so a removed track also loses its volume channel lines.
     */
    private InstrBinding iBind = new InstrBinding(orchestra);
    /**
     * Ids start at 1 and only go up, so an id freed by removeInstr is never handed out again.
     */
    private int idCount = 1;

    /**
     * The track's control must be a PistaControlBoton whose button is a Boton; otherwise the casts
     * throw. The instrument takes that button's audio name and the control's current volume.
     */
    public void addInstr(Pista p){
        p.setIdDoc(this.idCount);
        this.orchestra.put(this.idCount,
                new Instr(this.idCount,
                        ((Boton) ((PistaControlBoton) p.getPistaControl()).getBoton()).getAudio().getNombre(),
                        p.getPistaControl().getVolumen()
                ));
        this.idCount++;
    }

    public void removeInstr(int idDoc){
        this.orchestra.remove(idDoc);
    }

    public String toString(){
        String data = "<CsInstruments>\n" +
                this.data + "\n";

        data += iBind.toString() + "\n";

        for(Instr i : this.orchestra.values()){
            data += i.toString() + "\n";
        }

        data += "</CsInstruments>";

        return data;
    }
}
