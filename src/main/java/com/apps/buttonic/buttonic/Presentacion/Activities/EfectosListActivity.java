/*
 * Drawer screen that hosts EfectosListFragment over a tiled background. The fragment's subscribe
 * request is passed on to the inherited showSubscribeDialog, and its settings request opens
 * SettingsActivity with a scene transition. Drawer item clicks go to MenuActivity's handler.
 */
package com.apps.buttonic.buttonic.Presentacion.Activities;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.apps.buttonic.buttonic.Datos.TilingDrawable;
import com.apps.buttonic.buttonic.Presentacion.Fragments.EfectosListFragment;
import com.apps.buttonic.buttonic.R;

public class EfectosListActivity extends MenuActivity implements EfectosListFragment.SubscribeListener {

    public TilingDrawable td;
    public FrameLayout drawable_fondo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.efectoslist_activity);

        // The volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        drawable_fondo = findViewById(R.id.drawable_fondo);

        // The tile is built from ic_fondo_app over fondo_empty; the next line tints it with a gray
        // in SRC_IN mode, which keeps the shape's alpha and replaces its colour.
        td = new TilingDrawable(getResources().getDrawable(R.drawable.ic_fondo_app, null), ContextCompat.getColor(this, R.color.fondo_empty), true, false, false);

        td.setColorFilter(ContextCompat.getColor(this, R.color.entre_gray_y_ltgray), PorterDuff.Mode.SRC_IN);

        drawable_fondo.setBackground(td);

        // Added only on first creation; after a recreation the fragment manager restores it.
        if (savedInstanceState == null) {
            EfectosListFragment fragment = new EfectosListFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.efectoslist_container, fragment)
                    .commit();
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the effects entry as the current screen in the drawer.
        navigationView.setCheckedItem(R.id.nav_efectos);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public void onSettingsClick() {
        Intent intent = new Intent(this, SettingsActivity.class);
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this);
        startActivity(intent, options.toBundle());
    }

    /**
     * Gestión de click en los elementos del menu
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Returns true whatever the inherited handler did, so the item always counts as handled.
        super.onNavigationItemSelected(item);
        return true;
    }

    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void subscribeCreateDialog() {
        super.showSubscribeDialog();
    }

}
