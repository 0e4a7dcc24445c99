/*
 * Turns a list of Pack objects into rows whose background is a stack of drawables: a shadow
 * nine-patch, a rounded shape filled with the pack's color, an optional tiled vector pattern and
 * an optional "new" label on top. Every getView or getDropDownView call first reads three user
 * preferences, which decide whether the label, the pack name and the pattern appear. getView sets
 * a plain background at once and, when patterns are on, starts a GeneratePackDrawableTask that
 * builds the patterned stack on a worker thread and swaps it in later. getDropDownView builds the
 * patterned stack directly on the calling thread. One shadow drawable and one label drawable are
 * shared by all rows, so their bounds are reset on each bind.
 */
package com.apps.buttonic.buttonic.Presentacion.Adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.VectorDrawable;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.apps.buttonic.buttonic.Datos.CsoundDirectives;
import com.apps.buttonic.buttonic.Datos.RoundTilingDrawable;
import com.apps.buttonic.buttonic.Logica.Pack;
import com.apps.buttonic.buttonic.R;

import java.util.List;

public class PackDosAdapter extends ArrayAdapter<Pack> {

    /**
     * Corner radius passed to RoundTilingDrawable; only the four-argument constructor computes it.
     */
    float radius;
    /**
     * Refreshed from preferences on every bind; the background task reads them later, so it sees
     * the values stored by the most recent bind.
     */
    boolean etiquetaNuevo,nombreVisible,fondoVisible;
    /**
     * Backing list read by getCount and getItem instead of the superclass storage; only the
     * four-argument constructor assigns it.
     */
    List<Pack> items;
    /**
     * Resource integer that picks the row height divisor: 0 gives width/6, 1 gives width/7 and 2
     * gives width/8; in getView and the task any other value gives a 1 x 1 shape.
     */
    int isTablet = getContext().getResources().getInteger(R.integer.isTablet);
    /**
     * A single instance that every row's LayerDrawable shares; its nine-patch padding is also
     * handed to RoundTilingDrawable as the pattern's inset rectangle.
     */
    NinePatchDrawable shadow = (NinePatchDrawable) getContext().getResources().getDrawable(R.drawable.shadow_boton,null);
    /**
     * Shared label drawable that forms the top layer for packs shown as new.
     */
    Drawable nuevo= getContext().getResources().getDrawable(R.drawable.ic_new_label,null);

    public PackDosAdapter(Context context, int resource) {
        super(context, resource);
    }

    /**
     * Keeps the list for the overridden accessors and scales the corner radius to screen density.
     */
    public PackDosAdapter(Context context, int resource, int textViewResourceId, List<Pack> objects) {
        super(context, resource, textViewResourceId, objects);
        items = objects;

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float densityDpi = metrics.densityDpi;
        // densityDpi is a float, so this is float division: 480 dpi gives 480 / 160 * 5 = 15, and
        // 160 dpi gives 5.
        radius = densityDpi / 160 * 5;
    }

    public PackDosAdapter(Context context, int resource, List<Pack> objects) {
        super(context, resource, objects);
    }



    @Override
    public int getCount() {
        return items.size();
    }

    @Nullable
    @Override
    public Pack getItem(int position) {
        // Reads the adapter's own list, so an out-of-range position throws from List.get.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids are stable only while the list order stays the same.
        return position;
    }

    /**
     * Caches the row views and a per-row shape, so recoloring one row leaves the others alone. vd
     * and rtd are filled only by getDropDownView; pack is the pack getView bound last.
     */
    private static class ViewHolder {
        private Pack pack;
        private TextView titleView;
        private RelativeLayout packLayout;
        private GradientDrawable shape;
        private VectorDrawable vd;
        private RoundTilingDrawable rtd;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A preference that was never set counts as true, so a fresh install shows the label, the
        // name and the pattern.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        etiquetaNuevo = sharedPref.getBoolean("pref_key_etiqueta_nuevo",true);
        nombreVisible = sharedPref.getBoolean("pref_key_nombre_pack",true);
        fondoVisible = sharedPref.getBoolean("pref_key_fondo",true);

