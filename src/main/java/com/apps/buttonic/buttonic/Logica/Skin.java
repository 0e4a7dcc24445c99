/*
 * Pairs two strings, named for the unpressed and the pressed state, and makes the pair Parcelable;
 * the parcel constructor reads them back in the same order writeToParcel writes them.
 */
package com.apps.buttonic.buttonic.Logica;

import android.os.Parcel;
import android.os.Parcelable;

public class Skin implements Parcelable{
    private String sinPulsar, pulsado;
    public Skin(String sinPulsar, String pulsado){
        this.sinPulsar = sinPulsar;
        this.pulsado = pulsado;
    }

    public String getSinPulsar() {
        return sinPulsar;
    }

    public String getPulsado() {
        return pulsado;
    }

    public void setSinPulsar(String sinPulsar) {
        this.sinPulsar = sinPulsar;
    }

    public void setPulsado(String pulsado) {
        this.pulsado = pulsado;
    }

    /**
     * sinPulsar is read first and pulsado second, matching writeToParcel; swapping either side
     * alone would swap the two values.
     */
    protected Skin(Parcel in) {
        sinPulsar = in.readString();
        pulsado = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sinPulsar);
        dest.writeString(pulsado);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<Skin> CREATOR = new Parcelable.Creator<Skin>() {
        @Override
        public Skin createFromParcel(Parcel in) {
            return new Skin(in);
        }

        @Override
        public Skin[] newArray(int size) {
            return new Skin[size];
        }
    };
}
