/*
 * Tracks the left and right edges of registered thumbs and finds an edge that a given position
 * should snap to. addThumb and removeThumb keep a count for each x coordinate within 25 units of
 * each edge, and hasThumbNear reads those counts. getNearestThumbLocation instead scans the thumb
 * set directly and passes any match to the linked OverlayObserver. The activo flag gates both the
 * near check and the overlay notification, and enlazarOverlayObserver must run before the overlay
 * is reached.
 */
package com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Widgets;

import com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Widgets.Abstracts.Bar;
import com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Widgets.Interfaces.OverlayObserver;
import com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Widgets.Interfaces.ThumbHelperObservable;
import com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Widgets.Interfaces.ThumbHelperObserver;

import java.util.HashMap;
import java.util.HashSet;

public class ThumbHelper implements ThumbHelperObserver, ThumbHelperObservable {
    /**
     * Half-width of the snap zone: an edge at x covers x-25 through x+25 inclusive.
     */
    private static int AYUDA_EXTENSION = 25;

    /**
     * Number of coordinates in one snap zone, 2*25+1, which is the loop count in addThumb and
     * removeThumb.
     */
    private static int EXTENSION_AUTO = 51;

    /**
     * Tags stored per thumb by getNearestThumbLocation: TH_LEFT and TH_RIGHT mark an edge matched
     * against pos, while TH_LEFT_L and TH_RIGHT_L mark one matched against pos+center.
     */
    public static int TH_LEFT = 1;  //THUMB_HELPER
    public static int TH_LEFT_L = 3;
    public static int TH_RIGHT = 4;
    public static int TH_RIGHT_L = 2;

    private boolean activo=true;
    /**
     * Maps a coordinate to the number of zones covering it; a coordinate with no zones has no key
     * rather than a 0 value.
     */
    private HashMap<Integer,Integer> posiciones=new HashMap<>();
    private HashSet<Bar.Thumb> thumbs=new HashSet<>();

    private OverlayObserver overlayObserver;

    public void enlazarOverlayObserver(OverlayObserver overlayObserver) {
        this.overlayObserver = overlayObserver;
    }


    public ThumbHelper() {

    }


    @Override
    public void removeThumb(Bar.Thumb thumb) {
        if(thumb!=null) {
            int k = 0;
            int min = 0;
            while (k < EXTENSION_AUTO) {
                // Negative coordinates are never stored, so they are skipped here as they are in
                // addThumb.
                if (thumb.getThumb().getBounds().left - AYUDA_EXTENSION + k >= min) {

                    int tam = 0;
                    if (posiciones.containsKey(thumb.getThumb().getBounds().left - AYUDA_EXTENSION + k)) {
                        tam = posiciones.get(thumb.getThumb().getBounds().left - AYUDA_EXTENSION + k);
                    }
                    if(tam>1){
                        posiciones.put(thumb.getThumb().getBounds().left - AYUDA_EXTENSION + k,tam-1);
                    }else{
                        posiciones.remove(thumb.getThumb().getBounds().left - AYUDA_EXTENSION + k);
                    }
                }

                if (thumb.getThumb().getBounds().right - AYUDA_EXTENSION + k >= min) {
                    // for thumbs narrower than EXTENSION_AUTO, skip the right-side positions that overlap the left ones
                    if (k > EXTENSION_AUTO-(thumb.getThumb().getBounds().right - thumb.getThumb().getBounds().left)-1) {
                        int tam = 0;
                        if (posiciones.containsKey(thumb.getThumb().getBounds().right - AYUDA_EXTENSION + k)) {
                            tam = posiciones.get(thumb.getThumb().getBounds().right - AYUDA_EXTENSION + k);
                        }
                        if(tam>1){
                            posiciones.put(thumb.getThumb().getBounds().right - AYUDA_EXTENSION + k,tam-1);
                        }else{
                            posiciones.remove(thumb.getThumb().getBounds().right - AYUDA_EXTENSION + k);
                        }
                    }
                }
                k++;
            }
            thumbs.remove(thumb);
        }
    }

    @Override
    public void addThumb(Bar.Thumb thumb) {
        if(thumb!=null) {
            thumbs.add(thumb);
            int k = 0;
            int min = 0;

            while (k < EXTENSION_AUTO) {
                if (thumb.getThumb().getBounds().left - AYUDA_EXTENSION + k >= min) {

                    int tam = 0;
                    if (posiciones.containsKey(thumb.getThumb().getBounds().left - AYUDA_EXTENSION + k)) {
                        tam = posiciones.get(thumb.getThumb().getBounds().left - AYUDA_EXTENSION + k);
                    }
                    posiciones.put(thumb.getThumb().getBounds().left - AYUDA_EXTENSION + k, ++tam);
                }

                // Example: with left 100 and right 120 (width 20), only k from 31 to 50 pass,
                // giving 126 to 145, just past the left zone of 75 to 125. At a width of 51 or
                // more, every k passes.
                if (thumb.getThumb().getBounds().right - AYUDA_EXTENSION + k >= min) {
                    // for thumbs narrower than EXTENSION_AUTO, skip the right-side positions that overlap the left ones
                    if (k > EXTENSION_AUTO-(thumb.getThumb().getBounds().right - thumb.getThumb().getBounds().left)-1) {
                        int tam = 0;
                        if (posiciones.containsKey(thumb.getThumb().getBounds().right - AYUDA_EXTENSION + k)) {
                            tam = posiciones.get(thumb.getThumb().getBounds().right - AYUDA_EXTENSION + k);
                        }
                        posiciones.put(thumb.getThumb().getBounds().right - AYUDA_EXTENSION + k, ++tam);
                    }
                }
                k++;

            }
        }
    }

