package com.apps.buttonic.buttonic.Presentacion.Adapters;

import android.graphics.Color;
import android.graphics.drawable.VectorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.apps.buttonic.buttonic.R;

import java.util.ArrayList;

/**
 * Adapter de la lista de fondos para personalizar pack
 */
public class FondoAdapter extends RecyclerView.Adapter<FondoAdapter.ViewHolder> {

    // Listener del adapter
    public interface OnItemClickListener {

        void onItemClick(String fondo);

    }

    private ArrayList<String> mDataset; // Lista de fondos
    private OnItemClickListener listener; // Listener del adapter
    /**
     * Stays 0 when the initial background is not in the list.
     */
    private int selectedPos = 0; // Posicion del fondo seleccionado

    /**
     * Obtiene el dataset e inicializa los atributos
     *
     * @param myDataset
     * @param listener
     */
    public FondoAdapter(ArrayList<String> myDataset, OnItemClickListener listener, String fondo) {
        mDataset = myDataset;
        this.listener = listener;
        getInitPositionSelected(fondo);
    }

    /**
     * A null fondo never matches. With duplicate entries, indexOf returns the first occurrence.
     */
    private void getInitPositionSelected(String fondo) {
        for (String s : mDataset) {
            if (s.equals(fondo))
                selectedPos = mDataset.indexOf(s);
        }
    }

    // Crea nuevas views (invocado por el layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Hinchar cada layout para cada fondo
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fondo_each,
                parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout mFondo; // drawable del fondo

        public RelativeLayout mSeleccionado;

        public boolean selected;

        public ViewHolder(View v) {
            super(v);
            mSeleccionado = v.findViewById(R.id.seleccionado);
            mFondo = v.findViewById(R.id.fondo);
            selected = false;
        }

        /**
         * Pone un listener para cada view
         *
         * @param item
         * @param listener
         */
        public void bind(final String item, final OnItemClickListener listener) {
            // The listener runs first. Then the old and the new position are rebound so that only
            // one item shows as selected.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item);
                    notifyItemChanged(selectedPos);
                    selectedPos = getLayoutPosition();
                    notifyItemChanged(selectedPos);
                }
            });
        }
    }

    /**
     * Reemplaza el contenido de la vista (invocado por el layout manager)
     *
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The selection is drawn through the item view's selected state.
        holder.itemView.setSelected(selectedPos == position);
        holder.bind(mDataset.get(position), listener);
        int resourceDrawable = holder.mFondo.getContext().getResources().getIdentifier(mDataset.get(position), "drawable", "com.apps.buttonic.buttonic");
        VectorDrawable background = null;
        // An unknown name gives id 0, so background stays null and clears any background left on a
        // reused holder.
        if (resourceDrawable != 0) {
            background = (VectorDrawable) holder.mFondo.getContext().getResources().getDrawable(resourceDrawable, null);
            background.setBounds(0, 0, 100, 100);
            // "none" keeps its own colors, while every other background is tinted black and made
            // opaque.
            if (!(mDataset.get(position)).equals("none")) {
                background.setTint(Color.BLACK);
                background.mutate().setAlpha(255);
            }

        }
        holder.mFondo.setBackground(background);
    }


    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
