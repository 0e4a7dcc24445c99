/*
 * TableRow that animates its children's layout changes, with every transition type set to 100 ms.
 */
package com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Widgets;

import android.animation.LayoutTransition;
import android.content.Context;
import android.widget.TableRow;

/**
 * TableRow ya preparada para las animaciones de cambio de layout
 */

public class AnimTableRow extends TableRow {

    public AnimTableRow(Context context){
        super(context);

        LayoutTransition transition = new LayoutTransition();
        // CHANGING is off by default; enabling it animates moves and resizes not caused by adding
        // or removing children.
        transition.enableTransitionType(LayoutTransition.CHANGING);

        transition.setDuration(100);
        setLayoutTransition(transition);
    }
}
