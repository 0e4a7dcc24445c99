package com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Widgets.Abstracts;

import android.content.Context;

import com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Widgets.Interfaces.Playable;
import com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Widgets.PistaBar;

/**
 * A track that plays a Playable: its bar takes the Playable's colour and duration.
 */
public abstract class PistaReproductible extends Pista {

    protected Playable p;

    public PistaReproductible(Context context, Playable p, int max, int pos, int factor) {
        super(context);
        // p is set first: setPistaControl reads it.
        this.p = p;
        setPistaControl(context);
        setPistaBar(context, max, pos, factor);
    }

    @Override
    public void setPistaBar(Context context, int max, int pos, int factor) {
        pBar = new PistaBar(context, max, pos, factor);
        pBar.setColor(p.getPlayableColor());
        // In hundredths of a second: the thumb's width and the note's length.
        pBar.setDuracion(p.getPlayableDuracion());
    }
}
