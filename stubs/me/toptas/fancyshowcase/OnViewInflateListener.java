/*
 * A small stand-in for OnViewInflateListener of FancyShowCaseView (me.toptas.fancyshowcase),
 * which is not served here: told of the custom view once it is inflated into the overlay.
 */
package me.toptas.fancyshowcase;

import android.view.View;

public interface OnViewInflateListener {

    void onViewInflated(View view);
}
