package com.apps.buttonic.buttonic.Logica;

import android.graphics.Canvas;

import com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Widgets.Tablero;

/**************************************************************************************************
 ****** CLASE METRONOMO ***********************************************************************
 **************************************************************************************************
 La clase metronomo trabaja con el bpm y las medidas del estilo. El factor es necesario debido al "zoom" de la pantalla. Bpm y medidas se mantienen.

 Es un objeto que facilita pintar el tablero en estilos con dibujado metrónomo.
 */

public class Metronomo {
    private static final int MINUTO = 60;
    private int bpm;
    private int medida;
    private int factor;
    private LineaGuia linea; //No la nombro pulso porque en realidad es la línea que separa un pulso del otro, y no el pulso en sí.
    private LineaGuia lineaDelimitante; //Esta línea no la nombro medida porque en realidad es la línea que separa una medida de la otra.

    private static final int DISTANCIA_EN_PX = 100;

    /**
     * Positions are computed at the zoom factor current on construction. After a zoom change they
     * stay stale until refreshMetronomo runs.
     */
    public Metronomo(int bpm, int medida) {
        this.bpm = bpm;
        this.medida = medida;
        factor = Tablero.factor;
        this.linea = new LineaGuia(9998,calculaDistancia(bpm),0xFF37A2F4,3,0);
        // The measure spacing is an exact multiple of the beat spacing, so every measure boundary
        // falls on a beat.
        this.lineaDelimitante = new LineaGuia(9999,calculaDistancia(bpm)*medida,0xFF0430F2,5,1);
    }

    public int getFactor() {
        return factor;
    }

    public void setFactor(int factor) {
        this.factor = factor;
    }

    public void setBpm(int bpm) {
        this.bpm = bpm;
    }

    public void setMedida(int medida) {
        this.medida = medida;
    }

    public int getBpm() {
        return bpm;
    }

    public int getMedida() {
        return medida;
    }

    public LineaGuia getPulso() {
        return linea;
    }

    public LineaGuia getPulsoFinal() {
        return lineaDelimitante;
    }

    /**
     * Pixels between beats are 60/bpm seconds times pixels per second. At bpm 60 and factor 0 that
     * gives 100 px, and a 4-beat measure spans 400 px. At bpm 0 the division gives Infinity, which
     * the int cast clamps to Integer.MAX_VALUE.
     */
    public int calculaDistancia(int bpm) {
        //minutos / bpm == tiempo entre pulsos.
        return (int) (((double) MINUTO/(double) bpm)*calculaPX());
    }

    /**
     * 100 px per second at factor 0, doubling per step up and halving per step down. Factor 2 →
     * 400, factor -3 → 12, factor -4 → 6, and factor -7 or below → 0.
     */
    public int calculaPX() {
        if (Tablero.factor >= 0) {
            return Math.round(DISTANCIA_EN_PX << Tablero.factor);
        } else {
            return Math.round(DISTANCIA_EN_PX >> Math.abs(Tablero.factor));
        }
    }

    /**
     * Recomputes both spacings from the stored bpm and medida. setBpm and setMedida take effect
     * only through this call.
     */
    public void refreshMetronomo() {
        factor = Tablero.factor;
        this.linea.setPos(calculaDistancia(bpm));
        this.lineaDelimitante.setPos(calculaDistancia(bpm)*medida);
    }

    ///////////////////////
    ////DIBUJARMETRONOMO///
    ////////////////////////

    public void drawMetronomePassiveLayout(Canvas c, int alto, int ancho) {
        // Steps one beat at a time, so the beat spacing must be positive. Beats on a measure
        // boundary are drawn with the thicker measure paint.
        for (int i = getPulso().getPos(); i < alto; i+=getPulso().getPos()) {
            if (i % getPulsoFinal().getPos() == 0) {
                c.drawLine(0, i, ancho, i,getPulsoFinal().getPaint());
            } else if (i % getPulso().getPos() == 0) {
                c.drawLine(0, i , ancho, i, getPulso().getPaint()); }
        }
    }

    public void drawMetronomeTimeBar(Canvas c, int ancho, int alto) {
        for (int i = getPulso().getPos(); i < ancho; i+=getPulso().getPos()) {
            if (i % getPulsoFinal().getPos() == 0) {
                c.drawLine(i, 0, i, alto, getPulsoFinal().getPaint());
            } else if (i % getPulso().getPos() == 0) {
                c.drawLine(i, 0, i, alto, getPulso().getPaint());
            }
        }
    }
}
