/*
 * Writes Csound instrument 9999. For each instrument id N, it stores the starting volume on
 * channel "volN" and reads that channel into the global gkvolN. The map is the one Orchestra
 * holds, so it reflects later adds and removes.
 */
package com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Logica;

import java.util.HashMap;
import java.util.Map;

public class InstrBinding {
    private HashMap<Integer, Instr> instr;

    public InstrBinding(HashMap<Integer, Instr> instr) {
        this.instr = instr;
    }

    public String toString(){
        String data = "instr 9999\n";

        for(Map.Entry<Integer, Instr> entry : this.instr.entrySet()){
            data += "chnset " + entry.getValue().getIniVolumen() + ", \"vol" + entry.getKey() + "\"\n";
            data += "gkvol" + entry.getKey() + " chnget \"vol" + entry.getKey() + "\"\n";
        }

        data += "endin";
        return data;
    }
}
