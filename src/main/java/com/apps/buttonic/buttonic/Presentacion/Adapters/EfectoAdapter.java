/*
 * Shows a list of Efecto items as RecyclerView rows, each with a circle in the effect's color over
 * its skin image, optional corner badges and a background in its category's color.
 * onCreateViewHolder picks dims from isTablet, and each new holder uses it to enlarge its circle.
 * bindEfecto rereads the new-label preference and the static EfectosListActivity.isSubs flag on
 * every bind, and these decide the fading and which badges are layered. On a click on a row whose
 * codeinit is 0, the row is marked as seen in the database and in memory, then rebound so its new
 * label goes, and then the click is passed to the listener.
 */
package com.apps.buttonic.buttonic.Presentacion.Adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.VectorDrawable;
import android.preference.PreferenceManager;
import android.support.constraint.ConstraintLayout;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.apps.buttonic.buttonic.Datos.CsoundDirectives;
import com.apps.buttonic.buttonic.Datos.DBAsyncCalls;
import com.apps.buttonic.buttonic.Logica.Categoria;
import com.apps.buttonic.buttonic.Logica.Efecto;
import com.apps.buttonic.buttonic.Presentacion.Activities.EfectosListActivity;
import com.apps.buttonic.buttonic.R;

import java.util.List;

/**
 * Adapter de la lista de efectos
 */
public class EfectoAdapter extends RecyclerView.Adapter<EfectoAdapter.EfectoHolder> {

    private Context context; // Contexto de la aplicación
    private List<Efecto> items; // Lista de efectos
    private List<Categoria> categorias; // Lista de categorias
    private EfectoAdapterClickListener eacl; // Listener del adapter
    /**
     * Extra pixels added to each circle's width and height, 0, 10 or 20 for isTablet 0, 1 or any
     * other value; it is set in onCreateViewHolder before the holder constructor reads it.
     */
    private int dims;
    private int isTablet;

    // Diferentes drawables para los iconos
    private Drawable locked;
    private Drawable unlocked;
    private Drawable newLabel;
    private Drawable premium;
    /**
     * Shared by all holders and overwritten at the start of each bindEfecto.
     */
    private boolean nuevoVisible; // Variable que indica si se muestra el marcador de nuevo elemento
    private SharedPreferences sharedPref; // Preferencias compartidas del usuario

    public EfectoAdapter(Context context, List<Efecto> items, List<Categoria> categorias, EfectoAdapterClickListener eacl){
        this.items = items;
        this.context = context;
        this.eacl = eacl;
        this.categorias = categorias;
        this.isTablet = this.context.getResources().getInteger(R.integer.isTablet);
        this.newLabel = context.getResources().getDrawable(R.drawable.ic_new_label, null);
        this.locked = (VectorDrawable) context.getResources().getDrawable(R.drawable.ic_locked_label,null);
        this.unlocked = (VectorDrawable) context.getResources().getDrawable(R.drawable.ic_unlocked_label,null);
        this.premium = (VectorDrawable) context.getResources().getDrawable(R.drawable.ic_premium_label,null);
        this.sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * dims must be set before the holder is built, because the EfectoHolder constructor sizes its
     * shape from it.
     */
    @Override
    public EfectoAdapter.EfectoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Hinchar cada layout para cada efecto
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.efecto_each, parent, false);

