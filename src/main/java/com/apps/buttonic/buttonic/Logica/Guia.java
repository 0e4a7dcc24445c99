package com.apps.buttonic.buttonic.Logica;

import java.util.Arrays;

/**************************************************************************************************
 ****** CLASE GUIA ****************************************************************************
 **************************************************************************************************
 Ejemplo de guía para el tablero de audio.
 */

public class Guia {
    //Identificadores de las distintas guias de una música o estilo
    private int idguia;
    //Factor para el cual se debe usar dicha guía.
    private int factor;
    //Array de líneas guía.
    private LineaGuia[] lineas;
    //Array de tiempos guía.
    private TiempoGuia[] tiempos;
    //Divisiones en px entre línea y línea.
    private int divisorLineas;
    //Divisiones en px de la barra entre cada tiempo escrito.
    private int divisorTiempos;

    ////////////////////////////////////
    ////// CONSTRUCTOR GUIA /////////
    //////////////////////////////////

    public Guia(int idguia, LineaGuia[] lineas, int divisorLineas, TiempoGuia[] tiempos, int divisorTiempos, int factor) {
        //Asignamos todas las guias que nos pasen utilizando el constructor.
        this.idguia = idguia;
        // The array is kept as passed and sorted in place, so the caller's array is reordered too.
        // Guides sharing one array sort the same object. Lines end up by descending pos, which the
        // drawing code relies on.
        this.lineas = lineas;
        //Ordenamos el array de líneas.
        Arrays.sort(this.lineas);
        this.divisorLineas = divisorLineas;
        this.tiempos = tiempos;
        //Ordenamos el array de tiempos.
        Arrays.sort(this.tiempos);
        // Both divisors must be positive. Drawing loops step by them, and 0 would never advance.
        this.divisorTiempos = divisorTiempos;
        this.factor = factor;

    }


    public int getDivisorLineas() {
        return divisorLineas;
    }

    public void setDivisorLineas(int divisorLineas) {
        this.divisorLineas = divisorLineas;
    }

    public int getDivisorTiempos() {
        return divisorTiempos;
    }

    public void setDivisorTiempos(int divisorTiempos) {
        this.divisorTiempos = divisorTiempos;
    }

    public int getIdguia() {
        return idguia;
    }

    public void setIdguia(int idguia) {
        this.idguia = idguia;
    }

    public LineaGuia[] getLineas() {
        return lineas;
    }

    public void setLineas(LineaGuia[] lineas) {
        this.lineas = lineas;
    }

    public TiempoGuia[] getTiempos() {
        return tiempos;
    }

    public void setTiempos(TiempoGuia[] tiempos) {
        this.tiempos = tiempos;
    }

    public int getFactor() {
        return factor;
    }

    public void setFactor(int factor) {
        this.factor = factor;
    }
}
