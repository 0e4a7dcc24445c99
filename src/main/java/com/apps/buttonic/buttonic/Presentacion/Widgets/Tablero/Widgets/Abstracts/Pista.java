package com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Widgets.Abstracts;

import android.content.Context;

import com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Widgets.PistaBar;

/**
 * One track of the board: its control (header cell) and its bar (column of clips). Subclasses
 * create both through setPistaControl and setPistaBar.
 */
public abstract class Pista {

    protected PistaControl pControl;
    protected PistaBar pBar;
    /**
     * Number of the track's instrument in the orchestra (instr N, score lines "i N ...").
     */
    protected int idDoc;

    public Pista(Context context) {
    }

    public abstract void setPistaControl(Context context);

    /**
     * The three ints reach the bar's constructor as they are: max, pos and factor.
     */
    public abstract void setPistaBar(Context context, int max, int pos, int factor);

    public PistaControl getPistaControl() {
        return pControl;
    }

    public PistaBar getPistaBar() {
        return pBar;
    }

    public int getIdDoc() {
        return idDoc;
    }

    /**
     * The bar takes the id too: each new thumb copies it, and the score writes it as "i N".
     */
    public void setIdDoc(int idDoc) {
        this.idDoc = idDoc;
        pBar.setIdDoc(idDoc);
    }

    public void setEnabled(boolean enabled) {
        pBar.setEnabled(enabled);
        pControl.setEnabled(enabled);
    }
}
