package com.apps.buttonic.buttonic.Presentacion.Activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.apps.buttonic.buttonic.Datos.DBAsyncCalls;

/**
 * Arranque de la aplicación (launcher): runs the start-up work (OperacionesSplash) with the app's
 * version code, then opens the disclosure until the user has accepted it, else the packs list.
 * It has no layout and finishes at once.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int versionCode = 0;
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed.
        }
        // The application context outlives this activity, which finishes below.
        new DBAsyncCalls.OperacionesSplash(versionCode).execute(getApplicationContext());

        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("disclosure", false)) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            // On acceptance DisclosureActivity opens MainActivity itself.
            startActivity(new Intent(this, DisclosureActivity.class));
        }
        finish();
    }
}
