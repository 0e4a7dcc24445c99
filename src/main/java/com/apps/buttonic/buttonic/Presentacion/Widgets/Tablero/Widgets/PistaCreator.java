/*
 * The "add track" row: a Pista whose control is a PistaControlCreator and whose bar is a disabled
 * PistaCreatorBar with max 1, position -1 and factor 0.
 */
package com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Widgets;

import android.content.Context;

import com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Widgets.Abstracts.Pista;

public class PistaCreator extends Pista {

    public PistaCreator(Context context) {
        super(context);
        // The control is set before the bar; each setter fills an inherited field, pControl or
        // pBar.
        setPistaControl(context);
        setPistaBar(context,1,-1,0);
    }

    @Override
    public void setPistaControl(Context context) {
        pControl = new PistaControlCreator(context);
    }

    @Override
    public void setPistaBar(Context context, int max, int pos, int factor) {
        pBar = new PistaCreatorBar(context,max,pos,factor);
        pBar.setEnabled(false);
    }
}
