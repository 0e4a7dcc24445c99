/*
 * Builds the CsScore section for a time window from inicio to fin. Instrument 9999 runs for the
 * window length, plus latencia when playing. Each thumb overlapping the window becomes an event:
 * its start relative to the window, how long it plays, and how far into its sound it begins. Start
 * and length come from the thumb's base value and its bar's duration, each divided by 100.
 * setThumbSet must be called before toString.
 */
package com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Logica;

import com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Widgets.Abstracts.Bar;

import java.util.HashSet;

public class Score {
    HashSet<Bar.Thumb> thumbSet;
    float latencia;
    float fin;
    float inicio;
    boolean play;

    public Score() {
        // 4096 / 44100 gives about 0.0929. When playing, this is added to every start time and to
        // the length of instrument 9999.
        latencia = (float) Options.BUFFER_SIZE / Orchestra.SAMPLE_RATE;
    }

    public void setThumbSet(HashSet<Bar.Thumb> thumbSet){
        this.thumbSet = thumbSet;
    }

    /**
     * Takes fin before inicio.
     */
    public void setDuracion(float fin, float inicio, boolean play){
        this.fin = fin;
        this.inicio = inicio;
        this.play = play;
    }

    public float getLatencia(){
        return this.latencia;
    }

    public String toString(){
        String data = "<CsScore>\n" +
                "i 9999 0 ";
        data += play ? (fin-inicio)+this.latencia : (fin-inicio);
        data += "\n";

        for(Bar.Thumb t : this.thumbSet){
            // A base value of -1 means it has not been computed yet.
            if(t.getValorBase() == -1)
                t.buildValorBase();
            float valorBase = t.getValorBase();
            float ini = valorBase / 100;
            float fi = ini + ((float)t.getBar().getDuracion() / 100);

            // Keeps only thumbs that overlap the window. A thumb that ends exactly at inicio or
            // starts exactly at fin is left out.
            if(fi > inicio && ini < fin){
                data += "i " + t.getIdDoc() + " ";
                // A thumb that starts before inicio starts with the window and skips in.
                data += play ? Math.max(ini, inicio)-inicio+this.latencia : Math.max(ini, inicio)-inicio;
                data += " ";

                // p3 is the length played, or -1 when it runs past fin; p4 is the skip into the sound.
                // Window 1–5, thumb 0.5–2: p2 0, p3 1, p4 0.5.
                if(ini < inicio && fi <= fin){
                    data += fi-inicio + " ";
                    data += inicio-ini + " ";
                }else if(ini < inicio && fi > fin){
                    data += "-1 ";
                    data += inicio-ini + " ";
                }else if(ini >= inicio && fi <= fin){
                    data += fi-ini + " ";
                    data += "0 ";
                }else if(ini >= inicio && fi > fin){
                    data += "-1 ";
                    data += "0 ";
                }

                data += "\n";
            }
        }

        data += "</CsScore>";
        return data;
    }
}
