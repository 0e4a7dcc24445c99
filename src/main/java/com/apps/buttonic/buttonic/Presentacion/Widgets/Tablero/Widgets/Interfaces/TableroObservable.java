package com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Widgets.Interfaces;

/**
 * The board, which reports its tracks and thumbs to a DocStructObserver.
 */
public interface TableroObservable {
    void enlazarDocStructObserver(DocStructObserver dso);
}
