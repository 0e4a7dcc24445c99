/*
 * Shows a track from 0 to a maximum with two draggable thumbs, a start thumb tinted green and an
 * end thumb tinted red, and shades the track outside the span between them. initBar sets the
 * scale, paints and track drawable, then builds the thumb drawables, and only after that creates
 * and adds the two thumbs, since both take their drawables from initThumbDrawable. Touches are
 * matched to thumbs by the event's y coordinate. While dragging, a velocity tracker yields a
 * direction code for the scroll-demand listener, and the value-change listener hears each new
 * value. Any drag movement clears the auto and stretch flags, and the Estilo object draws the
 * scale beneath the thumbs.
 */
package com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Build;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.content.res.AppCompatResources;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import com.apps.buttonic.buttonic.Logica.Estilo;
import com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Widgets.Abstracts.Bar;
import com.apps.buttonic.buttonic.R;

import java.util.LinkedList;

public class TimeBar extends Bar {
    /**
     * Threshold for counting a move as a direction change. Velocities are computed in pixels per
     * millisecond, so 0.02 means 20 pixels per second.
     */
    private static double CHANGE_OF_DIRECTION_LIMIT = 0.02;
    /**
     * On by default; onTouchEvent sets this and stretch to false on every ACTION_MOVE.
     */
    private boolean auto = true;
    private boolean stretch = false;
    /**
     * Obtained on the first ACTION_DOWN and cleared on later ones. ACTION_MOVE adds movements to
     * it, so a move is expected to follow a down.
     */
    private VelocityTracker mVel = null;
    /**
     * Answer of the scroll-demand listener: set on ACTION_DOWN, then passed back to onScrollDemand
     * and replaced on each dragged move.
     */
    private boolean shouldScroll = false;
    /**
     * -1 marks that no earlier y position is known.
     */
    private float lastY = -1;
    /**
     * Last direction code computed in ACTION_MOVE, handed to the scroll-demand listener.
     */
    private int direccion = 0;
    private Paint separator, obscure, greenLine,redLine;
    /**
     * State list for the end thumb, built in initThumbDrawable beside the inherited
     * defThumbDrawable that the start thumb uses.
     */
    private StateListDrawable finDrawable;
    private Thumb inicio;
    private Thumb fin;
    /**
     * Draws the time scale in onDraw, so it must be set before the first draw.
     */
    private Estilo estilo;

    /**
     * The shorter constructors all chain here, filling in R.attr.multiSliderStyle when no style
     * attribute is given.
     */
    public TimeBar(Context context, AttributeSet attrs, int defStyleAttr , int defStyleRes, int max, Estilo estilo) {
        super(context, attrs, defStyleAttr, 0, max);
        this.estilo = estilo;
    }

    public TimeBar(Context context, int max, Estilo estilo) {
        this(context, null, max, estilo);
    }

    public TimeBar(Context context, AttributeSet attrs, int max, Estilo estilo) {
        this(context, attrs, R.attr.multiSliderStyle, max, estilo);
    }

    public TimeBar(Context context, AttributeSet attrs, int defStyleAttr, int max, Estilo estilo) {
        this(context, attrs, defStyleAttr, 0, max, estilo);
    }

