/*
 * A touch-driven track view whose thumbs are placed along one axis by the touch's Y coordinate:
 * long-pressing empty track adds a thumb, long-pressing a thumb deletes it, and dragging moves
 * thumbs, with optional snapping. onTouchEvent works out which thumb a touch hits, through
 * getClickedThumb or through getMostMovableThumb when the hit is ambiguous or the view sits in a
 * scrolling container. It posts long-click runnables on the shared longClick handler and starts,
 * moves or stops tracking on the inherited dragging list. A dragged thumb is removed from the
 * ThumbHelperObserver and added back when the drag ends, and that observer is asked for snap
 * positions, so enlazarObserver must be called before any touch arrives. Thumb length comes from
 * the duration shifted by factor, and drawing orders thumbs by value with dragged thumbs on top.
 */
package com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Widgets.Abstracts.Bar;
import com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Widgets.Interfaces.ThumbHelperObserver;
import com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Widgets.Interfaces.ThumbObservable;
import com.apps.buttonic.buttonic.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

public class PistaBar extends Bar implements ThumbObservable {

    /**
     * Minimum vertical speed, in pixels per millisecond because the tracker is computed with units
     * of 1, that a move must reach before it counts as a change of direction.
     */
    private static double CHANGE_OF_DIRECTION_LIMIT = 0.1;
    private Paint separator;
    private float mLastFocusX;
    private float mLastFocusY;
    private float mDownFocusX;
    private float mDownFocusY;
    /**
     * Squared touch slop, compared with dx*dx+dy*dy so no square root is needed to decide when a
     * press has moved too far to stay a long click.
     */
    private int mTouchSlopSquare;
    /**
     * Created with the constructing thread's looper; both long-click runnables are posted on it
     * and cancelled from it.
     */
    protected final Handler longClick = new Handler();
    private ThumbHelperObserver thumbHelperObserver;
    /**
     * -1 means no previous move event yet, which forces direction 0 on the first move without
     * history.
     */
    private float lastY = -1;
    // 0: sin movimiento, 1: hacia abajo, 2: hacia arriba.
    private int direccion = 0;
    /**
     * Snap location from the previous move; a change of value clears the helper so the new snap
     * target is shown.
     */
    private int last = 0;
    /**
     * Obtained on ACTION_DOWN and recycled and set to null on UP or CANCEL.
     */
    private VelocityTracker mVel = null;
    protected LongClickAdd longClickAdd;
    protected LongClickRemove longClickRemove;
    /**
     * Last answer from the scroll-demand listener, reset to false on every ACTION_DOWN and passed
     * back to it on each move.
     */
    private boolean shouldScroll = false;

    public PistaBar(Context context, int max, int pos, int factor) {
        this(context, null, max, pos, factor);
    }

    public PistaBar(Context context, AttributeSet attrs, int max, int pos, int factor) {
        this(context, attrs, R.attr.multiSliderStyle, max, pos, factor);
    }

    /**
     * defStyleRes is not forwarded: Bar always receives 0 as the style resource; pos and factor
     * are stored only after the super constructor returns.
     */
    public PistaBar(Context context, AttributeSet attrs, int defStyleAttr,
                    int defStyleRes, int max, int pos, int factor) {
        super(context, attrs, defStyleAttr, 0, max);
        this.pos = pos;
        this.factor = factor;
    }

    public PistaBar(Context context, AttributeSet attrs, int defStyle, int max, int pos, int factor) {
        this(context, attrs, defStyle, 0, max ,pos, factor);
    }

    @Override
    public void initBar(int scaleMax) {

        mUiThreadId = Thread.currentThread().getId();

        mNoInvalidate = true;

        mStep = 1;
        mStepsThumbsApart = 0;
        mDrawThumbsApart = false;

        mScaleMin = 0;
        mScaleMax=scaleMax;

        mMinWidth = 0;
        mMaxWidth = 500;
        mMinHeight = 0;
        mMaxHeight = 500;
        setTrackDrawable(getTintedDrawable(ContextCompat.getDrawable(getContext(), R.drawable.multislider_track_material), 0));
        setStep(mStep);
        setStepsThumbsApart(mStepsThumbsApart);
        setDrawThumbsApart(mDrawThumbsApart);
        setMax(mScaleMax, true);
        setMin(mScaleMin, true);
        separator = new Paint();
        separator.setColor(Color.LTGRAY);
        separator.setStrokeWidth(1);
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        mTouchSlopSquare = configuration.getScaledTouchSlop() * configuration.getScaledTouchSlop();

        mScaledTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        mNoInvalidate = false;
    }

