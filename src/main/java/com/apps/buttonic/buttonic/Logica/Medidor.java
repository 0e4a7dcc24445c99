/*
 * Holds one meter's settings: its bounds, initial and current values, a type code and a flag that
 * marks whether the current value is new. getNombre resolves names beginning with "#" as Android
 * string resources. toStringFeedback turns the meter into one "@"-separated line. The Parcelable
 * members copy all eight fields in one fixed order.
 */
package com.apps.buttonic.buttonic.Logica;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

/**************************************************************************************************
 ****** CLASE MEDIDOR *************************************************************************
 **************************************************************************************************
 Clase medidor: logica
 */

public class Medidor implements Parcelable {
    private int idmedidor;
    private String nombre;

    private int tipo;

    private float max;
    private float min;
    private float init;
    private float actual;

    /**
     * Starts false; while it is true, toStringFeedback reports actual instead of init.
     */
    private boolean nueva_info;


    public Medidor(int idmedidor, String nombre, float max, float min, float init, float actual, int tipo) {
        this.idmedidor = idmedidor;
        this.nombre = nombre;
        this.max = max;
        this.min = min;
        this.init = init;
        this.actual = actual;

        this.tipo = tipo;

        nueva_info = false;
    }

    public int getIdmedidor() {
        return idmedidor;
    }

    public void setIdmedidor(int idmedidor) {
        this.idmedidor = idmedidor;
    }

    public float getActual() {
        return actual;
    }

    public void setActual(float actual) {
        this.actual = actual;
    }

    public float getInit() {
        return init;
    }

    public void setInit(float init) {
        this.init = init;
    }

    /**
     * A name like "#abc" is looked up as the string resource abc in the app's package.
     * getIdentifier returns 0 when none exists, and then "abc" is returned as it is. Names without
     * "#" come back unchanged. An empty name throws StringIndexOutOfBoundsException from
     * substring.
     */
    public String getNombre(Context mContext) {

        if (nombre.substring(0,1).equals("#")) {

            int r_id = mContext.getResources().getIdentifier(nombre.substring(1),"string",mContext.getPackageName());
            if (r_id == 0) {
                return nombre.substring(1);
            } else {
                return mContext.getString(r_id);
            }

        } else {
            return nombre;
        }

    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public float getMax() {
        return max;
    }

    public void setMax(float max) {
        this.max = max;
    }

    public float getMin() {
        return min;
    }

    public void setMin(float min) {
        this.min = min;
    }

    public boolean isNueva_info() {
        return nueva_info;
    }

    public void setNueva_info(boolean nueva_info) {
        this.nueva_info = nueva_info;
    }

    public int getTipo() {
        return tipo;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    ///////////////////////////////////
    ////// MÉTODOS DEL MEDIDOR ///////
    /////////////////////////////////

    public String toStringFeedback() {
        String s = "m@" + nombre + "@" + max + "@" + min + "@";
        float valor = (nueva_info) ? actual : init;
        s += valor;
        return s;
    }

    //////////
    //PARCEL//
    /////////

    public static final Creator<Medidor> CREATOR = new Creator<Medidor>() {
        @Override
        public Medidor createFromParcel(Parcel in) {
            return new Medidor(in);
        }

        @Override
        public Medidor[] newArray(int size) {
            return new Medidor[size];
        }
    };

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Changing one order without
     * the other shifts every field read after the change.
     */
    protected Medidor(Parcel in) {

        idmedidor = in.readInt();
        nombre = in.readString();
        max = in.readFloat();
        min = in.readFloat();
        init = in.readFloat();
        actual = in.readFloat();
        tipo = in.readInt();
        nueva_info = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(idmedidor);
        parcel.writeString(nombre);
        parcel.writeFloat(max);
        parcel.writeFloat(min);
        parcel.writeFloat(init);
        parcel.writeFloat(actual);
        parcel.writeInt(tipo);
        // The boolean travels as a byte, 1 for true and 0 for false, matching the readByte() != 0
        // test when read back.
        parcel.writeByte((byte) (nueva_info ? 1 : 0));
    }
}
