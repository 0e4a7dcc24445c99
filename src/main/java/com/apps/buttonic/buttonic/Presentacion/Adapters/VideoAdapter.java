/*
 * Binds VideoItem objects to RecyclerView rows that show a name, a duration and a "new" marker.
 * Tapping a row that is marked as new writes "videoTablero" plus the item's id as false into the
 * "Help" preferences, clears the item's flag, rebinds that row so the marker disappears, and then
 * opens the video's YouTube watch URL. Each position gets its own view type, so rows are never
 * recycled into a different position.
 */
package com.apps.buttonic.buttonic.Presentacion.Adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.apps.buttonic.buttonic.Logica.VideoItem;
import com.apps.buttonic.buttonic.R;

import java.util.List;

//Define el funcionamiento de la lista de videos de "¿Cómo funciona? ¡Vea videos sobre la App!"

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoHolder> {
    private List<VideoItem> items;
    private Context context;
    /**
     * Opened on construction; the click handler opens the same "Help" file again through the
     * holder's context.
     */
    private SharedPreferences sharedPref;

    public VideoAdapter(Context context, List<VideoItem> items) {
        this.items = items;
        this.context = context;
        this.sharedPref=context.getSharedPreferences("Help",Context.MODE_PRIVATE);
    }

    //Clase holder de los elementos que contiene la lista
    public class VideoHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        /**
         * Set by bindVideo and read by onClick, so it is always the item the row currently shows.
         */
        public VideoItem vi;
        public Context context;
        public ImageView img;
        public TextView video_nombre;
        public TextView video_tiempo;
        public ImageView nuevo;

        /**
         * Receives the adapter's context, not the parent's, and uses it for preferences and for
         * starting the video activity.
         */
        public VideoHolder(Context context,View itemView) {
            super(itemView);
            this.context=context;
            video_nombre = itemView.findViewById(R.id.video_nombre);
            video_tiempo = itemView.findViewById(R.id.video_tiempo);
            img= itemView.findViewById(R.id.video_drawable);
            nuevo= itemView.findViewById(R.id.new_indicator);
            itemView.setOnClickListener(this);
        }

        //Definicion de efecto
        public void bindVideo(VideoItem vi) {
            this.vi=vi;
            this.video_nombre.setText(vi.getNombre());
            this.video_nombre.setTextColor(Color.WHITE);
            this.video_tiempo.setText(vi.getTiempo());
            this.video_tiempo.setTextColor(Color.WHITE);
            if (vi.isNuevo()){
                nuevo.setVisibility(View.VISIBLE);
            }else{
                // GONE removes the marker from layout, so the name and duration take up its space.
                nuevo.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            //Si es nuevo debe marcarse para que no se resalte mas
            if (vi.isNuevo()){
                SharedPreferences.Editor editor=context.getSharedPreferences("Help",Context.MODE_PRIVATE).edit();
                editor.putBoolean("videoTablero"+vi.getId(),false);
                editor.apply();
                // Updating the in-memory item is what lets the rebind below hide the marker.
                vi.setEsNuevo(false);
                notifyItemChanged(getAdapterPosition());

            }
            //Apertura por Intent de un video
            context.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("https://www.youtube.com/watch?v="+vi.getEnlace())));
        }
    }

    @Override
    public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attach false applies its layout params without adding the view;
        // RecyclerView attaches it itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_each,parent,false);
        return new VideoHolder(context,v);
    }

    @Override
    public void onBindViewHolder(final VideoHolder holder, int position) {
        holder.bindVideo(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public VideoItem getItem(int position) {return items.get(position);}

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so, for example, row 3 never
        // reuses the view created for row 0.
        return position;
    }



}
