/*
 * Wraps FrameLayout with a flag that, while set, makes the layout itself take and consume every
 * touch, so none reaches its children.
 */
package com.apps.buttonic.buttonic.Datos;

import android.content.Context;
import android.widget.FrameLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * FrameLayout that can be told to swallow every touch (the button menu's tour disables the
 * screen under its overlay with setDisable(true)).
 */
public class StupidFrameLayout extends FrameLayout {
    private boolean disable = false;

    public StupidFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDisable(boolean disable) {
        this.disable = disable;
    }

    public boolean isDisable() {
        return disable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Taking the event here keeps it from every child; onTouchEvent then eats it.
        return disable || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning true marks the event consumed, so it goes no further up the tree, and super is
        // not called while the flag is set.
        return disable || super.onTouchEvent(ev);
    }
}
