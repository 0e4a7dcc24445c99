/*
 * The control for the track-creator row. It inflates pista_control_creator into itself, exposes
 * the add_pista view as its element and hides the volume control. creaObjectDrawable is empty, so
 * no state background is built here, unlike PistaControlBoton.
 */
package com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Widgets.Abstracts.PistaControl;
import com.apps.buttonic.buttonic.R;

public class PistaControlCreator extends PistaControl {

    private AppCompatImageView plus;

    public PistaControlCreator(Context context) {
        this(context, null);
    }

    public PistaControlCreator(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, R.attr.PistaControlStyle);
    }

    public PistaControlCreator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr,0);
    }

    public PistaControlCreator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        plus = v.findViewById(R.id.add_pista);
        // The "+" has no track, so its volume knob would turn nothing.
        getVolumen().setVisibility(View.GONE);
    }

    @Override
    public View getElement() {
        return plus;
    }

    @Override
    public View inflateObject() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attached to this control, so the returned view is the control itself.
        return inflater.inflate(R.layout.pista_control_creator,this,true);
    }

    @Override
    public void creaObjectDrawable() {

    }




}