        //Formula de escalado para tablet
        if (isTablet == 0){
            dims = 0;}
        else if(isTablet == 1){
            dims = 10;}
        else{dims=20;}
        return new EfectoHolder(context,view);
    }

    @Override
    public void onBindViewHolder(EfectoAdapter.EfectoHolder holder, int position) {
        // Unir el layout de cada efecto con su modelo y datos correspondientes
        holder.bindEfecto(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
    public Efecto getItem(int position){ return items.get(position);}

    public class EfectoHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public Context context; // Contexto de la aplicación
        public ConstraintLayout constraintLayout; // Layout de cada efecto
        public TextView nombre; // nombre
        public ImageView drawable; // drawable
        public Efecto e; // efecto
        public GradientDrawable shape; // forma de cada botón

        // Obtiene las vistas para mostrar nombres, colores y drawables de los efectos
        public EfectoHolder(Context context, View itemView){
            super(itemView);
            this.context = context;
            nombre = itemView.findViewById(R.id.efecto_nombre);
            drawable = itemView.findViewById(R.id.efecto_drawable);
            constraintLayout = itemView.findViewById(R.id.efecto);
            // mutate() gives each holder its own circle, so setColor and setAlpha on one row leave
            // the others unchanged; with an intrinsic size of 100 and isTablet 1 the circle
            // becomes 110 by 110.
            shape = (GradientDrawable) context.getResources().getDrawable(R.drawable.circle,null).mutate();
            shape.setSize(shape.getIntrinsicWidth() + dims, shape.getIntrinsicHeight() + dims);
            itemView.setOnClickListener(this);
        }

        /**
         *  Une el modelo con la vista
         * @param efecto
         */
        public void bindEfecto(Efecto efecto){
            // Defaults to true when the key is missing; reading it here lets a changed preference
            // show on the next rebind.
            nuevoVisible = sharedPref.getBoolean("pref_key_etiqueta_nuevo_efecto",true);
            this.e = efecto;

            shape.setColor(efecto.getColor());

            // The skin is looked up by its resource name at runtime, so getSinPulsar() must name
            // an existing drawable.
            int imageResource = context.getResources().getIdentifier(efecto.getSkin().getSinPulsar(), "drawable", "com.apps.buttonic.buttonic");
            Drawable drawable = context.getResources().getDrawable(imageResource,null);
            // Both alphas go back to 255 because this holder's shape may keep the 75 set when it
            // last showed a locked or premium effect.
            drawable.setAlpha(255);
            shape.setAlpha(255);

            Drawable efectoDrawable = null;
            int color = 0;

            // If several categories match, the last one wins; if none match, color stays 0 and the
            // background is fully transparent.
            for (Categoria c:categorias) {
                if (efecto.getCategoria() == c.getIdcategoria()){
                    color = c.getColor();
                }
            }

            // Subscribers and statuses 1 and 4 get alpha 150, statuses 2 and 3 get 90, and
            // anything else keeps the category's own alpha; for example 0xFF3366CC becomes
            // 0x963366CC with alpha 150.
            if (EfectosListActivity.isSubs == true || efecto.getStatus() == 1 || efecto.getStatus() == 4)
                color = ColorUtils.setAlphaComponent(color, 150);
            else if (efecto.getStatus() == 2 || efecto.getStatus() == 3)
                color = ColorUtils.setAlphaComponent(color, 90);

            // Establecer el color de fondo como el color de la categoria
            constraintLayout.setBackgroundColor(color);

            // Establecer drawables de candado o premium si el usuario no es suscriptor
            if (EfectosListActivity.isSubs == false) {
                // Status 2 gets the lock and status 3 the premium mark, both dimmed to 75; status
                // 4 gets the unlocked badge at full opacity; other statuses leave efectoDrawable
                // null.
                if (efecto.getStatus() == 2) {
                    efectoDrawable = locked;
                    shape.setAlpha(75);
                    drawable.setAlpha(75);
                } else if (efecto.getStatus() == 3) {
                    efectoDrawable = premium;
                    shape.setAlpha(75);
                    drawable.setAlpha(75);
                } else if (efecto.getStatus() == 4)
                    efectoDrawable = unlocked;
            }

            Drawable[] layers;
            LayerDrawable layerDrawable;
            // Establecer layerList de drawables dependiendo de las condiciones
            if (nuevoVisible && efecto.getCodeinit() == 0 && EfectosListActivity.isSubs == false && efecto.getStatus() != 1) {
                layers = new Drawable[]{shape, drawable, efectoDrawable, newLabel};
                layerDrawable = new LayerDrawable(layers);
                layerDrawable.setLayerInset(2, layers[0].getIntrinsicWidth() - layers[2].getIntrinsicWidth(),
                        0, 0, layers[0].getIntrinsicHeight() - layers[2].getIntrinsicHeight());
                layerDrawable.setLayerInset(3, 0, 0, layers[0].getIntrinsicWidth() - layers[0].getIntrinsicWidth() / 3,
                        layers[0].getIntrinsicHeight() - layers[0].getIntrinsicHeight() / 3);
            } else if (nuevoVisible && efecto.getCodeinit() == 0) {
                layers = new Drawable[]{shape, drawable, newLabel};
                layerDrawable = new LayerDrawable(layers);
                layerDrawable.setLayerInset(2, 0, 0, layers[0].getIntrinsicWidth() - layers[0].getIntrinsicWidth() / 3,
                        layers[0].getIntrinsicHeight() - layers[0].getIntrinsicHeight() / 3);
            } else if (EfectosListActivity.isSubs == false && efecto.getStatus() != 1) {
                layers = new Drawable[]{shape, drawable, efectoDrawable};
                layerDrawable = new LayerDrawable(layers);
                layerDrawable.setLayerInset(2, layers[0].getIntrinsicWidth() - layers[2].getIntrinsicWidth(),
                        0, 0, layers[0].getIntrinsicHeight() - layers[2].getIntrinsicHeight());
            }else {
                layers = new Drawable[]{shape, drawable};
                layerDrawable = new LayerDrawable(layers);
            }

            this.drawable.setImageDrawable(layerDrawable);
            this.nombre.setText(efecto.getNombre(context));
            // The text color is chosen against the category color after its alpha has been
            // changed, not against the effect's own color.
            this.nombre.setTextColor(CsoundDirectives.getContrastColorForShadow(color));
        }

        @Override
        public void onClick(View view) {
            // codeinit 0 marks an effect not yet opened; updating it in memory before
            // notifyItemChanged makes the rebind drop the new label at once, without waiting for
            // the database call.
            if (e.getCodeinit() == 0) {
                new DBAsyncCalls.UpdateCodeInitEfecto(e.getId(), 1).execute(context);
                e.setCodeinit(1);
                notifyItemChanged(getAdapterPosition());
            }
            // The listener is called on every click, after any codeinit update.
            eacl.onEfectoClick(e, getAdapterPosition());
        }

    }

    /**
     * Interfaz con el método de click
     */
    public interface EfectoAdapterClickListener{
        void onEfectoClick(Efecto efecto, int pos);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position gets its own view type, so RecyclerView only reuses a holder for the same
     * position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }


}
