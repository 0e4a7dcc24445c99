/*
 * Screen that hosts BluetoothFragment inside the drawer layout inherited from MenuActivity. On
 * creation it starts BluetoothService and paints a tinted tiled background. On the first creation
 * only, it adds the fragment with the boton and pack extras from the launching intent. The
 * fragment calls back through BluetoothFragment.Listener to open and close the drawer.
 */
package com.apps.buttonic.buttonic.Presentacion.Activities;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.Menu;
import android.widget.FrameLayout;

import com.apps.buttonic.buttonic.Datos.BluetoothService;
import com.apps.buttonic.buttonic.Datos.TilingDrawable;
import com.apps.buttonic.buttonic.Presentacion.Fragments.BluetoothFragment;
import com.apps.buttonic.buttonic.R;

/**
 * Activity que aloja el BluetoothFragment.
 */
public class BluetoothActivity extends MenuActivity implements BluetoothFragment.Listener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bluetooth_activity);
        // The service sends what the fragment broadcasts.
        startService(new Intent(this, BluetoothService.class));

        // Fondo de pantalla
        FrameLayout layout = findViewById(R.id.bluetooth_container);
        TilingDrawable td = new TilingDrawable(getResources().getDrawable(R.drawable.ic_fondo_app, null)
                            , ContextCompat.getColor(this, R.color.fondo_empty), true, false, false);
        // SRC_IN replaces the drawable's colors with this gray while keeping its transparency, so
        // only the tile shapes take the tint.
        td.setColorFilter(ContextCompat.getColor(this, R.color.entre_gray_y_ltgray), PorterDuff.Mode.SRC_IN);

        layout.setBackground(td);

        // After a configuration change the fragment manager restores the existing fragment, so
        // adding it again would stack a second copy.
        if(savedInstanceState == null) {
            // Setup fragment (añade el fragmento)
            Bundle args = new Bundle();
            // The extras are forwarded as they are; if the intent lacks one, getParcelableExtra
            // gives null and the fragment receives null under that key.
            args.putParcelable("boton",
                    getIntent().getParcelableExtra("boton"));
            args.putParcelable("pack",
                    getIntent().getParcelableExtra("pack"));
            BluetoothFragment fragment = new BluetoothFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.bluetooth_container, fragment).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.bluetooth, menu);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marca que no esta ninguno
        navigationView.setCheckedItem(R.id.menu_none);
    }

    @Override
    public void onOpenDrawer() {
        // drawer and navigationView come from MenuActivity; Gravity.START targets the drawer on
        // the layout's start edge.
        drawer.openDrawer(Gravity.START);
    }

    @Override
    public void onCloseDrawer() {
        drawer.closeDrawer(Gravity.START);
    }
}
