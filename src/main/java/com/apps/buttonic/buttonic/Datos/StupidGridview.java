/*
 * Measures the grid as if its height were unbounded, so the grid asks for the full height of all
 * its rows while the width follows what the parent gave.
 */
package com.apps.buttonic.buttonic.Datos;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * GridView that is as tall as all its rows, so that every item has a child view at all times
 * (the knob screens walk getChildAt(0..getChildCount()-1) to reach every knob). Rows that do
 * not fit in the parent are still laid out, below the visible part.
 */
public class StupidGridview extends GridView {

    public StupidGridview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The largest size an AT_MOST spec can carry: the grid measures all its rows.
        int expandido = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        // The parent's height spec is dropped, so a parent with a fixed height does not shorten
        // the grid.
        super.onMeasure(widthMeasureSpec, expandido);
    }
}
