/*
 * Holds one button: its id, name, color, unpressed and pressed skin images, audio, codeinit and
 * data string. It exposes id, color and a scaled duration through Playable. It can be stored three
 * ways. toString writes a "@€@"-separated record that the String constructor reads back, and
 * toStringFeedback writes a shorter "@+@" record. writeToParcel pairs with the Parcel constructor
 * for Android bundles. duracion lives only in memory, since neither the text record nor the parcel
 * carries it.
 */
package com.apps.buttonic.buttonic.Logica;

import android.os.Parcel;
import android.os.Parcelable;

import com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Widgets.Interfaces.Playable;

public class Boton implements Parcelable, Playable {
    private Integer idboton;
    private String nombre;
    private Integer color;
    private Skin skin;
    private Audio audio;
    private Integer codeinit;
    private String data;
    /**
     * Starts at -1 from the full constructor and at 0 from the text and Parcel constructors,
     * because neither of those sets it.
     */
    private int duracion;

    public Boton(Integer idboton, String nombre, Integer color, Skin skin, Audio audio, Integer codeinit, String data) {
        this.idboton = idboton;
        this.nombre = nombre;
        this.color = color;
        this.skin = skin;
        this.audio = audio;
        this.codeinit = codeinit;
        this.data = data;
        this.duracion = -1;
    }

    public Boton(String textAllFile) {
        // The limit of -1 keeps an empty data field and the empty piece after the final separator.
        // The index starts at 1 to skip the leading "b" tag that toString writes, so a record
        // "b@€@7@€@..." yields id 7.
        String[] lines = textAllFile.split("@€@", -1);
        int tab = 1;

        this.idboton = Integer.parseInt(lines[tab++]);
        this.nombre = lines[tab++];
        this.color = Integer.parseInt(lines[tab++]);
        // Java evaluates arguments left to right, so the unpressed image comes from piece 4 and
        // the pressed one from piece 5, the same order toString writes them.
        this.skin = new Skin(lines[tab++], lines[tab++]);
        this.audio = new Audio(lines[tab++]);
        this.codeinit = Integer.parseInt(lines[tab++]);
        this.data = lines[tab++];
    }

    public Integer getIdboton() {
        return idboton;
    }

    public String getNombre() {
        return nombre;
    }

    public Integer getColor() {
        return color;
    }

    public Skin getSkin() {
        return skin;
    }

    public Audio getAudio() {
        return audio;
    }

    public Integer getCodeinit() {
        return codeinit;
    }

    public String getData() {
        return data;
    }

    public int getDuracion() {
        return duracion;
    }

    @Override
    public int getPlayableId() {
        // Unboxes idboton, so a Boton whose id is null throws here.
        return getIdboton();
    }

    @Override
    public int getPlayableColor() {
        return getColor();
    }

    @Override
    public int getPlayableDuracion() {
        // Integer division: 2500 becomes 250, and the -1 default becomes 0.
        return getDuracion()/10;
    }

    public void setIdboton(Integer idboton) {
        this.idboton = idboton;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setColor(Integer color) {
        this.color = color;
    }

    public void setSkin(Skin skin) {
        this.skin = skin;
    }

    public void setAudio(Audio audio) {
        this.audio = audio;
    }

    public void setCodeinit(Integer codeinit) {
        this.codeinit = codeinit;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDuracion(int duracion) {
        this.duracion = duracion;
    }

    @Override
    public String toString() {
        // The field order here must match Boton(String). Every field ends with the separator, and
        // Boton(String) keeps empty pieces, so an empty data field still reads back. A null field is written as "null", which parseInt
        // rejects for the integer fields.
        return "b@€@" + idboton + "@€@" + nombre + "@€@" + color + "@€@" + skin.getSinPulsar() + "@€@" + skin.getPulsado() + "@€@" + audio.getNombre() + "@€@" + codeinit + "@€@" + data + "@€@";
    }

    /**
     * Writes only the name, color and both skin images, tagged "b" and separated by "@+@". It
     * leaves out the id, audio, codeinit and data.
     */
    public String toStringFeedback() {
        return "b@+@" + nombre + "@+@" + color + "@+@" + skin.getSinPulsar() + "@+@" + skin.getPulsado() + "@+@";
    }

    protected Boton(Parcel in) {
        // Each nullable Integer is preceded by a presence byte: 0x00 for null, or 0x01 followed by
        // the value. Reads must follow writeToParcel's order exactly, because a parcel carries no
        // field names.
        idboton = in.readByte() == 0x00 ? null : in.readInt();
        nombre = in.readString();
        color = in.readByte() == 0x00 ? null : in.readInt();
        // readValue rebuilds the type that writeValue tagged, using the given class loader to find
        // the class.
        skin = (Skin) in.readValue(Skin.class.getClassLoader());
        audio = (Audio) in.readValue(Audio.class.getClassLoader());
        codeinit = in.readByte() == 0x00 ? null : in.readInt();
        data = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (idboton == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeInt(idboton);
        }
        dest.writeString(nombre);
        if (color == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeInt(color);
        }
        // writeValue records the runtime type of skin and audio, so each must be a type Parcel can
        // write. A null value is written as null.
        dest.writeValue(skin);
        dest.writeValue(audio);
        if (codeinit == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeInt(codeinit);
        }
        dest.writeString(data);
    }

    /**
     * Android looks up this field by name to rebuild Boton objects and arrays from a parcel.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<Boton> CREATOR = new Parcelable.Creator<Boton>() {
        @Override
        public Boton createFromParcel(Parcel in) {
            return new Boton(in);
        }

        @Override
        public Boton[] newArray(int size) {
            return new Boton[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

}
