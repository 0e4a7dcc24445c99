/*
 * Vertical control strip that inflates main_control and shows a duration selector, a play timer,
 * the style icon and its bpm. During playback the selector is hidden and disabled while the timer
 * runs, and stopping reverses that. The bpm label is visible only while the metronome is active.
 */
package com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.apps.buttonic.buttonic.Logica.Estilo;
import com.apps.buttonic.buttonic.R;

/**
 * Control principal del tablero: selector de duración, cronómetro, estilo y bpm.
 */

public class MainControl extends LinearLayout {

    /**
     * inflate is called with attachToRoot true, so it returns this layout itself and v is the same
     * object as this.
     */
    protected View v;
    protected TimeBarSelector timeBarSelector;
    protected PlayTime playTime;
    protected AppCompatImageView estilo_img;
    protected AppCompatTextView bpm_number;
    protected Estilo estilo;

    /**
     * Shorter constructors delegate down the chain, with null attrs and then
     * R.attr.MainControlStyle; estilo must be non-null, since its icon, bpm and metronome flag are
     * read at once.
     */
    public MainControl(Context context,Estilo estilo) {
        this(context, null,estilo);
    }

    public MainControl(Context context, @Nullable AttributeSet attrs,Estilo estilo) {
        this(context, attrs, R.attr.MainControlStyle,estilo);
    }

    public MainControl(Context context, @Nullable AttributeSet attrs, int defStyleAttr,Estilo estilo) {
        this(context, attrs, defStyleAttr, 0,estilo);
    }
    public MainControl(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, Estilo estilo) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        this.estilo = estilo;

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        v = inflater.inflate(R.layout.main_control,this,true);

        timeBarSelector = v.findViewById(R.id.auto_adjust);
        timeBarSelector.setGravity(Gravity.CENTER);
        playTime = v.findViewById(R.id.tablero_timer);
        playTime.setGravity(Gravity.CENTER);
        estilo_img = v.findViewById(R.id.estilo_drawable);
        estilo_img.setImageDrawable(this.estilo.getIcon());

        bpm_number = v.findViewById(R.id.bpm_number);
        // The preferred bpm is shown as plain decimal text until actualizaBpm replaces it.
        bpm_number.setText(estilo.getBpm_preferred()+"");

        metronomeActivated(estilo.hasMetronome());
    }

    public TimeBarSelector getTimeBarSelector(){
        return timeBarSelector;
    }
    public PlayTime getPlayTime(){
        return playTime;
    }

    /**
     * GONE frees the label's space in the layout instead of leaving a gap.
     */
    public void metronomeActivated(boolean b) {
        if(b)
            bpm_number.setVisibility(View.VISIBLE);
        else
            bpm_number.setVisibility(View.GONE);
    }

    public void actualizaBpm(int bpm) {
        bpm_number.setText(bpm+"");
    }

    public void startPlayTime(){
        timeBarSelector.setEnabled(false);
        // INVISIBLE keeps the selector's space, so the layout does not shift when playback starts;
        // the timer restarts from zero on each call.
        timeBarSelector.setVisibility(View.INVISIBLE);
        playTime.startChrono(0);
    }
    public void stopPlayTime(){
        playTime.stopChrono();
        timeBarSelector.setVisibility(View.VISIBLE);
        timeBarSelector.setEnabled(true);
    }

    public Estilo getEstilo() {
        return estilo;
    }

    /**
     * Only the icon changes; the bpm text and the metronome visibility keep their values until
     * actualizaBpm or metronomeActivated is called.
     */
    public void setEstilo(Estilo estilo) {
        this.estilo = estilo;
        estilo_img.setImageDrawable(this.estilo.getIcon());
    }

    public AppCompatImageView getEstilo_img() {
        return estilo_img;
    }

    /**
     * Only the reference changes; later setEstilo calls set the icon on the given view, not on the
     * inflated one.
     */
    public void setEstilo_img(AppCompatImageView estilo_img) {
        this.estilo_img = estilo_img;
    }
}
