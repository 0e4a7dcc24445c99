/*
 * Holds one category: its id, name, display order, color, codeinit, skin and the id of the view
 * that shows it. The name can resolve to an Android string resource. The object moves between
 * components as a Parcelable, and its reader takes the fields in the same order that writeToParcel
 * puts them.
 */
package com.apps.buttonic.buttonic.Logica;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

public class Categoria implements Parcelable {
    private int idcategoria;
    private String nombre;
    private int orden;
    private int color;
    private int codeinit;
    private Skin skin;
    /**
     * Only setCircleviewid sets this field, and the constructor leaves it at 0, yet the parcel
     * carries it both ways.
     */
    private int circleviewid;

    public int getCodeinit() {
        return codeinit;
    }

    public void setCodeinit(int codeinit) {
        this.codeinit = codeinit;
    }

    public int getCircleviewid() {
        return circleviewid;
    }

    public void setCircleviewid(int circleviewid) {
        this.circleviewid = circleviewid;
    }

    public int getIdcategoria() {
        return idcategoria;
    }

    public void setIdcategoria(int idcategoria) {
        this.idcategoria = idcategoria;
    }

    /**
     * A name beginning with "#" names a string resource. "#rock" returns the text of the resource
     * named rock, or plain "rock" when getIdentifier finds none and returns 0. Other names come
     * back unchanged. nombre must be non-empty, or substring(0, 1) throws.
     */
    public String getNombre(Context context) {
        if (nombre.substring(0, 1).equals("#")) {
            int resId = context.getResources().getIdentifier(nombre.substring(1), "string", context.getPackageName());
            if (resId == 0) {
                return nombre.substring(1);
            } else
                return context.getString(resId);
        }
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public int getOrden() {
        return orden;
    }

    public void setOrden(int orden) {
        this.orden = orden;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public Skin getSkin() {
        return skin;
    }

    public void setSkin(Skin skin) {
        this.skin = skin;
    }

    public Categoria(int idcategoria, String nombre, int orden, int color, int codeinit, Skin skin) {
        this.idcategoria = idcategoria;
        this.nombre = nombre;
        this.orden = orden;
        this.color = color;
        this.codeinit = codeinit;
        this.skin = skin;
    }

    /**
     * The field order must match writeToParcel exactly, including circleviewid before codeinit,
     * because a parcel carries no field names.
     */
    protected Categoria(Parcel in) {
        idcategoria = in.readInt();
        nombre = in.readString();
        orden = in.readInt();
        color = in.readInt();
        circleviewid = in.readInt();
        codeinit = in.readInt();
        skin = (Skin) in.readValue(Skin.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(idcategoria);
        dest.writeString(nombre);
        dest.writeInt(orden);
        dest.writeInt(color);
        dest.writeInt(circleviewid);
        dest.writeInt(codeinit);
        dest.writeValue(skin);
    }

    /**
     * Android looks up this field by name to rebuild Categoria objects and arrays from a parcel.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<Categoria> CREATOR = new Parcelable.Creator<Categoria>() {
        @Override
        public Categoria createFromParcel(Parcel in) {
            return new Categoria(in);
        }

        @Override
        public Categoria[] newArray(int size) {
            return new Categoria[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
