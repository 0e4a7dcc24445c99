package com.apps.buttonic.buttonic.Presentacion.Activities;

import android.media.AudioManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Menu;

import com.apps.buttonic.buttonic.Presentacion.Fragments.TableroFragment;
import com.apps.buttonic.buttonic.R;

/**
 * Actividad que contiene al tablero ({@link TableroFragment}). The drawer is built when the
 * layout is set, before the fragment makes its view, so the help icon the fragment puts on the
 * toolbar stays.
 */
public class TableroActivity extends MenuActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tablero_activity);

        // Hardware volume keys adjust the media stream while the board is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // The fragment is added only on first creation; after recreation the fragment manager
        // restores it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.tablero_activity_container, new TableroFragment())
                    .commit();
        }
    }

    /**
     * The board's menu (play and record) comes from TableroFragment alone.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
