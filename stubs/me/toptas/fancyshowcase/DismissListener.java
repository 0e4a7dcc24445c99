/*
 * A small stand-in for DismissListener of FancyShowCaseView (me.toptas.fancyshowcase), which is
 * not served here. onDismiss is called once the overlay is removed; the stand-in has no "show
 * once" steps, so onSkipped is never called.
 */
package me.toptas.fancyshowcase;

public interface DismissListener {

    void onDismiss(String id);

    void onSkipped(String id);
}
