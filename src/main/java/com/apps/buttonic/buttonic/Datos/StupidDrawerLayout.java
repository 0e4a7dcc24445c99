/*
 * Wraps DrawerLayout with a flag that, while set, makes the layout take and consume every touch
 * before its children or its own drawer handling see it.
 */
package com.apps.buttonic.buttonic.Datos;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * DrawerLayout that can be told to swallow every touch (the tours disable the screen under
 * their overlay with setDisable(true)).
 */
public class StupidDrawerLayout extends DrawerLayout {
    private boolean disable = false;

    public StupidDrawerLayout(Context context, AttributeSet attrs) {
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
        // || short-circuits, so super is never called while the flag is set, and even the drawer's
        // own swipe is ignored.
        return disable || super.onTouchEvent(ev);
    }
}
