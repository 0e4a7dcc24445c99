package com.apps.buttonic.buttonic.Logica;

import android.content.Context;
import android.content.SharedPreferences;

import com.apps.buttonic.buttonic.R;

import java.util.ArrayList;

/**
 * Se utiliza para la lista dentro del apartado de Ayuda.
 */
public class VideoItem {
    private int id;
    private String nombre, enlace, tiempo;
    private boolean esNuevo;

    public VideoItem(int id, String nombre, String enlace, String tiempo, boolean esNuevo){
        this.id = id;
        this.nombre = nombre;
        this.enlace = enlace;
        this.tiempo = tiempo;
        this.esNuevo = esNuevo;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getEnlace() {
        return enlace;
    }

    public void setEnlace(String enlace) {
        this.enlace = enlace;
    }

    public String getTiempo() {
        return tiempo;
    }

    public void setTiempo(String tiempo) {
        this.tiempo = tiempo;
    }

    public boolean isNuevo() {
        return esNuevo;
    }

    public void setEsNuevo(boolean esNuevo) {
        this.esNuevo = esNuevo;
    }

    public int getId() {
        return id;
    }

    /**
     * Genera la lista de videos del tablero de pulsadores. Lee su estado en preferencias
     * y genera la lista.
     */
    public static ArrayList<VideoItem> generaListaVideoTablero(Context context){
        // Obtiene las preferencias
        SharedPreferences prefs = context.getSharedPreferences("Help", Context.MODE_PRIVATE);
        // If the name array is empty, the result is an empty list.
        ArrayList<VideoItem> lista = new ArrayList<>();

        // Obtiene los datos de vídeos por XML
        String[] nombre = context.getResources().getStringArray(R.array.help_tablero_nombre);
        String[] url = context.getResources().getStringArray(R.array.help_tablero_enlace);
        String[] aprox = context.getResources().getStringArray(R.array.help_tablero_tiempos);

        // Construye la lista
        for(int x = 0; x < nombre.length; x++){
            // The three resource arrays are read in parallel up to the length of nombre, so url
            // and aprox need at least that many entries. The index serves as both the id and the
            // preference key suffix, so reordering the arrays changes which stored flag applies. A
            // video with no stored flag defaults to true, meaning it is new.
            lista.add(new VideoItem(x, nombre[x], url[x], aprox[x], prefs.getBoolean("videoTablero" + x, true)));
        }

        // Devuelve la lista
        return lista;
    }
}
