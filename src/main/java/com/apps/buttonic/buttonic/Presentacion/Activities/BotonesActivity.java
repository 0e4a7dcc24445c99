/*
 * Hosts the button grid of one pack in a BotonesFragment, passing it the pack id and tutorial
 * flag, and turns the fragment's callbacks into screen changes. When the fragment asks to disable
 * navigation, the drawer is locked, the toolbar's navigation icon becomes a record toggle, a
 * chronometer appears and the action bar fades to another colour; enabling navigation undoes each
 * step. The recording state lives in grabando, set by empiezaGrabacion and cleared by
 * paraGrabacion and disableNavigation; each start or stop also reaches the fragment's
 * multi-recording methods and the chronometer. The static tutorial2 is cleared when leaving for
 * another screen and set when the button menu returns ES_TUTORIAL.
 */
package com.apps.buttonic.buttonic.Presentacion.Activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.View;
import android.widget.Chronometer;

import com.apps.buttonic.buttonic.Datos.StupidDrawerLayout;
import com.apps.buttonic.buttonic.Logica.Boton;
import com.apps.buttonic.buttonic.Presentacion.Fragments.BotonesFragment;
import com.apps.buttonic.buttonic.R;

/**
 *
 * Actividad que contiene a {@link BotonesFragment}
 */

public class BotonesActivity extends MenuActivity implements BotonesFragment.ShareListener{

    /**
     * Request code for BotonMenuActivity; onActivityResult needs it together with ES_TUTORIAL
     * before it sets tutorial2.
     */
    public static final int BOTONMENU = 33;
    public StupidDrawerLayout dl;
    public int idpack;
    /**
     * Both the toolbar navigation click and onFakeRecordClick read this to decide whether a tap
     * starts or stops recording.
     */
    private boolean grabando = false;
    Chronometer chrono_botones;
    private BotonesFragment fragment;
    /**
     * Static, so it is shared by every instance and outlives a recreated activity; it is cleared
     * on first creation and before opening import, settings or the button menu.
     */
    public static boolean tutorial2;
    ValueAnimator colorAnimation;

