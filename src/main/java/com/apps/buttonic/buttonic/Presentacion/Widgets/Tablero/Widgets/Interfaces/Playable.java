package com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Widgets.Interfaces;

/**
 * Something the board can lay on a track and play: its id, its colour and its length.
 */
public interface Playable {
    int getPlayableId();

    int getPlayableColor();

    int getPlayableDuracion();
}
