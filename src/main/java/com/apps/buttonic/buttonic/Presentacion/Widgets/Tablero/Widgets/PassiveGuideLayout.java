/*
 * A FrameLayout that hands all of its own drawing to an Estilo object. Each onDraw passes the
 * canvas and the current height and width to drawPassiveGuideLayout, wrapped in save and restore
 * so any canvas changes made there do not reach later drawing. The Estilo can be replaced at any
 * time through setEstilo.
 */
package com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.apps.buttonic.buttonic.Logica.Estilo;
import com.apps.buttonic.buttonic.R;

public class PassiveGuideLayout extends FrameLayout {

    private Estilo estilo;

    public PassiveGuideLayout(@NonNull Context context, Estilo estilo) {
        this(context,null, estilo);
    }

    public PassiveGuideLayout(@NonNull Context context, @Nullable AttributeSet attrs, Estilo estilo) {
        this(context, attrs,R.attr.passiveGuideLayoutStyle, estilo);
    }

    public PassiveGuideLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, Estilo estilo) {
        this(context, attrs, defStyleAttr,0, estilo);
    }

    public PassiveGuideLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes, Estilo estilo) {
        super(context, attrs, defStyleAttr);
        this.estilo = estilo;

    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // The arguments go in the order height, then width.
        estilo.drawPassiveGuideLayout(canvas,getHeight(),getWidth());
        canvas.restore();
    }

    public Estilo getEstilo() {
        return estilo;
    }

    public void setEstilo(Estilo estilo) {
        // No invalidate here, so a new style first shows on the next redraw.
        this.estilo = estilo;
    }
}