        Pack p = getItem(position);
        if (convertView == null) {

            // Inflated without a parent, so the row's root layout params from the XML are not
            // applied.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.pack_each2, null);
            holder = new ViewHolder();
            holder.titleView = convertView
                    .findViewById(R.id.titulo_pack);
            holder.packLayout = convertView.findViewById(R.id.pack);
            // mutate() gives this row its own shape state, so setColor and setSize here do not
            // recolor other drawables loaded from the same resource.
            holder.shape= (GradientDrawable) getContext().getResources().getDrawable(R.drawable.pack_dos,null).mutate();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // With a null pack a recycled view is returned exactly as it was last bound.
        if (p != null) {
            // Recorded so the task's onPostExecute can tell whether this row still shows the same
            // pack.
            holder.pack = p;
            if (fondoVisible) {
                // The task is started before the plain background below is set; when it finishes,
                // its patterned result replaces that background.
                GeneratePackDrawableTask gpdt = new GeneratePackDrawableTask(getContext(),p, parent);
                gpdt.execute(holder);
            }

            holder.shape.setColor(p.getColor());
            int w,h;
            // The row spans the parent's width. For example, a 1080 px parent with isTablet 0 gives a
            // 1080 x 180 row.
            if (isTablet==0) {
                w = parent.getWidth();
                h = parent.getWidth() / 6;
            } else if (isTablet==1){
                w = parent.getWidth();
                h = parent.getWidth() / 7;
            } else if (isTablet==2){
                w = parent.getWidth();
                h = parent.getWidth() / 8;
            }else{
                w=1;
                h=1;
            }
            holder.shape.setSize(w,h);

            shadow.setBounds(0,0,w,h);

            final LayerDrawable ld;
            // The label appears only when the preference is on, codeinit is 0 and the list is not
            // a Spinner.
            if (etiquetaNuevo && p.getCodeinit()==0 && !(parent instanceof Spinner)) {
                Drawable[] backs = new Drawable[]{shadow, holder.shape, nuevo};
                ld = new LayerDrawable(backs);
                ld.setLayerInset(0, 0, 0, 0, 0);
                ld.setLayerInset(1, 0, 0, 0, 0);
                // The insets are left 0, top 0, right width - 10 - height/2 and bottom height/2.
                // For a 1080 x 180 shape that gives right 980 and bottom 90, so in a 1080 x 180
                // row the label fills a 100 x 90 box in the top-left corner.
                ld.setLayerInset(2, 0, 0,
                        holder.shape.getIntrinsicWidth() - 10 -
                                holder.shape.getIntrinsicHeight() / 2,
                        holder.shape.getIntrinsicHeight() / 2);
            }else {
                Drawable[] backs = new Drawable[]{shadow, holder.shape};
                ld = new LayerDrawable(backs);
                ld.setLayerInset(0, 0, 0, 0, 0);
                ld.setLayerInset(1, 0, 0, 0, 0);
            }


            // The shadow sits at the bottom and the colored shape is drawn over it at the same
            // bounds.
            holder.packLayout.setBackground(ld);

            if (nombreVisible) {
                holder.titleView.setTextColor(CsoundDirectives.getContrastColorForText(p.getColor()));
                holder.titleView.setText(p.getNombre());
            }
        }

        return convertView;
    }

