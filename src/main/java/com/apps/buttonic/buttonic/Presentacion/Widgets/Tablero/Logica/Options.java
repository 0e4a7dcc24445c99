/*
 * Writes the CsOptions block: the output directive, a software buffer of half BUFFER_SIZE, and a
 * hardware buffer of BUFFER_SIZE. With 4096 this gives -b2048 -B4096.
 */
package com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Logica;

import com.apps.buttonic.buttonic.Datos.CsoundDirectives;

public class Options {
    public static int BUFFER_SIZE = 4096;

    public String toString(){
        return "<CsOptions>\n" +
                CsoundDirectives.ODAC + " -b" + BUFFER_SIZE/2 + " -B" + BUFFER_SIZE + "\n" +
                "</CsOptions>";
    }
}
