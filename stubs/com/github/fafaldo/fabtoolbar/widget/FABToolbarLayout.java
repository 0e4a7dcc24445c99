/*
 * A small stand-in for FABToolbarLayout of fab-toolbar (com.github.fafaldo), which is not served
 * here. A RelativeLayout holding the FAB's container (app:containerId) and the toolbar
 * (app:fabToolbarId); app:fabId is declared but not read, as the FAB stays inside its container.
 * The toolbar starts hidden; show() hides the container and shows the toolbar, hide() does the
 * opposite, without the library's morph animation. The attributes are declared in
 * res/values/attrs_stubs.xml and looked up by name, so this file needs no generated R.
 */
package com.github.fafaldo.fabtoolbar.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class FABToolbarLayout extends RelativeLayout {

    private final int containerId;
    private final int toolbarId;
    private View container;
    private View toolbar;
    private boolean isToolbar;

    public FABToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        containerId = leeId(context, attrs, "containerId");
        toolbarId = leeId(context, attrs, "fabToolbarId");
    }

    private static int leeId(Context context, AttributeSet attrs, String nombre) {
        int attr = context.getResources().getIdentifier(nombre, "attr", context.getPackageName());
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attr});
        int id = a.getResourceId(0, 0);
        a.recycle();
        return id;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        container = findViewById(containerId);
        toolbar = findViewById(toolbarId);
        toolbar.setVisibility(INVISIBLE);
    }

    public void show() {
        container.setVisibility(INVISIBLE);
        toolbar.setVisibility(VISIBLE);
        isToolbar = true;
    }

    public void hide() {
        toolbar.setVisibility(INVISIBLE);
        container.setVisibility(VISIBLE);
        isToolbar = false;
    }

    public boolean isToolbar() {
        return isToolbar;
    }
}
