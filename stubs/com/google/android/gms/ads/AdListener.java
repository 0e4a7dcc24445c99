/*
 * A small stand-in for AdListener of Google Mobile Ads (play-services-ads), which is not served
 * here. The stand-in ad views only ever call onAdFailedToLoad with AdRequest.ERROR_CODE_NO_FILL.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
