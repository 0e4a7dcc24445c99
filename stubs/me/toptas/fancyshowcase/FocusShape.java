/*
 * A small stand-in for FocusShape of FancyShowCaseView (me.toptas.fancyshowcase), which is not
 * served here: the shape of the hole the overlay leaves around the focused view.
 */
package me.toptas.fancyshowcase;

public enum FocusShape {
    CIRCLE,
    ROUNDED_RECTANGLE
}