    /**
     * True only once the view has a width and the thumb's right edge plus 200 passes mScaleMax;
     * this compares drawable pixel bounds against the scale maximum.
     */
    protected synchronized boolean isLimitExceeded(Thumb thumb) {
        return (getWidth() > 0 && thumb.getThumb().getBounds().right + 200 > mScaleMax);
    }

    /**
     * Rounds val up to the next step counted from mScaleMin, then clamps it into the thumb's own
     * min..max. Example: mScaleMin 0, mStep 5, val 12 gives 12%5=2, so val becomes 15, then the
     * clamp applies. A thumb or drawable that is null returns val unchanged, unrounded and
     * unclamped.
     */
    protected int optThumbValue(Thumb t, int val) {
        if (t != null && t.getThumb() != null) {
            if ((val - mScaleMin) % mStep != 0) {
                val += mStep - (val - mScaleMin) % mStep;
            }
            if (val < t.getMin())
                val = t.getMin();
            if (val > t.getMax())
                val = t.getMax();
            return val;
        } else {
            return val;
        }
    }

    /**
     * Thumb length is the duration shifted left by factor, or right by its magnitude when factor
     * is negative. Duration 10 with factor 2 gives 40; with factor -2 it gives 2, which is raised
     * to the floor of 3 so a thumb never shrinks to nothing. The cross size is the view's current
     * width.
     */
    protected void initThumbDrawable() {
        int dur;
        if (factor >= 0) {
            dur = Math.round(getDuracion() << factor);
        } else {
            dur = Math.round(getDuracion() >> Math.abs(factor));
        }
        if (dur <= 3){
            dur = 3;
        }
        int alt=getWidth();

        // Each variant is loaded and mutated separately so that changing its colour, stroke or
        // size does not alter the shared R.drawable.thumb state or the other variants.
        GradientDrawable dp = ((GradientDrawable) getResources().getDrawable(R.drawable.thumb, null).mutate());
        dp.setColor(color);
        dp.setStroke(2,Color.GRAY);
        dp.setSize(dur,alt);
        GradientDrawable basicD = ((GradientDrawable) getResources().getDrawable(R.drawable.thumb, null).mutate());
        basicD.setColor(color);
        basicD.setStroke(2,Color.WHITE);
        basicD.setSize(dur,alt);
        GradientDrawable disabledD = ((GradientDrawable) getResources().getDrawable(R.drawable.thumb, null).mutate());
        disabledD.setColor(Color.GRAY);
        disabledD.setStroke(2,Color.GRAY);
        disabledD.setSize(dur,alt);
        //disabled
        GradientDrawable unselectableD = ((GradientDrawable) getResources().getDrawable(R.drawable.thumb, null).mutate());
        unselectableD.setColor(Color.GRAY);
        unselectableD.setStroke(2,Color.DKGRAY);
        unselectableD.setSize(dur,alt);
        // StateListDrawable uses the first entry that matches, so the not-enabled entry comes
        // first and catches every disabled thumb before the enabled entries are tested.
        defThumbDrawable = (new StateListDrawable());
        defThumbDrawable.addState(new int[] {-android.R.attr.state_enabled}, unselectableD);
        defThumbDrawable.addState(new int[] { android.R.attr.state_enabled, -android.R.attr.state_pressed, -android.R.attr.state_focused }, dp);
        defThumbDrawable.addState(new int[] { android.R.attr.state_enabled, -android.R.attr.state_pressed, android.R.attr.state_focused }, disabledD);
        defThumbDrawable.addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_pressed }, basicD);
    }


    /**
     * Returns every enabled, non-dragging thumb whose left..right bounds contain x; only when none
     * contain it does it return the single nearest thumb within thumbOffset of an edge. Distance
     * is measured to the closer edge: for thumbs spanning 100..130 and 150..160 with x at 140, the
     * distances are 10 and 10, and the first one found is kept because a tie does not replace it.
     * The list is empty when nothing qualifies.
     */
    protected LinkedList<Thumb> getClickedThumb(int x) {
        LinkedList<Thumb> tt = new LinkedList<>();
        Thumb nearest = null;
        for (Thumb t : mThumbs) {
            if (t.getThumb() != null && t.isEnabled() && !mDraggingThumbs.contains(t)) {
                int rightbounds = t.getThumb().getBounds().right;
                int leftbounds = t.getThumb().getBounds().left;
                if (x >= leftbounds && x <= rightbounds) {
                    tt.add(t);
                } else if (x >= (leftbounds - t.getThumbOffset()) && x <= (rightbounds + t.getThumbOffset())) {
                    if (nearest == null) {
                        nearest = t;
                    } else {
                        int dA = Math.abs(nearest.getThumb().getBounds().right - x);
                        int dB = Math.abs(nearest.getThumb().getBounds().left - x);
                        int dAA = Math.abs(t.getThumb().getBounds().right - x);
                        int dBB = Math.abs(t.getThumb().getBounds().left - x);
                        dA = dA < dB ? dA : dB;
                        dAA = dAA < dBB ? dAA : dBB;
                        if (dAA < dA) {
                            nearest = t;
                        }
                    }
                }
            }
        }
        if (tt.isEmpty() && nearest != null) {
            tt.add(nearest);
        }
        return tt;
    }

    /**
     * A null token removes every pending callback and message on the handler, so both long-click
     * kinds are dropped.
     */
    public void borraPendingLongClicks() {
        longClick.removeCallbacksAndMessages(null);
    }

    /**
     * Rebuilds the state drawable at the new length, then gives each thumb the new drawable. The
     * left, top and bottom edges are kept and the right edge is moved to left plus the new
     * intrinsic width, so a thumb grows or shrinks from its left edge. Every thumb is left enabled
     * afterwards.
     */
    public void setFactor(int factor) {
        super.setFactor(factor);
        initThumbDrawable();
        for (Thumb t : mThumbs) {
            int left = t.getThumb().getBounds().left;
            int bottom = t.getThumb().getBounds().bottom;
            int top = t.getThumb().getBounds().top;
            setThumbDrawable(t, defThumbDrawable, 0);
            t.getThumb().setBounds(left, top, left + t.getThumb().getIntrinsicWidth(), bottom);
            t.setEnabled(true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events with more than one pointer fall through to return false and are not consumed.
        if (mIsUserSeekable && isEnabled() && event.getPointerCount()<=1) {
            int trackTouchEventx = Math.round(event.getX());
            int trackTouchEventy = Math.round(event.getY());
            float focusX = 0;
            float focusY = 0;
            // The focal point is the mean of all pointers, leaving out the one that is lifting on
            // ACTION_POINTER_UP so that it does not pull the average.
            boolean pointerUp = (event.getActionMasked() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP;
            final int skipIndex = pointerUp ? event.getActionIndex() : -1;
            // Determine focal point
            float sumX = 0, sumY = 0;
            final int count = event.getPointerCount();
            for (int i = 0; i < count; i++) {
                if (skipIndex == i) continue;
                sumX += event.getX(i);
                sumY += event.getY(i);
            }
            final int div = pointerUp ? count - 1 : count;
            focusX = sumX / div;
            focusY = sumY / div;


            int index = event.getActionIndex();

            Thumb draggedThumb = null;

            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // The touch's Y is tested against the thumbs' left/right bounds, so the track runs
                // along Y.
                LinkedList<Thumb> thums = getClickedThumb((int)event.getY(index));//Ycoord
                // When a previous ambiguous hit is still stored and nothing is being dragged, its
                // first thumb starts tracking straight away and the stored hit is cleared.
                if(isInScrollingContainer() && mDraggingThumbs.size()==0 && exactTouched!=null && index>0){
                    Thumb thumb =exactTouched.getFirst();
                    notificaRemove(thumb);
                    onStartTrackingTouch(thumb,trackTouchEventy);
                    exactTouched =null;
                }
                if (thums != null && !thums.isEmpty()) {
                    if (thums.size() == 1) {
                        draggedThumb = thums.getFirst();
                        // In a scrolling container even a single hit is only remembered, so that a
                        // drag starts only after the touch slop is passed and short vertical
                        // swipes can still scroll the container.
                        if(isInScrollingContainer() && mDraggingThumbs.size()==0){
                                exactTouched =thums;
                                draggedThumb=getMostMovableThumb(event);
                        }
                    } else {
                        exactTouched =thums;
                        draggedThumb=getMostMovableThumb(event);
                    }
                }
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                //SI YA TOCE, SIGO TOCANDO.
                if (exactTouched != null && !exactTouched.isEmpty()) {
                    // While a hit is still pending, the thumb is chosen again on each move; with
                    // no candidate the event is not consumed.
                    draggedThumb=getMostMovableThumb(event);
                    if (null == draggedThumb) {
                        return false;
                    }
                }else if (mDraggingThumbs.size()>index) {
                    draggedThumb = mDraggingThumbs.get(index);
                }
            } else if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
                if (mDraggingThumbs.size()>index) {
                    draggedThumb = mDraggingThumbs.get(index);
                } else if (exactTouched !=null && exactTouched.size()>0) {
                    draggedThumb=getMostMovableThumb(event);
                    exactTouched =null;
                }
            }


            // A second pointer ends the current drag and the event is not consumed.
            if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {//MULTITOUCH
                if (null != draggedThumb) {
                    onStopTrackingTouch(draggedThumb);
                }
                return false;
            }

            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_CANCEL:
                    mVel.recycle();
                    mVel = null;
                    longClick.removeCallbacks(longClickAdd);
                    longClick.removeCallbacks(longClickRemove);
                    // Every dragged thumb is given back to the helper observer before tracking
                    // stops for all of them, so none stays unregistered after a cancel.
                    for (Thumb t : mDraggingThumbs) {
                        notificaAdd(t);
                    }
                    notificaRemoveHelper();
                    onStopTrackingTouch();
                    invalidate();
                    return false;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    mVel.recycle();
                    mVel = null;
                    longClick.removeCallbacks(longClickAdd);
                    longClick.removeCallbacks(longClickRemove);
                    if (null != draggedThumb) {
                        // Pressed state is set before tracking stops, so the pressed drawable
                        // state is applied at release.
                        if (!isPressed()) {
                            setPressed(true);
                        }
                        // Only a thumb that actually entered the dragging list was removed from
                        // the observer, so only that one is added back.
                        if (mDraggingThumbs.contains(draggedThumb)) {
                            notificaAdd(draggedThumb);
                        }
                        notificaRemoveHelper();
                        onStopTrackingTouch(draggedThumb);
                    }
                    invalidate();
                    return false;

                case MotionEvent.ACTION_DOWN:
                    // Pending long clicks from an earlier press are cancelled before the focus
                    // points are reset for this press.
                    longClick.removeCallbacks(longClickAdd);
                    longClick.removeCallbacks(longClickRemove);
                    mLastFocusX = focusX;
                    mDownFocusX = focusX;
                    mLastFocusY = focusY;
                    mDownFocusY = focusY;
                    shouldScroll = false;
                    // A press on empty track schedules adding a thumb at the touched value; a
                    // press on a thumb schedules its removal; either runs only if the press lasts
                    // the long-press timeout without passing the slop.
                    if (draggedThumb == null){
                        longClickAdd = new LongClickAdd(this,trackTouchEventx,trackTouchEventy,getValue(event,draggedThumb));
                        longClick.postDelayed(longClickAdd, ViewConfiguration.getLongPressTimeout());
                    } else {
                        longClickRemove = new LongClickRemove(this,trackTouchEventx,trackTouchEventy,draggedThumb);
                        longClick.postDelayed(longClickRemove, ViewConfiguration.getLongPressTimeout());
                    }
                    // Inside a scrolling container the start Y is recorded and the drag is
                    // deferred to the move branch; otherwise a hit thumb is handed over from the
                    // observer and tracked at once.
                    if(isInScrollingContainer() && mDraggingThumbs.size()==0){
                        mTouchDownY=event.getY(index);
                    } else if (draggedThumb != null) {
                        // Outside a scrolling container the drag starts at once.
                        notificaRemove(draggedThumb);
                        onStartTrackingTouch(draggedThumb,trackTouchEventy);
                        exactTouched = null;
                    }
                    // One tracker is reused across gestures: cleared when it still exists,
                    // obtained otherwise.
                    if(mVel==null){
                        mVel = VelocityTracker.obtain();
                    } else {
                        mVel.clear();
                    }
                    if (hasOnThumbScrollDemandListener() && draggedThumb != null) {
                        shouldScroll = mOnThumbScrollDemandListener.shouldScroll(draggedThumb.getThumb().getBounds().left, draggedThumb.getThumb().getBounds().right, trackTouchEventy, draggedThumb.getDist(), direccion);
                    }

                    break;

                case MotionEvent.ACTION_MOVE:
                    mVel.addMovement(event);
                    int dx = (int)(focusX - mDownFocusX);
                    int dy = (int)(focusY- mDownFocusY);
                    // Long clicks are cancelled once the focus leaves the slop circle. With a slop
                    // of 8 the limit is 64: dx 5 and dy 6 give 61 and keep the long click; dx 6
                    // and dy 6 give 72 and cancel it.
                    if ((dx * dx + dy * dy) > mTouchSlopSquare) {
                        mLastFocusX = focusX;
                        mLastFocusY = focusY;
                        longClick.removeCallbacks(longClickAdd);
                        longClick.removeCallbacks(longClickRemove);
                    }


                    if (mDraggingThumbs.contains(draggedThumb)) {
                        for(int i=0;i<mDraggingThumbs.size();i++) {

                            if (mDraggingThumbs.get(i) != null && mDraggingThumbs.get(i).getThumb() != null) {
                                invalidate(mDraggingThumbs.get(i).getThumb().getBounds());
                            }

                            if (hasOnThumbScrollDemandListener()) {
                                mVel.computeCurrentVelocity(1);
                                // Direction 2 means Y is falling, 1 means it is rising, 0 means
                                // neither clearly. The last historical sample of this event is
                                // checked first, then lastY from the previous event, and each also
                                // needs the velocity beyond the limit in the same sense, so a slow
                                // jitter resolves to 0.
                                if (event.getHistorySize() > 0) {
                                    if ((event.getHistoricalY(event.getHistorySize() - 1) > event.getY()) && (mVel.getYVelocity(index) < -CHANGE_OF_DIRECTION_LIMIT)) {
                                        direccion = 2;//HISTORYCOORD
                                    } else if ((event.getHistoricalY(event.getHistorySize() - 1) < event.getY()) && (mVel.getYVelocity(index) > CHANGE_OF_DIRECTION_LIMIT)) {
                                        direccion = 1;//HISTORYCOORD
                                    } else if ((lastY > event.getY()) && (mVel.getYVelocity(index) < -CHANGE_OF_DIRECTION_LIMIT)) {
                                        direccion = 2;
                                    } else if ((lastY < event.getY()) && (mVel.getYVelocity(index) > CHANGE_OF_DIRECTION_LIMIT)) {
                                        direccion = 1;
                                    } else {
                                        direccion = 0;
                                    }
                                } else {
                                    if (lastY == -1) {
                                        direccion = 0;
                                    } else if ((lastY > event.getY()) && (mVel.getYVelocity(index) < -CHANGE_OF_DIRECTION_LIMIT)) {
                                        direccion = 2;
                                    } else if ((lastY < event.getY()) && (mVel.getYVelocity(index) > CHANGE_OF_DIRECTION_LIMIT)) {
                                        direccion = 1;
                                    } else {
                                        direccion = 0;
                                    }
                                }
                            }

                            // The queried coordinate is the touch Y minus the thumb's grab offset
                            // (getDist), that is, where the thumb's leading edge would be,
                            // together with the thumb's current length.
                            if(preguntaHasThumbNear(mDraggingThumbs.get(i))){
                                //Coordenada de snap.
                                int location = preguntaNearestThumbLocation(trackTouchEventy-mDraggingThumbs.get(i).getDist(),mDraggingThumbs.get(i).getThumb().getBounds().right-mDraggingThumbs.get(i).getThumb().getBounds().left,mDraggingThumbs.get(i));
                                if(location!=last){
                                    notificaRemoveHelper();
                                }
                                last=location;
                                // A location of 0 means no snap target, so the raw offset position
                                // is used; any other location moves the thumb onto that snap
                                // point.
                                setThumbValue(mDraggingThumbs.get(i),getTrackingValue((location == 0)?trackTouchEventy-mDraggingThumbs.get(i).getDist():location,mDraggingThumbs.get(i)),true);
                            } else {
                                notificaRemoveHelper();
                                setThumbValue(mDraggingThumbs.get(i), getTrackingValue(trackTouchEventy - mDraggingThumbs.get(i).getDist(), mDraggingThumbs.get(i)), true);
                            }
                            if(hasOnThumbScrollDemandListener()) {
                                // The listener's result replaces shouldScroll and is passed back
                                // on the next move, so its decision carries across the gesture.
                                shouldScroll = mOnThumbScrollDemandListener.onScrollDemand(mDraggingThumbs.get(i).getThumb().getBounds().left, mDraggingThumbs.get(i).getThumb().getBounds().right, trackTouchEventy, mDraggingThumbs.get(i).getDist(), direccion,shouldScroll);
                            }
                        }
                        lastY=event.getY();
                        setHotspot(trackTouchEventx, trackTouchEventy, draggedThumb);
                    } else if (Math.abs(event.getY(index)-mTouchDownY)>mScaledTouchSlop){
                        notificaRemove(draggedThumb);
                        onStartTrackingTouch(draggedThumb,trackTouchEventy);
                        exactTouched = null;
                    }
                    // Fires on every move that has a thumb, including the move that only starts
                    // tracking.
                    if (hasOnThumbValueChangeListener()) {
                        if (null != draggedThumb) {
                            mOnThumbValueChangeListener.onValueChanged(this, draggedThumb, mThumbs.indexOf(draggedThumb), draggedThumb.getValue());
                        }
                    }

                    break;
            }
            return true;
        }
        return false;
    }

    /**
     * Must be called before any touch or long click: every notifica and pregunta method below
     * dereferences this observer directly.
     */
    public void enlazarObserver(ThumbHelperObserver t){
        thumbHelperObserver=t;
    }

    public void notificaRemove(Thumb t){
        thumbHelperObserver.removeThumb(t);
    }

    public void notificaAdd(Thumb t){
        thumbHelperObserver.addThumb(t);
    }

    public boolean preguntaHasThumbNear(Thumb t) {
        return thumbHelperObserver.hasThumbNear(t);
    }

    public int preguntaNearestThumbLocation(int curCoor, int widthDraggin,Thumb dragging) {
        return thumbHelperObserver.getNearestThumbLocation(curCoor, widthDraggin,dragging);
    }

    public void notificaRemoveHelper() {
        thumbHelperObserver.removeHelper();
    }



    /**
     * Runs on the longClick handler after the long-press timeout. It unregisters the thumb from
     * the observer, clears primero or ultimo if they point at it, removes it, and recomputes both
     * ends from the thumbs that are left. Listeners are told with value 0 and a null thumb; a null
     * thumb still fires the callbacks without removing anything.
     */
    private class LongClickRemove implements Runnable {

        Bar pistaBar;
        int x;
        int y;
        Thumb thumb;

        LongClickRemove(Bar pistaBar,int x,int y,Thumb thumb) {
            this.pistaBar=pistaBar;
            this.x=x;
            this.y=y;
            this.thumb=thumb;
        }
        @Override
        public void run() {
            //BORRO DE GRUPO Y HELPER.
            if(thumb!=null) {
                notificaRemove(thumb);
                if(thumb.equals(primero)){
                    primero=null;
                }
                if(thumb.equals(ultimo)){
                    ultimo=null;
                }
                removeThumb(thumb);
                pistaBar.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                recalculaOrden();
            }
            if (hasOnTrackLongClickListener()) {
                mOnTrackLongClickListener.onLongClick(pistaBar, x, y, 0);
            }
            if (hasOnThumbValueChangeListener()) {
                mOnThumbValueChangeListener.onValueChanged(pistaBar, null, 0, 0);
            }
            postInvalidate();
        }
    }

    /**
     * Builds the state drawable if no thumb has been drawn yet, adds a thumb at the value captured
     * on ACTION_DOWN, and registers it with the observer so it can take part in snapping;
     * listeners then get its index and value.
     */
    private class LongClickAdd implements Runnable {

        Bar pistaBar;
        int x;
        int y;
        int value;

        LongClickAdd(Bar pistaBar,int x,int y,int value) {
            this.pistaBar=pistaBar;
            this.x=x;
            this.y=y;
            this.value=value;
        }

        @Override
        public void run() {
            if (defThumbDrawable == null) {
                initThumbDrawable();
            }
            Thumb thumb = addThumb(value);
            pistaBar.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            notificaAdd(thumb);
            if (hasOnTrackLongClickListener()) {
                mOnTrackLongClickListener.onLongClick(pistaBar, x, y, value);
            }
            if (hasOnThumbValueChangeListener()) {
                mOnThumbValueChangeListener.onValueChanged(pistaBar, thumb, mThumbs.indexOf(thumb), thumb.getValue());
            }
            postInvalidate();
        }
    }


    /**
     * VALUE_SORT orders thumbs by ascending value. getComparator tries each option in turn and
     * returns the first non-zero result, and ascending passes results through unchanged. With only
     * VALUE_SORT, equal values compare as 0, and because Collections.sort is stable those thumbs
     * keep their list order.
     */
    enum ThumbComparator implements Comparator<Thumb> {
        VALUE_SORT {
            public int compare(Thumb o1, Thumb o2) {
                return Integer.valueOf(o1.getValue()).compareTo(Integer.valueOf(o2.getValue()));
            }
        };

        public static Comparator<Thumb> ascending(final Comparator<Thumb> other) {
            return new Comparator<Thumb>() {
                public int compare(Thumb o1, Thumb o2) {
                    return other.compare(o1, o2);
                }

            };
        }

        public static Comparator<Thumb> getComparator(final ThumbComparator... multipleOptions) {
            return new Comparator<Thumb>() {
                public int compare(Thumb o1, Thumb o2) {
                    for (ThumbComparator option : multipleOptions) {
                        int result = option.compare(o1, o2);
                        if (result != 0) {
                            return result;
                        }
                    }
                    return 0;
                }
            };
        }
    }

    /**
     * Sorts a copy, so the order of mThumbs is left as it is; primero is the lowest-valued thumb
     * and ultimo the highest, both null when there are no thumbs. The lock on mDraggingThumbs is
     * the same one onDraw takes.
     */
    private void recalculaOrden(){
        synchronized (mDraggingThumbs) {
            LinkedList<Thumb> cloned = new LinkedList<>(mThumbs);
            Collections.sort(cloned, ThumbComparator.ascending(ThumbComparator.getComparator(ThumbComparator.VALUE_SORT)));
            if (!cloned.isEmpty()) {
                ultimo = cloned.getLast();
            } else {
                ultimo = null;
            }
            if (!cloned.isEmpty()) {
                primero = cloned.getFirst();
            } else {
                primero = null;
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    /**
     * Draws the separator line.
     *
     * @param canvas The canvas to draw into
     */
    protected void drawSeparator(Canvas canvas) {
        // The line is one pixel wide at y=1 and runs from x=0 to the view's height minus one; save
        // and restore keep the canvas state as it was for the thumbs.
        canvas.save();

        canvas.drawLine(0,1,(getHeight() - 1),1, separator); // top

        canvas.restore();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Before drawing, the same value ordering as recalculaOrden refreshes primero and ultimo.
        super.onDraw(canvas);
        drawSeparator(canvas);

        synchronized (mDraggingThumbs) {
            LinkedList<Thumb> cloned = new LinkedList<>(mThumbs);
            Collections.sort(cloned, ThumbComparator.ascending(ThumbComparator.getComparator(ThumbComparator.VALUE_SORT)));
            if (!cloned.isEmpty()) {
                ultimo = cloned.getLast();
            } else {
                ultimo = null;
            }
            if (!cloned.isEmpty()) {
                primero = cloned.getFirst();
            } else {
                primero = null;
            }
            // During a drag the idle thumbs are drawn first in value order and the dragged thumbs
            // last, so a moving thumb always paints over the others; thumbs without a drawable or
            // marked invisible are skipped.
            if (!mDraggingThumbs.isEmpty()) {
                for (Thumb t : cloned) {
                    if (!mDraggingThumbs.contains(t) && t.getThumb() != null && !t.isInvisibleThumb()) {
                        canvas.save();
                        t.getThumb().draw(canvas);
                        canvas.restore();
                    }
                }
                for (Thumb t : mDraggingThumbs) {
                    if (t.getThumb() != null && !t.isInvisibleThumb()) {
                        canvas.save();
                        t.getThumb().draw(canvas);
                        canvas.restore();
                    }
                }
            } else {
                for (Thumb t : cloned) {
                    if (t.getThumb() != null && !t.isInvisibleThumb()) {
                        canvas.save();
                        t.getThumb().draw(canvas);
                        canvas.restore();
                    }
                }
            }
        }
    }

    public String toString() {
        // Produces max@pos@ followed by each thumb's own string and an ampersand, so a trailing &
        // is always present when there are thumbs. Example: max 100, pos 3 and thumbs A and B give
        // 100@3@A&B&; with no thumbs it is 100@3@.
        String temp = getMax() + "@" + getPos() + "@";
        for (Thumb t : getThumbs()) {
            temp += t.toString() + "&";
        }
        return temp;
    }
}
