/*
 * Shows Boton items as square grid cells, with a column count set by the isTablet resource, and
 * turns touches into callbacks on a BotonAdapterClickListener. Cell width is computed once, when
 * the first holder is created, and shared by every holder. Each bind reads three preferences and
 * builds a state list background whose selected state adds an inner shadow. codeinit drives
 * behaviour: 0 can show a new label and becomes 1 on the first click, 100 dims the cell and blocks
 * clicks. In single mode a press held 600 ms is a long click; in multiple mode each finger down is
 * a click.
 */
package com.apps.buttonic.buttonic.Presentacion.Adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apps.buttonic.buttonic.Datos.BotonTilingCache;
import com.apps.buttonic.buttonic.Datos.CsoundDirectives;
import com.apps.buttonic.buttonic.Datos.DBAsyncCalls;
import com.apps.buttonic.buttonic.Logica.Boton;
import com.apps.buttonic.buttonic.R;

import java.util.List;

public class BotonAdapter extends RecyclerView.Adapter<BotonAdapter.BotonHolder> {

    /**
     * performedClick is false when the 600 ms timer fires and true when performLongerClick is
     * called; width is the cell width and loc the cell's screen position.
     */
    public interface BotonAdapterClickListener {
        public void onBotonClick(Boton boton, View view);
        public void onBotonLongClick(Boton boton, int width, int[] loc, View view, boolean performedClick);
        public void onMultiBotonClick(Boton boton, View view, int pos);
    }

    private List<Boton> items;
    private Context ctx;
    private BotonAdapterClickListener bacl;
    private Drawable nuevo;
    private GradientDrawable innerShadow;
    private NinePatchDrawable shadow;
    private SharedPreferences sharedPref;
    /**
     * Preference flags, all defaulting to true, re-read from sharedPref on every bind.
     */
    private boolean nombreBotones;
    private boolean nuevoVisible;
    private boolean fondoVisible;
    /**
     * Stays -1 until the first onCreateViewHolder divides the parent's width by the column count;
     * later size changes of the parent are not picked up.
     */
    private int width = -1;
    private float radius;
    private int isTablet;
    /**
     * In multiple mode each finger down on a cell is a click, and long presses are not timed.
     */
    private boolean multipleBotones;

    public BotonAdapter(Context ctx, List<Boton> items, BotonAdapterClickListener bac) {
        this.items = items;
        this.ctx = ctx;
        this.bacl = bac;
        this.sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        this.nuevo = ctx.getResources().getDrawable(R.drawable.ic_new_label, null);
        this.innerShadow = (GradientDrawable)ctx.getResources().getDrawable(R.drawable.boton_dos_shadow, null);
        this.shadow = (NinePatchDrawable) this.ctx.getResources().getDrawable(R.drawable.shadow_boton, null);
        this.isTablet = this.ctx.getResources().getInteger(R.integer.isTablet);
        // Five density-independent pixels in pixels: at 480 dpi, 480 / 160 * 5 = 15.
        this.radius = (ctx.getResources().getDisplayMetrics().densityDpi / 160f)*5;
        multipleBotones=false;
    }

