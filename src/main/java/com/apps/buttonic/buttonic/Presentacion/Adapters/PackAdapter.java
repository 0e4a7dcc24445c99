package com.apps.buttonic.buttonic.Presentacion.Adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apps.buttonic.buttonic.Datos.CsoundDirectives;
import com.apps.buttonic.buttonic.Datos.DBAsyncCalls;
import com.apps.buttonic.buttonic.Datos.PackTilingCache;
import com.apps.buttonic.buttonic.Logica.Pack;
import com.apps.buttonic.buttonic.R;

import java.util.List;

/**
 * Adapter de la lista de packs
 */

public class PackAdapter extends RecyclerView.Adapter<PackAdapter.PackHolder> {

    private Context ctx; // Contexto de la aplicación
    private List<Pack> items; // Lista de los packs
    private PackAdapterClickListener pacl; // Listener del adapter
    private NinePatchDrawable shadow; // Sombra de los packs
    private Drawable nuevo; // Indicador de nuevo pack
    private float radius; // Radio de 5dp en píxeles
    private int isTablet; // Tipo de pantalla (0 móvil, 1 y 2 tablet)
    private int width = -1; // Ancho del pack
    private int height; // Alto del pack
    private boolean etiquetaNuevo; // Variable que controla si se usa la etiqueta de nuevo
    private boolean nombreVisible; // Variable que controla si se usa el nombre del pack
    private boolean fondoVisible; // Variable que controla si se usa el fondo del pack
    private SharedPreferences sharedPref; // Preferencias compartidas del usuario

