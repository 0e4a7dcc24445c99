/*
 * Describes one audio effect: a Csound script template (csd), its adjustable meters (attrs),
 * display data and an extra time (overtime) added to a sound's duration. transformaCsd fills the
 * template's "@"-enclosed placeholders. When tiempoReal is true it writes fixed values, and when
 * it is false it writes chnget reads of named channels. getOvertime and CsoundDirectives supply
 * the extra length and the output file name. The object also travels as a Parcelable and can be
 * written as a "@+@" feedback record.
 */
package com.apps.buttonic.buttonic.Logica;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.apps.buttonic.buttonic.Datos.CsoundDirectives;

import java.io.File;
import java.util.ArrayList;

public class Efecto implements Parcelable {
    private int id;
    private String nombre;
    private String csd;
    private int color;
    private Skin skin;
    private String gif;
    private ArrayList<Medidor> attrs;
    private int orden;
    private int categoria;
    private int circleviewid;
    /**
     * Fallback extra time, which getOvertime returns only when meters of type 99 or more
     * contribute nothing.
     */
    private float overtime;
    private int status;
    private int codeinit;

    public Efecto(int id, String nombre, String csd, int color, Skin skin, String gif, ArrayList<Medidor> attrs, int orden, int categoria, float overtime, int status, int codeinit) {
        this.id = id;
        this.nombre = nombre;
        this.csd = csd;
        this.color = color;
        this.skin = skin;
        this.gif = gif;
        this.attrs = attrs;
        this.orden = orden;
        this.categoria = categoria;
        this.overtime = overtime;
        this.status = status;
        this.codeinit = codeinit;
    }

    public int getCodeinit() {
        return codeinit;
    }

    public void setCodeinit(int codeinit) {
        this.codeinit = codeinit;
    }

    /**
     * Adds CsoundDirectives.get99Overtime for every meter whose tipo is 99 or more, so two such
     * meters giving 1.5 and 0.5 return 2.0. With no such meter, or a sum of 0, the stored overtime
     * is returned instead.
     */
    public float getOvertime(String nombreFichero) {
        float max = 0f;
        for (Medidor m : attrs) {
            if (m.getTipo() >= 99) {
                if (m.getTipo() >= 99) {
                    max = max + CsoundDirectives.get99Overtime(m, nombreFichero);
                }
            }
        }
        if (max == 0f) return overtime;
        return max;
    }

