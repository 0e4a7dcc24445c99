/*
 * A small stand-in for CircleImageView of Android-CircleMenu (com.szugyi.circlemenu), which is not
 * served here: an ImageView that carries a name for the CircleLayout menus.
 */
package com.szugyi.circlemenu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircleImageView extends ImageView {

    private String name;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