    @Override
    public BotonHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.boton_each2, parent, false);
        // The column count depends on the isTablet integer: 0 gives 3 columns, 1 gives 4, and
        // anything else gives 5. For example, a 1080 px parent with isTablet 0 gives 360 px cells.
        if(width == -1){
            if (isTablet == 0)
                width = parent.getWidth() / 3;
            else if(isTablet == 1)
                width = parent.getWidth() / 4;
            else
                width = parent.getWidth() / 5;

            // Both shared drawables are sized here, once, because width is computed only once; the
            // gradient radius is half a cell.
            shadow.setBounds(0,0,width,width);
            innerShadow.setGradientRadius(width/2);
        }
        return new BotonHolder(ctx, view);
    }

    @Override
    public void onBindViewHolder(BotonHolder holder, int position) {
        holder.bindBoton(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public Boton getItem(int position) {
        return items.get(position);
    }

    /**
     * Uses the list's indexOf, so the result is -1 when the object is absent.
     */
    public int getPositionByObject(Boton boton){
        return items.indexOf(boton);
    }

    /**
     * Removes by object but notifies with pos, so pos must be the object's current position. Every
     * later row is then rebound, since ids and view types equal positions: with 10 items and pos
     * 3, rows 3 to 8 of the remaining 9 are refreshed.
     */
    public void removeBoton(Boton boton, int pos){
        items.remove(boton);
        notifyItemRemoved(pos);
        notifyItemRangeChanged(pos,items.size() - pos);
    }

    public boolean isMultipleBotones() {
        return multipleBotones;
    }

    public void setMultipleBotones(boolean multipleBotones) {
        this.multipleBotones = multipleBotones;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Every position is its own view type, so a holder is only reused for the position it was
     * created for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class BotonHolder extends RecyclerView.ViewHolder implements View.OnTouchListener{
        public Context context;
        public TextView title;
        public ImageView iv;
        public ProgressBar pb;
        public Boton boton;
        public RelativeLayout botonLayout;
        /**
         * Set by the long-press runnable so the ACTION_UP that ends that press does not also fire
         * a click; reset on each UP and CANCEL.
         */
        public boolean esLong = false;
        public GradientDrawable shape;

        public BotonHolder(Context context, View itemView) {
            super(itemView);
            this.context = context;
            title = itemView.findViewById(R.id.titulo_boton);
            botonLayout = itemView.findViewById(R.id.boton);
            iv = itemView.findViewById(R.id.new_indicator);
            pb = itemView.findViewById(R.id.loadingFile);
            // mutate gives this holder its own shape, so setColor and setSize here do not change
            // other cells' shapes.
            shape = (GradientDrawable)this.context.getResources().getDrawable(R.drawable.boton_dos, null).mutate();
            itemView.setOnTouchListener(this);
        }

        public void bindBoton(Boton boton) {
            // The flags are adapter fields refreshed on each bind, so a preference change shows on
            // the next bind of each cell.
            nombreBotones = sharedPref.getBoolean("pref_key_nombre_boton", true);
            nuevoVisible = sharedPref.getBoolean("pref_key_etiqueta_nuevo_boton", true);
            fondoVisible = sharedPref.getBoolean("pref_key_fondo_boton", true);

            this.boton = boton;

            shape.setColor(this.boton.getColor());
            // Square shape the size of a cell; the new label below is a quarter of this width.
            shape.setSize(width, width);

            if (this.boton != null) {
                BitmapDrawable background = null;

                // The skin bitmap is drawn only when the background preference is on and the
                // tiling cache holds a bitmap keyed by the skin's getSinPulsar; otherwise the cell
                // shows its colour shape alone.
                if(fondoVisible && BotonTilingCache.getInstance(ctx).getLru().get(this.boton.getSkin().getSinPulsar())!=null){
                    background =  new BitmapDrawable(ctx.getResources(), BotonTilingCache.getInstance(ctx).getLru().get(this.boton.getSkin().getSinPulsar()));
                }

                // This button's own copies of the shared shadows: the alpha set below reaches
                // every layer.
                Drawable shadow = BotonAdapter.this.shadow.getConstantState().newDrawable();
                Drawable innerShadow = BotonAdapter.this.innerShadow.getConstantState().newDrawable();

                // Layers stack bottom to top: outer shadow, colour shape, optional skin, and, in
                // the selected state only, the inner shadow.
                StateListDrawable stateDrawable = new StateListDrawable();
                if(background!=null){
                    Drawable[] layers = {shadow, shape, background, innerShadow};
                    LayerDrawable innerPressed = new LayerDrawable(layers);
                    stateDrawable.addState(new int[]{android.R.attr.state_selected}, innerPressed);
                    Drawable[] layers1 = {shadow, shape, background};
                    LayerDrawable innerIdle = new LayerDrawable(layers1);
                    stateDrawable.addState(new int[]{-android.R.attr.state_selected}, innerIdle);
                }else{
                    Drawable[] layers = {shadow, shape, innerShadow};
                    LayerDrawable innerPressed = new LayerDrawable(layers);
                    stateDrawable.addState(new int[]{android.R.attr.state_selected}, innerPressed);
                    Drawable[] layers1 = {shadow, shape};
                    LayerDrawable innerIdle = new LayerDrawable(layers1);
                    stateDrawable.addState(new int[]{-android.R.attr.state_selected}, innerIdle);
                }

                botonLayout.setBackground(stateDrawable);

                if(this.boton.getCodeinit() ==  0 && nuevoVisible){

                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv.getLayoutParams();
                    // A quarter of the shape's intrinsic width, placed in the top-left corner:
                    // with a 360 px cell the label is 90 by 90 px.
                    params.width = shape.getIntrinsicWidth()/4;
                    params.height = shape.getIntrinsicWidth()/4;
                    params.topMargin = 0;
                    params.leftMargin = 0;
                    iv.setImageDrawable(nuevo);
                    iv.setVisibility(View.VISIBLE);
                }else{
                    iv.setVisibility(View.GONE);
                }

                // codeinit 100 dims the whole background to alpha 100 of 255, about 39 percent,
                // and shows the spinner; no click path fires a callback for it.
                if(this.boton.getCodeinit() == 100){
                    stateDrawable.setAlpha(100);
                    pb.setVisibility(View.VISIBLE);
                }
                else{
                    stateDrawable.setAlpha(255);
                    pb.setVisibility(View.GONE);
                }

                // Title colour comes from the CsoundDirectives contrast helper for the button
                // colour; INVISIBLE below keeps the title's space in the layout.
                if (nombreBotones) {
                    title.setTextColor(CsoundDirectives.getContrastColorForText(this.boton.getColor()));
                    title.setText(this.boton.getNombre());
                    title.setVisibility(View.VISIBLE);
                } else {
                    title.setVisibility(View.INVISIBLE);
                }
            }
        }

        /**
         * Handler bound to the looper of the thread that builds the holder; it times the long
         * press.
         */
        final Handler handler = new Handler();

        /**
         * Runs 600 ms after ACTION_DOWN unless UP or CANCEL removes it first. esLong is set before
         * the codeinit check, so the UP that ends a press on a loading cell is still not taken as
         * a click.
         */
        Runnable mLongPressed = new Runnable() {
            public void run() {
                esLong = true;
                if(boton.getCodeinit() !=100){
                    int[] loc = new int[2];
                    itemView.getLocationOnScreen(loc);
                    // The first interaction with a new button stores codeinit 1 through an async
                    // database call, updates the object and hides the new label.
                    if(boton.getCodeinit()== 0){
                        // Se actualiza el estado de dicho boton a pulsado
                        new DBAsyncCalls.UpdateCodeInitBoton(boton.getIdboton(), 1).execute(context);
                        boton.setCodeinit(1);
                        iv.setVisibility(View.GONE);
                    }
                    itemView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                    bacl.onBotonLongClick(boton,width, loc, itemView, false);
                }
            }
        };

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Single mode: returning true for DOWN keeps the following MOVE, UP and CANCEL events
            // coming to this listener.
            if(!isMultipleBotones()){
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        handler.postDelayed(mLongPressed, 600);

                        break;
                    case MotionEvent.ACTION_UP:
                        handler.removeCallbacks(mLongPressed);
                        if(!esLong && boton.getCodeinit() != 100){

                            if(boton.getCodeinit()== 0){
                                // Se actualiza el estado de dicho boton a pulsado
                                new DBAsyncCalls.UpdateCodeInitBoton(boton.getIdboton(), 1).execute(ctx);
                                boton.setCodeinit(1);
                                iv.setVisibility(View.GONE);
                            }

                            bacl.onBotonClick(boton, v);

                        }

                        esLong = false;
                        return false;
                    case MotionEvent.ACTION_CANCEL:
                        handler.removeCallbacks(mLongPressed);
                        esLong = false;
                        break;
                    default:
                        break;
                }
                return  true;
            }else{
                // Multiple mode reacts to the first finger and to any extra finger going down. It
                // marks the touched view selected so its inner shadow shows, and reports the
                // adapter position; this listener never clears the selection.
                if(boton.getCodeinit() != 100){
                    if(event.getActionMasked() == MotionEvent.ACTION_DOWN || event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN){
                        if(boton.getCodeinit() == 0){
                            new DBAsyncCalls.UpdateCodeInitBoton(boton.getIdboton(), 1).execute(ctx);
                            boton.setCodeinit(1);
                            iv.setVisibility(View.GONE);
                        }
                        v.setSelected(true);
                        bacl.onMultiBotonClick(boton, v, getAdapterPosition());

                    }
                }
            }
            return false;
        }

        /**
         * Runs the same click logic as a touch, without any MotionEvent. It acts on the background
         * view botonLayout rather than on the touched view.
         */
        public void performSimpleClick(){
            if(!isMultipleBotones()) {
                if (boton.getCodeinit() != 100) {

                    if (boton.getCodeinit() == 0) {
                        // Se actualiza el estado de dicho boton a pulsado
                        new DBAsyncCalls.UpdateCodeInitBoton(boton.getIdboton(), 1).execute(ctx);
                        boton.setCodeinit(1);
                        iv.setVisibility(View.GONE);
                    }

                    bacl.onBotonClick(boton, botonLayout);

                }
            }else{
                if (boton.getCodeinit() != 100) {
                    if (boton.getCodeinit() == 0) {
                        // Se actualiza el estado de dicho boton a pulsado
                        new DBAsyncCalls.UpdateCodeInitBoton(boton.getIdboton(), 1).execute(ctx);
                        boton.setCodeinit(1);
                        iv.setVisibility(View.GONE);
                    }
                    // Selecting botonLayout switches its background to the pressed layers.
                    botonLayout.setSelected(true);
                    bacl.onMultiBotonClick(boton, botonLayout, getAdapterPosition());
                }
            }
        }

        /**
         * Long click without the timer: the same steps as mLongPressed, but esLong is left
         * untouched, multiple mode is not checked, and performedClick is true.
         */
        public void performLongerClick(){
            if(boton.getCodeinit() !=100){
                int[] loc = new int[2];
                itemView.getLocationOnScreen(loc);
                if(boton.getCodeinit()== 0){
                    // Se actualiza el estado de dicho boton a pulsado
                    new DBAsyncCalls.UpdateCodeInitBoton(boton.getIdboton(), 1).execute(context);
                    boton.setCodeinit(1);
                    iv.setVisibility(View.GONE);
                }
                itemView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                bacl.onBotonLongClick(boton,width, loc, itemView, true);
            }
        }

    }
}
