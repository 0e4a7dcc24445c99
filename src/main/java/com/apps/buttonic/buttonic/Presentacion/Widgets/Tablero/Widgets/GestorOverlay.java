/*
 * Places transient views in a ViewGroupOverlay above the board: popups over touched thumbs, four
 * pulsing scroll arrows, a play line and a guide layer for grouped thumbs. setOverlay and
 * setScrolls must be called before any add or remove method, because every view goes into that
 * overlay and every placement uses the scroll views' sizes and offsets. Thumb popups live in a
 * six-slot array keyed by thumb and bar identity, and each is removed by a delayed task unless
 * refreshed.
 */
package com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroupOverlay;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Utils.ThumbHelperDrawable;
import com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Widgets.Abstracts.Bar;
import com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Widgets.Interfaces.OverlayObserver;
import com.apps.buttonic.buttonic.R;

import java.util.HashMap;

/**
 * Gestiona las líneas de reproducción,los indicadores de que se puede mover,los orb de comprobación..
 */

public class GestorOverlay implements OverlayObserver {

    private Context context;
    private Tablero.MyHorizontalScrollView scrollHorizontalD, scrollHorizontalB;
    private Tablero.MyScrollView scrollD, scrollC;
    /**
     * The Handler binds to the Looper of the thread that creates this object, so delayed popup
     * removals run on that thread.
     */
    private final Handler handler = new Handler();
    private OverlayPlayLine opl;
    private ViewGroupOverlay overlay;
    private boolean isShown = false;

    // Scroll Indicators
    private ImageView thumbHelper, s_up, s_down, s_left, s_right;
    private Drawable d_up, d_down, d_left, d_right;
    /**
     * Pixel gap between a scroll arrow and the edges it is laid out against; it also shrinks the
     * arrow, whose side is scrollC's width minus twice this.
     */
    private static int SCROLL_MARGIN = 8;

    private OverlayThumb[] ot;

    public GestorOverlay(Context context){
        this.context = context;
        ot = new OverlayThumb[6];
        opl = new OverlayPlayLine(context);
        d_down = context.getDrawable(R.drawable.scroll_down);
        d_up = context.getDrawable(R.drawable.scroll_up);
        d_left = context.getDrawable(R.drawable.scroll_left);
        d_right = context.getDrawable(R.drawable.scroll_right);
        thumbHelper = new ImageView(context);
    }

    public void setOverlay(ViewGroupOverlay overlay){
        this.overlay = overlay;
    }

    public void setScrolls(Tablero.MyHorizontalScrollView scrollHorizontalD,Tablero.MyScrollView scrollD,
                           Tablero.MyHorizontalScrollView scrollHorizontalB,Tablero.MyScrollView scrollC){
        this.scrollHorizontalD = scrollHorizontalD;
        this.scrollD = scrollD;
        this.scrollHorizontalB = scrollHorizontalB;
        this.scrollC = scrollC;
    }

    /**
     * Returns the popup already held for this exact thumb and bar, compared by reference, or else
     * creates one in the first free slot. Returns null when all six slots hold other pairs, and
     * both callers then do nothing.
     */
    private OverlayThumb getApropiado(Bar.Thumb t, Bar p) {
        for (OverlayThumb aux : ot) {
            if (aux != null) {
                if (aux.getPistaBar() == p && aux.getThumb() == t) {
                    return aux;
                }
            }
        }
        for (int i = 0; i < ot.length; i++) {
            if (ot[i] == null) {
                ot[i] = new OverlayThumb(context, t, p);
                return ot[i];
            }
        }
        return null;
    }

