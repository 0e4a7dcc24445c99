/*
 * Holds a pack's data (an id, a name, a list of Boton objects, a color, two background strings, a
 * type and an init state) and lets it travel between Android components as a Parcelable. Parcel
 * writing and reading mirror each other field by field. Each nullable Integer and the button list
 * are preceded by a one-byte flag, 0 for null and 1 for present, so the reading constructor must
 * consume fields in exactly the order writeToParcel emits them. CREATOR is the entry point Android
 * uses to rebuild instances from a parcel.
 */
package com.apps.buttonic.buttonic.Logica;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Pack implements Parcelable{

    private Integer idpack;
    private String nombre;
    private ArrayList<Boton> botones;
    private Integer color;
    private String fondo;
    private String fondoPanel;
    private Integer tipo;
    private Integer codeinit; // Estado de inicializacion

    /**
     * Stores the given list by reference, with no copy, so later changes the caller makes to that
     * list show up through getBotones.
     */
    public Pack(Integer idpack, String nombre, ArrayList<Boton> botones, Integer color, String fondo, String fondoPanel, Integer tipo, Integer codeinit){
        this.idpack = idpack;
        this.nombre = nombre;
        this.botones = botones;
        this.color = color;
        this.fondo = fondo;
        this.fondoPanel = fondoPanel;
        this.tipo = tipo;
        this.codeinit = codeinit;
    }

    public Integer getIdpack() {
        return idpack;
    }

    public String getNombre() {
        return nombre;
    }

    public ArrayList<Boton> getBotones() {
        return botones;
    }

    public Integer getColor() {
        return color;
    }

    public String getFondo() {
        return fondo;
    }

    public String getFondoPanel() {
        return fondoPanel;
    }

    public Integer getCodeinit() {
        return codeinit;
    }

    public void setIdpack(Integer idpack) {
        this.idpack = idpack;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setBotones(ArrayList<Boton> botones) {
        this.botones = botones;
    }

    public void setColor(Integer color) {
        this.color = color;
    }

    public void setFondo(String fondo) {
        this.fondo = fondo;
    }

    public void setFondoPanel(String fondoPanel) {
        this.fondoPanel = fondoPanel;
    }

    public Integer getTipo() {
        return tipo;
    }

    public void setCodeinit(Integer codeinit) {
        this.codeinit = codeinit;
    }

    public void setTipo(Integer tipo) {
        this.tipo = tipo;
    }


    /**
     * Rebuilds a pack from a parcel written by writeToParcel; reordering any read here without the
     * matching write shifts every later field. A zero flag byte restores null instead of reading a
     * value.
     */
    protected Pack(Parcel in) {
        if (in.readByte() == 0) {
            idpack = null;
        } else {
            idpack = in.readInt();
        }
        nombre = in.readString();
        // The list flag is compared with 0x01 exactly, while the Integer flags only test for zero;
        // writeToParcel writes nothing but 0 or 1, so both tests agree. Boton's class loader is
        // passed so readList can rebuild the elements.
        if (in.readByte() == 0x01) {
            botones = new ArrayList<Boton>();
            in.readList(botones, Boton.class.getClassLoader());
        } else {
            botones = null;
        }
        if (in.readByte() == 0) {
            color = null;
        } else {
            color = in.readInt();
        }
        fondo = in.readString();
        fondoPanel = in.readString();
        if (in.readByte() == 0) {
            tipo = null;
        } else {
            tipo = in.readInt();
        }
        if (in.readByte() == 0) {
            codeinit = null;
        } else {
            codeinit = in.readInt();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (idpack == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeInt(idpack);
        }
        dest.writeString(nombre);
        // A null list and an empty list stay distinct: null writes only the 0 flag, while an empty
        // list writes flag 1 followed by an empty list.
        if (botones == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(botones);
        }
        if (color == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeInt(color);
        }
        dest.writeString(fondo);
        dest.writeString(fondoPanel);
        if (tipo == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeInt(tipo);
        }
        if (codeinit == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeInt(codeinit);
        }
    }

    public static final Parcelable.Creator<Pack> CREATOR = new Parcelable.Creator<Pack>() {
        @Override
        public Pack createFromParcel(Parcel in) {
            return new Pack(in);
        }

        @Override
        public Pack[] newArray(int size) {
            return new Pack[size];
        }
    };
}
