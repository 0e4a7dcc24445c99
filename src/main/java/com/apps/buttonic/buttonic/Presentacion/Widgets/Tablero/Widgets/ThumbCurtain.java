/*
 * An overlay that dims everything outside a vertical range. Rows above inicio and below fin get a
 * see-through grey cover, with a green line at inicio and a red line at fin. setInicio and setFin
 * store a new y position in pixels and call invalidate, so the curtain redraws whenever either
 * bound moves.
 */
package com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.apps.buttonic.buttonic.R;

public class ThumbCurtain extends FrameLayout {

    private Paint obscure, greenLine, redLine;
    /**
     * Both are y positions in pixels from the top of this view; nothing keeps inicio above fin,
     * and if they cross the two shaded areas overlap.
     */
    private int inicio, fin;

    public ThumbCurtain(@NonNull Context context, int inicio, int fin) {
        this(context, null, inicio, fin);
    }

    public ThumbCurtain(@NonNull Context context, @Nullable AttributeSet attrs, int inicio, int fin) {
        this(context, attrs, R.attr.thumbCurtainStyle, inicio, fin);
    }

    public ThumbCurtain(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int inicio, int fin) {
        this(context, attrs, defStyleAttr,0, inicio, fin);
    }

    public ThumbCurtain(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes, int inicio, int fin) {
        super(context, attrs, defStyleAttr);
        // A FrameLayout skips onDraw unless told otherwise or given a background.
        setWillNotDraw(false);

        this.inicio = inicio;
        this.fin = fin;
        obscure = new Paint();
        obscure.setColor(ContextCompat.getColor(getContext(), R.color.gris_transparente));

        greenLine = new Paint();
        greenLine.setColor(Color.GREEN);
        greenLine.setStrokeWidth(3);

        redLine = new Paint();
        redLine.setColor(Color.RED);
        redLine.setStrokeWidth(3);
    }

    public int getInicio() {
        return inicio;
    }

    public void setInicio(int inicio) {
        this.inicio = inicio;
        invalidate();
    }

    public int getFin() {
        return fin;
    }

    public void setFin(int fin) {
        this.fin = fin;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();

        // With height 500, inicio 100 and fin 400, rows 0–100 and 400–500 are shaded and rows
        // 100–400 stay clear.
        canvas.drawRect(0,0,getWidth(),inicio,obscure);
        canvas.drawRect(0,fin,getWidth(),getHeight(),obscure);

        // The lines are drawn after the rectangles so they sit on top of the shading.
        canvas.drawLine(0,inicio,getWidth(),inicio,greenLine);
        canvas.drawLine(0,fin,getWidth(),fin,redLine);

        canvas.restore();
    }
}
