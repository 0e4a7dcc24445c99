package com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Widgets;

import android.content.Context;

import com.apps.buttonic.buttonic.Logica.Estilo;
import com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Widgets.Abstracts.Bar;

/**
 * Esta clase agrupa todos los elementos que conforman la tabla de tiempos
 */

public class ScaleTime{

    private TimeBar tBar;
    private PassiveGuideLayout pgl;
    private ThumbCurtain tc;

    /**
     * Contructor con todos los datos
     * @param context
     * @param maxProgress
     */
    public ScaleTime(Context context, int maxProgress, Estilo estilo) {
        setTimeBar(context, maxProgress,estilo); //hace el set del objeto TimeBar
        setPassiveGuideLayout(context,estilo); //hace el set del objeto PassiveGuideLayout
        // The curtain starts at 0 and maxProgress; the first thumb move replaces these with pixel
        // positions.
        setThumbCurtain(context,0,maxProgress);  //hace el set del objeto ThumbCurtain
        // Thumb 0 moves the start edge of the curtain, and every other thumb moves the end edge.
        // The pixel left edge of the thumb drawable is passed, not the value argument.
        tBar.setOnThumbValueChangeListener(new Bar.OnThumbValueChangeListener() { //establece el listener pasando todos los thumb al objeto CurtainThumb
            @Override
            public void onValueChanged(Bar bar, Bar.Thumb thumb, int thumbIndex, int value) {
                if (thumbIndex == 0){
                    tc.setInicio(thumb.getThumb().getBounds().left);
                }else {
                    tc.setFin(thumb.getThumb().getBounds().left);
                }
            }
        });
    }

    /**
     * Hace el set del objeto TimeBar
     * @param maxProgress
     * @param context
     */
    private void setTimeBar(Context context, int maxProgress, Estilo estilo) {
        tBar = new TimeBar(context,maxProgress,estilo);
    }

    /**
     * hace el set del objeto PassiveGuideLayout
     * @param context
     */
    private void setPassiveGuideLayout(Context context, Estilo estilo) {
        pgl = new PassiveGuideLayout(context,estilo);
    }

    /**
     * hace el set del objeto ThumbCurtain
     * @param inicio valor inicial
     * @param fin num maximo de progreso sin el factor.
     */
    private void setThumbCurtain(Context context, int inicio, int fin) {
        tc = new ThumbCurtain(context, inicio, fin);
    }

    /**
     * Metodo que asigna el estilo que se va utilizar en toda la tabla de tiempos. ATENCION!!! debe de tener el mismo que la pista de audio
     * @param estilo
     */
    public void setEstilo(Estilo estilo){
        // The ThumbCurtain takes no style, so only the bar and the guide layout are updated.
        tBar.setEstilo(estilo);
        pgl.setEstilo(estilo);
    }

    /**
     * Devuelve el objeto timebar
     * @return {@link TimeBar}
     */
    public TimeBar getTimeBar() {
        return tBar;
    }

    /**
     * Devuelve el objeto PassiveGuideLayout
     * @return {@link PassiveGuideLayout}
     */
    public PassiveGuideLayout getPassiveGuideLayout() {
        return pgl;
    }

    /**
     * Devuelve el objeto ThumbCurtain
     * @return {@link ThumbCurtain}
     */
    public ThumbCurtain getThumbCurtain() {
        return tc;
    }

    /**
     * Metodo que gestiona el estilo que se va aplicar a toda la escala
     * @return
     */
    public Estilo getEstilo(){
        return tBar.getEstilo();
    }

}
