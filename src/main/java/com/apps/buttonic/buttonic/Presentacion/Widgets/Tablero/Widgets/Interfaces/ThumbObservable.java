package com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Widgets.Interfaces;

import com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Widgets.Abstracts.Bar;

/**
 * A bar whose thumbs a ThumbHelperObserver follows.
 */
public interface ThumbObservable {
    void enlazarObserver(ThumbHelperObserver t);

    void notificaRemove(Bar.Thumb t);

    void notificaAdd(Bar.Thumb t);

    boolean preguntaHasThumbNear(Bar.Thumb t);

    int preguntaNearestThumbLocation(int curCoor, int widthDraggin, Bar.Thumb dragging);

    void notificaRemoveHelper();
}
