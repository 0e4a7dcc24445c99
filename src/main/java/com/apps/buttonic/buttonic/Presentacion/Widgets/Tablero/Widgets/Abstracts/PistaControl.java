package com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Widgets.Abstracts;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import no.kapelrud.RotaryKnob;

/**
 * Header cell of a track: the inflated element on top and the volume knob below it. The knob's
 * value is the track's gain, 0..2, 1 at start.
 */
public abstract class PistaControl extends LinearLayout {

    protected View v;
    protected StateListDrawable objectDrawable;
    private RotaryKnob volumen;
    private boolean volumenCero = false;
    private OnZeroVolumeChangedListener onZeroVolumeChangedListener;

    public PistaControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        // Subclasses look up their views in v right after this constructor.
        v = inflateObject();
        volumen = new RotaryKnob(context);
        volumen.setMaxValue(2f);
        volumen.setmValue(1f);
        addView(volumen, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    public abstract View inflateObject();

    public abstract View getElement();

    public abstract void creaObjectDrawable();

    public RotaryKnob getVolumen() {
        return volumen;
    }

    public void setOnZeroVolumeChangedListener(OnZeroVolumeChangedListener onZeroVolumeChangedListener) {
        this.onZeroVolumeChangedListener = onZeroVolumeChangedListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The drawable is sized from the width, known only now.
        creaObjectDrawable();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        // The knob is turned by touch: after each event, tell when the volume reached 0 or left it.
        boolean cero = volumen.getmValue() <= 0;
        if (cero != volumenCero) {
            volumenCero = cero;
            if (onZeroVolumeChangedListener != null) {
                onZeroVolumeChangedListener.OnZeroVolumeChanged(cero);
            }
        }
        return handled;
    }

    public interface OnZeroVolumeChangedListener {
        /**
         * True when the volume reaches 0, false when it leaves 0.
         */
        void OnZeroVolumeChanged(boolean enable);
    }
}
