/*
 * Assembles a Csound CSD document from options, orchestra and score sections. As a
 * DocStructObserver it forwards each added or removed Pista to the orchestra and each thumb set to
 * the score, so toString reflects the latest notifications.
 */
package com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Utils;

import com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Logica.Options;
import com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Logica.Orchestra;
import com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Logica.Score;
import com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Widgets.Abstracts.Bar;
import com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Widgets.Abstracts.Pista;
import com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Widgets.Interfaces.DocStructObserver;

import java.util.HashSet;

/**
 * Estructura csd
 */

public class DocStruct implements DocStructObserver {

    private Options options;
    private Orchestra orchestra;
    private Score score;

    /**
     * Each DocStruct gets its own new Options, Orchestra and Score instances.
     */
    public DocStruct(){
        options = new Options();
        orchestra = new Orchestra();
        score = new Score();
    }

    /**
     * Arguments go in the order fin, then inicio, and are passed straight to the score with the
     * play flag.
     */
    public void setDuracion(float fin, float inicio, boolean play) {
        score.setDuracion(fin,inicio, play);
    }

    public float getLatencia(){
        return score.getLatencia();
    }

    @Override
    public void addedPista(Pista p) {
        orchestra.addInstr(p);
    }

    @Override
    public void removedPista(int id) {
        orchestra.removeInstr(id);
    }

    @Override
    public void getThumbSet(HashSet<Bar.Thumb> thumbSet) {
        score.setThumbSet(thumbSet);
    }

    @Override
    public String toString(){
        // Sections appear in CSD order, each on its own line, between the opening and closing
        // CsoundSynthesizer tags.
        return "<CsoundSynthesizer>\n" +
                        options.toString() + "\n" +
                        orchestra.toString() + "\n" +
                        score.toString() + "\n" +
                "</CsoundSynthesizer>";
    }
}