    @Override
    public boolean hasThumbNear(Bar.Thumb thumb) {
            // True when either edge of the given thumb lies in some zone, including a zone the
            // thumb registered itself if it was added.
            return activo && (posiciones.containsKey(thumb.getThumb().getBounds().left) || posiciones.containsKey(thumb.getThumb().getBounds().right));
    }

    @Override
    public int getNearestThumbLocation(int pos,int center,Bar.Thumb el) {
        // 0 means no match has been found yet, so a target that works out to 0 is not kept.
        int min=0;


        HashMap<Bar.Thumb,Integer> thumbType=new HashMap<>();

        for (Bar.Thumb thumb:thumbs) {

            if(thumb.getBar().isEnabled()) {

                if (thumb.getThumb().getBounds().left - AYUDA_EXTENSION <= pos && thumb.getThumb().getBounds().left + AYUDA_EXTENSION >= pos) {
                    if(min==0) {
                        thumbType.put(thumb, TH_LEFT);
                        min = thumb.getThumb().getBounds().left;
                    }else if(min==thumb.getThumb().getBounds().left){
                        thumbType.put(thumb, TH_LEFT);
                    }
                }

                if (thumb.getThumb().getBounds().right - AYUDA_EXTENSION <= pos + center && thumb.getThumb().getBounds().right + AYUDA_EXTENSION >= pos + center) {

                    if(min==0) {
                        thumbType.put(thumb, TH_RIGHT_L);
                        // Subtracting center gives the pos at which pos+center lands exactly on
                        // this edge.
                        min = thumb.getThumb().getBounds().right - center;
                    }else if(min==thumb.getThumb().getBounds().right-center){
                        thumbType.put(thumb, TH_RIGHT_L);
                    }
                }

                if (thumb.getThumb().getBounds().left - AYUDA_EXTENSION <= pos + center && thumb.getThumb().getBounds().left + AYUDA_EXTENSION >= pos + center) {

                    if(min==0) {
                        thumbType.put(thumb, TH_LEFT_L);
                        min = thumb.getThumb().getBounds().left - center;
                    }else if(min==thumb.getThumb().getBounds().left -center){
                        thumbType.put(thumb, TH_LEFT_L);
                    }
                }
                if (thumb.getThumb().getBounds().right - AYUDA_EXTENSION <= pos && thumb.getThumb().getBounds().right + AYUDA_EXTENSION >= pos) {

                    if(min==0) {
                        thumbType.put(thumb, TH_RIGHT);
                        min = thumb.getThumb().getBounds().right ;
                    }else if(min==thumb.getThumb().getBounds().right ){
                        thumbType.put(thumb, TH_RIGHT);
                    }
                }

            }
        }

        // The tagged thumbs reach the overlay only when a target was found.
        if(min!=0) {
            addCurrentHelper(min, thumbType, el);
        }

        return min;
    }


    public HashSet<Bar.Thumb> getThumbSet() {
        return thumbs;
    }

    public void removeAllThumbs(PistaBar pistaBar) {
        // Each of the bar's thumbs is unregistered using its current bounds.
        for (Bar.Thumb thumb:pistaBar.getThumbs()) {
            removeThumb(thumb);
        }
    }

    public void resetThumbHelper() {
            // Recounts every zone from the thumbs' current bounds; adding a thumb that is already
            // in the set leaves the set unchanged.
            posiciones.clear();
            for (Bar.Thumb thumb:thumbs) {
                addThumb(thumb);
            }
    }

    public boolean isActivo() {
        return activo;
    }

    public void setActivo(boolean activo) {
        this.activo = activo;
    }


    @Override
    public void removeCurrentHelper() {
        // Throws NullPointerException if enlazarOverlayObserver has not been called.
        overlayObserver.removeHelper();
    }

    @Override
    public void addCurrentHelper(int pos,HashMap<Bar.Thumb,Integer> thumbs,Bar.Thumb el) {
        // When inactive, getNearestThumbLocation still returns the target, but nothing is sent to
        // the overlay.
        if(activo) {
            overlayObserver.addHelper(pos,thumbs,el);
        }
    }

    @Override
    public void removeHelper() {
        // Observer callback forwarded straight to the overlay.
        removeCurrentHelper();
    }

}
