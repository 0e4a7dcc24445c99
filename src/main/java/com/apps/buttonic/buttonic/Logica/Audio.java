/*
 * Wraps a sound file's path so it can be passed inside Intents and Bundles as a Parcelable.
 */
package com.apps.buttonic.buttonic.Logica;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The sound file of a button. nombre holds the full path of the WAV file.
 */
public class Audio implements Parcelable {
    private String nombre;

    public Audio(String path) {
        this.nombre = path;
    }

    public String getNombre() {
        return nombre;
    }

    protected Audio(Parcel in) {
        nombre = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel holds just this one string, and the Parcel constructor reads it back in the
        // same order.
        dest.writeString(nombre);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<Audio> CREATOR = new Parcelable.Creator<Audio>() {
        @Override
        public Audio createFromParcel(Parcel in) {
            return new Audio(in);
        }

        @Override
        public Audio[] newArray(int size) {
            return new Audio[size];
        }
    };
}
