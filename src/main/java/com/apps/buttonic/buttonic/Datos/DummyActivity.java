package com.apps.buttonic.buttonic.Datos;

import android.app.Activity;
import android.os.Bundle;

// Actividad vacía que se cierra nada más crearse.
    public class DummyActivity extends Activity {
    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // finish() inside onCreate closes the activity before anything is shown.
        finish();
    }
    }
