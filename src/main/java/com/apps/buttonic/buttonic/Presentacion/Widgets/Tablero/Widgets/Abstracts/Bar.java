/*
 * Draws a slider with several thumbs whose track runs vertically. The canvas is rotated 90 degrees
 * in draw(), so padding, sizes and touch coordinates use the swapped axis throughout. Subclasses
 * supply the default thumb drawable, start-up setup, value clamping (optThumbValue), limit
 * detection and hit testing. A value set on a thumb passes through setThumbValue, optThumbValue,
 * updateThumb and setThumbPos, which turn it into pixel bounds on the thumb's drawable. Drag
 * tracking keeps mDraggingThumbs, which decides the drawable states. zoomThumbs and pinchThumbs
 * move thumbs by powers of two of factor, and VirtualTreeProvider exposes each thumb to
 * accessibility services by its index.
 */
package com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Widgets.Abstracts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeInfo.AccessibilityAction;
import android.view.accessibility.AccessibilityNodeProvider;

import com.apps.buttonic.buttonic.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Subclasses must implement initThumbDrawable, initBar, optThumbValue, isLimitExceeded and
 * getClickedThumb. The constructors call initBar, so it runs before the subclass's own field
 * initialisers.
 */
public abstract class Bar extends View
{
    protected long mUiThreadId;
    protected boolean mIsUserSeekable = true;
    /**
     * Ordered list of thumbs. A thumb's index is its accessibility virtual view id and also drives
     * getThumbOptOffset and getPossibleMin/Max. Thumb.equals compares tags, so contains and remove
     * match thumbs by tag, not by identity.
     */
    protected final LinkedList<Thumb> mThumbs = new LinkedList<>();
    protected Drawable mTrack;
    /**
     * Template drawable. Each thumb receives its own copy from the template's constant state,
     * never the template itself.
     */
    protected StateListDrawable defThumbDrawable;
    /**
     * A tint of 0 means untinted, because getTintedDrawable returns the drawable unchanged for 0.
     */
    protected int defThumbColor = 0;
    /**
     * When true, each thumb after the first is shifted by the summed intrinsic heights of the
     * thumbs before it (see getThumbOptOffset).
     */
    protected boolean mDrawThumbsApart;
    /**
     * mScaleMin and mScaleMax bound the scale. mScaleMax also serves as the pixel length of the
     * track in getAvailable and updateThumb. mStepsThumbsApart is the gap, in units, that
     * getPossibleMin and getPossibleMax reserve per neighbouring thumb.
     */
    protected int mMaxWidth, mMaxHeight, mMinWidth, mMinHeight, mScaleMin, mScaleMax, mStep, mStepsThumbsApart;
    /**
     * Kept non-negative by its setter, and recalculated by setMax and setMin whenever it is 0 or
     * more than 20 increments fit in mScaleMax.
     */
    protected int mKeyProgressIncrement = 1;
    /**
     * Thumbs currently being dragged. drawableStateChanged synchronizes on this list, and a thumb
     * stays here from onStartTrackingTouch until onStopTrackingTouch.
     */
    protected final List<Thumb> mDraggingThumbs = new LinkedList<>();
    protected final List<Integer> mDists = new LinkedList<>();
    protected boolean mNoInvalidate;
    protected boolean mAttached;
    protected boolean mRefreshIsPosted;
    protected int mScaledTouchSlop;
    protected float mTouchDownY;
    /**
     * Thumbs under the current touch; null or empty means none. getMostMovableThumb reads it, and
     * removeThumb prunes removed thumbs from it.
     */
    protected LinkedList<Thumb> exactTouched = null;
    /**
     * While true, invalidateDrawable ignores every invalidation request.
     */
    protected boolean mInDrawing;
    /**
     * Becomes part of the default tag built by addThumb(int); it starts at -1.
     */
    protected int pos = -1;
    protected int duracion;
    protected int color;
    /**
     * Zoom exponent. A thumb's base position is its pixel left shifted right by factor, or shifted
     * left when factor is negative.
     */
    protected int factor;
    protected int idDoc;
    // Numbers the default thumb tags, so that no two thumbs compare equal by chance.
    private static int sTags;

    /**
     * Thumbs are switched before the view, so the drawable-state refresh that View.setEnabled can
     * trigger already sees their new flags.
     */
    public void setEnabled(boolean enabled)
    {
        for (Thumb thumb : mThumbs)
        {
            thumb.setEnabled(enabled);
        }
        super.setEnabled(enabled);
    }

    public int getIdDoc()
    {
        return idDoc;
    }

    public void setIdDoc(int idDoc)
    {
        this.idDoc = idDoc;
    }

    /**
     * Every constructor chains down to the five-argument one, which calls initBar(max) right after
     * the View is built.
     */
    public Bar(Context context, int max)
    {
        this(context, null, max);
    }

    public Bar(Context context, AttributeSet attrs, int max)
    {
        this(context, attrs, R.attr.multiSliderStyle, max);
    }

    public Bar(Context context, AttributeSet attrs, int defStyle, int max)
    {
        this(context, attrs, defStyle, 0, max);
    }