    /**
     * The local ot shadows the slot array. Repeated calls for the same pair reuse one popup and
     * push its removal to 500 ms after the latest call.
     */
    public void addOverlayThumb(Bar.Thumb t, Bar p, int x, int y){
            OverlayThumb ot = getApropiado(t,p);
        if(ot!=null){
                ot.setTime();
                ot.measure(View.MeasureSpec.makeMeasureSpec(200,View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(200,View.MeasureSpec.EXACTLY));
                // The horizontal centre is the bar's column centre plus x: for width 40, column 3,
                // x 0 and horizontal scroll 50, the 200-px popup spans -10 to 190. Its bottom sits
                // at y when the thumb's bounds.left is above the vertical scroll, otherwise at
                // bounds.left + y minus that scroll.
                if(t.getThumb().getBounds().left<scrollD.getScrollY()){
                    ot.layout(p.getWidth()/2+x-100+p.getWidth()*p.getPos()-scrollHorizontalD.getScrollX(), y-200,
                                x+p.getWidth()/2+100+p.getWidth()*p.getPos() -scrollHorizontalD.getScrollX(), y);
                }
                else{
                    ot.layout(p.getWidth()/2+x-100+p.getWidth()*p.getPos() -scrollHorizontalD.getScrollX(), t.getThumb().getBounds().left+y-200-scrollD.getScrollY(),
                                x+p.getWidth()/2+100+p.getWidth()*p.getPos() -scrollHorizontalD.getScrollX(), t.getThumb().getBounds().left+y-scrollD.getScrollY());
                }
                overlay.add(ot);
                BorraThumb b = new BorraThumb(t,p);
                // Using the popup as token cancels only its own pending removal before the new one
                // is posted.
                handler.removeCallbacksAndMessages(ot);
                handler.postAtTime(b,ot,SystemClock.uptimeMillis()+500);
        }
    }

    /**
     * Each call builds a new ImageView for that direction and replaces the field, so the matching
     * remove takes away only the latest arrow; unknown tipo values do nothing. Example: scrollC 80
     * wide and scrollHorizontalB 200 high give a 64-px square at ym = (200 - 64) / 4 = 34.
     */
    public void addOverlayScrollIndicator(int tipo){
        if(tipo==Tablero.SCROLL_RIGHT){
            s_right = new ImageView(context);
            s_right.setImageDrawable(d_right.mutate());
            int ws = scrollC.getWidth();
            int whs = scrollHorizontalB.getWidth();
            int hhs = scrollHorizontalB.getHeight();
            int s = ws -(SCROLL_MARGIN*2);
            int ym = (hhs-s)/4;
            s_right.measure(View.MeasureSpec.makeMeasureSpec(s,View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(s,View.MeasureSpec.EXACTLY));
            s_right.layout(ws + whs - SCROLL_MARGIN - s, ym,
                    ws + whs - SCROLL_MARGIN, s + ym);
            // The arrow sways 30 px inward and back; each of the other three arrows likewise sways
            // toward the board's interior.
            s_right.startAnimation(mueveScrollIndicator(0,-30,0,0));
            overlay.add(s_right);
        }
        else if(tipo==Tablero.SCROLL_LEFT){
            s_left = new ImageView(context);
            s_left.setImageDrawable(d_left.mutate());
            int ws = scrollC.getWidth();
            int hhs = scrollHorizontalB.getHeight();
            int s = ws -(SCROLL_MARGIN*2);
            int ym = (hhs-s)/4;
            s_left.measure(View.MeasureSpec.makeMeasureSpec(s,View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(s,View.MeasureSpec.EXACTLY));
            s_left.layout(ws + SCROLL_MARGIN, ym,
                    ws + SCROLL_MARGIN + s, s + ym);
            s_left.startAnimation(mueveScrollIndicator(0,30,0,0));
            overlay.add(s_left);
        }
        else if(tipo==Tablero.SCROLL_UP){
            s_up = new ImageView(context);
            s_up.setImageDrawable(d_up.mutate());
            int ws = scrollC.getWidth();
            int hhs = scrollHorizontalB.getHeight();
            int s = ws -(SCROLL_MARGIN*2);
            s_up.measure(View.MeasureSpec.makeMeasureSpec(s,View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(s,View.MeasureSpec.EXACTLY));
            s_up.layout(SCROLL_MARGIN, hhs + SCROLL_MARGIN,
                    SCROLL_MARGIN + s, hhs + SCROLL_MARGIN + s);
            s_up.startAnimation(mueveScrollIndicator(0,0,0,30));
            overlay.add(s_up);
        }
        else if(tipo==Tablero.SCROLL_DOWN){
            s_down = new ImageView(context);
            s_down.setImageDrawable(d_down.mutate());
            int ws = scrollC.getWidth();
            int hs = scrollC.getHeight();
            int hhs = scrollHorizontalB.getHeight();
            int s = ws -(SCROLL_MARGIN*2);
            s_down.measure(View.MeasureSpec.makeMeasureSpec(s,View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(s,View.MeasureSpec.EXACTLY));
            s_down.layout(SCROLL_MARGIN, hs + hhs - SCROLL_MARGIN - s,
                    SCROLL_MARGIN + s, hs + hhs - SCROLL_MARGIN);
            s_down.startAnimation(mueveScrollIndicator(0,0,0,-30));
            overlay.add(s_down);
        }
    }

    /**
     * Each way takes 250 ms and repeats forever in reverse, so one back-and-forth lasts 500 ms
     * until clearAnimation stops it.
     */
    public TranslateAnimation mueveScrollIndicator(int fromX, int toX, int fromY, int toY){
        TranslateAnimation t = new TranslateAnimation(fromX,toX,fromY,toY);
        t.setInterpolator(new AccelerateDecelerateInterpolator());
        t.setDuration(250);
        t.setRepeatCount(Animation.INFINITE);
        t.setRepeatMode(Animation.REVERSE);
        return t;
    }

    /**
     * Needs an earlier add for the same tipo, since the field is null until then; the drawable is
     * then detached from the view.
     */
    public void removeOverlayScrollIndicator(int tipo){
        if(tipo==Tablero.SCROLL_RIGHT){
            overlay.remove(s_right);
            s_right.clearAnimation();
            s_right.setImageDrawable(null);
        }
        else if(tipo==Tablero.SCROLL_LEFT){
            overlay.remove(s_left);
            s_left.clearAnimation();
            s_left.setImageDrawable(null);
        }
        else if(tipo==Tablero.SCROLL_UP){
            overlay.remove(s_up);
            s_up.clearAnimation();
            s_up.setImageDrawable(null);
        }
        else if(tipo==Tablero.SCROLL_DOWN){
            overlay.remove(s_down);
            s_down.clearAnimation();
            s_down.setImageDrawable(null);
        }

    }

    /**
     * Removes every popup at once: frees its slot, cancels its pending timed removal and takes it
     * off the overlay without fading.
     */
    public void removeAllOverlayThumbs(){
       for(OverlayThumb o: ot){
           if(o == null)
               continue;
           removeThumbFromArray(o);
           handler.removeCallbacksAndMessages(o);
           overlay.remove(o);
       }
    }

    private void removeThumbFromArray(OverlayThumb o){
        for(int i=0 ;i<ot.length ;i++ ){
            if(ot[i]!=null) {
                if (o.getThumb() == ot[i].getThumb() && o.getPistaBar() == ot[i].getPistaBar()) {
                    ot[i] = null;
                }
            }
        }
    }

    /**
     * The slot is freed before the 150 ms fade, so a new popup for the same pair can be created
     * while the old one fades. The view leaves the overlay only when the fade ends, not when it is
     * cancelled.
     */
    private void removeOverlayThumb(Bar.Thumb t, Bar p){
        final OverlayThumb o = getApropiado(t,p);
        if(o!=null) {
            removeThumbFromArray(o);
            o.animate().withLayer().alpha(0f)
                    .setDuration(150)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            overlay.remove(o);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            super.onAnimationCancel(animation);
                        }
                    });
        }
    }
    /**
     * The line spans the combined width of scrollC and scrollD, is 50 px tall, sits right under
     * scrollHorizontalB and fades in from transparent over 150 ms.
     */
    public void addOverlayPlayLine(){
        opl.measure(View.MeasureSpec.makeMeasureSpec(scrollC.getWidth()+scrollD.getWidth(),View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50,View.MeasureSpec.EXACTLY));
        opl.layout(0,scrollHorizontalB.getHeight(),scrollC.getWidth()+scrollD.getWidth(),scrollHorizontalB.getHeight()+50);
        opl.setAlpha(0f);
        overlay.add(opl);
        // animate() returns the same animator for opl on every call, so this listener replaces the
        // one set by removeOverlayPlayLine, and vice versa.
        opl.animate().withLayer().alpha(1f)
                .setDuration(150)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        opl.setAlpha(1f);
                    }
                });
    }

    /**
     * Fades out over 150 ms, and only then leaves the overlay with its alpha at 0.
     */
    public void removeOverlayPlayLine(){
        opl.animate().withLayer().alpha(0f)
                .setDuration(150)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        overlay.remove(opl);
                        opl.setAlpha(0f);
                    }
                });
    }
    /**
     * The layer covers the scrollD area, starting at scrollC's width and scrollHorizontalB's
     * height, matching the scroll offsets the drawable subtracts. Calls made while a layer is
     * shown are ignored, so a new map or host needs removeHelper first.
     */
    @Override
    public void addHelper(int y, HashMap<Bar.Thumb,Integer> hs, Bar.Thumb host) {
        if(!isShown) {
            isShown = true;
            ThumbHelperDrawable helperDrawable = new ThumbHelperDrawable(y, hs, host, scrollHorizontalD, scrollD);
            thumbHelper = new ImageView(context);
            thumbHelper.setImageDrawable(null);
            thumbHelper.setImageDrawable(helperDrawable);
            thumbHelper.setBackground(helperDrawable);
            thumbHelper.measure(View.MeasureSpec.makeMeasureSpec(scrollHorizontalD.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(scrollD.getHeight(), View.MeasureSpec.EXACTLY));
            thumbHelper.layout(scrollC.getWidth(), scrollHorizontalB.getHeight(),
                    scrollC.getWidth() + scrollHorizontalD.getWidth(), scrollHorizontalB.getHeight() + scrollD.getHeight());

            overlay.add(thumbHelper);
        }
    }

    /**
     * Removes whatever view thumbHelper holds and allows the next addHelper; before any addHelper,
     * that is the blank view made in the constructor.
     */
    @Override
    public void removeHelper() {
        overlay.remove(thumbHelper);
        isShown = false;
    }

    /**
     * Delayed task posted by addOverlayThumb that fades out the popup for its thumb and bar.
     */
    private class BorraThumb implements Runnable{

        Bar.Thumb t;
        Bar p;

        BorraThumb(Bar.Thumb t, Bar p){
            this.p = p;
            this.t = t;
        }

        @Override
        public void run() {
            removeOverlayThumb(t,p);
        }
    }
}
