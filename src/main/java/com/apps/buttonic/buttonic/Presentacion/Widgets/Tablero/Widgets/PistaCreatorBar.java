/*
 * A PistaBar painted light grey whose separator drawing is overridden to draw nothing, so the
 * creator row shows a plain grey bar.
 */
package com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;

public class PistaCreatorBar extends PistaBar {


    public PistaCreatorBar(Context context, int max, int pos, int factor) {
        super(context, max, pos, factor);
        setBackgroundColor(Color.LTGRAY);
    }

    @Override
    protected void drawSeparator(Canvas canvas) {

    }


}
