/*
 * Application subclass whose onCreate keeps the process's Application as a static Context, fetches
 * the Firebase Analytics instance into a public static field, and sets Cabin-Regular as
 * Calligraphy's default font, read through the fontPath attribute.
 */
package com.apps.buttonic.buttonic.Presentacion.Activities.Application;

import android.app.Application;
import android.content.Context;

import com.apps.buttonic.buttonic.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class GlobalApp extends Application {

    private static Context mContext;
    public static FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Cabin-Regular.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());
    }

    /**
     * Null until onCreate has run.
     */
    public static Context getContext() {
        return mContext;
    }
}