    @Override
    public void initBar(int mScaleMax) {

        // mNoInvalidate stays true while the setters below run and goes back to false only after
        // the touch slop is read.
        this.mUiThreadId = Thread.currentThread().getId();
        this.mNoInvalidate = true;
        // With a step of 1 and zero steps apart, values are whole units and both thumbs may hold
        // the same value.
        this.mStep = 1;
        this.mStepsThumbsApart = 0;
        this.mDrawThumbsApart = true;
        this.mScaleMin = 0;
        this.mScaleMax = mScaleMax;
        this.mMinWidth = 0;
        this.mMaxWidth = 500;
        this.mMinHeight = 0;
        this.mMaxHeight = 500;
        this.factor = 0;
        Drawable verticalBackgroundDrawable = ContextCompat.getDrawable(getContext(), R.drawable.multislider_track_material);
        verticalBackgroundDrawable = getTintedDrawable(verticalBackgroundDrawable, 0);
        setTrackDrawable(verticalBackgroundDrawable);
        setStep(mStep);
        setStepsThumbsApart(mStepsThumbsApart);
        setDrawThumbsApart(mDrawThumbsApart);
        setMax(mScaleMax, true);
        setMin(mScaleMin, true);

        // Distance a pointer must travel inside a scrolling container before ACTION_MOVE starts a
        // drag.
        mScaledTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        this.mNoInvalidate = false;

        separator = new Paint();
        separator.setColor(Color.LTGRAY);
        separator.setStrokeWidth(1f);

        obscure = new Paint();
        obscure.setColor(ContextCompat.getColor(getContext(), R.color.gris_transparente));

        greenLine = new Paint();
        greenLine.setColor(Color.GREEN);
        greenLine.setStrokeWidth(3f);

        redLine = new Paint();
        redLine.setColor(Color.RED);
        redLine.setStrokeWidth(3f);

        // Must run before setThumbDrawable below, which reads defThumbDrawable and finDrawable.
        initThumbDrawable();

        // The start thumb is added first, so it has index 0 and the end thumb index 1.
        // optThumbValue clamps each thumb against its neighbour by these indices.
        inicio = new Thumb(10).setMin(mScaleMin).setMax(mScaleMax).setTag("inicio");
        fin = new Thumb(10).setMin(mScaleMin).setMax(mScaleMax).setTag("fin");

        setThumbDrawable(inicio, defThumbDrawable, defThumbColor);
        setThumbDrawable(fin, finDrawable, defThumbColor);

        addThumb(inicio);
        addThumb(fin);

        repositionThumbs();
    }

    public boolean isAuto() {
        return auto;
    }

    public void setAuto(boolean auto) {
        this.auto = auto;
    }

    public boolean isStretch() {
        return stretch;
    }

    public void setStretch(boolean stretch) {
        this.stretch = stretch;
    }

    public Thumb getInicio() {
        return inicio;
    }

    public Thumb getFin() {
        return fin;
    }

    @Override
    protected boolean isLimitExceeded(Thumb mCurrentThumb) {
        // True only once the view has a width and the thumb's right bound plus 200 passes
        // mScaleMax. A right bound of 900 with a maximum of 1000 gives 1100 > 1000, so true.
        return getWidth() > 0 && (mCurrentThumb.getThumb().getBounds().right + 200) > mScaleMax;
    }

    @Override
    protected int optThumbValue(Thumb mThumb, int newValue) {

        // Without a thumb or drawable, the value comes back unchanged.
        if (mThumb == null || mThumb.getThumb() == null) return newValue;

        int indice = mThumbs.indexOf(mThumb);

        // Keeps the thumb at or below the next thumb's value minus the gap. With a gap of 0,
        // dragging the start thumb to 55 while the end thumb sits at 40 yields 40.
        if (mThumbs.size() > indice + 1 && newValue > mThumbs.get(indice + 1).getValue() - mStepsThumbsApart * mStep)
            newValue = mThumbs.get(indice + 1).getValue() - mStepsThumbsApart * mStep;

        // Likewise keeps the thumb at or above the previous thumb's value plus the gap.
        if (indice > 0 && newValue < mThumbs.get(indice - 1).getValue() + mStepsThumbsApart * mStep)
            newValue = mThumbs.get(indice - 1).getValue() + mStepsThumbsApart * mStep;

        // Rounds up to the next step counted from mScaleMin. With step 5 and minimum 0, 12 becomes
        // 12 + (5 - 2) = 15; with step 1 the value never changes.
        if ((newValue - mScaleMin) % mStep != 0)
            newValue += (mStep - (newValue - mScaleMin) % mStep);

        // Truncate the thumb to its lower bound (if necessary)
        if (newValue < mThumb.getMin()) {
            return mThumb.getMin();
        } else {
            return newValue;
        }
    }

