/*
 * The control panel for one playable button on a track. It inflates pista_control_boton into
 * itself, finds the button and its title, and tags the button so it can be found later.
 * creaObjectDrawable gives the button a state-list background coloured from the playable, with
 * separate layer stacks for disabled, selected and unselected. drawableStateChanged copies the
 * tagged button's state into that state list. toString encodes the control as the playable id and
 * the volume value joined by "$".
 */
package com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Widgets.Abstracts.PistaControl;
import com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Widgets.Interfaces.Playable;
import com.apps.buttonic.buttonic.R;

public class PistaControlBoton extends PistaControl {

    /**
     * This tag marks the button among the children so drawableStateChanged can find it; without it
     * the background stops following state changes.
     */
    private static final String BOTON_TAG = "BOTON";
    private Playable playable;
    private RelativeLayout boton;
    private TextView titulo;

    public PistaControlBoton(Context context, Playable playable) {
        this(context, null,playable);
    }

    public PistaControlBoton(Context context, @Nullable AttributeSet attrs, Playable playable) {
        this(context, attrs, R.attr.PistaControlStyle,playable);
    }

    public PistaControlBoton(Context context, @Nullable AttributeSet attrs, int defStyleAttr, Playable playable) {
        this(context, attrs, defStyleAttr,0, playable);
    }

    public PistaControlBoton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, Playable playable) {
        super(context, attrs, defStyleAttr);

        this.playable = playable;
        boton = v.findViewById(R.id.boton);
        titulo = v.findViewById(R.id.titulo_boton);
        boton.setTag(BOTON_TAG);
    }

    public Playable getBoton() {
        return playable;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The button is switched together with the control, so its own disabled state selects the
        // grey entry of the state list.
        boton.setEnabled(enabled);
        super.setEnabled(enabled);
    }

    @Override
    public View inflateObject() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true the layout is added as children of this control, and inflate
        // returns the control itself, not the layout's root.
        return inflater.inflate(R.layout.pista_control_boton,this,true);
    }

    @Override
    public View getElement() {
        return boton;
    }

    @Override
    public void creaObjectDrawable() {
        // mutate() gives each copy its own state, so colouring one arrow with the playable's
        // colour and the other dark grey changes neither the other copy nor the shared resource.
        GradientDrawable flecha = (GradientDrawable) getContext().getResources().getDrawable(R.drawable.thumb,null).mutate();
        GradientDrawable flecha2 = (GradientDrawable) getContext().getResources().getDrawable(R.drawable.thumb,null).mutate();
        NinePatchDrawable shadow = (NinePatchDrawable) getContext().getResources().getDrawable(R.drawable.shadow_boton,null).mutate();
        GradientDrawable shadowPressed = (GradientDrawable) getContext().getResources().getDrawable(R.drawable.boton_dos_shadow,null).mutate();
        // The radius is half the control's width; that width is 0 if this runs before layout.
        shadowPressed.setGradientRadius(getWidth()/2);

        flecha.setColor(playable.getPlayableColor());
        flecha2.setColor(Color.DKGRAY);

        // Layers draw bottom to top: unselected puts the shadow under the coloured arrow, selected
        // puts the pressed shadow over it, and disabled puts the shadow under the grey arrow.
        Drawable[] layerCapaUnselected = new Drawable[] {shadow,flecha};
        LayerDrawable objectUnselected = new LayerDrawable(layerCapaUnselected);
        Drawable[] layerCapaSelected= new Drawable[] {flecha,shadowPressed};
        LayerDrawable objectSelected = new LayerDrawable(layerCapaSelected);
        Drawable[] layerCapaDisabled = new Drawable[] {shadow,flecha2};
        LayerDrawable objectDisabled = new LayerDrawable(layerCapaDisabled);


        objectDrawable = new StateListDrawable();
        // A StateListDrawable uses the first entry that matches, so the disabled case is tested
        // first and the two enabled entries then split on selected; enabled and selected together
        // give objectSelected.
        objectDrawable.addState(new int[] {-android.R.attr.state_enabled},objectDisabled);
        objectDrawable.addState(new int[] {android.R.attr.state_enabled,android.R.attr.state_selected},objectSelected);
        objectDrawable.addState(new int[] {android.R.attr.state_enabled,-android.R.attr.state_selected},objectUnselected);

        boton.setBackground(objectDrawable);
    }

    @Override
    protected void drawableStateChanged() {
        // Only the tagged button's state is pushed into objectDrawable, and only once
        // creaObjectDrawable has built it.
        for(int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != null && getChildAt(i).getTag() != null && getChildAt(i).getTag().equals(BOTON_TAG)) {
                if (objectDrawable != null){
                    int[] stats = getChildAt(i).getDrawableState();
                    objectDrawable.setState(stats);
                }
            }
        }
        super.drawableStateChanged();
    }

    @Override
    public String toString() {
        // For example a playable id of 7 with a volume value of 50 gives "7$50".
        return getBoton().getPlayableId()+"$"+getVolumen().getmValue();
    }
}
