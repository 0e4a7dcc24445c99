package com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Widgets.Interfaces;

import com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Widgets.Abstracts.Bar;
import com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Widgets.Abstracts.Pista;

import java.util.HashSet;

/**
 * Told by the board when tracks come and go, and handed the set of every thumb on the board.
 */
public interface DocStructObserver {
    void addedPista(Pista p);

    void removedPista(int id);

    void getThumbSet(HashSet<Bar.Thumb> thumbSet);
}