    public void setOvertime(float overtime) {
        this.overtime = overtime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCategoria() {
        return categoria;
    }

    public void setCategoria(int categoria) {
        this.categoria = categoria;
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

    public String getGif() {
        return gif;
    }

    public void setGif(String gif) {
        this.gif = gif;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Uses the same "#" string resource lookup as Categoria.getNombre. The result also feeds the
     * recorded file name in transformaCsd.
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

    public String getCsd() {
        return csd;
    }

    public void setCsd(String csd) {
        this.csd = csd;
    }

    public ArrayList<Medidor> getAttrs() {
        return attrs;
    }

    public void setAttrs(ArrayList<Medidor> attrs) {
        this.attrs = attrs;
    }

    public int getCircleviewid() {
        return circleviewid;
    }

    public void setCircleviewid(int circleviewid) {
        this.circleviewid = circleviewid;
    }

    /**
     * Splitting on "@" puts literal script text at even indexes and placeholder names at odd ones.
     * For example, "a@filename@b" gives ["a", "filename", "b"], and only index 1 is replaced. The
     * pieces are joined back without the "@" signs. Literal text must not contain "@", or the odd
     * and even pairing shifts.
     */
    public String transformaCsd(String nombreFichero, float dur, Boolean tiempoReal, Boolean grabar, Boolean inicial, Context context) {
        String devolver = getCsd();
        int i = 0;
        String fin = "";
        String[] partido = devolver.split("@");
        while (i < partido.length) {

            if ((i % 2) == 1) {
                if (partido[i].equals("filename")) {
                    partido[i] = nombreFichero;
                } else if (partido[i].equals("convol")) {
                    // Absolute path of the convolution folder under the app's files directory. It
                    // ends with a separator so that the script can append a file name.
                    partido[i] = context.getFilesDir().getAbsolutePath() + File.separator + "convolution" + File.separator;
                } else if (partido[i].equals("chnsets")) {
                    // When tiempoReal is false, one chnset line per meter sets its channel. It
                    // uses the current value if inicial is true and the initial value otherwise.
                    // The chnget placeholders below read these channels.
                    if (!tiempoReal) {
                        partido[i] = "";
                        for (Medidor m : attrs) {
                            partido[i] = partido[i] + "chnset " + (((inicial) ? m.getActual() : m.getInit()) + ",\"" + m.getNombre(context) + "\"\n");
                        }
                    } else {
                        partido[i] = "";
                    }
                } else if (partido[i].equals("duration")) {
                    if (tiempoReal) {
                        // The length is the sound's duration plus getOvertime, so 4.0 plus 2.0
                        // gives "6.0".
                        partido[i] = "" + ((dur + getOvertime(nombreFichero)));
                    } else {
                        partido[i] = "3600";
                    }
                } else if (partido[i].equals("realduration")) {
                    partido[i] = dur + "";
                } else if (partido[i].equals("mute")) {
                    // With tiempoReal true, mute is fixed at 1. Otherwise it is read from the
                    // "mute" channel.
                    if (tiempoReal) {
                        partido[i] = " = 1";
                    } else {
                        partido[i] = " chnget \"mute\"";
                    }
                } else if (partido[i].equals("graba")) {
                    if (grabar) {
                        // When grabar is true, adds an i 9999 score line as long as the duration
                        // above. That line names the output file built by
                        // CsoundDirectives.generateFileNameWithEffect.
                        partido[i] = "i 9999 0 " + ((dur + getOvertime(nombreFichero))) + " \"" + CsoundDirectives.generateFileNameWithEffect(nombreFichero, getNombre(context)) + "\"";
                    } else {
                        partido[i] = "";
                    }
                } else if (partido[i].equals("grabafilename")) {
                    partido[i] = CsoundDirectives.generateFileNameWithEffect(nombreFichero, getNombre(context));
                } else if (partido[i].equals("iteraciones")) {
                    if (tiempoReal) {
                        // Here gif must hold an integer. dur is divided by it in float, truncated,
                        // and then 1 is added, so dur 10 and gif "3" give (int) 3.33 + 1 = 4.
                        partido[i] = "" + ((int) (dur / Integer.parseInt(gif)) + 1);
                    } else {
                        partido[i] = "1800";
                    }
                } else {
                    // Any other placeholder must be a decimal index into attrs, or parseInt or get
                    // throws. With tiempoReal true the meter's value is written in as " = value",
                    // using its actual value when isNueva_info is true and its initial value
                    // otherwise. With tiempoReal false, a chnget of the meter's named channel is
                    // written instead.
                    if (tiempoReal) {
                        if (!attrs.get(Integer.parseInt(partido[i])).isNueva_info())
                            partido[i] = " = " + Float.toString(attrs.get(Integer.parseInt(partido[i])).getInit());
                        else partido[i] = " = " + Float.toString(attrs.get(Integer.parseInt(partido[i])).getActual());
                    } else {
                        partido[i] = " chnget \"" + attrs.get(Integer.parseInt(partido[i])).getNombre(context) + "\"";
                    }
                }
            }
            fin = fin + partido[i];
            i++;
        }
        Log.d("definitiva", fin);
        return fin;

    }

    public String toStringFeedback() {
        String result = "e@+@" + nombre + "@+@" + color + "@+@" + skin.getSinPulsar() + "@+@" + skin.getPulsado() + "@+@" + gif + "@+@" + status + "@+@" + codeinit + "@+@";
        for (Medidor m : attrs)
            result = result + m.toStringFeedback() + "!";
        result = result + "@+@";
        return result;
    }

    protected Efecto(Parcel in) {
        id = in.readInt();
        nombre = in.readString();
        csd = in.readString();
        color = in.readInt();
        skin = (Skin) in.readValue(Skin.class.getClassLoader());
        gif = in.readString();
        // A presence byte records whether attrs was null. If it was not, readList fills a fresh
        // list using Medidor's class loader.
        if (in.readByte() == 0x01) {
            attrs = new ArrayList<>();
            in.readList(attrs, Medidor.class.getClassLoader());
        } else {
            attrs = null;
        }
        orden = in.readInt();
        categoria = in.readInt();
        circleviewid = in.readInt();
        // The parcel carries the stored overtime, not the value that getOvertime computes.
        overtime = in.readFloat();
        status = in.readInt();
        codeinit = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(nombre);
        dest.writeString(csd);
        dest.writeInt(color);
        dest.writeValue(skin);
        dest.writeString(gif);
        if (attrs == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(attrs);
        }
        dest.writeInt(orden);
        dest.writeInt(categoria);
        dest.writeInt(circleviewid);
        dest.writeFloat(overtime);
        dest.writeInt(status);
        dest.writeInt(codeinit);
    }

    /**
     * Android looks up this field by name to rebuild Efecto objects and arrays from a parcel.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<Efecto> CREATOR = new Parcelable.Creator<Efecto>() {
        @Override
        public Efecto createFromParcel(Parcel in) {
            return new Efecto(in);
        }

        @Override
        public Efecto[] newArray(int size) {
            return new Efecto[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