    /**
     * Inicialización
     *
     * @param ctx
     * @param items
     * @param pacl
     */
    public PackAdapter(Context ctx, List<Pack> items, PackAdapterClickListener pacl) {
        this.items = items;
        this.ctx = ctx;
        this.pacl = pacl;
        isTablet = ctx.getResources().getInteger(R.integer.isTablet);
        shadow = (NinePatchDrawable) ctx.getResources().getDrawable(R.drawable.shadow_boton, null);
        nuevo = ctx.getResources().getDrawable(R.drawable.ic_new_label, null);
        // 5dp in pixels. For example, 480 dpi gives 480 / 160 * 5 = 15.
        radius = ctx.getResources().getDisplayMetrics().densityDpi / 160f * 5f;
        sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);
    }

    @Override
    public PackAdapter.PackHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate el layout de cada pack
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pack_each2, parent, false);
        // Width is measured once from the parent, with -1 meaning not yet measured. Height is
        // width/6, /7 or /8 depending on isTablet, so a 1080px width gives 180, 154 or 135. Any other
        // value leaves height at 0.
        if (width == -1) {
            width = parent.getWidth();
            if (isTablet == 0) {
                height = width / 6;
                shadow.setBounds(0, 0, width, height);
            } else if (isTablet == 1) {
                height = width / 7;
                shadow.setBounds(0, 0, width, height);
            } else if (isTablet == 2) {
                height = width / 8;
                shadow.setBounds(0, 0, width, height);
            }
        }

        return new PackAdapter.PackHolder(ctx, view);
    }

    @Override
    public void onBindViewHolder(PackAdapter.PackHolder holder, int position) {
        holder.bindPack(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public Pack getItem(int position) {
        return items.get(position);
    }

    /**
     * Elimina un pack de la lista
     *
     * @param p
     * @param position
     */
    public void removePack(Pack p, int position) {
        // Removes by object. position must be p's index before removal.
        items.remove(p);
        notifyItemRemoved(position);
        // The size is passed as a payload. onBindViewHolder ignores payloads, so the item now at
        // position is fully rebound.
        notifyItemChanged(position, items.size());
    }

    public class PackHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public Context context; // contexto de la aplicación
        public TextView title; // nombre del pack
        public RelativeLayout packLayout; // layout donde se encuentra el layout del pack
        public ImageView newIndicator; // imagen que indica que el pack es nuevo
        public GradientDrawable shape; // forma del pack
        public Pack p; // modelo del pack en la capa de datos

        /**
         * Inicialización
         *
         * @param context
         * @param packView
         */
        public PackHolder(Context context, View packView) {
            super(packView);
            this.context = context;
            title = packView.findViewById(R.id.titulo_pack);
            packLayout = packView.findViewById(R.id.pack);
            newIndicator = packView.findViewById(R.id.new_indicator);
            // mutate() gives each holder its own shape, so setColor on one pack leaves the others.
            shape = (GradientDrawable) ctx.getResources().getDrawable(R.drawable.pack_dos, null).mutate();
            packView.setOnClickListener(this);
            packView.setOnLongClickListener(this);
        }

        /**
         * Unir el modelo con la vista
         *
         * @param pack
         */
        public void bindPack(Pack pack) {

            // Preferences are reread on every bind and default to true.
            etiquetaNuevo = sharedPref.getBoolean("pref_key_etiqueta_nuevo",true);
            nombreVisible = sharedPref.getBoolean("pref_key_nombre_pack", true);
            fondoVisible = sharedPref.getBoolean("pref_key_fondo", true);

            this.p = pack;

            // A null pack leaves the holder's views as they were last bound.
            if (p != null) {
                Drawable dw = null;

                // The background image is drawn only when it is already in the tiling cache.
                // Otherwise only the shadow and the color shape are layered.
                if (fondoVisible && PackTilingCache.getInstance(ctx).getLru().get(p.getFondo()) != null)
                    dw = new BitmapDrawable(ctx.getResources(), PackTilingCache.getInstance(ctx).getLru().get(p.getFondo()));

                Rect padding = new Rect();
                shadow.getPadding(padding);
                // The shadow's nine-patch top and bottom padding is added so that the pack keeps
                // its full height inside the shadow.
                packLayout.getLayoutParams().height = height + padding.top + padding.bottom;
                shape.setColor(p.getColor());

                // After setSize, shape.getIntrinsicHeight() equals height, which sizes the new
                // indicator below.
                shape.setSize(width, height);
                Drawable[] layers;
                LayerDrawable layerDrawable;
                if (dw != null) {
                    // The shadow is at the bottom, then the color shape, then the background image
                    // on top.
                    layers = new Drawable[]{shadow, shape, dw};
                    layerDrawable = new LayerDrawable(layers);
                } else {
                    layers = new Drawable[]{shadow, shape};
                    layerDrawable = new LayerDrawable(layers);
                }
                packLayout.setBackground(layerDrawable);

                if (p.getCodeinit() == 0 && etiquetaNuevo) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) newIndicator.getLayoutParams();
                    // The indicator is a square of half the pack height, for example 90px for a
                    // height of 180.
                    layoutParams.height = shape.getIntrinsicHeight()/2;
                    layoutParams.width = shape.getIntrinsicHeight()/2;
                    layoutParams.topMargin = 0;
                    layoutParams.leftMargin = 0;
                    newIndicator.setImageDrawable(nuevo);
                    newIndicator.setVisibility(View.VISIBLE);
                } else
                    newIndicator.setVisibility(View.GONE);

                if (nombreVisible) {
                    title.setTextColor(CsoundDirectives.getContrastColorForText(p.getColor()));
                    title.setText(p.getNombre());
                    title.setVisibility(View.VISIBLE);
                } else
                    title.setVisibility(View.INVISIBLE);

            }
        }

        @Override
        public void onClick(View view) {
            // The first click clears the new flag: it is persisted asynchronously, the model is
            // updated, and the row is rebound before the listener is notified.
            if (p.getCodeinit() == 0) {
                new DBAsyncCalls.UpdateCodeInitPack(p.getIdpack(), 1).execute(context);
                p.setCodeinit(1);
                notifyItemChanged(getAdapterPosition());
            }

            pacl.onPackClick(p);
        }

        @Override
        public boolean onLongClick(View view) {
            pacl.onPackLongClick(p, getAdapterPosition());
            // Returning true consumes the long click, so no normal click follows it.
            return true;
        }

    }

    /**
     * Interfaz del adapter con los métodos custom
     */
    public interface PackAdapterClickListener {
        void onPackClick(Pack pack);

        void onPackLongClick(Pack pack, int position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position gets its own view type, so holders are never reused across positions.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
