/*
 * A small stand-in for MobileAds of Google Mobile Ads (play-services-ads), which is not served
 * here. There is no ad service to start, so initialize does nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
    }
}
