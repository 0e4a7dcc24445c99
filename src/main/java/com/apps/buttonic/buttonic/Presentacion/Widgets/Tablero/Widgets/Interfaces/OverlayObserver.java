package com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Widgets.Interfaces;

import com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Widgets.Abstracts.Bar;

import java.util.HashMap;

/**
 * Shows and hides the snap helper over the board.
 */
public interface OverlayObserver {
    void addHelper(int y, HashMap<Bar.Thumb, Integer> hs, Bar.Thumb host);

    void removeHelper();
}
