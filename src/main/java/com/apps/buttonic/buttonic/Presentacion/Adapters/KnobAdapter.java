package com.apps.buttonic.buttonic.Presentacion.Adapters;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.apps.buttonic.buttonic.Datos.CsoundDirectives;
import com.apps.buttonic.buttonic.Logica.Medidor;
import com.apps.buttonic.buttonic.R;
import com.csounds.bindings.ui.CsoundUI;

import java.util.List;

import no.kapelrud.RotaryKnob;

public class KnobAdapter extends ArrayAdapter<Medidor> {

    /**
     * Only the last constructor sets items and cUI. getCount, getItem and getView rely on both.
     */
    List<Medidor> items;
    private int currentPos;
    private CsoundUI cUI;
    private boolean estado_inicial;
    private int bg_color;
    /**
     * The row set up for each position. cUI reads each knob from the RotaryKnob of its row, so a
     * row is never given to another position.
     */
    private View[] filas;

    public KnobAdapter(Context context, int resource) {
        super(context, resource);
    }

    public KnobAdapter(Context context, int resource, List<Medidor> items) {
        super(context, resource, items);
    }

    public KnobAdapter(Context context, int resource, int textViewResourceId, List<Medidor> items) {
        super(context, resource, textViewResourceId, items);
    }

    public KnobAdapter(Context context, int resource, int textViewResourceId, List<Medidor> items, CsoundUI csoundUI,
                       boolean estado, int bg_color) {
        super(context, resource, textViewResourceId, items);
        this.items = items;
        this.cUI = csoundUI;
        this.estado_inicial = estado;
        currentPos = 0;
        this.bg_color = bg_color;
        filas = new View[items.size()];
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Nullable
    @Override
    public Medidor getItem(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled convertView holds another position's knob: each position keeps its own row.
        if (filas[position] != null)
            return filas[position];
        // With a null parent, the layout params of knob_each's root are not applied.
        convertView = LayoutInflater.from(getContext()).inflate(R.layout.knob_each, null);

        Medidor m = getItem(position);

        // A knob is set up and registered with cUI only when its position is at or beyond
        // currentPos, which advances by at most one per call. Asking again for a position returns
        // the row set up for it.
        if ((m != null) && (currentPos <= position)) {

            if (currentPos < position)
                currentPos++;

            RotaryKnob rk = convertView.findViewById(R.id.knob);
            rk.setNombre(m.getNombre(getContext()));
            rk.setTipo(m.getTipo());

            // Type 1 knobs have their listeners disabled.
            if (m.getTipo() == 1)
                rk.disableListeners();

            double currentValue;

            if (estado_inicial)
                currentValue = m.getInit();
            else
                currentValue = m.getActual();

            // Porcentaje del valor actual dentro del rango [min, max]
            float percentage = (float) (((currentValue - m.getMin()) / ((double) m.getMax() - m.getMin())) * 100.0);

            rk.setmValue(percentage);

            // The knob's name is the identifier used later by disableBinding, enableBinding and
            // getKnobValue.
            cUI.addKnob(rk, m.getNombre(getContext()), m.getMin(), m.getMax());

            TextView titulo = convertView.findViewById(R.id.titulo_knob);
            titulo.setText(m.getNombre(getContext()));
            titulo.setTextColor(CsoundDirectives.getContrastColorForText(bg_color));
            filas[position] = convertView;
        }

        return convertView;
    }

    public void removeAllBindings(){
        cUI.removeAllBindings();
    }

    /**
     * Calls removeBinding on cUI for this identifier.
     */
    public void disableBinding(String identifier){
        cUI.removeBinding(identifier);
    }

    public void enableBinding(String identifier) {
        cUI.enableBinding(identifier);
    }

    public void enableAllBindings(){
        cUI.enableAllBindings();
    }

    public double getKnobValue(String identifier) {
        return cUI.getKnobValue(identifier);
    }
}
