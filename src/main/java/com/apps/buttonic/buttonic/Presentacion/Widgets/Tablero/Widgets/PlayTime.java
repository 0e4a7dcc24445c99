/*
 * A text label showing the elapsed play time, starting hidden on an orange background. startChrono
 * fades it in and stopChrono fades it out and resets the font size. setTiempo stores the
 * milliseconds and shows them as formatted by setTime, which also shrinks the font until the text
 * fits the view's width. Between a start and a stop the font only ever gets smaller, so it stays
 * at the smallest size reached.
 */
package com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.apps.buttonic.buttonic.R;

public class PlayTime extends AppCompatTextView {

    long tiempo = 0;
    /**
     * A scratch view used only to measure how wide the text would be at a given size.
     */
    AppCompatTextView auxNeedForProportionFontSize;
    /**
     * The current font size, in sp for setTextSize(float); setTime lowers it and stopChrono puts
     * it back to 20.
     */
    float textSize = 20f;

    public PlayTime(Context context) {
        this(context, null);
    }

    public PlayTime(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, R.attr.overlayPlayTimeStyle);
    }

    public PlayTime(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public PlayTime(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);

        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.naranja_intermedio));
        setTextColor(ContextCompat.getColor(getContext(), R.color.fondo_empty));
        setTextSize(20);
        setTextAlignment(TEXT_ALIGNMENT_CENTER);
        setVisibility(INVISIBLE);
    }


    public void startChrono(int value){
        // The view becomes visible at once and its alpha rises to 1 over 150 ms, so a label faded
        // to 0 by stopChrono shows again.
        animate().withLayer().alpha(1.0f).setDuration(150).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                setVisibility(VISIBLE);

            }
        });
        setVisibility(VISIBLE);

    }

    public long getTiempo() {
        return tiempo;
    }

    public void setTiempo(int value) {
        // The int is widened to long; 65,000 becomes "1:05".
        tiempo = value;
        setText(setTime(tiempo));
    }


    public void stopChrono(){
        animate().withLayer().alpha(0.0f).setDuration(150).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Only after the fade-out ends is the view hidden and the font reset to 20, so the
                // next run starts at full size.
                setVisibility(INVISIBLE);
                textSize = 20f;
                setTextSize(textSize);
            }
        });
    }

    /**
     * Hours of 1 or more give H:MM:SS, minutes of 1 or more give M:SS, and anything else gives
     * seconds and hundredths; 5,430 ms gives "5,43s".
     */
    public String setTime(long mTime) {
        String text;
        long hours;
        long minutes = 0;
        hours = mTime / (60 * 60 * 1000);
        if (hours > 0) { //HH:MM:SS
            text = String.format("%d:%02d:%02d", hours, (mTime % (60 * 60 * 1000)) / (60 * 1000), (mTime % (60 * 1000)) / 1000);
        } else {
            minutes = mTime / (60 * 1000);
            if (minutes > 0) {//MM:SS
                text = String.format("%d:%02d", (mTime % (60 * 60 * 1000)) / (60 * 1000), (mTime % (60 * 1000)) / 1000);
            } else { //SS,MS
                text = String.format("%d,%02ds", (mTime % (60 * 1000)) / 1000, (mTime % 1000) / 10);
            }
        }

        auxNeedForProportionFontSize = new AppCompatTextView(getContext());
        auxNeedForProportionFontSize.setText(text);
        auxNeedForProportionFontSize.setTextSize(textSize);
        // measure(0,0) passes UNSPECIFIED specs, so the measured width is the text's natural width
        // at that size.
        auxNeedForProportionFontSize.measure(0,0); // necesarios para que se actualice

        // Shrinks the font by 1 sp per step until the text fits the view's width; with width 100
        // and text 130 wide at 20 sp, it tries 19, 18 and so on until the width is 100 or less.
        while (getWidth() < auxNeedForProportionFontSize.getMeasuredWidth()){
            textSize-=1f;
            auxNeedForProportionFontSize.setTextSize(textSize);
            auxNeedForProportionFontSize.measure(0,0); // necesarios para que se actualice
            setTextSize(textSize);
        }
        return text;

    }

}
