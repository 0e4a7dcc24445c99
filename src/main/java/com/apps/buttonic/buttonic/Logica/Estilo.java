/*
 * Describes a style (tempo bounds, preferred bpm, pulses per measure, icon and zoom-specific
 * guides) and paints its grid on an Android Canvas. Both drawing methods read the static
 * Tablero.factor and take the first Guia with that factor. At each multiple of that guide's
 * spacing they draw the first LineaGuia or TiempoGuia whose position divides it. The owned
 * Metronomo is recomputed when its stored factor or bpm differs from the current one, and then
 * adds its own pulse and measure lines.
 */
package com.apps.buttonic.buttonic.Logica;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Widgets.Tablero;
import com.apps.buttonic.buttonic.R;

import java.util.concurrent.TimeUnit;

/**************************************************************************************************
 ****** CLASE ESTILO **************************************************************************
 **************************************************************************************************
 Representación de un estilo.
 */

public class Estilo {
    private int idestilo;
    private int bpm_low;
    private int bpm_high;
    private int bpm_preferred;
    private int n_medidas;
    private String nombre;
    private Drawable icon;
    /**
     * Scanned in array order, and only the first guide whose factor equals Tablero.factor is
     * drawn. Later guides with the same factor are ignored, and if none matches, no guide lines or
     * time labels appear.
     */
    private Guia[] guias;
    private Metronomo metronomo;
    private boolean useMetronome;

    public Estilo(int idestilo, int bpm_low, int bpm_high, int bpm_preferred, int n_medidas, String nombre, Drawable icon, Guia[] guias, boolean useMetronome) {
        this.idestilo = idestilo;
        this.bpm_low = bpm_low;
        this.bpm_high = bpm_high;
        this.bpm_preferred = bpm_preferred;
        this.n_medidas = n_medidas;
        this.nombre = nombre;
        this.icon = icon;
        this.guias = guias;
        this.useMetronome = useMetronome;
        // Metronomo reads Tablero.factor here, so its spacing follows the zoom at construction
        // time. Example: 60 bpm at factor 0 gives a pulse line every 100 px (60/60 × 100), and
        // with n_medidas 4 a measure line every 400 px.
        metronomo = new Metronomo(this.bpm_preferred,this.n_medidas);
    }

    public boolean hasMetronome() {
        return useMetronome;
    }

    public void setMetronome(boolean useMetronome) {
        this.useMetronome = useMetronome;
    }

    public Metronomo getMetronomo() {
        return metronomo;
    }

    public int getIdestilo() {
        return idestilo;
    }

    public void setIdestilo(int idestilo) {
        this.idestilo = idestilo;
    }

    public int getBpm_low() {
        return bpm_low;
    }

    public void setBpm_low(int bpm_low) {
        this.bpm_low = bpm_low;
    }

    public int getBpm_high() {
        return bpm_high;
    }

    public void setBpm_high(int bpm_high) {
        this.bpm_high = bpm_high;
    }

    public int getBpm_preferred() {
        return bpm_preferred;
    }

    public void setBpm_preferred(int bpm_preferred) {
        this.bpm_preferred = bpm_preferred;
    }

    public int getN_medidas() {
        return n_medidas;
    }

