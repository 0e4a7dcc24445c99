/*
 * Pairs an id and an integer position with its own Paint, set up with a color, a text size and
 * fake bold, and orders instances by position.
 */
package com.apps.buttonic.buttonic.Logica;

import android.graphics.Paint;
import android.support.annotation.NonNull;

public class TiempoGuia implements Comparable<TiempoGuia>{
    private int idtg, pos;
    /**
     * Color and grosor have no fields of their own; their accessors use this Paint's color and
     * text size, and getPaint hands out this same object.
     */
    private Paint paint; // Contiene pintura

    public TiempoGuia(int idtg, int pos, int color, float grosor){
        this.idtg = idtg;
        this.pos = pos;

        this.paint = new Paint();
        this.paint.setColor(color);
        this.paint.setTextSize(grosor);
        this.paint.setFakeBoldText(true);
    }

    public int getIdtg() {
        return idtg;
    }

    public void setIdtg(int idtg) {
        this.idtg = idtg;
    }

    public int getColor() {
        return this.paint.getColor();
    }

    public void setColor(int color) {
        this.paint.setColor(color);
    }

    public float getGrosor() {
        return this.paint.getTextSize();
    }

    public void setGrosor(float grosor) {
        this.paint.setTextSize(grosor);
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public Paint getPaint() {
        return paint;
    }

    @Override
    public int compareTo(@NonNull TiempoGuia o) {
        // Sorts by descending position: with this at pos 3 and o at pos 5 the result is 2, so this
        // sorts after o.
        return o.getPos() - this.getPos();
    }
}
