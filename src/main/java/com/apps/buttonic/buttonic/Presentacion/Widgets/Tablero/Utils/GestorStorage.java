/*
 * Keeps the board and a Context for saving and loading board state; getStringPistas builds a text
 * form of the board's button tracks.
 */
package com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Utils;

import android.content.Context;

import com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Widgets.Abstracts.Pista;
import com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Widgets.PistaBoton;
import com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Widgets.Tablero;

/**
 * Clase encargada de gestionar los backup y los auto_guardado del tablero
 */

public class GestorStorage {
    private Context context;
    private Tablero tablero;

    public GestorStorage(Context context, Tablero tablero){
        this.context = context;
        this.tablero = tablero;
    }

    public void autoSave(){
    }
    public void save(String nombre){
    }

    public void load(){

    }

    /**
     * Each PistaBoton adds "#", its control's string, a space and its bar's string; other Pista
     * kinds are skipped, and no tracks give "".
     */
    private String getStringPistas(){
        String s = "";
        for(Pista p: tablero.pistas){
            if(p instanceof PistaBoton)
                s+= "#" + p.getPistaControl().toString() + " " + p.getPistaBar().toString();
        }
        return s;
    }

    public void autoLoad() {
    }
}
