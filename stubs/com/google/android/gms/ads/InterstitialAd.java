/*
 * A small stand-in for InterstitialAd of Google Mobile Ads (play-services-ads), which is not served
 * here. It never fills: isLoaded() is always false, and every loadAd answers
 * onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL) on the main looper one second later, as a real
 * request takes a while. The delay matters: TableroFragment asks again on each no-fill, and an
 * immediate answer would keep the main looper busy forever.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    private static final long RESPUESTA_MS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    /**
     * The ID is dropped, so loadAd still answers without one, unlike the library, which throws
     * IllegalStateException when no ad unit ID is set.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd(AdRequest request) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        }, RESPUESTA_MS);
    }

    public boolean isLoaded() {
        return false;
    }

    /** Never loaded, so there is nothing to show. */
    public void show() {
    }
}