    /**
     * Builds the same row as getView, but it layers the tiled pattern in here directly instead of
     * through the background task.
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        etiquetaNuevo = sharedPref.getBoolean("pref_key_etiqueta_nuevo",true);
        nombreVisible = sharedPref.getBoolean("pref_key_nombre_pack",true);
        fondoVisible = sharedPref.getBoolean("pref_key_fondo",true);

        Pack p = getItem(position);
        if (convertView == null) {

            convertView = LayoutInflater.from(getContext()).inflate(R.layout.pack_each2, null);
            holder = new ViewHolder();
            holder.titleView = convertView
                    .findViewById(R.id.titulo_pack);
            holder.packLayout = convertView.findViewById(R.id.pack);
            holder.shape= (GradientDrawable) getContext().getResources().getDrawable(R.drawable.pack_dos,null).mutate();
            // A fresh holder starts with no pattern; both fields are overwritten on every later
            // bind that has a laid-out parent.
            holder.vd = null;
            holder.rtd = null;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // av is used only for the Spinner test that hides the label.
        AdapterView av;
        if (parent instanceof ListView){
            av = (ListView)parent;
        }else{
            av = (Spinner) parent;
        }

        // Until the parent has a width, nothing is bound and a recycled view keeps its previous
        // content.
        if (parent.getWidth() != 0 && p != null) {
            if (fondoVisible) {
                // Resolves the pack's background name to a drawable id; getIdentifier returns 0
                // when no drawable has that name.
                int resId = getContext().getResources().getIdentifier(p.getFondo(),"drawable","com.apps.buttonic.buttonic");
                holder.vd = null;
                // An unknown name or "none" leaves vd null, so no vector is passed to the tiling
                // drawable.
                if (resId != 0 && !(p.getFondo().equals("none"))) {
                    holder.vd = (VectorDrawable) getContext().getResources().getDrawable(resId, null);
                    holder.vd.setTint(Color.BLACK);
                    // The pattern is tinted black at alpha 50 of 255, about 20% opacity, so it
                    // shows as a faint shade over the pack color.
                    holder.vd.setAlpha(50);
                }
                Rect rect = new Rect();
                holder.shape.setColor(p.getColor());
                if (isTablet==0) {
                    int w = parent.getWidth();
                    int h = parent.getWidth() / 6;
                    holder.shape.setSize(w,h);
                    shadow.setBounds(0,0,w,h);
                    // Copies the shadow's nine-patch padding into rect for RoundTilingDrawable.
                    shadow.getPadding(rect);
                    Log.v("debugado", "w " + w + " h " + h);
                    holder.rtd = new RoundTilingDrawable(holder.shape, holder.vd, rect, radius, w, h, true);
                } else if (isTablet==1){
                    int w = parent.getWidth();
                    int h = parent.getWidth() / 7;
                    holder.shape.setSize(w,h);
                    shadow.setBounds(0,0,w,h);
                    shadow.getPadding(rect);
                    holder.rtd = new RoundTilingDrawable(holder.shape, holder.vd, rect, radius, w, h, true);
                } else if (isTablet==2){
                    int w = parent.getWidth();
                    int h = parent.getWidth() / 8;
                    holder.shape.setSize(w,h);
                    shadow.setBounds(0,0,w,h);
                    shadow.getPadding(rect);
                    holder.rtd = new RoundTilingDrawable(holder.shape, holder.vd, rect, radius, w, h, true);
                }

                final LayerDrawable ld;
                // The label rule is the same as in getView, with the pattern layer placed between
                // the shape and the label.
                if (etiquetaNuevo && p.getCodeinit()==0 && !(av instanceof Spinner)) {
                    Drawable[] backs = new Drawable[]{shadow, holder.shape, holder.rtd, nuevo};
                    ld = new LayerDrawable(backs);
                    ld.setLayerInset(0, 0, 0, 0, 0);
                    ld.setLayerInset(1, 0, 0, 0, 0);
                    ld.setLayerInset(2, 0, 0, 0, 0);
                    ld.setLayerInset(3, 0, 0,
                            holder.shape.getIntrinsicWidth() - 10 -
                                    holder.shape.getIntrinsicHeight() / 2,
                            holder.shape.getIntrinsicHeight() / 2);
                }else {
                    Drawable[] backs = new Drawable[]{shadow, holder.shape, holder.rtd};
                    ld = new LayerDrawable(backs);
                    ld.setLayerInset(0, 0, 0, 0, 0);
                    ld.setLayerInset(1, 0, 0, 0, 0);
                    ld.setLayerInset(2, 0, 0, 0, 0);
                }
                holder.packLayout.setBackground(ld);
            } else {
                holder.shape.setColor(p.getColor());
                if (isTablet==0) {
                    int w = parent.getWidth();
                    int h = parent.getWidth() / 6;
                    holder.shape.setSize(w,h);
                    shadow.setBounds(0,0,w,h);
                } else if (isTablet==1){
                    int w = parent.getWidth();
                    int h = parent.getWidth() / 7;
                    holder.shape.setSize(w,h);
                    shadow.setBounds(0,0,w,h);
                } else if (isTablet==2){
                    int w = parent.getWidth();
                    int h = parent.getWidth() / 8;
                    holder.shape.setSize(w,h);
                    shadow.setBounds(0,0,w,h);
                }

                final LayerDrawable ld;
                if (etiquetaNuevo && p.getCodeinit()==0 && !(av instanceof Spinner)) {
                    Drawable[] backs = new Drawable[]{shadow, holder.shape, nuevo};
                    ld = new LayerDrawable(backs);
                    ld.setLayerInset(0, 0, 0, 0, 0);
                    ld.setLayerInset(1, 0, 0, 0, 0);
                    ld.setLayerInset(2, 0, 0,
                            holder.shape.getIntrinsicWidth() - 10 -
                                    holder.shape.getIntrinsicHeight() / 2,
                            holder.shape.getIntrinsicHeight() / 2);
                }else {
                    Drawable[] backs = new Drawable[]{shadow, holder.shape};
                    ld = new LayerDrawable(backs);
                    ld.setLayerInset(0, 0, 0, 0, 0);
                    ld.setLayerInset(1, 0, 0, 0, 0);
                }
                holder.packLayout.setBackground(ld);
            }

            if (nombreVisible) {
                holder.titleView.setTextColor(CsoundDirectives.getContrastColorForText(p.getColor()));
                holder.titleView.setText(p.getNombre());
            }
        }

        return convertView;
    }

    /**
     * Builds the patterned background for one getView bind on a worker thread and applies it on
     * the main thread. The holder arrives as the execute() argument.
     */
    private class GeneratePackDrawableTask extends AsyncTask<ViewHolder, Void, Drawable> {
        private Context ctx;
        private Pack packElegido;
        ViewHolder holder;
        ViewGroup parent;

