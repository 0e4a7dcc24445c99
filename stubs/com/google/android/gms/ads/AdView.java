/*
 * A small stand-in for AdView of Google Mobile Ads (play-services-ads), which is not served here.
 * An empty FrameLayout that can be declared in XML (ads:adSize and ads:adUnitId are declared in
 * res/values/attrs_stubs.xml and not read). It never fills: every loadAd answers
 * onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL) on the main looper.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd(AdRequest request) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    /**
     * Empty here, so nothing is released, while the library's destroy frees the ad view's
     * resources and stops its requests.
     */
    public void destroy() {
    }
}