    @Override
    protected void initThumbDrawable() {
        // The local finDrawable shadows the field of the same name; the field is assigned through
        // this at the end.
        final Drawable thumbDrawable, finDrawable, noStateDrawable;
        // On Android M the drawable is loaded through AppCompatResources as a
        // VectorDrawableCompat. Other versions use the framework VectorDrawable with the
        // two-argument getDrawable.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            VectorDrawableCompat greenDwr = (VectorDrawableCompat) AppCompatResources.getDrawable(getContext(), R.drawable.timethumb);
            // mutate gives each copy its own state, so tinting one of the three copies loaded from
            // the same resource does not recolour the others.
            greenDwr.mutate();
            greenDwr.setAlpha(255);
            greenDwr.setTint(Color.GREEN);

            VectorDrawableCompat redDwr = (VectorDrawableCompat) AppCompatResources.getDrawable(getContext(), R.drawable.timethumb);
            redDwr.mutate();
            redDwr.setAlpha(255);
            redDwr.setTint(Color.RED);

            VectorDrawableCompat grayDwr = (VectorDrawableCompat) AppCompatResources.getDrawable(getContext(), R.drawable.timethumb);
            grayDwr.mutate();
            grayDwr.setTint(Color.GRAY);
            // Gray copy at alpha 100 of 255, used for disabled thumbs.
            grayDwr.setAlpha(100);

            thumbDrawable = greenDwr;
            finDrawable = redDwr;
            noStateDrawable = grayDwr;

        } else {
            VectorDrawable greenDwr = (VectorDrawable) getResources().getDrawable(R.drawable.timethumb, null).mutate();
            greenDwr.setAlpha(255);
            greenDwr.setTint(Color.GREEN);

            VectorDrawable redDwr = (VectorDrawable) getResources().getDrawable(R.drawable.timethumb, null).mutate();
            redDwr.setAlpha(255);
            redDwr.setTint(Color.RED);

            VectorDrawable grayDwr = (VectorDrawable) getResources().getDrawable(R.drawable.timethumb, null).mutate();
            grayDwr.setTint(Color.GRAY);
            grayDwr.setAlpha(100);

            thumbDrawable = greenDwr;
            finDrawable = redDwr;
            noStateDrawable = grayDwr;
        }

        defThumbDrawable = new StateListDrawable();
        // Disabled thumbs show the gray copy and enabled ones the green copy; the end thumb's list
        // below does the same with red.
        defThumbDrawable.addState(new int[]{-android.R.attr.state_enabled}, noStateDrawable);
        defThumbDrawable.addState(new int[]{android.R.attr.state_enabled}, thumbDrawable);

