package com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Widgets.Interfaces;

import com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Widgets.Abstracts.Bar;

/**
 * Keeps the thumbs of every bar to snap a dragged thumb to its neighbours.
 */
public interface ThumbHelperObserver {
    void addThumb(Bar.Thumb thumb);

    void removeThumb(Bar.Thumb thumb);

    boolean hasThumbNear(Bar.Thumb thumb);

    int getNearestThumbLocation(int pos, int center, Bar.Thumb el);

    void removeHelper();
}
