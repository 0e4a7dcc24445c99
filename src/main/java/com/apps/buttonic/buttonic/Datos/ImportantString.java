/*
 * Constants for the app's external storage root and the names of its sound, drum, convolution and
 * example folders.
 */
package com.apps.buttonic.buttonic.Datos;

import android.os.Environment;

import java.io.File;

public class ImportantString {

    /**
     * Evaluated once at class load, from the external storage directory plus a folder named after
     * the package.
     */
    public static final String RUTA_APP_EXTERNAL = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "com.apps.buttonic.buttonic";
    public static final String CARPETA_SONIDOS = "sounds";
    public static final String CARPETA_DRUM = "drum";
    public static final String CARPETA_CONVOLUTION = "convolution";
    public static final String CARPETA_EJEMPLO = "example";

}
