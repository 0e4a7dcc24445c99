/*
 * Hosts ImportFragment, handing it the pack id from the "idpack" extra, or 1 when that extra is
 * missing. The base context is wrapped for custom fonts, and the import_normal menu is inflated
 * for the action bar.
 */
package com.apps.buttonic.buttonic.Presentacion.Activities;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;

import com.apps.buttonic.buttonic.Presentacion.Fragments.ImportFragment;
import com.apps.buttonic.buttonic.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ImportActivity extends AppCompatActivity{

    protected void onCreate (@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.import_activity);

        // Added only on first creation; a recreated activity gets the fragment back from the
        // fragment manager.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putInt("idpack", getIntent().getIntExtra("idpack", 1));
            ImportFragment fragment = new ImportFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.import_container, fragment)
                    .commit();
        }
    }

    // Esto sirve para cargar el tipo de letras custom
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.import_normal, menu);
        return true;
    }
}
