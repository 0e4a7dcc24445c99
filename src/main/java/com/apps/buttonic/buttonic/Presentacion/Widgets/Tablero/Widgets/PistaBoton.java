/*
 * A track for a playable button: the constructor arguments go straight to PistaReproductible.
 * setPistaControl gives it a PistaControlBoton built from the inherited p, wired so the track
 * turns itself off while the control reports zero volume.
 */
package com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Widgets;

import android.content.Context;

import com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Widgets.Abstracts.PistaControl;
import com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Widgets.Abstracts.PistaReproductible;
import com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Widgets.Interfaces.Playable;

public class PistaBoton extends PistaReproductible{

    public PistaBoton(Context context,Playable boton, int max, int pos, int factor) {
        super(context, boton, max, pos, factor);
    }

    @Override
    public void setPistaControl(Context context) {
        pControl = new PistaControlBoton(context,p);
        pControl.setOnZeroVolumeChangedListener(new PistaControl.OnZeroVolumeChangedListener() {
            @Override
            public void OnZeroVolumeChanged(boolean enable) {
                // The flag is inverted: true (zero volume) disables the track and false enables it
                // again.
                setEnabled(!enable);
            }
        });
    }

}
