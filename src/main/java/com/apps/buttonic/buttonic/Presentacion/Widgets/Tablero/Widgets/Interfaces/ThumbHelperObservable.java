package com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Widgets.Interfaces;

import com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Widgets.Abstracts.Bar;

import java.util.HashMap;

/**
 * The snap helper's side: it tells an OverlayObserver what to show.
 */
public interface ThumbHelperObservable {
    void addCurrentHelper(int pos, HashMap<Bar.Thumb, Integer> thumbs, Bar.Thumb el);

    void removeCurrentHelper();

    void enlazarOverlayObserver(OverlayObserver overlayObserver);
}