    public void setN_medidas(int n_medidas) {
        this.n_medidas = n_medidas;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public Guia[] getGuias() {
        return guias;
    }

    public void setGuias(Guia[] guias) {
        this.guias = guias;
    }

    ///////////////////////////////////
    ///// MÉTODOS DEL ESTILO /////////
    /////////////////////////////////

    public void drawPassiveGuideLayout(Canvas c, int alto, int ancho) {
        //BUCLE RECORRER GUIAS
        for (Guia g: this.guias) {
            if (g.getFactor() == Tablero.factor) {
                //PINTAR PARA GUIA CORRESPONDIENTE.
                for (int i = g.getDivisorLineas(); i < alto; i+=g.getDivisorLineas()) {
                    //BUCLE LINEAS
                    for (int j = 0; j < g.getLineas().length; j++) {
                        // The Guia constructor sorts the lines by descending pos, so the coarsest
                        // line that divides i wins. With positions 400, 200, 100, 25 and spacing
                        // 25, i = 200 takes the 200 line, i = 300 the 100 line and i = 50 the 25
                        // line. A step that no position divides gets no line, and a pos of 0
                        // throws ArithmeticException.
                        if ((i % g.getLineas()[j].getPos()) == 0) {
                            c.drawLine(0, i, ancho, i, g.getLineas()[j].getPaint());
                            break;
                        }
                    }
                }
                break;
            }
        }
        //PINTAR BPM Y MEDIDAS
        if (hasMetronome() && Tablero.factor > -4) {
            // refreshMetronomo recomputes pulse and measure spacing from the current factor and
            // the metronome's stored bpm and measure count. For example, a change from factor 0 to
            // 1 moves the 60 bpm pulse from every 100 px to every 200 px.
            if (metronomo.getFactor() != Tablero.factor || bpm_preferred != metronomo.getBpm()) {
                metronomo.refreshMetronomo();
            }
            metronomo.drawMetronomePassiveLayout(c,alto,ancho);
        }
    }

    /**
     * Paints the ruler strip in three passes: short ticks every divisorLineas px, then metronome
     * ticks, then vertical time labels every divisorTiempos px. Width comes before height here,
     * the reverse of drawPassiveGuideLayout. Unlike that method, the metronome is drawn only when
     * a guide matches the factor.
     */
    public void drawTimeBar(Canvas c, int ancho, int alto) {
        //BUCLE RECORRER GUIAS
        for (Guia g: this.guias) {
            if (g.getFactor() == Tablero.factor) {
                //PINTAR PARA GUIA CORRESPONDIENTE.
                //DIBUJO DE LINEAS
                for (int i = g.getDivisorLineas(); i < ancho; i+=g.getDivisorLineas()) {
                    //BUCLE LINEAS
                    for (int j = 0; j < g.getLineas().length; j++) {
                        if ((i % g.getLineas()[j].getPos()) == 0) {
                            // The tick runs from the top edge down to the line's borde. In the
                            // stub, coarser lines have a larger borde, so they reach further into
                            // the bar.
                            c.drawLine(i,0,i,g.getLineas()[j].getBorde(),g.getLineas()[j].getPaint());
                            break;
                        }
                    }
                }
                //PINTAR BPM Y MEDIDAS
                if (hasMetronome() && Tablero.factor > -4) {
                    if (metronomo.getFactor() != Tablero.factor || bpm_preferred != metronomo.getBpm()) {
                        metronomo.refreshMetronomo();
                    }
                    metronomo.drawMetronomeTimeBar(c,ancho,alto);
                }
                //DIBUJO DE TIEMPOS
                for (int i = g.getDivisorTiempos(); i < ancho; i += g.getDivisorTiempos()) {
                    //BUCLE TIEMPOS
                    for (int j = 0; j < g.getTiempos().length; j++) {
                        if ((i % g.getTiempos()[j].getPos()) == 0) {
                            //Rotamos el lienzo para escribir verticalmente.
                            c.rotate(-90, i - 2, 60);
                            c.translate( - (alto - 60 - 10) , -10);
                            c.drawText(escribeTiempo(i), i - 2, 60, g.getTiempos()[j].getPaint());
                            c.translate(  (alto - 60 - 10) ,  10);
                            c.rotate(90, i - 2, 60);
                            break;
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Scales the pixel back to factor 0: it divides by 2^factor, or multiplies by 2^|factor| when
     * the factor is negative. Each unscaled pixel counts as 10 ms, and the result is split into
     * time units. Example: factor 2 with i = 200 gives pos 50, 500 ms and the label "0,5s".
     */
    private String escribeTiempo(int i) {
        int pos = i;
        if (Tablero.factor >= 0) {
            pos = pos >> Tablero.factor;
        } else {
            pos = pos << Math.abs(Tablero.factor);
        }
        long milisegundos = pos*10;
        String texto;

        if (Tablero.factor >= 2) {

            //El formato será: hh::mm::ss,ms
            //Descomponemos el tiempo, trasladando la parte superior a la inferior. Con esto, podemos calcular los mms.
            long ms;
            long s;
            long m;
            long h;

            // Each unit is removed before the next smaller one is computed. Hours are computed in
            // this branch but never printed.
            h = TimeUnit.MILLISECONDS.toHours(milisegundos);
            milisegundos -= TimeUnit.HOURS.toMillis(h);
            m = TimeUnit.MILLISECONDS.toMinutes(milisegundos);
            milisegundos -= TimeUnit.MINUTES.toMillis(m);
            s = TimeUnit.MILLISECONDS.toSeconds(milisegundos);
            milisegundos -= TimeUnit.SECONDS.toMillis(s);
            // The remaining ms become centiseconds from 0 to 99, truncated, so 500 ms gives 50.
            ms = (milisegundos % 1000) / 10;

            //4 Comprobaciones para 4 texto:
            if ((ms % 10) == 0 && ms != 0) {
                //1) Si las centecimas de segundo entran cerradas en décimas.
                ms = ms/10;
                // Whole tenths print with one digit, so 50 centiseconds shows as "0,5s". When
                // minutes are present they are replaced by "..." and only seconds are shown, so
                // 61500 ms prints "...1,5s".
                texto = (m > 0) ? String.format("...%d,%ds", s, ms) : String.format("%d,%ds", s, ms);
            } else {
                if (ms == 0) {
                    //2) Si las centecimas de segundo vienen expresadas a 0, se ignoran.
                    texto = (m > 0) ? String.format("...%ds", s) : String.format("%ds", s);
                } else {
                    //3 y 4) De lo contrario, se escribe "...segundos,centesimas" donde los puntos suspensivos
                    // se indican sólo si el formato es con minutos.
                    texto =  (m > 0) ? String.format("...%d,%02ds", s, ms) : String.format("%d,%02ds", s, ms);
                }
            }
        } else {

            //El formato será: hh::mm::ss
            //Descomponemos el tiempo, trasladando la parte superior a la inferior.
            long s;
            long m;
            long h;
            // Example: factor -6 with i = 200 gives 128000 ms, which splits into 0 h, 2 min and 8
            // s and prints "2:08". Hours appear only when non-zero, as in "1:00:05".
            h = TimeUnit.MILLISECONDS.toHours(milisegundos);
            milisegundos -= TimeUnit.HOURS.toMillis(h);
            m = TimeUnit.MILLISECONDS.toMinutes(milisegundos);
            milisegundos -= TimeUnit.MINUTES.toMillis(m);
            s = TimeUnit.MILLISECONDS.toSeconds(milisegundos);

            //Si no hay horas, no se escriben.
            //Comprobamos el formato de la cadena.
            texto = (h > 0) ? String.format("%d:%02d:%02d", h,m,s) : String.format("%d:%02d",m,s);

        }

        return texto;
    }


    @Override
    public String toString() {
        // Gives id, preferred bpm, measure count and metronome flag separated by spaces; the stub
        // prints "1 60 4 false".
        return getIdestilo() + " " + getBpm_preferred() + " " + getN_medidas() + " " + useMetronome;
    }

    //////////////////////////////
    ////// STUBS ///////////////
    ////////////////////////////

    public static Estilo creaEstiloStub(Context context) {

        LineaGuia[] lineas1 = new LineaGuia[2];
        LineaGuia l1 = new LineaGuia(1,1000,Color.GREEN,3,75);
        LineaGuia l2 = new LineaGuia(2,300,Color.BLUE,1,25);
        lineas1[0] = l1; lineas1[1] = l2;

        LineaGuia[] lineas2 = new LineaGuia[2];
        LineaGuia l12 = new LineaGuia(3,200,Color.RED,3,100);
        LineaGuia l22 = new LineaGuia(4,300,Color.YELLOW,1,50);
        lineas2[0] = l12; lineas2[1] = l22;

        LineaGuia[] lineas3 = new LineaGuia[4];
        // The lines sit at 400, 200, 100 and 25 px, with stroke widths 4, 3, 3, 2 and borde 75,
        // 45, 30, 15. With the 25 px spacing used below, every step matches at least the 25 line.
        LineaGuia l13 = new LineaGuia(5,400, ContextCompat.getColor(context, R.color.naranja_oscuro),4,75);
        LineaGuia l23 = new LineaGuia(6,200, ContextCompat.getColor(context, R.color.naranja_intermedio),3,45);
        LineaGuia l32 = new LineaGuia(7,100, ContextCompat.getColor(context, R.color.naranja_intermedio),3,30);
        LineaGuia l42 = new LineaGuia(8,25, ContextCompat.getColor(context, R.color.naranja_claro),2,15);
        lineas3[0] = l13; lineas3[1] = l23; lineas3[2] = l32; lineas3[3] = l42;

        TiempoGuia[] tiempos1 = new TiempoGuia[2];
        TiempoGuia tg1 = new TiempoGuia(1,500,Color.BLACK,1);
        TiempoGuia tg2 = new TiempoGuia(2,800,Color.GRAY,4);
        tiempos1[0] = tg1; tiempos1[1] = tg2;

        TiempoGuia[] tiempos2 = new TiempoGuia[3];
        TiempoGuia tg12 = new TiempoGuia(3,250,Color.GREEN,1);
        TiempoGuia tg22 = new TiempoGuia(4,125,Color.BLUE,4);
        TiempoGuia tg32 = new TiempoGuia(5,75,Color.RED,2);
        tiempos2[0] = tg12; tiempos2[1] = tg22; tiempos2[2] = tg32;

        TiempoGuia[] tiempos3 = new TiempoGuia[2];
        TiempoGuia tg13 = new TiempoGuia(6,400,Color.GRAY,20);
        TiempoGuia tg23 = new TiempoGuia(7,200,Color.GRAY,20);
        tiempos3[0] = tg13; tiempos3[1] = tg23;

        // Eleven guides, one for each factor from -6 to 4, so any factor in that range finds a
        // guide. All of them share the same lineas3 and tiempos3 arrays, so each constructor
        // re-sorts the same array, and a change to one LineaGuia shows in every guide.
        Guia[] guias = new Guia[11];

        Guia guia1 = new Guia(1, lineas3, 25, tiempos3, 200, -6);
        Guia guia2 = new Guia(2, lineas3, 25, tiempos3, 200, -5);
        Guia guia3 = new Guia(3, lineas3, 25, tiempos3, 200, -4);
        Guia guia4 = new Guia(4, lineas3, 25, tiempos3, 200, -3);
        Guia guia5 = new Guia(5, lineas3, 25, tiempos3, 200, -2);
        Guia guia6 = new Guia(6, lineas3, 25, tiempos3, 200, -1);
        Guia guia7 = new Guia(7, lineas3, 25, tiempos3, 200, 0);
        Guia guia8 = new Guia(8, lineas3, 25, tiempos3, 200, 1);
        Guia guia9 = new Guia(9, lineas3, 25, tiempos3, 200, 2);
        Guia guia10 = new Guia(10, lineas3, 25, tiempos3, 200, 3);
        Guia guia11 = new Guia(11, lineas3, 25, tiempos3, 200, 4);

        guias[0] = guia1; guias[1] = guia2; guias[2] = guia3; guias[3] = guia4; guias[4] = guia5;
        guias[5] = guia6; guias[6] = guia7; guias[7] = guia8; guias[8] = guia9; guias[9] = guia10;
        guias[10] = guia11;

        Drawable d = context.getResources().getDrawable(R.drawable.ic_buttonic_logo, null);

        // Sets id 1, a bpm range of 30 to 120 with 60 preferred, 4 pulses per measure and the
        // metronome off. The constructor still builds the Metronomo for the current factor.
        return new Estilo(1,30,120,60,4,"Freestyle",d,guias,false);
    }

}
