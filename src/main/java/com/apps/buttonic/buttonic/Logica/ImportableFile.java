package com.apps.buttonic.buttonic.Logica;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

/**************************************************************************************************
 ****** CLASE IMPORTABLEFILE ***********************************************************
 **************************************************************************************************
 Clase con información de un archivo potencialmente importable.
  + path: la ruta del archivo en la memoria física.
  + duracion: la duración del archivo en ms.
  + extensión: la extensión del archivo a importar.
  + nombre_sin_extension: el nombre del fichero sin extensión.
  + espacio: el tamaño en bytes del fichero.
  + fecha: la fecha de la última edición en ms.
  + appIcon: el icono de la app que se asocia a dicha extensión.
 */

public class ImportableFile implements Parcelable {
    private String path;
    private long duracion;
    private String extension;
    private String nombre_sin_extension;
    private long espacio;
    private long fecha;
    private Drawable appIcon;

    /**
     * Units: duracion and fecha are in ms, espacio in bytes.
     */
    public ImportableFile(String path, long duracion, String extension, String nombre_sin_extension, long espacio, long fecha, Drawable appIcon) {
        this.path = path;
        this.duracion = duracion;
        this.extension = extension;
        this.nombre_sin_extension = nombre_sin_extension;
        this.espacio = espacio;
        this.fecha = fecha;
        this.appIcon = appIcon;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getDuracion() {
        return duracion;
    }

    public void setDuracion(long duracion) {
        this.duracion = duracion;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getNombre_sin_extension() {
        return nombre_sin_extension;
    }

    public void setNombre_sin_extension(String nombre_sin_extension) {
        this.nombre_sin_extension = nombre_sin_extension;
    }

    public long getEspacio() {
        return espacio;
    }

    public void setEspacio(long espacio) {
        this.espacio = espacio;
    }

    public long getFecha() {
        return fecha;
    }

    public void setFecha(long fecha) {
        this.fecha = fecha;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }

    ////////////
    //PARCEL//
    //////////

    public static final Creator<ImportableFile> CREATOR = new Creator<ImportableFile>() {
        @Override
        public ImportableFile createFromParcel(Parcel in) {
            // Android looks up this field by the exact name CREATOR when unparcelling.
            return new ImportableFile(in);
        }

        @Override
        public ImportableFile[] newArray(int size) {
            return new ImportableFile[size];
        }
    };

    /**
     * Fields must be read in exactly the order writeToParcel writes them. A mismatch shifts every
     * later value onto the wrong field.
     */
    protected ImportableFile(Parcel in) {
        path = in.readString();
        duracion = in.readLong();
        extension = in.readString();
        nombre_sin_extension = in.readString();
        espacio = in.readLong();
        fecha = in.readLong();
        appIcon = (Drawable) in.readValue(Drawable.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Write order is path, duracion, extension, nombre_sin_extension, espacio, fecha, appIcon.
        // Change it only together with the Parcel constructor. A Drawable cannot be parcelled, so
        // the icon is written as null and the copy has none.
        parcel.writeString(path);
        parcel.writeLong(duracion);
        parcel.writeString(extension);
        parcel.writeString(nombre_sin_extension);
        parcel.writeLong(espacio);
        parcel.writeLong(fecha);
        parcel.writeValue(null);
    }
}