        /**
         * The holder is not set here; doInBackground takes it from the execute() argument.
         */
        public GeneratePackDrawableTask(Context ctx, Pack pack, ViewGroup parent){
            super();
            this.ctx = ctx;
            this.packElegido = pack;
            this.parent = parent;
        }

        /**
         * Runs on the main thread, and only when the task was not cancelled.
         */
        @Override
        protected void onPostExecute(Drawable result) {
            super.onPostExecute(result);

            // A row reused for another pack meanwhile keeps that pack's background.
            if (holder.pack == packElegido)
                holder.packLayout.setBackground(result);
        }
        @Override
        protected Drawable doInBackground(ViewHolder... params) {

            holder = params[0];

            AdapterView av;
            if (parent instanceof ListView){
                av = (ListView)parent;
            }else{
                av = (Spinner) parent;
            }
            Drawable d=null;
                VectorDrawable vd=null;
                // An unknown name or "none" cancels the task, so onPostExecute is skipped and the
                // plain background set by getView stays.
                int resId = ctx.getResources().getIdentifier(packElegido.getFondo(),"drawable","com.apps.buttonic.buttonic");
                if (!(resId==0)){
                    if (!(packElegido.getFondo().equals("none"))) {
                        vd = (VectorDrawable) ctx.getResources().getDrawable(resId, null);
                        vd.setTint(Color.BLACK);
                        vd.setAlpha(50);
                    }else{
                        this.cancel(true);
                    }
                }else{
                    this.cancel(true);
                }


            // Cancellation does not stop this method on its own, so the flag is checked here and d
            // stays null.
            if (!(isCancelled())) {
                int w, h;
                Rect rect = new Rect();
                if (isTablet==0) {
                    w = parent.getWidth();
                    h = parent.getWidth() / 6;
                } else if (isTablet==1){
                    w = parent.getWidth();
                    h = parent.getWidth() / 7;
                } else if (isTablet==2){
                    w = parent.getWidth();
                    h = parent.getWidth() / 8;
                }else{
                    w=1;
                    h=1;
                }
                // The shadow's bounds were set by getView on the main thread before execute() was
                // called.
                shadow.getPadding(rect);
                // It wraps holder.shape, the same shape object already colored and sized by
                // getView, so the pattern is drawn over the current pack color.
                RoundTilingDrawable rt = new RoundTilingDrawable(holder.shape, vd, rect, radius, w, h, true);

                final LayerDrawable layDrawable;
                if (etiquetaNuevo && packElegido.getCodeinit() == 0 && !(parent instanceof Spinner)) {
                    Drawable[] backs = new Drawable[]{shadow, holder.shape, rt, nuevo};
                    layDrawable = new LayerDrawable(backs);
                    layDrawable.setLayerInset(0, 0, 0, 0, 0);
                    layDrawable.setLayerInset(1, 0, 0, 0, 0);
                    layDrawable.setLayerInset(2, 0, 0, 0, 0);
                    // These are the same label insets as in getView, for example a 100 x 90
                    // top-left box in a 1080 x 180 row.
                    layDrawable.setLayerInset(3, 0, 0,
                            holder.shape.getIntrinsicWidth() - 10 -
                                    holder.shape.getIntrinsicHeight() / 2,
                            holder.shape.getIntrinsicHeight() / 2);
                } else {
                    Drawable[] backs = new Drawable[]{shadow, holder.shape, rt};
                    layDrawable = new LayerDrawable(backs);
                    layDrawable.setLayerInset(0, 0, 0, 0, 0);
                    layDrawable.setLayerInset(1, 0, 0, 0, 0);
                    layDrawable.setLayerInset(2, 0, 0, 0, 0);

                }
                d = layDrawable;
            }
            // Null only on the cancelled path, where onPostExecute does not run.
            return d;
        }
    }
}