    public Bar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, int max)
    {
        super(context, attrs, defStyleAttr);
        initBar(max);
    }

    /**
     * Must assign defThumbDrawable, because preparaThumbs dereferences it immediately after
     * calling this.
     */
    protected abstract void initThumbDrawable();

    protected abstract void initBar(int max);

    /**
     * Makes sure the template exists, then gives every thumb a copy and centres them with an
     * offset of half the drawable's width. Order matters here. setThumbDrawables sets each offset
     * to 30 and pads top and bottom by the largest one. Only then does setThumbOffset replace
     * every offset with half the width, e.g. 20 for a 40-pixel drawable. With no thumbs yet,
     * setThumbDrawables leaves maxOffset at 0, so the top and bottom padding end up at 0.
     */
    protected void preparaThumbs()
    {
        if (defThumbDrawable == null)
        {
            initThumbDrawable();
        }
        int t = Math.max(0, defThumbDrawable.getIntrinsicWidth() / 2);
        setPadding(getPaddingLeft(), t, getPaddingRight(), t);
        setThumbDrawables(defThumbDrawable);
        defThumbColor = 0;
        setThumbOffset(defThumbDrawable.getIntrinsicWidth()/2);
    }

    /**
     * Places the thumb at pixel t directly, skipping optThumbValue, so no range clamping happens.
     * The value and tInicial both become t, a pixel position, and the drawable keeps its top and
     * bottom while its width is kept. follow() uses this for zooming.
     */
    protected void setThumbOnTrack(Thumb tb, int t)
    {
        if (tb == null || tb.getThumb() == null) return;
        tb.value = t;
        tb.setTiempo(t);
        int top = tb.getThumb().getBounds().top;
        int bot = tb.getThumb().getBounds().bottom;
        tb.getThumb().setBounds(t, top, t + tb.getThumb().getIntrinsicWidth(), bot);
        invalidate();
    }

    public int getDuracion()
    {
        return duracion;
    }

    public int getNumberOfThumbs()
    {
        return mThumbs.size();
    }

    public void setDuracion(int duracion)
    {
        this.duracion = duracion;
    }

    public int getColor()
    {
        return color;
    }

    public void setColor(int color)
    {
        this.color = color;
    }

    public int getPos()
    {
        return pos;
    }

    public void setPos(int pos)
    {
        this.pos = pos;
    }

    public int getFactor()
    {
        return factor;
    }

    public void setFactor(int factor)
    {
        this.factor = factor;
    }

    public int getStepsThumbsApart()
    {
        return mStepsThumbsApart;
    }

    /**
     * Negative gaps are stored as 0, so getPossibleMin/Max never widen a thumb's range.
     */
    public void setStepsThumbsApart(int stepsThumbsApart)
    {
        if (stepsThumbsApart < 0) this.mStepsThumbsApart = 0;
        else this.mStepsThumbsApart = stepsThumbsApart;
    }

    public int getStep()
    {
        return mStep;
    }

    public void setStep(int step)
    {
        this.mStep = step;
    }

    /**
     * The span of the scale; 0 when min equals max. Callers check for a positive result before
     * dividing by it.
     */
    public int getScaleSize()
    {
        return mScaleMax - mScaleMin;
    }

    /**
     * Spreads the thumbs evenly: the first goes to min, the last to max, and the inner ones step
     * down from max. With min 0, max 100 and 5 thumbs the step is 25, giving 0, 25, 50, 75, 100.
     * With max 10 and 4 thumbs the step is 3, giving 0, 4, 7, 10, so the integer remainder ends up
     * in the first gap. Each setValue passes through optThumbValue and may be clamped.
     */
    public void repositionThumbs()
    {
        if (mThumbs == null || mThumbs.isEmpty()) return;
        if (mThumbs.size() > 0)
        {
            // Index-based reads like these walk the LinkedList, so the loop below costs time
            // proportional to the square of the thumb count.
            mThumbs.getFirst().setValue(mScaleMin);
        }
        if (mThumbs.size() > 1)
        {
            mThumbs.getLast().setValue(mScaleMax);
        }
        if (mThumbs.size() > 2)
        {
            int step = (mScaleMax - mScaleMin) / (mThumbs.size() - 1);
            int v = mScaleMax - step;
            for (int i = mThumbs.size() - 2; i > 0; i--)
            {
                mThumbs.get(i).setValue(v);
                v -= step;
            }
        }
    }

    public void setOnThumbValueChangeListener(OnThumbValueChangeListener listener)
    {
        mOnThumbValueChangeListener = listener;
    }

    public void setmOnThumbLimitExceededListener(OnThumbLimitExceededListener lstn)
    {
        mOnThumbLimitExceededListener = lstn;
    }

    public void setOnThumbScrollDemandListener(OnThumbScrollDemandListener listener)
    {
        mOnThumbScrollDemandListener = listener;
    }

    public void setOnTrackingChangeListener(OnTrackingChangeListener listener)
    {
        mOnTrackingChangeListener = listener;
    }

    public void setmOnTrackLongClickListener(OnTrackLongClickListener lstn)
    {
        mOnTrackLongClickListener = lstn;
    }

    public boolean isDrawThumbsApart()
    {
        return mDrawThumbsApart;
    }

    public void setDrawThumbsApart(boolean drawThumbsApart)
    {
        mDrawThumbsApart = drawThumbsApart;
    }

    public boolean addThumb(Thumb thumb) //add thumb at end of thumbs
    {
        return addThumbOnPos(thumb, mThumbs.size());
    }

    /**
     * Returns false for a thumb whose tag is already on the bar. A thumb without a drawable gets a
     * copy of the default one. Left and right padding grow to fit the thumb's offset. After
     * insertion, setThumbValue runs the stored value through optThumbValue and places the
     * drawable. pos must lie between 0 and the thumb count, or LinkedList.add throws
     * IndexOutOfBoundsException.
     */
    public boolean addThumbOnPos(Thumb thumb, int pos) //add thumb on position pos
    {
        if (mThumbs.contains(thumb)) return false;
        if (thumb.getThumb() == null)
        {
            setThumbDrawable(thumb, defThumbDrawable, defThumbColor);
        }
        int paddingLeft = Math.max(getPaddingLeft(), thumb.getThumbOffset());
        int paddingRight = Math.max(getPaddingRight(), thumb.getThumbOffset());
        setPadding(paddingLeft, getPaddingTop(), paddingRight, getPaddingBottom());
        mThumbs.add(pos, thumb);
        setThumbValue(thumb, thumb.getValue(), false);
        return true;
    }

    public Thumb addThumb(int value) //add thumb at end of thumbs with default setting
    {
        // The tag joins pos and a running number so that this thumb does not compare equal to one
        // already on the bar.
        Thumb tumb = new Thumb(10).setMin(mScaleMin).setMax(mScaleMax).setTag(pos + " " + (++sTags));
        tumb.setValue(value);
        addThumb(tumb);
        return tumb;
    }

    public Thumb addThumb() //add thumb at end of thumbs with default setting
    {
        // Without a value the thumb keeps its constructor value, mScaleMax, and its tag "thumb N".
        Thumb tumb = new Thumb(10);
        addThumb(tumb);
        return tumb;
    }

    public Thumb addThumbOnPos(int pos, int value) //add thumb on position pos wit default setting
    {
        // Unlike addThumb(int), the thumb is added first, so setValue then goes through
        // setThumbValue and is clamped and placed.
        Thumb tb = new Thumb(10);
        addThumbOnPos(tb, pos);
        tb.setValue(value);
        return tb;
    }

    public Thumb addThumbOnPos(int pos) //add thumb on position pos wit default setting
    {
        Thumb tb = new Thumb(10);
        addThumbOnPos(tb, pos);
        return tb;
    }

    /**
     * Removing the thumb from the drag and touch lists first keeps later drags from reaching a
     * thumb that is no longer drawn. Returns whether a thumb with the same tag was on the bar;
     * passing null returns false.
     */
    public boolean removeThumb(Thumb thumb)
    {
        mDraggingThumbs.remove(thumb);
        if (thumb != null && exactTouched != null)
        {
            if (exactTouched.contains(thumb)) exactTouched.remove(thumb);
        }
        boolean ret = mThumbs.remove(thumb);
        invalidate();
        return ret;
    }

    /**
     * Sets dist back to -1, the not-dragging marker, before removal. An index outside the list
     * throws from LinkedList.get before anything changes.
     */
    public Thumb removeThumb(int thumbIndex)
    {
        mDraggingThumbs.remove(mThumbs.get(thumbIndex));
        mThumbs.get(thumbIndex).setDist(-1);
        invalidate();
        Thumb ret = mThumbs.remove(thumbIndex);
        invalidate();
        return ret;
    }

    public void clearThumbs()
    {
        mThumbs.clear();
        mDraggingThumbs.clear();
        invalidate();
    }

    public void setThumbOffset(int thumbOffset)
    {
        for (Thumb tb : mThumbs)
        {
            tb.setThumbOffset(thumbOffset);
        }
        invalidate();
    }

    /**
     * Detaches the old track's callback and attaches the new one. mMaxHeight only grows, to the
     * new minimum height, and a layout is then requested. Bounds and state are recomputed only
     * when a different previous track existed.
     */
    public void setTrackDrawable(Drawable trackDrawable)
    {
        boolean needUpdate = false;
        if (mTrack != null && trackDrawable != mTrack)
        {
            mTrack.setCallback(null);
            needUpdate = true;
        }
        if (trackDrawable != null)
        {
            trackDrawable.setCallback(this);
            int newHeight = trackDrawable.getMinimumHeight();
            if (mMaxHeight < newHeight)
            {
                mMaxHeight = newHeight;
                requestLayout();
            }
        }
        mTrack = trackDrawable;
        if (needUpdate)
        {
            updateTrackBounds(getWidth(), getHeight());
            updateTrackState();
        }
    }

    /**
     * Maps a requested value to the value the subclass allows. setThumbValue stores the result
     * only when it differs from the current value.
     */
    protected abstract int optThumbValue(Thumb thumb, int value);

    protected abstract boolean isLimitExceeded(Thumb thumb);

    /**
     * Resets valorBase to -1 so that the next zoom or pinch rebuilds the base from the thumb's new
     * pixel position. mScaleMax is passed as the height argument of updateThumb. When a limit
     * listener exists and the subclass reports the limit as exceeded, the listener gets the
     * drawable's left and right pixel edges.
     */
    protected synchronized void setThumbValue(Thumb thumb, int value, boolean notifyListener)
    {
        if (thumb == null || thumb.getThumb() == null) return;
        thumb.setValorBase(-1);
        final int thOptValue = optThumbValue(thumb, value);
        if (thOptValue != thumb.getValue())
        {
            thumb.value = thOptValue;
            thumb.setTiempo(thOptValue);
        }
        updateThumb(thumb, getWidth(), mScaleMax);
        if (hasOnThumbLimitExceededListener() && isLimitExceeded(thumb))
        {
            final Rect bounds = thumb.getThumb().getBounds();
            mOnThumbLimitExceededListener.onLimitExceeded(bounds.left, bounds.right);
        }
    }

    private synchronized void setThumbValue(int thumbIndex, int value, boolean notifyListener)
    {
        setThumbValue(mThumbs.get(thumbIndex), value, notifyListener);
    }

    /**
     * Width and height are swapped in the bounds because draw() rotates the canvas 90 degrees. For
     * w 100, h 600 and no padding the track bounds are 0, 0, 600, 100.
     */
    private void updateTrackBounds(int w, int h)
    {
        int availableW = w - (getPaddingRight() + getPaddingLeft());
        int availableH = h - (getPaddingTop() + getPaddingBottom());
        if (mTrack != null)
        {
            mTrack.setBounds(0, 0, availableH, availableW);
        }
    }

    private void updateTrackState()
    {
        int[] state = getDrawableState();
        if (mTrack != null && mTrack.isStateful())
        {
            mTrack.setState(state);
        }
    }

    /**
     * Detaches the callback of each replaced drawable, then gives every thumb a tinted copy. Top
     * and bottom padding become the largest offset, which setThumbDrawable has just set to 30 on
     * every thumb.
     */
    protected void setThumbDrawables(Drawable drawable)
    {
        if (drawable == null) return;
        int maxOffset = 0;
        for (Thumb thumb : mThumbs)
        {
            if (thumb.getThumb() != null && drawable != thumb.getThumb())
            {
                thumb.getThumb().setCallback(null);
            }
            setThumbDrawable(thumb, drawable, defThumbColor);
            maxOffset = Math.max(maxOffset, thumb.getThumbOffset());
        }
        setPadding(getPaddingLeft(), maxOffset, getPaddingRight(), maxOffset);
    }

    protected void setThumbDrawable(Thumb thumb, Drawable drawable, int color)
    {
        // newDrawable() from the constant state gives each thumb its own instance, so bounds,
        // state and tint are not shared with the template.
        Drawable thumbDrawable = getTintedDrawable(drawable.getConstantState().newDrawable(), color);
        thumbDrawable.setCallback(this);
        // The offset is reset to a fixed 30 on every call, whatever offset the thumb had before.
        thumb.setThumbOffset(30);
        // A new layout pass is needed only when the new drawable's intrinsic size differs from the
        // one it replaces.
        if (thumb.getThumb() != null && (thumbDrawable.getIntrinsicWidth() != thumb.getThumb().getIntrinsicWidth()
                || thumbDrawable.getIntrinsicHeight() != thumb.getThumb().getIntrinsicHeight()))
        {
            requestLayout();
        }
        thumb.setThumb(thumbDrawable);
        invalidate();
        if (thumbDrawable != null && thumbDrawable.isStateful())
        {
            int[] state = getDrawableState();
            thumbDrawable.setState(state);
        }
    }

    protected OnThumbValueChangeListener mOnThumbValueChangeListener;

    /**
     * Called from setThumbValue with the thumb drawable's left and right edges.
     */
    protected OnThumbLimitExceededListener mOnThumbLimitExceededListener;

    protected OnThumbScrollDemandListener mOnThumbScrollDemandListener;

    protected OnTrackingChangeListener mOnTrackingChangeListener;

    protected OnTrackLongClickListener mOnTrackLongClickListener;


    protected Thumb primero;
    protected Thumb ultimo;

    public Thumb getUltimo()
    {
        return ultimo;
    }

    public Thumb getPrimero()
    {
        return primero;
    }

    public Thumb getThumb(int thumbIndex)
    {
        return mThumbs.get(thumbIndex);
    }

    /**
     * Stores the absolute value, so -5 becomes 5.
     */
    public void setKeyProgressIncrement(int increment)
    {
        mKeyProgressIncrement = increment < 0 ? -increment : increment;
    }

    public int getKeyProgressIncrement()
    {
        return mKeyProgressIncrement;
    }

    public synchronized void setMax(int max)
    {
        setMax(max, true, false);
    }

    public synchronized void setMax(int max, boolean alterThumsbMax)
    {
        setMax(max, alterThumsbMax, false);
    }

    /**
     * Throws when max is below the current min. mScaleMax is assigned before the loop so that
     * Thumb.setMax, which caps at mScaleMax, can also raise thumbs. With alterThumsbMax every
     * thumb's max follows the new max; otherwise only maxes above it are lowered. Thumb values
     * above their new max are pulled down inside Thumb.setMax without moving their drawables.
     */
    public synchronized void setMax(int max, boolean alterThumsbMax, boolean reposition)
    {
        if (max < mScaleMin) throw new IllegalArgumentException(String.format("setMax(%d) < Min(%d)", max, mScaleMin));
        if (max != mScaleMax)
        {
            mScaleMax = max;
            for (Thumb thumb : mThumbs)
            {
                if (alterThumsbMax)
                {
                    thumb.setMax(max);
                }
                else
                {
                    if (thumb.getMax() > max) thumb.setMax(max);
                }
            }
            if (reposition)
            {
                repositionThumbs();
            }
            postInvalidate();
        }
        // Runs even when max is unchanged. For max 1000 and increment 1, 1000 fits more than 20
        // times, so the increment becomes round(1000 / 20) = 50. For max 10 it stays 1.
        if (mKeyProgressIncrement == 0 || mScaleMax / mKeyProgressIncrement > 20)
        {
            setKeyProgressIncrement(Math.max(1, Math.round((float) mScaleMax / 20)));
        }
    }

    public int getMax()
    {
        return mScaleMax;
    }

    public synchronized void setMin(int min)
    {
        setMin(min, true, false);
    }

    public synchronized void setMin(int min, boolean alterThumsbMin)
    {
        setMin(min, alterThumsbMin, false);
    }

    /**
     * Mirrors setMax: it throws when min exceeds max, and assigns mScaleMin first so that
     * Thumb.setMin, which floors at mScaleMin, sees the new floor. The increment check still
     * divides mScaleMax.
     */
    public synchronized void setMin(int min, boolean alterThumsbMin, boolean reposition)
    {
        if (min > mScaleMax) throw new IllegalArgumentException(String.format("setMin(%d) > Max(%d)", min, mScaleMax));
        if (min != mScaleMin)
        {
            mScaleMin = min;
            for (Thumb thumb : mThumbs)
            {
                if (alterThumsbMin)
                {
                    thumb.setMin(min);
                }
                else
                {
                    if (thumb.getMin() < min) thumb.setMin(min);
                }
            }
            if (reposition)
            {
                repositionThumbs();
            }
            postInvalidate();
        }
        if (mKeyProgressIncrement == 0 || mScaleMax / mKeyProgressIncrement > 20)
        {
            setKeyProgressIncrement(Math.max(1, Math.round((float) mScaleMax / 20)));
        }
    }

    public int getMin()
    {
        return mScaleMin;
    }

    /**
     * Doubles every thumb's pixel position. The base is taken with factor - 1 and applied with
     * factor. For factor 2 and left 40, the base is 40 >> 1 = 20 and the thumb moves to 20 << 2 =
     * 80. A base survives until setThumbValue resets it, so repeated zooms reuse it and shift
     * truncation is lost only once: left 41 gives base 20 and then 80.
     */
    public void zoomThumbs()
    {
        for (Thumb tum : mThumbs)
        {
            tum.buildValorBaseZoom();
        }
        for (Thumb tum : mThumbs)
        {
            if (factor >= 0)
            {
                tum.follow(Math.round((tum.getValorBase() << factor)));
            }
            else
            {
                tum.follow(Math.round(tum.getValorBase() >> Math.abs(factor)));
            }
        }
    }

    /**
     * Halves every thumb's pixel position. The base is taken with factor + 1 and applied with
     * factor. For factor 1 and left 80, the base is 80 >> 2 = 20 and the thumb moves to 20 << 1 =
     * 40.
     */
    public void pinchThumbs()
    {
        for (Thumb tum : mThumbs)
        {
            tum.buildValorBasePinch();
        }
        for (Thumb tum : mThumbs)
        {
            if (factor >= 0)
            {
                tum.follow(Math.round((tum.getValorBase() << factor)));
            }
            else
            {
                tum.follow(Math.round(tum.getValorBase() >> Math.abs(factor)));
            }
        }
    }

    /**
     * Claiming the thumb and track drawables routes their invalidations through this view's
     * invalidateDrawable.
     */
    @Override
    protected boolean verifyDrawable(Drawable dr)
    {
        for (Thumb thumb : mThumbs)
        {
            if (thumb.getThumb() != null && dr == thumb.getThumb())
            {
                return true;
            }
        }
        return dr == mTrack || super.verifyDrawable(dr);
    }

    @Override
    public void jumpDrawablesToCurrentState()
    {
        super.jumpDrawablesToCurrentState();
        for (Thumb thumb : mThumbs)
        {
            if (thumb.getThumb() != null)
                thumb.getThumb().jumpToCurrentState();
        }
    }

    /**
     * While some thumbs are dragged, those thumbs take the view's full drawable state, including
     * pressed. Every other stateful thumb gets a fixed set built from its enabled flag. With no
     * drag, all stateful thumbs get the unpressed, unfocused set or the disabled set. super is
     * called last, after the thumb states are set.
     */
    @Override
    protected void drawableStateChanged()
    {
        synchronized (mDraggingThumbs)
        {
            if (!mDraggingThumbs.isEmpty())
            {
                int[] state = getDrawableState();
                for (Thumb thumb : mDraggingThumbs)
                {
                    if (thumb.getThumb() != null)
                        thumb.getThumb().setState(state);
                }
                for (Thumb thumb : mThumbs)
                {
                    if (!mDraggingThumbs.contains(thumb) && thumb.getThumb() != null && thumb.getThumb().isStateful())
                    {
                        if (thumb.isEnabled())
                            thumb.getThumb().setState(new int[]{android.R.attr.state_enabled, -android.R.attr.state_pressed, android.R.attr.state_focused});
                        else
                            thumb.getThumb().setState(new int[]{-android.R.attr.state_enabled});
                    }
                }
            }
            else
            {
                for (Thumb thumb : mThumbs)
                {
                    if (thumb.getThumb() != null && thumb.getThumb().isStateful())
                    {
                        if (thumb.isEnabled())
                            thumb.getThumb().setState(new int[]{android.R.attr.state_enabled, -android.R.attr.state_pressed, -android.R.attr.state_focused});
                        else
                            thumb.getThumb().setState(new int[]{-android.R.attr.state_enabled});
                    }
                }
            }
        }
        super.drawableStateChanged();
    }

    /**
     * Converts the thumb's value to a fraction of the scale span, e.g. value 50 on 0..100 gives
     * 0.5. setThumbPos then turns that fraction into bounds. availableW subtracts top and bottom
     * padding because the view's width is the cross axis after rotation. The track bounds are also
     * reset here, with h, which setThumbValue passes as mScaleMax.
     */
    private void updateThumb(Thumb thumb, int w, int h)
    {
        Drawable dw = thumb == null ? null : thumb.getThumb();
        int dw_w = 0;
        if (dw != null)
        {
            dw_w = dw.getIntrinsicWidth();
        }
        int availableW = w - getPaddingTop() - getPaddingBottom();
        float scale = 0;
        int available = getScaleSize();
        if (available > 0)
        {
            scale = (float) thumb.getValue() / available;
        }
        Drawable prevDw = null;
        int i = 0;
        i = mThumbs.indexOf(thumb);
        if (i > 0) prevDw = mThumbs.get(i - 1).getThumb();
        if (mTrack != null) mTrack.setBounds(0, 0, h, w);
        int offsY = (availableW - dw_w) / 2;
        if (thumb != null)
        {
            setThumbPos(w, h, thumb.getThumb(), prevDw, scale, offsY, thumb.getThumbOffset(), getThumbOptOffset(thumb));
        }
    }

    /**
     * left is (scale - min / span) * available, rounded by adding 0.5 before truncation. With min
     * 0, max 100, top and bottom padding of 20 each and no apart offset, available is 60, so value
     * 50 lands at 30. An offsY of Integer.MIN_VALUE keeps the old top and bottom; any other value
     * centres the thumb across the view's width.
     */
    private void setThumbPos(int w, int h, Drawable thumb, Drawable prevDw, float scale, int offsY, int offsX, int optOffset)
    {
        int available = getAvailable();
        int dw_w = 0, dw_h = 0;
        if (thumb != null)
        {
            dw_w = thumb.getIntrinsicWidth();
            dw_h = thumb.getIntrinsicHeight();
        }
        float scMin = 0;
        if (getScaleSize() > 0)
            scMin = (float) mScaleMin / (float) getScaleSize();
        int left = (int) ((scale * available) - (scMin * available) + 0.5f);
        int top, bottom;
        if (offsY == Integer.MIN_VALUE)
        {
            Rect oldBounds = thumb.getBounds();
            top = oldBounds.top;
            bottom = oldBounds.bottom;
        }
        else
        {
            top = getWidth() / 2 - dw_h / 2;
            bottom = top + dw_h;
        }
        thumb.setBounds(left + optOffset, top, left + optOffset + dw_w, bottom);
        invalidate();
    }

    @Override
    public void draw(Canvas canvas)
    {
        // the bar is drawn rotated so the track runs vertically
        canvas.save();
        canvas.rotate(90);
        canvas.translate(0, -getWidth());
        super.draw(canvas);
        canvas.restore();
        if (getBackground() != null)
        {
            Drawable d = getBackground();
            d.draw(canvas);
        }
    }

    /**
     * The track's intrinsic size is clamped between the min and max fields, and the height is
     * raised to the tallest thumb. Padding is then added on both axes. Without a track only the
     * padding is measured. No child state is passed to resolveSizeAndState.
     */
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int maxThumbHeight = 0;
        int maxThumbWidth = 0;
        for (Thumb thumb : mThumbs)
        {
            if (thumb.getThumb() != null)
            {
                maxThumbHeight = Math.max(thumb.getThumb().getIntrinsicHeight(), maxThumbHeight);
                maxThumbWidth = Math.max(thumb.getThumb().getIntrinsicHeight(), maxThumbWidth);
            }
        }
        int dw = 0;
        int dh = 0;
        if (mTrack != null)
        {
            dw = Math.max(mMinWidth, Math.min(mMaxWidth, mTrack.getIntrinsicWidth()));
            dh = Math.max(mMinHeight, Math.min(mMaxHeight, mTrack.getIntrinsicHeight()));
            dh = Math.max(maxThumbHeight, Math.max(maxThumbWidth, dh));
        }
        dw += getPaddingLeft() + getPaddingRight();
        dh += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSizeAndState(dw, widthMeasureSpec, 0),
                resolveSizeAndState(dh, heightMeasureSpec, 0));
    }

    /**
     * Walks up the ancestors and returns true as soon as one of them delays its children's pressed
     * state, which is what scrolling containers do.
     */
    public boolean isInScrollingContainer()
    {
        ViewParent p = getParent();
        while (p != null && p instanceof ViewGroup)
        {
            if (((ViewGroup) p).shouldDelayChildPressedState())
            {
                return true;
            }
            p = p.getParent();
        }
        return false;
    }

    /**
     * Treats mScaleMax as the track's pixel length, less top and bottom padding, less the last
     * thumb's apart offset, which is the largest because offsets accumulate. For max 600, padding
     * 20 and 20, and thumbs not drawn apart, the result is 560.
     */
    private int getAvailable()
    {
        int available = mScaleMax - getPaddingTop() - getPaddingBottom();
        if (mThumbs != null && mThumbs.size() > 0)
        {
            available -= getThumbOptOffset(mThumbs.getLast());
        }
        return available;
    }

    /**
     * Among touched thumbs that have a drawable, are enabled and are not already being dragged,
     * picks the one with the highest value. On a tie the earlier thumb in the list wins. Returns
     * null when none qualify.
     */
    private Thumb getMostMovable(LinkedList<Thumb> touched, MotionEvent event)
    {
        Thumb mostMovable = null;
        if (touched != null && !touched.isEmpty())
        {
            for (Thumb thumb : touched)
            {
                if (thumb.getThumb() == null || !thumb.isEnabled()) continue;
                if (!mDraggingThumbs.contains(thumb))
                {
                    if (mostMovable == null || mostMovable.getValue() < thumb.getValue())
                    {
                        mostMovable = thumb;
                    }
                }
            }
        }
        return mostMovable;
    }

    /**
     * A single touched thumb is returned as is, without the enabled and dragging checks that
     * getMostMovable applies.
     */
    protected Thumb getMostMovableThumb(MotionEvent event)
    {
        if (exactTouched == null || exactTouched.size() < 1) return null;
        if (exactTouched.size() == 1) return exactTouched.getFirst();
        return getMostMovable(exactTouched, event);
    }

    protected int getValue(MotionEvent event, Thumb thumb)
    {
        return getValue(event, event.getActionIndex(), thumb);
    }

    /**
     * Moves the background's hotspot to the touch point and confines it to the thumb's bounds,
     * shifted by the left padding.
     */
    protected void setHotspot(float x, float y, Thumb thumb)
    {
        if (thumb == null || thumb.getThumb() == null) return;
        final Drawable bg = getBackground();
        if (bg != null)
        {
            bg.setHotspot(x, y);
            final Rect bounds = thumb.getThumb().getBounds();
            final int offset = getPaddingLeft();
            bg.setHotspotBounds(bounds.left + offset, bounds.top, bounds.right + offset, bounds.bottom);
        }
    }

    /**
     * Returns 0 unless thumbs are drawn apart. Otherwise it adds the intrinsic height of each
     * thumb after the first, up to this one, recursing once per index. With 30-pixel thumbs, the
     * thumb at index 2 gets 60. The thumb must be on the bar, because an index of -1 reaches
     * mThumbs.get(-2), which throws.
     */
    protected int getThumbOptOffset(Thumb thumb)
    {
        if (!mDrawThumbsApart) return 0;
        if (thumb == null || thumb.getThumb() == null) return 0;
        int offset = 0;
        int n = mThumbs.indexOf(thumb);
        if (n != 0)
            offset = getThumbOptOffset(mThumbs.get(n - 1)) + thumb.getThumb().getIntrinsicHeight();
        return offset;
    }

    /**
     * Uses the pointer's y because the track runs vertically. Touches above the top padding map to
     * the scale minimum and touches below the bottom padding to the maximum. In between, the
     * fraction is (y - top padding - offset) / available. With top padding 20, available 560,
     * offset 0, y 300 and a scale of 0..100, the result is 280 / 560 = 0.5, which gives 50.
     */
    protected int getValue(MotionEvent event, int pointerIndex, Thumb thumb)
    {
        int height = getHeight();
        int available = getAvailable();
        int y = (int) event.getY(pointerIndex);
        float value = 0;
        int offset = getThumbOptOffset(thumb);
        if (y < getPaddingTop())
        {
            value = 0;
        }
        else if (y > height - getPaddingBottom())
        {
            value = 1;
        }
        else
        {
            value = (float) (y - getPaddingTop() - offset) / (float) available;
        }
        return Math.round(mScaleMin + value * getScaleSize());
    }

    /**
     * Like getValue, but takes a raw y and has no lower-edge clamp, so the result is not bounded
     * above. With the numbers above, y 900 gives 880 / 560 ≈ 1.571, which is 157.
     */
    protected synchronized int getTrackingValue(float y, Thumb thumb)
    {
        int available = getAvailable();
        float value = 0;
        int offset = getThumbOptOffset(thumb);
        if (y < getPaddingTop())
        {
            value = 0;
        }
        else
        {
            value = (float) (y - getPaddingTop() - offset) / (float) available;
        }
        return Math.round(mScaleMin + value * getScaleSize());
    }

    /**
     * Stops the parent from intercepting later touch events, so an enclosing scroller does not
     * take over the drag.
     */
    private void attemptClaimDrag()
    {
        if (getParent() != null)
        {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * The thumb's drawable must be non-null, since its bounds are read before the later null
     * check. dist keeps where the finger grabbed the thumb: a touch at 130 on a thumb whose left
     * is 100 stores 30. When the view is already pressed, setPressed would change nothing, so the
     * states are refreshed directly instead.
     */
    protected void onStartTrackingTouch(Thumb thumb, int deltaX)
    {
        if (thumb == null) return;
        mDraggingThumbs.add(thumb);
        thumb.setDist(deltaX - thumb.getThumb().getBounds().left);
        if (isPressed())
        {
            drawableStateChanged();
        }
        else
        {
            setPressed(true);
        }
        if (thumb.getThumb() != null)
        {
            invalidate(thumb.getThumb().getBounds());
        }
        if (hasOnTrackingChangeListener())
        {
            mOnTrackingChangeListener.onStartTrackingTouch(this, thumb, thumb.getValue());
        }
        attemptClaimDrag();
    }

    /**
     * dist -1 marks the thumb as not dragged. The view stays pressed while other thumbs are still
     * being dragged, and only their states are refreshed.
     */
    protected void onStopTrackingTouch(Thumb thumb)
    {
        if (thumb == null) return;
        mDraggingThumbs.remove(thumb);
        thumb.setDist(-1);
        if (hasOnTrackingChangeListener())
        {
            mOnTrackingChangeListener.onStopTrackingTouch(this, thumb, thumb.getValue());
        }
        if (mDraggingThumbs.size() == 0) setPressed(false);
        else drawableStateChanged();
    }

    /**
     * Removing through the iterator avoids a ConcurrentModificationException while the list is
     * emptied. Each thumb gets its stop callback before the pressed state is cleared once at the
     * end.
     */
    protected void onStopTrackingTouch()
    {
        Iterator<Thumb> iterator = mDraggingThumbs.iterator();
        while (iterator.hasNext())
        {
            Thumb thumb = iterator.next();
            iterator.remove();
            thumb.setDist(-1);
            if (hasOnTrackingChangeListener())
            {
                mOnTrackingChangeListener.onStopTrackingTouch(this, thumb, thumb.getValue());
            }
        }
        setPressed(false);
    }

    /**
     * Returns the bar's own list, not a copy. Thumbs added to it directly skip the drawable and
     * padding setup of addThumbOnPos.
     */
    public LinkedList<Thumb> getThumbs()
    {
        return mThumbs;
    }

    /**
     * Subclass hit test: returns the thumbs found at the given offset along the track.
     */
    protected abstract LinkedList<Thumb> getClickedThumb(int offset);

    protected boolean hasOnThumbValueChangeListener()
    {
        return mOnThumbValueChangeListener != null;
    }

    protected boolean hasOnThumbLimitExceededListener()
    {
        return mOnThumbLimitExceededListener != null;
    }

    protected boolean hasOnThumbScrollDemandListener()
    {
        return mOnThumbScrollDemandListener != null;
    }

    protected boolean hasOnTrackingChangeListener()
    {
        return mOnTrackingChangeListener != null;
    }

    protected boolean hasOnTrackLongClickListener()
    {
        return mOnTrackLongClickListener != null;
    }

    protected AccessibilityNodeProvider mAccessibilityNodeProvider;

    /**
     * Interface definition for a callback to be invoked when the value of a Bar thumb has
     * been changed.
     */
    public interface OnThumbValueChangeListener
    {
        void onValueChanged(Bar bar, Thumb thumb, int oldValue, int newValue);
    }

    /**
     * Interface definition for a callback to be invoked when a thumb has exceeded its limit.
     */
    public interface OnThumbLimitExceededListener
    {
        void onLimitExceeded(int first, int last);
    }

    /**
     * Interface definition for a callback to be invoked when a thumb demands scrolling.
     */
    public interface OnThumbScrollDemandListener
    {
        boolean shouldScroll(int x, int y, int tx, int ty, final int thumbOffset);

        boolean onScrollDemand(int x, int y, int tx, int ty, final int thumbOffset, final boolean rightMode);
    }

    /**
     * Interface definition for a callback to be invoked when tracking of a Bar thumb
     * starts or stops.
     */
    public interface OnTrackingChangeListener
    {
        void onStartTrackingTouch(Bar bar, Thumb thumb, int newValue);

        void onStopTrackingTouch(Bar bar, Thumb thumb, int newValue);
    }

    /**
     * Interface definition for a callback to be invoked when the track of a Bar is
     * long clicked.
     */
    public interface OnTrackLongClickListener
    {
        void onLongClick(Bar bar, int x, int x_precise, int thumbIndex);
    }

    /**
     * Created lazily on first request and reused afterwards.
     */
    @Override
    public AccessibilityNodeProvider getAccessibilityNodeProvider()
    {
        if (mAccessibilityNodeProvider == null)
        {
            mAccessibilityNodeProvider = new VirtualTreeProvider();
        }
        return mAccessibilityNodeProvider;
    }

    /**
     * Each thumb is a virtual child whose id is its index in mThumbs; View.NO_ID stands for the
     * bar itself.
     */
    class VirtualTreeProvider extends AccessibilityNodeProvider
    {
        static final int ACT_SET_PROGRESS = android.R.id.accessibilityActionSetProgress;
        final AccessibilityAction ACTION_SET_PROGRESS;

        public VirtualTreeProvider()
        {
            // AccessibilityAction objects exist only from Lollipop on, so earlier versions leave
            // this null and use the integer action constants instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                ACTION_SET_PROGRESS = new AccessibilityAction(ACT_SET_PROGRESS, null);
            }
            else
            {
                ACTION_SET_PROGRESS = null;
            }
        }

        @Override
        public AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId)
        {
            AccessibilityNodeInfo info = null;

            if (virtualViewId == View.NO_ID)
            {
                info = AccessibilityNodeInfo.obtain(Bar.this);
                Bar.this.onInitializeAccessibilityNodeInfo(info);
                // Every thumb is announced as a child; scroll actions are added to the bar itself
                // only when it holds a single thumb.
                int childCount = mThumbs.size();
                for (int i = 0; i < childCount; i++)
                {
                    info.addChild(Bar.this, i);
                }
                if (mThumbs.size() == 1)
                {
                    info.setScrollable(true);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    {
                        info.addAction(ACTION_SET_PROGRESS);
                        info.addAction(AccessibilityAction.ACTION_SCROLL_BACKWARD);
                        info.addAction(AccessibilityAction.ACTION_SCROLL_FORWARD);
                    }
                    else
                    {
                        info.addAction(AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD);
                        info.addAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD);
                    }
                }
            }
            else
            {
                // Ids beyond the thumb list yield null, which tells the framework that no such
                // node exists.
                Thumb thumb = virtualViewId < mThumbs.size() ? mThumbs.get(virtualViewId) : null;
                if (thumb == null) return null;
                info = AccessibilityNodeInfo.obtain(Bar.this, virtualViewId);
                info.setClassName(thumb.getClass().getName());
                info.setParent(Bar.this);
                info.setSource(Bar.this, virtualViewId);
                info.setContentDescription("Multi-Slider thumb no:" + virtualViewId);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    info.addAction(ACTION_SET_PROGRESS);
                    // Backward scrolling is offered only while the thumb sits above its possible
                    // minimum, and forward scrolling only while it sits below its possible
                    // maximum.
                    if (thumb.getPossibleMin() < thumb.getValue())
                    {
                        info.addAction(AccessibilityAction.ACTION_SCROLL_BACKWARD);
                    }
                    if (thumb.getPossibleMax() > thumb.getValue())
                    {
                        info.addAction(AccessibilityAction.ACTION_SCROLL_FORWARD);
                    }
                }
                else
                {
                    if (thumb.getPossibleMin() < thumb.getValue())
                    {
                        info.addAction(AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD);
                    }
                    if (thumb.getPossibleMax() > thumb.getValue())
                    {
                        info.addAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD);
                    }
                }
                if (thumb.getThumb() != null)
                {
                    // Shifts the drawable's bounds by the view's position on screen to produce
                    // screen coordinates.
                    int[] loc = new int[2];
                    Bar.this.getLocationOnScreen(loc);
                    Rect bounds = thumb.getThumb().copyBounds();
                    bounds.top += loc[1];
                    bounds.left += loc[0];
                    bounds.right += loc[0];
                    bounds.bottom += loc[1];
                    info.setBoundsInScreen(bounds);
                }
                // Spoken text is the thumb's tag followed by its current value.
                info.setText(thumb.getTag() + ": " + thumb.getValue());
                info.setEnabled(thumb.isEnabled());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                {
                    info.setImportantForAccessibility(true);
                }
                info.setVisibleToUser(true);
                info.setScrollable(true);

            }
            return info;
        }

        /**
         * Matches the query against thumb tags, case-insensitively and as a substring. An empty
         * query, or a search with no match, returns an empty list rather than null.
         */
        @Override
        public List<AccessibilityNodeInfo> findAccessibilityNodeInfosByText(String searched, int virtualViewId)
        {
            if (TextUtils.isEmpty(searched))
            {
                return Collections.emptyList();
            }

            String searchedLowerCase = searched.toLowerCase();
            List<AccessibilityNodeInfo> result = null;

            if (virtualViewId == View.NO_ID)
            {
                int childCount = mThumbs.size();
                for (int i = 0; i < childCount; i++)
                {
                    Thumb thumb = mThumbs.get(i);
                    final String lcText = thumb.getTag().toLowerCase();
                    if (lcText.contains(searchedLowerCase))
                    {
                        if (result == null)
                        {
                            result = new ArrayList<AccessibilityNodeInfo>();
                        }
                        result.add(createAccessibilityNodeInfo(i));
                    }
                }
            }
            else
            {
                Thumb thumb = virtualViewId < mThumbs.size() ? mThumbs.get(virtualViewId) : null;
                if (thumb != null && thumb.getTag().toLowerCase().contains(searchedLowerCase))
                {
                    result = new ArrayList<AccessibilityNodeInfo>();
                    result.add(createAccessibilityNodeInfo(virtualViewId));
                }
            }
            if (result == null)
            {
                return Collections.emptyList();
            }

            return result;
        }

        /**
         * The bar node itself accepts no actions. Scroll actions move a thumb by getStep(), not by
         * the key increment, so when mStep is 0 the value stays put while true is still returned.
         * The float progress argument is truncated toward zero.
         */
        @Override
        public boolean performAction(int virtualViewId, int action, Bundle arguments)
        {
            if (virtualViewId == View.NO_ID)
            {
                return false;
            }
            else if (virtualViewId < mThumbs.size())
            {
                Thumb thumb = mThumbs.get(virtualViewId);
                if (thumb == null) return false;
                boolean changed = false;
                switch (action)
                {
                    case ACT_SET_PROGRESS:
                        // Set-progress reads the target from the float progress argument. Scroll
                        // actions move the thumb by one step.
                        thumb.setValue((int) arguments.getFloat(AccessibilityNodeInfo.ACTION_ARGUMENT_PROGRESS_VALUE));
                        changed = true;
                        break;
                    case AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD:
                        thumb.setValue(thumb.getValue() - Bar.this.getStep());
                        changed = true;
                        break;
                    case AccessibilityNodeInfo.ACTION_SCROLL_FORWARD:
                        thumb.setValue(thumb.getValue() + Bar.this.getStep());
                        changed = true;
                        break;
                    default:
                        return false;
                }

                if (changed)
                {
                    return true;
                }
            }
            return false;
        }

        @Override
        public AccessibilityNodeInfo findFocus(int focus)
        {
            return super.findFocus(focus);
        }

    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info)
    {
        super.onInitializeAccessibilityNodeInfo(info);
        // Reports this abstract class's name for every subclass.
        info.setClassName(Bar.class.getName());
    }

    /**
     * Before Jelly Bean MR1 nothing happens here, not even the super call.
     */
    @Override
    public void onRtlPropertiesChanged(int layoutDirection)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            super.onRtlPropertiesChanged(layoutDirection);
            invalidate();
        }
    }

    /**
     * Versions before Jelly Bean MR1 have no layout direction, so the bar always counts as
     * left-to-right there.
     */
    public boolean isLayoutRtl()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            return getLayoutDirection() == LAYOUT_DIRECTION_RTL;
        }
        else return false;
    }

    /**
     * For the thumb and track drawables, the dirty area is the drawable's bounds shifted by scroll
     * position and padding. Other drawables are passed on to View.
     */
    @Override
    public void invalidateDrawable(Drawable dr)
    {
        if (!mInDrawing)
        {
            if (verifyDrawable(dr))
            {
                final Rect dirty = dr.getBounds();
                final int scrollX = getScrollX() + getPaddingLeft();
                final int scrollY = getScrollY() + getPaddingTop();

                invalidate(dirty.left + scrollX, dirty.top + scrollY, dirty.right + scrollX, dirty.bottom + scrollY);
            }
            else
            {
                super.invalidateDrawable(dr);
            }
        }
    }

    /**
     * The first size change prepares the thumbs when no template exists yet. Every thumb must have
     * a drawable at this point. Each thumb is centred across the width: for w 100 and a 30-pixel
     * drawable, top is 35 and bottom 65, while left is kept.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        if (defThumbDrawable == null) preparaThumbs();
        updateTrackBounds(w, h);
        for (Thumb thumb : mThumbs)
        {
            thumb.getThumb().setBounds(
                    thumb.getThumb().getBounds().left,
                    w / 2 - thumb.getThumb().getIntrinsicHeight() / 2,
                    thumb.getThumb().getBounds().left + thumb.getThumb().getIntrinsicWidth(),
                    w / 2 - thumb.getThumb().getIntrinsicHeight() / 2 + thumb.getThumb().getIntrinsicHeight());
        }
        invalidate();
    }

    /**
     * mutate() makes the tint affect only this drawable, not others that share its constant state.
     * A null drawable or a tint of 0 is returned untouched.
     */
    protected Drawable getTintedDrawable(Drawable originalDrawable, int tint)
    {
        if (originalDrawable == null || tint == 0) return originalDrawable;
        Drawable wrappedDrawable = DrawableCompat.wrap(originalDrawable.mutate());
        DrawableCompat.setTint(wrappedDrawable, tint);
        return wrappedDrawable;
    }

    /**
     * Empty implementations, so a caller can override only the callbacks it needs.
     */
    public static class SimpleChangeListener implements OnThumbValueChangeListener, OnTrackingChangeListener
    {
        @Override
        public void onValueChanged(Bar bar, Thumb thumb, int oldValue, int newValue)
        {
        }

        @Override
        public void onStartTrackingTouch(Bar bar, Thumb thumb, int newValue)
        {
        }

        @Override
        public void onStopTrackingTouch(Bar bar, Thumb thumb, int newValue)
        {
        }

    }

    /**
     * An inner class: each thumb reads its bar's scale, factor, thumb list and gap setting, so it
     * belongs to the bar that created it. Equality and hash code follow the tag.
     */
    public class Thumb
    {
        Drawable thumb;
        String tag;
        int thumbOffset;
        private boolean isInvisible;
        private boolean isEnabled;
        /**
         * tInicial and tFinal span t units from the thumb's start. dist is -1 when the thumb is
         * not dragged, and valorBase is -1 until a zoom or pinch builds it.
         */
        int min, max, value, t, tInicial, tFinal, dist, idDoc, valorBase;

        public Bar getBar()
        {
            return Bar.this;
        }

        /**
         * An invisible thumb always reports disabled, whatever its flag holds.
         */
        public boolean isEnabled()
        {
            return !isInvisibleThumb() && isEnabled;
        }

        /**
         * The drawable state follows isEnabled(), so an invisible thumb gets the disabled state
         * even when enabled is true.
         */
        public Thumb setEnabled(boolean enabled)
        {
            isEnabled = enabled;
            if (getThumb() != null)
            {
                if (isEnabled())
                {
                    getThumb().setState(new int[]{android.R.attr.state_enabled});
                }
                else
                {
                    getThumb().setState(new int[]{-android.R.attr.state_enabled});
                }
            }
            return this;
        }

        public int getValorBase()
        {
            return valorBase;
        }

        public void setValorBase(int valorBase)
        {
            this.valorBase = valorBase;
        }

        public int gettInicial()
        {
            return tInicial;
        }

        public int getDist()
        {
            return dist;
        }

        public void setDist(int dist)
        {
            this.dist = dist;
        }

        /**
         * tFinal is the start plus the thumb's length t: t 10 and tInicial 50 give 60.
         */
        public void setTiempo(int tInicial)
        {
            this.tInicial = tInicial;
            tFinal = tInicial + t;
        }

        public int gettFinal()
        {
            return tFinal;
        }

        public boolean isInvisibleThumb()
        {
            return isInvisible;
        }

        public void setInvisibleThumb(boolean invi)
        {
            this.isInvisible = invi;
        }

        /**
         * Reserves mStepsThumbsApart units for each earlier thumb. With min 0, index 2 and a gap
         * of 5, the result is 10.
         */
        public int getPossibleMin()
        {
            return min + mThumbs.indexOf(this) * mStepsThumbsApart;
        }

        /**
         * Reserves room for each later thumb. With max 100, 4 thumbs, index 1 and a gap of 5, the
         * result is 100 - 2 * 5 = 90.
         */
        public int getPossibleMax()
        {
            return max - (mThumbs.size() - 1 - mThumbs.indexOf(this)) * mStepsThumbsApart;
        }

        public int getMin()
        {
            return min;
        }

        /**
         * Clamps first to max and then to the bar's minimum, so the bar's minimum wins when both
         * apply. A value below the new min is raised directly, without updating tInicial or moving
         * the drawable.
         */
        public Thumb setMin(int min)
        {
            if (min > max) min = max;
            if (min < mScaleMin) min = mScaleMin;
            if (this.min != min)
            {
                this.min = min;
                if (this.getValue() < this.min)
                {
                    this.value = this.min;
                    Bar.this.invalidate();
                }
            }
            return this;
        }

        public int getMax()
        {
            return max;
        }

        /**
         * Clamps first to min and then to the bar's maximum, so the bar's maximum wins when both
         * apply. A value above the new max is lowered directly, without updating tInicial or
         * moving the drawable.
         */
        public Thumb setMax(int max)
        {
            if (max < min) max = min;
            if (max > mScaleMax) max = mScaleMax;
            if (this.max != max)
            {
                this.max = max;
                if (this.getValue() > this.max)
                {
                    this.value = this.max;
                    Bar.this.invalidate();
                }
            }
            return this;
        }

        public int getValue()
        {
            return value;
        }

        /**
         * On the bar, the value is clamped by optThumbValue and the drawable is moved. Off the
         * bar, it is stored raw and clamped later when the thumb is added.
         */
        public Thumb setValue(int value)
        {
            if (mThumbs.contains(this))
                setThumbValue(this, value, false);
            else
            {
                this.value = value;
                this.setTiempo(value);
            }
            return this;
        }

        /**
         * Takes a pixel position, not a scale value, and skips optThumbValue.
         */
        public Thumb follow(int position)
        {
            setThumbOnTrack(this, position);
            return this;
        }

        public String getTag()
        {
            return tag;
        }

        /**
         * Equality and hash code follow the tag, so a new tag changes which list entries contains
         * and remove treat as this thumb.
         */
        public Thumb setTag(String tag)
        {
            this.tag = tag;
            return this;
        }

        public Drawable getThumb()
        {
            return thumb;
        }

        public Thumb setThumb(Drawable thumb)
        {
            this.thumb = thumb;
            return this;
        }

        public int getThumbOffset()
        {
            return thumbOffset;
        }

        public Thumb setThumbOffset(int thumbOffset)
        {
            this.thumbOffset = thumbOffset;
            return this;
        }

        /**
         * The base is the pixel left scaled back to factor 0: left 80 with factor 2 gives 20.
         */
        public int buildValorBase()
        {
            if (factor >= 0)
            {
                this.valorBase = Math.round((this.thumb.getBounds().left >> factor));
            }
            else
            {
                this.valorBase = Math.round((this.thumb.getBounds().left << Math.abs(factor)));
            }
            return this.valorBase;
        }

        /**
         * Only builds a base when none exists. It uses factor - 1, the level the thumb is
         * currently drawn at, so zoomThumbs' shift by factor doubles the position.
         */
        public void buildValorBaseZoom()
        {
            if (this.valorBase == -1)
            {
                if (factor - 1 >= 0)
                {
                    this.valorBase = Math.round((this.thumb.getBounds().left >> factor - 1));
                }
                else
                {
                    this.valorBase = Math.round((this.thumb.getBounds().left << Math.abs(factor - 1)));
                }
            }
        }

        /**
         * Only builds a base when none exists. It uses factor + 1, so pinchThumbs' shift by factor
         * halves the position.
         */
        public void buildValorBasePinch()
        {
            if (this.valorBase == -1)
            {
                if (factor + 1 >= 0)
                {
                    this.valorBase = Math.round((this.thumb.getBounds().left >> factor + 1));
                }
                else
                {
                    this.valorBase = Math.round((this.thumb.getBounds().left << Math.abs(factor + 1)));
                }
            }
        }

        @Override
        public int hashCode()
        {
            return tag.hashCode();
        }

        /**
         * Two thumbs with the same non-null tag are equal, and a thumb whose tag is null equals no
         * thumb at all.
         */
        @Override
        public boolean equals(Object obj)
        {
            if (obj != null && obj instanceof Thumb)
            {
                String mtag = ((Thumb) obj).getTag();
                return mtag != null && mtag.equals(this.getTag());
            }
            return false;
        }

        public int getIdDoc()
        {
            return idDoc;
        }

        /**
         * A new thumb starts at the bar's current maximum, with the bar's current range and
         * document id, a numbered default tag, and no base or drag distance (-1).
         */
        public Thumb(int t)
        {
            this.valorBase = -1;
            this.tag = "thumb " + (++sTags);
            this.isInvisible = false;
            this.isEnabled = true;
            this.min = mScaleMin;
            this.max = mScaleMax;
            this.value = max;
            this.tInicial = 0;
            // tFinal starts at 1, not tInicial + t; it follows t only after setTiempo runs.
            this.tFinal = 1;
            this.t = t;
            this.dist = -1;
            this.idDoc = Bar.this.getIdDoc();
        }

        /**
         * Needs a drawable, because it reads the bounds' left edge.
         */
        @Override
        public String toString()
        {
            return getTag() + "<" + getMax() + "<" + getMin() + "<" + getValorBase() + "<" + getThumb().getBounds().left + "<" + getValue();
        }
    }

}
