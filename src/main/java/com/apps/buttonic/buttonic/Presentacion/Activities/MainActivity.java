/*
 * Home screen holding PacksFragment, declared in the layout, over a tiled background with a banner
 * ad. Pack clicks open BotonesActivity for that pack, with or without the tutorial flag, using a
 * scene transition. Ads load only for users without a subscription; the banner is hidden when
 * there is no fill, when the user is subscribed, or when updateViews runs. At start it warns when
 * the billing service is not available, and back asks for confirmation while touch is disabled.
 */
package com.apps.buttonic.buttonic.Presentacion.Activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.FrameLayout;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.apps.buttonic.buttonic.Datos.CsoundDirectives;
import com.apps.buttonic.buttonic.Datos.StupidDrawerLayout;
import com.apps.buttonic.buttonic.Datos.TilingDrawable;
import com.apps.buttonic.buttonic.Presentacion.Fragments.PacksFragment;
import com.apps.buttonic.buttonic.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 *
 * Actividad que contiene al fragment {@link PacksFragment}
 */
public class MainActivity extends MenuActivity implements PacksFragment.PackClickListener{

    public TilingDrawable td;
    public FrameLayout drawable_fondo;
    private AdView mAdView;
    public StupidDrawerLayout dl;

    //----------------------------------------------------------------------- ONCREATE //
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_activity);
        dl = findViewById(R.id.drawer_layout);

        drawable_fondo = findViewById(R.id.drawable_fondo);

        // Same tile as the effects list but with false as the first flag and no colour filter.
        td = new TilingDrawable(getResources().getDrawable(R.drawable.ic_fondo_app, null), ContextCompat.getColor(this, R.color.fondo_empty), false, false, false);

        mAdView = (AdView) findViewById(R.id.pack_adView);

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Only the no-fill error hides the banner; any other failure code leaves it
                // visible.
                if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
                    // Oculta la publicidad si no hay anuncios disponibles.
                    mAdView.setVisibility(View.GONE);
                }
                super.onAdFailedToLoad(errorCode);
            }
        });

        drawable_fondo.setBackground(td);

        // Without the in-app billing service the user gets a one-button alert asking to update the
        // store app.
        if (!BillingProcessor.isIabServiceAvailable(this)) {
            CsoundDirectives.lanzaAlertDialogUnilateral(getString(R.string.actualiza_play_store), this);
        }

        if (!isSubs) {
            // Devices listed as test devices are served test ads instead of live ones.
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("70649E4CD14B8AE46E55B35841246DC7")
                    .addTestDevice("5BA7BA4C429F75AA0B6C21E4EA6D24AF")
                    .addTestDevice("9082897D275D6BCBEE65B3EB8A8EAB95")
                    .addTestDevice("F4C7EE4011B77DA5F5E736944F435239")
                    .addTestDevice("F0A9DA7D53C9766192920C1A40B75735")
                    .build();
            mAdView.loadAd(adRequest);
        } else {
            mAdView.setVisibility(View.GONE);
        }


        PacksFragment f = (PacksFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_packs);


    }

    //----------------------------------------------------------------------- INTERFACES //
    //----------------------------------------------------------------------- ONDISABLETOUCH //
    public void disableTouch () {
        dl.setDisable(true);
    }

    //----------------------------------------------------------------------- ONENABLETOUCH //
    public void enableTouch () {
        dl.setDisable(false);
    }

    /**
     * Inicia la actividad Botones con el pack indicado
     */
    public void onPackClick(int packID) {

        Intent intent = new Intent(this, BotonesActivity.class);
        // "pack" is the key BotonesActivity reads; without it that screen falls back to pack 1.
        intent.putExtra("pack", packID);
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this);
        startActivity(intent, options.toBundle());

    }

    public void onPackClickTutorial(int packID) {

        Intent intent = new Intent(this, BotonesActivity.class);
        intent.putExtra("pack", packID);
        // BotonesActivity passes this flag on to its fragment's arguments.
        intent.putExtra("tutorial", true);
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this);
        startActivity(intent, options.toBundle());

    }

    //----------------------------------------------------------------------- ONSETTINGSCLICK //
    @Override
    public void onSettingsClick() {
        Intent intent = new Intent(this, SettingsActivity.class);
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this);
        startActivity(intent, options.toBundle());
    }

    //----------------------------------------------------------------------- ONRESUME //
    @Override
    protected void onResume(){
        super.onResume();
        // updateViews also hides the banner here, so subscribers do not see it after returning to
        // this screen.
        if (isSubs) updateViews();
        navigationView.setCheckedItem(R.id.menu_none);

    }

    protected void onDestroy() {
        // The ad view is destroyed before super so its resources are freed; the null check covers
        // a view that was never found.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    //----------------------------------------------------------------------- UPDATEVIEWS //
    @Override
    public void updateViews () {
        super.updateViews ();
        // The banner is hidden after the inherited update, whatever state it was in.
        mAdView.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Same confirmation as in BotonesActivity: while touch is disabled, back leaves only after
        // Accept, and MainActivity.super reaches the default handling from inside the listener.
        if (dl.isDisable()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.tut_dialog_back_message)
                    .setTitle(R.string.tut_dialog_back_title);
            builder.setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    MainActivity.super.onBackPressed();
                }
            });
            builder.setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                }
            }).show();
        } else {
            super.onBackPressed();
        }
    }
}