        this.finDrawable = new StateListDrawable();
        this.finDrawable.addState(new int[]{-android.R.attr.state_enabled}, noStateDrawable);
        this.finDrawable.addState(new int[]{android.R.attr.state_enabled}, finDrawable);
    }

    @Override
    protected void setThumbOnTrack(Thumb mCurrentThumb, int newValue) {
        // After the base class places the thumb, the value-change listener gets the thumb, its
        // index in mThumbs and its new value.
        super.setThumbOnTrack(mCurrentThumb, newValue);

        if (hasOnThumbValueChangeListener()) {
            mOnThumbValueChangeListener.onValueChanged(this, mCurrentThumb, mThumbs.indexOf(mCurrentThumb), mCurrentThumb.getValue());
        }
    }

    @Override
    protected LinkedList<Thumb> getClickedThumb(int x) {

        // Collects every enabled thumb that has a drawable, is not already being dragged, and
        // whose hit range holds the coordinate. Overlapping thumbs can therefore all be returned.
        LinkedList<Thumb> valid = new LinkedList<>();

        for (Thumb th : mThumbs)
            if (th.getThumb() != null && th.isEnabled() && !mDraggingThumbs.contains(th)) {
                // The hit range runs from the left bound minus half the intrinsic width to the
                // right bound minus half. Bounds 100..140 with width 40 give 80..120, so 90 hits
                // and 130 misses.
                final int top = th.getThumb().getBounds().right - th.getThumb().getIntrinsicWidth() / 2;
                final int bottom = th.getThumb().getBounds().left - th.getThumb().getIntrinsicWidth() / 2;
                final boolean touchingThumb = x <= top && x >= bottom;
                if (touchingThumb) valid.add(th);
            }

        return valid;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled or non-seekable bar does not consume touches.
        if (!mIsUserSeekable || !isEnabled()) {
            return false;
        }

        int x = Math.round(event.getX());
        int y = Math.round(event.getY());

        Thumb mCurrentThumb = null;
        LinkedList<Thumb> ts = null;

        final int index = event.getActionIndex();

        // This first pass picks the current thumb; the switch below acts on it.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN
                || event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {

            // Thumbs are matched on this pointer's y position, not its x.
            ts = getClickedThumb((int) event.getY(index));

            // Inside a scrolling container with no drag in progress, a further pointer going down
            // (index above 0) starts tracking the first thumb remembered from the earlier down.
            if (isInScrollingContainer() && mDraggingThumbs.size() == 0) {
                if (exactTouched != null && index > 0) {
                    onStartTrackingTouch(exactTouched.getFirst(), y);
                    exactTouched = null;

                }
            }

            // A down that touches no thumb is not consumed.
            if (ts == null || ts.isEmpty())
                return false;
            else if (ts.size() == 1) {
                mCurrentThumb = ts.getFirst();
                // Inside a scrolling container the hit is kept pending in exactTouched, and
                // getMostMovableThumb chooses the thumb.
                if (isInScrollingContainer() && mDraggingThumbs.size() == 0) {
                    exactTouched = ts;
                    mCurrentThumb = getMostMovableThumb(event);
                }
            } else {
                // Overlapping thumbs are all kept pending, and getMostMovableThumb chooses one.
                exactTouched = ts;
                mCurrentThumb = getMostMovableThumb(event);
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            this.setAuto(false);
            this.setStretch(false);
            // While hits are pending, the moved thumb is chosen again; if none is chosen, the
            // event returns false.
            if (exactTouched != null && !exactTouched.isEmpty()) {
                mCurrentThumb = getMostMovableThumb(event);
                if (mCurrentThumb == null) {
                    return false;
                }
            } else if (mDraggingThumbs.size() > index) mCurrentThumb = mDraggingThumbs.get(index);
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
            // On release, the thumb this pointer drags is used; otherwise pending hits are
            // resolved once and then dropped.
            if (mDraggingThumbs.size() > index) mCurrentThumb = mDraggingThumbs.get(index);
            else if (exactTouched != null && exactTouched.size() > 0) {
                mCurrentThumb = getMostMovableThumb(event);
                exactTouched = null;
            }
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:

                // Inside a scrolling container the drag is deferred: the down position is stored
                // and compared with mScaledTouchSlop on later moves.
                if (isInScrollingContainer() && mDraggingThumbs.size() == 0) {
                    mTouchDownY = event.getY(index);
                } else {
                    // Outside a scrolling container the drag starts at once.
                    onStartTrackingTouch(mCurrentThumb, y);
                    exactTouched = null;
                }

                if (mVel == null) {
                    mVel = VelocityTracker.obtain();
                } else mVel.clear();

                // The listener gets the thumb's bounds, the touch y, the thumb's grab offset and
                // direction 0.
                if (hasOnThumbScrollDemandListener() && mCurrentThumb != null) {
                    shouldScroll = mOnThumbScrollDemandListener.shouldScroll(
                            mCurrentThumb.getThumb().getBounds().left,
                            mCurrentThumb.getThumb().getBounds().right,
                            y, mCurrentThumb.getDist(), 0);
                }

                return true;

            case MotionEvent.ACTION_MOVE:

                mVel.addMovement(event);

                // Dragged thumbs are moved; otherwise the pending thumb starts dragging once the
                // slop is passed.
                if (mDraggingThumbs.contains(mCurrentThumb)) {

                    for (int i = 0; i < mDraggingThumbs.size(); i++) {

                        if (mDraggingThumbs.get(i) != null && mDraggingThumbs.get(i).getThumb() != null) {
                            // Redraws each dragged thumb's current bounds before its value
                            // changes.
                            invalidate(mDraggingThumbs.get(i).getThumb().getBounds());
                        }

                        // Direction codes: 0 no movement, 1 increasing y, 2 decreasing y
                        if (hasOnThumbScrollDemandListener()) {
                            // Units of 1 give pixels per millisecond, matching
                            // CHANGE_OF_DIRECTION_LIMIT. The newest historical y is compared with
                            // the current y and the velocity must pass the limit with the same
                            // sign. For example, historical 300, current 290 and velocity -0.5
                            // give 2. If neither check passes, lastY is tried, and otherwise the
                            // code is 0.
                            mVel.computeCurrentVelocity(1);
                            if (event.getHistorySize() > 0) {
                                if (event.getHistoricalY(event.getHistorySize() - 1) > event.getY() && mVel.getYVelocity(index) < -CHANGE_OF_DIRECTION_LIMIT) {
                                    direccion = 2;
                                } else if (event.getHistoricalY(event.getHistorySize() - 1) < event.getY() && mVel.getYVelocity(index) > CHANGE_OF_DIRECTION_LIMIT) {
                                    direccion = 1;
                                } else if (lastY > event.getY() && mVel.getYVelocity(index) < -CHANGE_OF_DIRECTION_LIMIT) {
                                    direccion = 2;
                                } else if (lastY < event.getY() && mVel.getYVelocity(index) > CHANGE_OF_DIRECTION_LIMIT) {
                                    direccion = 1;
                                } else {
                                    direccion = 0;
                                }
                            } else {
                                // With no history and no known lastY, the direction is 0.
                                if (lastY == -1) {
                                    direccion = 0;
                                } else if (lastY > event.getY() && mVel.getYVelocity(index) < -CHANGE_OF_DIRECTION_LIMIT) {
                                    direccion = 2;
                                } else if (lastY < event.getY() && mVel.getYVelocity(index) > CHANGE_OF_DIRECTION_LIMIT) {
                                    direccion = 1;
                                } else {
                                    direccion = 0;
                                }
                            }
                        }

                        // getTrackingValue turns the touch y minus the thumb's grab offset into
                        // the new value.
                        setThumbValue(mDraggingThumbs.get(i), getTrackingValue(y - mDraggingThumbs.get(i).getDist(), mDraggingThumbs.get(i)), true);

                        if (hasOnThumbScrollDemandListener()) {
                            shouldScroll = mOnThumbScrollDemandListener.onScrollDemand(
                                    mDraggingThumbs.get(i).getThumb().getBounds().left,
                                    mDraggingThumbs.get(i).getThumb().getBounds().right,
                                    y, mDraggingThumbs.get(i).getDist(), direccion, shouldScroll);
                        }
                    }
                    setHotspot(x, y, mCurrentThumb);
                } else {

                    // Only the y distance from the stored down position counts. Past the slop, the
                    // drag starts and the pending hits are dropped.
                    final float dist = Math.abs(event.getY(index) - mTouchDownY);
                    if (dist > mScaledTouchSlop) {
                        onStartTrackingTouch(mCurrentThumb, y);
                        exactTouched = null;
                    }
                }

                // Fires on every move for the current thumb, even before a drag has started.
                if (hasOnThumbValueChangeListener() && mCurrentThumb != null) {
                    mOnThumbValueChangeListener.onValueChanged(this, mCurrentThumb, mThumbs.indexOf(mCurrentThumb), mCurrentThumb.getValue());
                }

                return true;

            // A pointer going up falls through to the same handling as ACTION_UP.
            case MotionEvent.ACTION_POINTER_UP:

            case MotionEvent.ACTION_UP:

                if (mCurrentThumb != null) {
                    if (!isPressed()) {
                        setPressed(true);
                    }

                    onStopTrackingTouch(mCurrentThumb);
                }

                invalidate();

                return false;

            case MotionEvent.ACTION_CANCEL:

                // Cancel stops tracking without naming a thumb.
                onStopTrackingTouch();
                invalidate();

                return true;
        }
        return true;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Drawing order: base class, then scale, shading and marker lines, and the thumbs last, on
        // top.
        super.onDraw(canvas);

        canvas.save();
        canvas.drawLine(0,1,getHeight()-1,1,separator);
        estilo.drawTimeBar(canvas, getHeight(), getWidth());
        canvas.restore();

        canvas.save();
        // Shades from 0 to the start thumb's left edge and from the end thumb's left edge to
        // getHeight, across the full getWidth. Only the span between the thumbs stays clear.
        canvas.drawRect(0,0,inicio.getThumb().getBounds().left,getWidth(),obscure);
        canvas.drawRect(fin.getThumb().getBounds().left,0,getHeight(),getWidth(),obscure);

        // Green and red lines mark the left edges of the start and end thumbs.
        canvas.drawLine(inicio.getThumb().getBounds().left,0,inicio.getThumb().getBounds().left,getWidth(),greenLine);
        canvas.drawLine(fin.getThumb().getBounds().left,0,fin.getThumb().getBounds().left,getWidth(), redLine);

        canvas.restore();

        // Holds the mDraggingThumbs lock while the thumbs are drawn.
        synchronized (mDraggingThumbs) {
            for (Thumb th : mThumbs) {
                if (th.getThumb() != null && !th.isInvisibleThumb()) {

                    canvas.save();
                    // Center the thumb drawable on its position
                    canvas.translate(-th.getThumb().getIntrinsicWidth() / 2, (getWidth() - th.getThumb().getIntrinsicHeight()) / 2);
                    // For a view 60 wide and a drawable 40 high, the offset across is (60 - 40) /
                    // 2 = 10, and the drawable is shifted back by half its width.
                    th.getThumb().draw(canvas);
                    canvas.restore();
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    public Estilo getEstilo() {
        return estilo;
    }

    public void setEstilo(Estilo estilo) {
        this.estilo = estilo;
    }
}
