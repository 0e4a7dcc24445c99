/*
 * Shows the time position of one Bar thumb as a label drawn over an arrow-shaped vector
 * background. setTime turns the thumb into milliseconds and stores formatted text in textTime, and
 * onDraw paints the arrow and then that text. The thumb value comes either from its base value or
 * from the left edge of its drawable scaled by the bar's factor. The arrow is built on the first
 * onSizeChanged, so the view must be sized and setTime must have run before the first draw.
 */
package com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Widgets.Abstracts.Bar;
import com.apps.buttonic.buttonic.R;

public class OverlayThumb extends View{

    private Drawable fondo;
    private Paint fondoCuadro,textStyle; //style
    private Bar.Thumb thumb;
    private Bar pistaBar;
    private String textTime;

    public OverlayThumb(Context context, Bar.Thumb thumb, Bar pistaBar) {
        this(context,null,thumb,pistaBar);
    }

    public OverlayThumb(Context context, @Nullable AttributeSet attrs, Bar.Thumb thumb, Bar pistaBar) {
        this(context, attrs,R.attr.overlayThumbStyle, thumb, pistaBar);
    }

    public OverlayThumb(Context context, @Nullable AttributeSet attrs, int defStyleAttr, Bar.Thumb thumb, Bar pistaBar) {
        this(context, attrs, defStyleAttr,0, thumb, pistaBar);
    }

    public OverlayThumb(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes, Bar.Thumb thumb, Bar pistaBar) {
        super(context, attrs, defStyleAttr);
        this.thumb = thumb;
        this.pistaBar = pistaBar;

        fondoCuadro = new Paint();
        fondoCuadro.setColor(ContextCompat.getColor(getContext(), R.color.naranja_oscuro));

        textStyle = new Paint();
        textStyle.setColor(ContextCompat.getColor(getContext(), R.color.fondo_empty));
        textStyle.setTextSize(40);
        textStyle.setFakeBoldText(true);
        textStyle.setTextAlign(Paint.Align.CENTER);
    }


    public Bar.Thumb getThumb() {
        return thumb;
    }

    public Bar getPistaBar(){
        return pistaBar;
    }

    /**
     * Bounds the arrow to the full width and the top two-thirds of the height; a 120 by 90 view
     * gives bounds 0,0,120,60, which leaves the bottom third of the view empty.
     */
    private void creaFondo(Context context, int w, int h){
        VectorDrawable draw = (VectorDrawable) getResources().getDrawable(R.drawable.thumb_flecha,null);
        draw.setBounds(0,0,w,h *2/3);
        fondo = draw;
        //YA ESTA CREADO
    }

    /**
     * Works out milliseconds, then picks a format by size: H:MM:SS from one hour up, M:SS from one
     * minute up, otherwise seconds and hundredths as S,CCs.
     */
    public void setTime(){
        long timeMillis;

        //MIRAR SI TENEMOS UN VALOR BASE ES NO DEPENDIENTE DE NADIE Y SON DATOS DIRECTOS EN MILISEGUNDOS
        if (thumb.getValorBase() != -1){
            // A base value other than -1 is used directly, times 10, whatever the bar's factor is.
            timeMillis = (pistaBar.getFactor() >= 0)?(thumb.getValorBase())*10:(thumb.getValorBase())*10; //creo que da igual es en milis
        }else {
            // Otherwise the thumb's pixel position becomes units: a factor of 0 or more shifts
            // right, dividing by 2^factor, and a negative one shifts left, multiplying by
            // 2^|factor|, then the result is times 10; left 400 with factor 2 gives 100, then 1000
            // ms, shown as "1,00s".
            timeMillis = (pistaBar.getFactor() >= 0)?(thumb.getThumb().getBounds().left  >> pistaBar.getFactor())*10:(thumb.getThumb().getBounds().left  << Math.abs(pistaBar.getFactor()))*10;
        }

        long hours=0,minutes=0;
        hours = timeMillis / (60 * 60 * 1000);
        if (hours > 0) {
            // For example 3,725,000 ms gives 1 hour, (125,000 / 60,000) = 2 minutes and (5,000 /
            // 1,000) = 5 seconds, shown as "1:02:05".
            textTime = (pistaBar.getFactor() > 0) ? String.format("%d:%02d:%02d", hours, (timeMillis % (60 * 60 * 1000)) / (60 * 1000), (timeMillis % (60 * 1000)) / 1000) :
                    String.format("%d:%02d:%02d", hours, (timeMillis % (60 * 60 * 1000)) / (60 * 1000), (timeMillis % (60 * 1000)) / 1000);

        } else {
            minutes = timeMillis / (60 * 1000);
            if (minutes > 0) {
                // For example 125,430 ms gives 2 minutes and 5 seconds, shown as "2:05".
                textTime = (pistaBar.getFactor() > 0) ? String.format("%d:%02d", (timeMillis % (60 * 60 * 1000)) / (60 * 1000), (timeMillis % (60 * 1000)) / 1000) :
                        String.format("%d:%02d", (timeMillis % (60 * 60 * 1000)) / (60 * 1000), (timeMillis % (60 * 1000)) / 1000);

            } else {
                // For example 5,430 ms gives 5 seconds and 430 / 10 = 43 hundredths, shown as
                // "5,43s".
                textTime = (pistaBar.getFactor() > 0) ? String.format("%d,%02ds", (timeMillis % (60 * 1000)) / 1000, (timeMillis % 1000) / 10) :
                        String.format("%d,%02ds", (timeMillis % (60 * 1000)) / 1000, (timeMillis % 1000) / 10);

            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The arrow is only built once, so later size changes keep the bounds from the first size.
        if (fondo == null) creaFondo(getContext(),w,h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();

        fondo.draw(canvas);
        // Because of Align.CENTER the text is centred horizontally, and its baseline sits at one
        // third of the height, inside the arrow area.
        canvas.drawText(textTime,canvas.getWidth()/2,canvas.getHeight()/3,textStyle);
        canvas.restore();
    }
}
