package com.apps.buttonic.buttonic.Logica;

import android.graphics.Paint;
import android.support.annotation.NonNull;

/**************************************************************************************************
 ****** CLASE LINEAGUIA ***********************************************************************
 **************************************************************************************************
 Ejemplo de línea guía para el tablero de audio.
 */

public class LineaGuia implements Comparable<LineaGuia> {
    //Identificador de la línea guía.
    private int idlg;
    //La posición indicada por la línea guía, en px.
    private int pos;
    //El lugar hasta donde pintar la línea guía en la barra de tiempo, en px.
    private int borde;
    //El paint de la línea guía.
    private Paint paint;

    /////////////////////////
    ////// CONSTRUCTOR ////
    /////////////////////

    public LineaGuia(int idlg, int pos, int color, float grosor, int borde) {
        this.idlg = idlg;
        // Drawing code uses pos as a modulus, so it must not be 0.
        this.pos = pos;
        this.borde = borde;
        // Each line owns its Paint. getPaint hands out that same object, so changes made through
        // it or through setColor/setGrosor show up in the next draw.
        this.paint = new Paint();
        paint.setColor(color);
        paint.setStrokeWidth(grosor);
    }

    public int getIdlg() {
        return idlg;
    }

    public void setIdlg(int idlg) {
        this.idlg = idlg;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public int getColor() {
        return paint.getColor();
    }

    public void setColor(int color) {
        this.paint.setColor(color);
    }

    public float getGrosor() {
        return paint.getStrokeWidth();
    }

    public void setGrosor(float grosor) {
        paint.setStrokeWidth(grosor);
    }

    public int getBorde() {
        return borde;
    }

    public void setBorde(int borde) {
        this.borde = borde;
    }

    public Paint getPaint() {
        return paint;
    }

    @Override
    public int compareTo(@NonNull LineaGuia lineaGuia) {
        // The arguments are reversed so sorting gives descending pos, e.g. 25, 400, 100, 200 →
        // 400, 200, 100, 25.
        return lineaGuia.getPos() - this.getPos();
    }
}
