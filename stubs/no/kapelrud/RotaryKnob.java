/*
 * A small stand-in for RotaryKnob (no.kapelrud, a modified fork of akapelrud's rotary knob), which
 * is not served here. A round knob with a needle: the value is a float, a percentage 0..100 for
 * the effect knobs; setMaxValue gives another top (the board's volume knob is a gain 0..2).
 * Dragging up raises it and dragging down lowers it, 200 dp for the whole range, and a drag keeps
 * it within 0..max. The needle turns from bottom-left (0) through the top to bottom-right (max).
 * isScrolling() is true from the touch down to its end; disableListeners() stops the knob from
 * taking touches until enableListeners(); changeColor(0) greys it out, changeColor(1) restores it.
 * Bindings read the value with getmValue().
 */
package no.kapelrud;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RotaryKnob extends View {

    private static final int COLOR_ACTIVO = 0xFF37474F;
    private static final int COLOR_INACTIVO = 0xFFBDBDBD;
    private static final int COLOR_AGUJA = 0xFFFFFFFF;

    private float mValue;
    private float maxValue = 100f;
    private int tipo;
    private boolean listenersActivos = true;
    private boolean scrolling;
    private float ultimaY;
    private final Paint cuerpo = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint aguja = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RotaryKnob(Context context) {
        this(context, null);
    }

    public RotaryKnob(Context context, AttributeSet attrs) {
        super(context, attrs);
        cuerpo.setColor(COLOR_ACTIVO);
        aguja.setColor(COLOR_AGUJA);
        aguja.setStrokeCap(Paint.Cap.ROUND);
    }

    /** The knob's name is its content description. */
    public void setNombre(String nombre) {
        setContentDescription(nombre);
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    public int getTipo() {
        return tipo;
    }

    public void disableListeners() {
        listenersActivos = false;
        scrolling = false;
    }

    public void enableListeners() {
        listenersActivos = true;
    }

    /** 0: greyed out (locked); 1: the normal colour. */
    public void changeColor(int color) {
        cuerpo.setColor(color == 0 ? COLOR_INACTIVO : COLOR_ACTIVO);
        invalidate();
    }

    /** The top of the range a drag reaches, 100 unless set. */
    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setmValue(float value) {
        mValue = value;
        invalidate();
    }

    public float getmValue() {
        return mValue;
    }

    public boolean isScrolling() {
        return scrolling;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int lado = (int) (64 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(lado, widthMeasureSpec), resolveSize(lado, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = Math.min(cx, cy) * 0.9f;
        canvas.drawCircle(cx, cy, r, cuerpo);
        double angulo = Math.toRadians(135 + 270 * Math.max(0f, Math.min(maxValue, mValue)) / maxValue);
        aguja.setStrokeWidth(r / 8);
        canvas.drawLine(cx, cy, cx + (float) (r * 0.85 * Math.cos(angulo)),
                cy + (float) (r * 0.85 * Math.sin(angulo)), aguja);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!listenersActivos || !isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scrolling = true;
                ultimaY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float escala = 200 * getResources().getDisplayMetrics().density;
                mValue = Math.max(0f, Math.min(maxValue, mValue + (ultimaY - event.getY()) * maxValue / escala));
                ultimaY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                scrolling = false;
                return true;
            default:
                return true;
        }
    }
}
