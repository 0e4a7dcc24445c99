/*
 * A three-state toggle button that shows one of three icons, free, auto or stretch, and starts in
 * auto. Every change of its checked state moves the state from LIBRE to AUTO to STRETCH and back
 * to LIBRE, while setState and nextState change it directly. updateBtn then picks the matching
 * icon, which onDraw stretches over the whole view.
 */
package com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.apps.buttonic.buttonic.R;

public class TimeBarSelector extends CompoundButton {

    /**
     * The values 0, 1 and 2 follow the tap cycle, so nextState's (state + 1) % 3 keeps the same
     * order.
     */
    private static final int LIBRE = 0;
    private static final int AUTO = 1;
    private static final int STRETCH = 2;
    private int state;
    Drawable auto;
    Drawable libre;
    Drawable stretch;
    Drawable current;

    public TimeBarSelector(Context context) {
        this(context, null);
    }

    public TimeBarSelector(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, R.attr.OptionSelectorStyle);
    }

    public TimeBarSelector(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public TimeBarSelector(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        state = AUTO;

        libre   = getResources().getDrawable(R.drawable.ic_optionselector_libre);
        auto    = getResources().getDrawable(R.drawable.ic_optionselector_auto);
        stretch = getResources().getDrawable(R.drawable.ic_optionselector_stretch);


        // Picks the auto icon before the listener is attached.
        updateBtn();

        // A transparent button drawable hides the default check mark, so only the current icon
        // shows.
        setButtonDrawable(android.R.color.transparent);

        // Clicking a CompoundButton toggles its checked state, so each tap fires this and advances
        // one state.
        setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                switch (state) {
                    case LIBRE: state = AUTO;    break;
                    case AUTO: state = STRETCH;  break;
                    case STRETCH: state = LIBRE; break;
                }
                updateBtn();
            }
        });
    }

    private void updateBtn() {
        // Any other state value falls back to the auto icon, for example setState(7).
        current = auto;
        switch (state) {
            case LIBRE: current = libre; break;
            case AUTO:  current = auto;  break;
            case STRETCH: current = stretch; break;
        }
        invalidate();
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        updateBtn();
    }

    public void nextState(){
        // From STRETCH (2) this gives 0, which is LIBRE.
        state = (getState()+1)%3;
        updateBtn();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Bounds are reset on each draw, so the icon follows size changes.
        current.setBounds(0,0,getWidth(),getHeight());

        current.draw(canvas);
    }
}
