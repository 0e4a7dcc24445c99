/*
 * Draws one horizontal line across the top edge of the view with an orange paint built once in the
 * constructor; the stroke is centred on y = 0, so part of its 5-pixel width falls above the view.
 */
package com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.apps.buttonic.buttonic.R;

public class OverlayPlayLine extends View {

    private Paint fondoLineaPlay; //style

    public OverlayPlayLine(Context context) {
        this(context, null);
    }

    public OverlayPlayLine(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, R.attr.overlayPlayLineStyle);
    }

    public OverlayPlayLine(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every shorter constructor forwards here, with overlayPlayLineStyle as the default style
     * attribute; building the paint here keeps onDraw free of allocations.
     */
    public OverlayPlayLine(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        fondoLineaPlay = new Paint();
        fondoLineaPlay.setColor(ContextCompat.getColor(getContext(), R.color.naranja_intermedio));
        fondoLineaPlay.setStrokeWidth(5);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // The line runs from x = 0 to the full canvas width at y = 0, so it stretches with the
        // view and needs no size bookkeeping.
        canvas.drawLine(0,0,canvas.getWidth(),0,fondoLineaPlay);
        canvas.restore();
    }
}
