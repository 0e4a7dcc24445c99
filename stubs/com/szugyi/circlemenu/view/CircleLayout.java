/*
 * A small stand-in for CircleLayout of Android-CircleMenu 2.x (com.szugyi.circlemenu), which is
 * not served here. It places its children evenly on a circle, the selected one at the bottom
 * (the library's default first-child position, "south"). The first child is selected when the
 * first child is added, or when the selected child is gone; every change of selection calls
 * onItemSelected. A tap on the selected child calls onItemClick; a tap on another child turns the
 * circle to it (rotateViewToCenter), which selects it. Turns are immediate, not animated, and
 * there is no drag or fling rotation. The radius defaults to a third of the smaller side.
 */
package com.szugyi.circlemenu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class CircleLayout extends ViewGroup {

    public interface OnItemClickListener {
        void onItemClick(View view);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(View view);
    }

    // Angle of the selected child, in degrees clockwise from the right: the bottom of the circle.
    private static final double ANGULO_SELECCION = 90;

    private OnItemClickListener onItemClickListener;
    private OnItemSelectedListener onItemSelectedListener;
    private float radius = -1;
    private View selectedView;
    private final GestureDetector gestureDetector;

    public CircleLayout(Context context) {
        this(context, null);
    }

    public CircleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()
                            && e.getY() >= child.getTop() && e.getY() < child.getBottom()) {
                        if (child == selectedView) {
                            if (onItemClickListener != null) {
                                onItemClickListener.onItemClick(child);
                            }
                        } else {
                            rotateViewToCenter(child);
                        }
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
        requestLayout();
    }

    /** Selects the view and turns the circle so that it sits at the selected position. */
    public void rotateViewToCenter(View view) {
        selecciona(view);
        requestLayout();
    }

    private void selecciona(View view) {
        if (view != selectedView) {
            selectedView = view;
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onItemSelected(view);
            }
        }
    }

    // The first child becomes the selection when there is none among the children.
    private void compruebaSeleccion() {
        if (getChildCount() > 0 && indexOfChild(selectedView) < 0) {
            selecciona(getChildAt(0));
        }
    }

    @Override
    public void addView(View child, int index, LayoutParams params) {
        super.addView(child, index, params);
        compruebaSeleccion();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int ancho = MeasureSpec.getSize(widthMeasureSpec);
        int alto = MeasureSpec.getSize(heightMeasureSpec);
        int hijos = MeasureSpec.makeMeasureSpec(Math.min(ancho, alto), MeasureSpec.AT_MOST);
        measureChildren(hijos, hijos);
        setMeasuredDimension(
                MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? ancho : Math.min(ancho, alto),
                MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? alto : Math.min(ancho, alto));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int ancho = r - l;
        int alto = b - t;
        if (radius < 0) {
            radius = Math.min(ancho, alto) / 3f;
        }
        compruebaSeleccion();
        int n = getChildCount();
        int sel = indexOfChild(selectedView);
        for (int i = 0; i < n; i++) {
            View child = getChildAt(i);
            double angulo = Math.toRadians(ANGULO_SELECCION + (i - sel) * 360.0 / n);
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            int left = (int) Math.round(ancho / 2.0 + radius * Math.cos(angulo) - cw / 2.0);
            int top = (int) Math.round(alto / 2.0 + radius * Math.sin(angulo) - ch / 2.0);
            child.layout(left, top, left + cw, top + ch);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        gestureDetector.onTouchEvent(event);
        return true;
    }
}