    //----------------------------------------------------------------------- ONCREATE //
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.botones_activity);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        dl = findViewById(R.id.drawer_layout);
        chrono_botones = findViewById(R.id.chrono_botones);

        // ArgbEvaluator blends channel by channel, so every frame between the two resource colours
        // is itself a valid colour; start() runs towards the panel colour and reverse() runs back.
        colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), ContextCompat.getColor(this, R.color.naranja_intermedio),  ContextCompat.getColor(this, R.color.fondo_panel_grabadora));
        colorAnimation.setDuration(250); // milliseconds
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // A new ColorDrawable is built from the animated int on every frame, because the
                // action bar takes a drawable rather than a colour.
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable((Integer) animator.getAnimatedValue()));
            }

        });

        // Without a "pack" extra the screen falls back to pack 1.
        idpack = getIntent().getIntExtra("pack", 1);

        // Only on first creation: after a recreation the fragment manager restores the fragment
        // itself, so adding it again would stack a second copy. The else branch looks it up so
        // that fragment is never left null for the recording calls.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putInt("pack", idpack);
            args.putBoolean("tutorial", getIntent().getBooleanExtra("tutorial", false));
            tutorial2 = false;
            fragment = new BotonesFragment();
            fragment.setArguments(args);

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.botones_container, fragment)
                    .commit();
        } else {
            fragment = (BotonesFragment) getSupportFragmentManager().findFragmentById(R.id.botones_container);
        }

    }

    //----------------------------------------------------------------------- INTERFACES //
    //----------------------------------------------------------------------- ONDISABLETOUCH //
    public void disableTouch () {
        // onBackPressed reads this flag through dl.isDisable() to decide whether back needs
        // confirming.
        dl.setDisable(true);
    }

    //----------------------------------------------------------------------- ONENABLETOUCH //
    public void enableTouch () {
        dl.setDisable(false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (isSubs) updateViews();
        // menu_none is checked so that no real drawer entry looks selected on this screen.
        navigationView.setCheckedItem(R.id.menu_none);

    }

    //----------------------------------------------------------------------- ONCREATEOPTIONSMENU //
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.botones, menu);
        return true;
    }

    protected void onDestroy() {
        super.onDestroy();

    }

    //----------------------------------------------------------------------- INTERFACES //
    //----------------------------------------------------------------------- ONBUTTONSCLICKED //

    @Override
    public void onImportarClick(int idpack) {
        tutorial2 = false;
        Intent intent = new Intent(this, ImportActivity.class);
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this);
        intent.putExtra("idpack", idpack);
        startActivity(intent, options.toBundle());
    }

    @Override
    public void onSettingsClick() {
        tutorial2 = false;
        Intent intent = new Intent(this, SettingsActivity.class);
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this);
        startActivity(intent, options.toBundle());
    }

    @Override
    public void onBotonMenuClick(Boton boton, int idpack, boolean tutorial, int width, int posx, int posy) {

        // The grid width and touch position travel with the button so the menu screen gets them;
        // its result comes back in onActivityResult under BOTONMENU.
        Intent intent = new Intent(this, BotonMenuActivity.class);
        intent.putExtra("pack", idpack);
        intent.putExtra("Boton", boton);
        intent.putExtra("tutorial", tutorial);
        intent.putExtra("gridview_width", width);
        intent.putExtra("x", posx);
        intent.putExtra("y", posy);

        tutorial2 = false;
        startActivityForResult(intent, BOTONMENU );

    }

    @Override
    public void onDisableNavigation() {
        // Resetting the base to now makes the chronometer read zero when it fades in; it only
        // starts counting once recording begins.
        long myBase = SystemClock.elapsedRealtime();
        chrono_botones.setBase(myBase);
        chrono_botones.setVisibility(View.VISIBLE);
        chrono_botones.animate().alpha(1.0f).setDuration(250);
        colorAnimation.start();
        disableNavigation();
    }

    @Override
    public void onEnableNavigation() {
        // enableNavigation stops any running recording before the drawer comes back.
        enableNavigation();
        chrono_botones.animate().alpha(0.0f).setDuration(250);;
        chrono_botones.setVisibility(View.GONE);
        colorAnimation.reverse();
    }

    //----------------------------------------------------------------------- ONPARAGRABACION //
    @Override
    public void onParaGrabacion() {
        // The check means a stop request while idle never reaches the fragment or the chronometer.
        if (isGrabando()) paraGrabacion();
    }

    public void disableNavigation () {
        // Recording mode always opens idle, so the first tap on the toolbar icon starts a take.
        grabando = false;
        // The drawer indicator has to be off and home-as-up on before the toolbar shows the custom
        // icon set below; syncState applies the change.
        toggle.setDrawerIndicatorEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toggle.syncState();

        // Locked closed, so the drawer cannot be swiped open while recording mode is on.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        navigationView.setVisibility(View.GONE);

        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.grabadora_mini, null));
        toolbar.setActivated(false);
        // Replaces the toolbar's navigation click. The activated state follows grabando so the
        // icon can show whether a take is running.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (grabando) {
                    paraGrabacion();
                    toolbar.setActivated(false);
                } else {
                    empiezaGrabacion();
                    toolbar.setActivated(true);
                }
            }
        });
    }

    public void enableNavigation () {
        // Stopping first keeps the fragment and chronometer from running on after the drawer is
        // restored.
        if (grabando) paraGrabacion();
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        toggle.setDrawerIndicatorEnabled(true);
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        navigationView.setVisibility(View.VISIBLE);
        // The toggle is registered again as drawer listener before the inherited onCreateDrawer
        // runs.
        drawer.addDrawerListener(toggle);

        onCreateDrawer();
    }

    public void paraGrabacion() {
        grabando = false;
        // The flag is cleared before the fragment is told, so a click that arrives meanwhile reads
        // the new state.
        fragment.paraGrabacionMulti();
        desactivaChrono();
    }

    public void empiezaGrabacion() {
        grabando = true;
        fragment.empiezaGrabacionMulti();
        activaChrono();
    }

    public void activaChrono() {
        // The base is set to now, so the elapsed time counts from the start of this take.
        long myBase = SystemClock.elapsedRealtime();
        chrono_botones.setBase(myBase);
        chrono_botones.start();
    }

    public void desactivaChrono() {
        // Stopping freezes the shown time. The chain below then blinks it: fade out, in, out and
        // in, each 250 ms, about 1 s in all, each step started from the previous one's
        // onAnimationEnd.
        chrono_botones.stop();

        chrono_botones.animate().alpha(0.0f).setDuration(250).setListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                chrono_botones.animate().alpha(1.0f).setDuration(250).setListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        chrono_botones.animate().alpha(0.0f).setDuration(250).setListener(new AnimatorListenerAdapter() {

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // The animator keeps its listener: drop it, or this fade restarts
                                // itself at every end.
                                chrono_botones.animate().alpha(1.0f).setDuration(250).setListener(null);
                            }
                        });
                    }
                });
            }
        });
    }


    //----------------------------------------------------------------------- ONFAKERECORDCLICK //
    @Override
    public void onFakeRecordClick() {
        // Same toggle as the toolbar navigation click, for a record control inside the fragment.
        if (grabando) {
            paraGrabacion();
            toolbar.setActivated(false);
        } else {
            empiezaGrabacion();
            toolbar.setActivated(true);
        }
    }

    public boolean isGrabando() { return grabando; }

    //----------------------------------------------------------------------- UPDATEVIEWS //
    @Override
    public void updateViews () {
        super.updateViews();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the fragment first, whatever its request code.
        fragment.onActivityResult(requestCode, resultCode, data);

        // Only a BOTONMENU result of ES_TUTORIAL sets the flag; any other result leaves it as it
        // was.
        if (requestCode == BOTONMENU && resultCode == BotonMenuActivity.ES_TUTORIAL) {
            tutorial2 = true;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // While touch is disabled, back asks for confirmation. BotonesActivity.super reaches the
        // default back handling from inside the listener; Cancel does nothing and only closes the
        // dialog.
        if (dl.isDisable()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.tut_dialog_back_message)
                    .setTitle(R.string.tut_dialog_back_title);
            builder.setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    BotonesActivity.super.onBackPressed();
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
