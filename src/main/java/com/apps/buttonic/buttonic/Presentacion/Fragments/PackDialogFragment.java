/*
 * Runs a full-screen dialog where the user edits a pack's colour, name and background tile against
 * a live preview, and can delete the pack. newInstance stores the Pack, a preview width and a list
 * position as arguments. onCreateView reads them back and calls startDialogContentModificar, which
 * finds the views, seeds the seek bars from the packed colour and builds the preview through
 * creaVisualizacionInicial. Seek bar, text and tile listeners all update the shared fields color,
 * vd and rtd, then repaint through pintaShape. Results go to the target fragment through
 * PackDialogListener only when the user modifies the pack or confirms the delete.
 */
package com.apps.buttonic.buttonic.Presentacion.Fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.apps.buttonic.buttonic.Datos.CsoundDirectives;
import com.apps.buttonic.buttonic.Datos.RoundTilingDrawable;
import com.apps.buttonic.buttonic.Datos.TilingDrawable;
import com.apps.buttonic.buttonic.Logica.Pack;
import com.apps.buttonic.buttonic.Presentacion.Adapters.FondoAdapter;
import com.apps.buttonic.buttonic.R;

import java.util.ArrayList;
import java.util.Arrays;

public class PackDialogFragment extends DialogFragment {

    public SeekBar r,g,b;
    public Button modificar,borrar,cancelar;
    public RelativeLayout visualizacion_layout;
    public ConstraintLayout bg_general;
    public LinearLayout bg_rgb,bg_shape_aesthetics;
    public FrameLayout fondo_frame;
    public LinearLayout l_buttons;
    public TextView visualizacion_textview;
    public EditText nombre;
    public Pack pack;
    /**
     * color is the packed ARGB int taken from pack.getColor(). The seek bars change only the red,
     * green and blue bytes, so the alpha byte is carried through unchanged. red_p, green_p and
     * blue_p remember each channel's last value so a listener can remove the old amount before
     * adding the new one.
     */
    public int color,red_p,green_p,blue_p,alphaStep,redStep,greenStep,pos;
    /**
     * Preview width in pixels, supplied by the caller. The preview height is derived from it as
     * width/6, width/7 or width/8, chosen by the isTablet integer resource.
     */
    public int listview_width;
    public float radius;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private ArrayList<String> mListaFondo;
    /**
     * Read from the "pref_key_fondo" preference, defaulting to true. It decides whether the tile
     * overlay and the tiled backgrounds are drawn at all.
     */
    public boolean fondoVisible;
    public float width = 0.8f,height = 0.8f;
    public Rect padd = new Rect();
    public TilingDrawable td;
    /**
     * rtd is the tile overlay sized to the preview and is rebuilt by creaFondo. vd is the tile
     * vector, tinted black at alpha 50, or null when the tile is "none".
     */
    public RoundTilingDrawable rtd;
    public VectorDrawable vd;
    public GradientDrawable shape,shape_aesthetics;
    public NinePatchDrawable shadow,shadow_aesthetics;
    /**
     * Stays null until a tile is clicked in the list; the modify handler then falls back to
     * pack.getFondo().
     */
    public String nombreFondo;


    /**
     * The keys "p", "width" and "pos" must match the ones read in onCreateView. Values kept in the
     * arguments Bundle survive the fragment being recreated.
     */
    public static PackDialogFragment newInstance(Pack pack, int listview_width,int pos) {
        PackDialogFragment fragment = new PackDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("p", pack);
        args.putInt("width",listview_width);
        args.putInt("pos",pos);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Loads color and zeroes the channel trackers; startDialogContentModificar overwrites the
     * trackers straight away from color.
     */
    private void preparaColor(){
        color = pack.getColor();
        // redStep and greenStep hold the per-unit steps used by the red and green seek bars
        // below. The blue seek bar steps by 1.
        alphaStep = 0x01000000;
        redStep = 0x00010000;
        greenStep = 0x00000100;
        blue_p = 0x00000000;
        green_p = 0x00000000;
        red_p = 0x00000000;
    }
    private void startDialogContentModificar(View v)  {
        preparaColor();
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        fondoVisible = sharedPreferences.getBoolean("pref_key_fondo", true);
        b = v.findViewById(R.id.seekBar_b);
        // Unpacks each byte of color, e.g. 0xFF3366CC gives blue 0xCC=204, green 0x66=102, red
        // 0x33=51. setProgress runs here before any listener is registered, so seeding the bars
        // does not alter color.
        blue_p = (color)&0xff;
        b.setProgress(blue_p);
        g = v.findViewById(R.id.seekBar_g);
        green_p = (color >> 8)&0xff;
        g.setProgress(green_p);
        r = v.findViewById(R.id.seekBar_r);
        red_p = (color >> 16)&0xff;
        r.setProgress(red_p);
        nombre = v.findViewById(R.id.nombre_pack);
        nombre.setText(pack.getNombre());

        //RECYCLERVIEW FONDOS---->
        String[] listaFondo = getContext().getResources().getStringArray(R.array.lista_tiles_fondo);
        // The resource array is copied into an ArrayList, which is what FondoAdapter takes.
        mListaFondo = new ArrayList<>(Arrays.asList(listaFondo));
        mRecyclerView = v.findViewById(R.id.fondo_recyclerview);
        mRecyclerView.setHasFixedSize(true);
        //layout manager-->
        mLayoutManager = new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        //adapter-->
        mAdapter = new FondoAdapter(mListaFondo, new FondoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String fondo) {
                nombreFondo = fondo;
                creaFondo(fondo);
                visualizacion_layout.setBackground(pintaShape());
            }
        },pack.getFondo());
        mRecyclerView.setAdapter(mAdapter);
        //--------------------------------------------------------------------

        cancelar = v.findViewById(R.id.pack_dialog_cancelar);
        modificar = v.findViewById(R.id.pack_dialog_modificar);
        borrar = v.findViewById(R.id.pack_dialog_borrar);
        visualizacion_layout = v.findViewById(R.id.pack);
        visualizacion_textview = v.findViewById(R.id.titulo_pack);

        bg_general = v.findViewById(R.id.bg_general);
        bg_rgb = v.findViewById(R.id.bg_rgb);
        bg_shape_aesthetics = v.findViewById(R.id.shape_aesthetics);
        fondo_frame = v.findViewById(R.id.fondo_frame);
        l_buttons = v.findViewById(R.id.l_buttons);


        // Must come after the view lookups above, since it writes to visualizacion_layout,
        // bg_general, bg_shape_aesthetics and fondo_frame.
        creaVisualizacionInicial();


        //assign background
        visualizacion_layout.setBackground(pintaShape());
        visualizacion_textview.setText(pack.getNombre());
        // Text colour is recomputed from color each time the colour changes, so the title stays
        // readable against the preview.
        visualizacion_textview.setTextColor(CsoundDirectives.getContrastColorForText(color));


        // Swaps out red's old contribution for the new one. With red_p 51 and progress 100, color
        // loses 51*0x10000 and gains 100*0x10000, a net +49 in the red byte only, while progress
        // stays within 0..255.
        r.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // the red channel sits 16 bits up, i.e. steps of 0x10000
                color -= redStep*red_p;
                red_p = progress;
                color += progress*redStep;
                visualizacion_layout.setBackground(pintaShape());
                visualizacion_textview.setTextColor(CsoundDirectives.getContrastColorForText(color));

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        g.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // the green channel sits 8 bits up, i.e. steps of 0x100
                color -= greenStep*green_p;
                green_p = progress;
                color += greenStep*progress;
                visualizacion_layout.setBackground(pintaShape());
                visualizacion_textview.setTextColor(CsoundDirectives.getContrastColorForText(color));

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        b.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Blue is the lowest byte, so the old progress is subtracted and the new progress
                // added directly.
                color-=blue_p;
                blue_p = progress;
                color+=progress;
                visualizacion_layout.setBackground(pintaShape());
                visualizacion_textview.setTextColor(CsoundDirectives.getContrastColorForText(color));

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        nombre.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The preview title mirrors each edit; the final name is read from nombre only
                // when modify is pressed.
                visualizacion_textview.setText(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        //----------------------------------------------------------------------------------------------
        //CLICKS!!
        //----------------------------------------------------------------------------------------------
        cancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PackDialogListener listener = (PackDialogListener) getTargetFragment();
                // Closes the dialog without calling the listener, so no change is reported back.
                PackDialogFragment.this.dismiss();
            }
        });
        modificar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The caller must set a target fragment that implements PackDialogListener.
                // Otherwise the cast throws, or a null target gives a NullPointerException on the
                // call below.
                PackDialogListener listener = (PackDialogListener) getTargetFragment();
                // Sends the edited colour, the current text, and the chosen tile or else the
                // original one, plus pos so the caller can find the list row.
                listener.onFinishModifyPack(pack.getIdpack(),color,nombre.getText().toString(),nombreFondo==null?pack.getFondo():nombreFondo,pos);
                PackDialogFragment.this.dismiss();
            }
        });
        borrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deleting needs a second confirmation. Only the positive button notifies the
                // listener and closes this dialog; the negative button just closes the alert.
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

                builder.setMessage(R.string.message_dialog_borrar_pack)
                        .setTitle(R.string.title_dialog_borrar_pack);
                        builder.setPositiveButton(R.string.borrar, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int id) {

                                //manda el mensaje respuesta al fragment destino
                                PackDialogListener listener = (PackDialogListener) getTargetFragment();
                                listener.onFinishDeletePack(pack.getIdpack(),pos);
                                PackDialogFragment.this.dismiss();
                            }
                        });
                        builder.setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {


                            }
                        }).show();

                        builder.create();
            }
        });
    }
    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; data
     * arrives through newInstance arguments instead.
     */
    public PackDialogFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The visible display frame of the activity window sets the minimum size, so the content
        // fills the area not covered by system bars.
        Rect rectangle= new Rect();
        Window window= getActivity().getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        View v = inflater.inflate(R.layout.pack_modify_dialog, container, false);
        v.setMinimumWidth(rectangle.width());
        v.setMinimumHeight(rectangle.height());
        // The arguments must be read before startDialogContentModificar, which uses pack,
        // listview_width and pos throughout.
        pack = getArguments().getParcelable("p");
        listview_width = getArguments().getInt("width");
        pos = getArguments().getInt("pos");
        startDialogContentModificar(v);


        return v;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Builds a plain Dialog with a custom animation style, no title, a white background and
        // full-screen size. SOFT_INPUT_STATE_HIDDEN keeps the keyboard closed when the dialog
        // opens. ADJUST_PAN pans the window rather than resizing it when the keyboard appears.
        final Dialog dialog = new Dialog(getActivity(),R.style.dialog_animation);

        // hide to default title for Dialog
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // white background
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        return dialog;
    }

    private void creaVisualizacionInicial() {

        // Converts dp to pixels: densityDpi 480 gives scale 3, so radius becomes 15 px.
        final float scale = getContext().getResources().getDisplayMetrics().densityDpi/160f;

        radius = 5*scale;
        // mutate() gives this drawable its own state, so the setColor and setSize calls below do
        // not change other users of the pack_dos resource.
        shape = (GradientDrawable)getContext().getResources().getDrawable(R.drawable.pack_dos,null);
        shape.mutate();
        shadow = (NinePatchDrawable)getContext().getResources().getDrawable(R.drawable.shadow_boton,null);
        if(fondoVisible) {
            rtd = null;
            vd=null;
            // getIdentifier returns 0 for an unknown name; vd then stays null, as it was just set.
            // A tile named "none" also leaves vd null.
            int drawableId = getContext().getResources().getIdentifier(pack.getFondo(),"drawable","com.apps.buttonic.buttonic");
            if(drawableId!=0){
                if(!pack.getFondo().equals("none")){
                    vd = (VectorDrawable)getContext().getResources().getDrawable(drawableId,null);
                    vd.setTint(Color.BLACK);
                    vd.setAlpha(50);
                }
                else vd = null;
            }
            padd = new Rect();


            if(vd!=null){
                // With a tile, the page background repeats vd over color; without one, it is plain
                // color.
                TilingDrawable fondoGeneral = new TilingDrawable(vd,color,true,true,false);
                bg_general.setBackground(fondoGeneral);
            }else bg_general.setBackgroundColor(color);

            shape.setColor(color);
            // isTablet 0, 1 or any other value picks height divisor 6, 7 or 8. For a width of 1080
            // that gives a height of 180, 154 or 135.
            int isTablet= getContext().getResources().getInteger(R.integer.isTablet);
            if(isTablet==0) {
                shape.setSize(listview_width,listview_width/6);
                shadow.setBounds(0,0,listview_width,listview_width/6);
                // The nine-patch padding for these bounds is copied into padd, which creaFondo
                // reuses later when it rebuilds rtd.
                shadow.getPadding(padd);
                rtd = new RoundTilingDrawable(shape, vd, padd, radius,listview_width,listview_width/6,false);
                visualizacion_layout.getLayoutParams().width = listview_width;
                visualizacion_layout.getLayoutParams().height = listview_width/6;
            }else if(isTablet==1) {
                shape.setSize(listview_width,listview_width/7);
                shadow.setBounds(0,0,listview_width,listview_width/7);
                shadow.getPadding(padd);
                rtd = new RoundTilingDrawable(shape, vd, padd, radius,listview_width,listview_width/7,false);
                visualizacion_layout.getLayoutParams().width = listview_width;
                visualizacion_layout.getLayoutParams().height = listview_width/7;
            }
            else{
                shape.setSize(listview_width,listview_width/8);
                shadow.setBounds(0,0,listview_width,listview_width/8);
                shadow.getPadding(padd);
                rtd = new RoundTilingDrawable(shape, vd, padd, radius,listview_width,listview_width/8,false);
                visualizacion_layout.getLayoutParams().width = listview_width;
                visualizacion_layout.getLayoutParams().height = listview_width/8;
            }
            // The second box is drawn as a shadow layer under a shape filled with the
            // anadir_pack_inside colour, sized to bg_shape_aesthetics.
            shape_aesthetics = (GradientDrawable)getContext().getResources().getDrawable(R.drawable.pack_dos,null);
            shadow_aesthetics = (NinePatchDrawable)getContext().getResources().getDrawable(R.drawable.shadow_boton,null);
            shape_aesthetics.setColor(ContextCompat.getColor(getContext(), R.color.anadir_pack_inside));
            shape_aesthetics.setSize(bg_shape_aesthetics.getWidth(),bg_shape_aesthetics.getHeight());

            shadow_aesthetics.setBounds(0,0,bg_shape_aesthetics.getWidth(),bg_shape_aesthetics.getHeight());

            Drawable[] layers = new Drawable[2];

            layers[0] = shadow_aesthetics;
            layers[1] = shape_aesthetics;
            LayerDrawable ld = new LayerDrawable(layers);
            ld.setLayerInset(0,0,0,0,0);
            ld.setLayerInset(1,0,0,0,0);
            bg_shape_aesthetics.setBackground(ld);

            // fondo_frame gets the ic_fondo_app drawable repeated over the fondo_empty colour.
            td = new TilingDrawable(getResources().getDrawable(R.drawable.ic_fondo_app,null), ContextCompat.getColor(getContext(), R.color.fondo_empty),true,false,false);
            fondo_frame.setBackground(td);
        }else{
            // Without tiles, rtd and vd stay at their field defaults and padd stays empty; this is
            // consistent because pintaShape never reads rtd in this mode.
            bg_general.setBackgroundColor(color);
            shape.setColor(color);
            int isTablet= getContext().getResources().getInteger(R.integer.isTablet);
            if(isTablet==0) {
                shape.setSize(listview_width,listview_width/6);
                shadow.setBounds(0,0,listview_width,listview_width/6);
                visualizacion_layout.getLayoutParams().width = listview_width;
                visualizacion_layout.getLayoutParams().height = listview_width/6;
            }else if(isTablet==1) {
                shape.setSize(listview_width,listview_width/7);
                shadow.setBounds(0,0,listview_width,listview_width/7);
                visualizacion_layout.getLayoutParams().width = listview_width;
                visualizacion_layout.getLayoutParams().height = listview_width/7;
            }
            else{
                shape.setSize(listview_width,listview_width/8);
                shadow.setBounds(0,0,listview_width,listview_width/8);
                visualizacion_layout.getLayoutParams().width = listview_width;
                visualizacion_layout.getLayoutParams().height = listview_width/8;
            }

            shape_aesthetics = (GradientDrawable)getContext().getResources().getDrawable(R.drawable.pack_dos,null);
            shadow_aesthetics = (NinePatchDrawable)getContext().getResources().getDrawable(R.drawable.shadow_boton,null);
            shape_aesthetics.setColor(ContextCompat.getColor(getContext(), R.color.anadir_pack_inside));
            shape_aesthetics.setSize(bg_shape_aesthetics.getWidth(),bg_shape_aesthetics.getHeight());

            shadow_aesthetics.setBounds(0,0,bg_shape_aesthetics.getWidth(),bg_shape_aesthetics.getHeight());

            Drawable[] layers = new Drawable[2];

            layers[0] = shadow_aesthetics;
            layers[1] = shape_aesthetics;
            LayerDrawable ld = new LayerDrawable(layers);
            ld.setLayerInset(0,0,0,0,0);
            ld.setLayerInset(1,0,0,0,0);
            bg_shape_aesthetics.setBackground(ld);

            td = new TilingDrawable(getResources().getDrawable(R.drawable.ic_fondo_app,null), ContextCompat.getColor(getContext(), R.color.fondo_empty),true,false,false);
            fondo_frame.setBackground(td);
        }


    }
    /**
     * Builds rtd for the chosen tile using the same height rule as the initial preview. An unknown
     * name, where getIdentifier returns 0, leaves vd as it was, so the previous tile is kept.
     */
    private void creaFondo(String nombreFondo){
        int drawableId = getContext().getResources().getIdentifier(nombreFondo,"drawable","com.apps.buttonic.buttonic");
        if(drawableId!=0){
            if(!nombreFondo.equals("none")){
                vd = (VectorDrawable)getContext().getResources().getDrawable(drawableId,null);
                vd.setTint(Color.BLACK);
                vd.setAlpha(50);
            }
            else vd = null;
        }
        int isTablet= getContext().getResources().getInteger(R.integer.isTablet);
        if(isTablet==0) {
            rtd = new RoundTilingDrawable(shape, vd, padd, radius,listview_width,listview_width/6,false);
        }else if(isTablet==1) {
            rtd = new RoundTilingDrawable(shape, vd, padd, radius,listview_width,listview_width/7,false);
        }
        else{
            rtd = new RoundTilingDrawable(shape, vd, padd, radius,listview_width,listview_width/8,false);
        }
    }
    /**
     * Returns a new LayerDrawable each time, with the shadow at the bottom, the shape recoloured
     * to the current color above it, and rtd on top only when fondoVisible is set. shape is a
     * single shared instance, so setColor also recolours layers returned by earlier calls.
     */
    private Drawable pintaShape(){
        if(fondoVisible) {
            Drawable[] layers = new Drawable[3];
            shape.setColor(color);
            layers[0] = shadow;
            layers[1] = shape;
            layers[2] = rtd;

            LayerDrawable ld = new LayerDrawable(layers);

            ld.setLayerInset(0,0,0,0,0);
            ld.setLayerInset(1,0,0,0,0);
            ld.setLayerInset(2,0,0,0,0);

            return ld;
        }else {
            Drawable[] layers = new Drawable[2];
            layers[0] = shadow;
            shape.setColor(color);
            layers[1] = shape;

            LayerDrawable ld = new LayerDrawable(layers);

            ld.setLayerInset(0, 0, 0, 0, 0);
            ld.setLayerInset(1, 0, 0, 0, 0);
            return ld;
        }
    }

    /**
     * Implemented by the target fragment. Modify passes the pack id, new colour, name, tile name
     * and list position; delete passes the id and position.
     */
    public interface PackDialogListener {

        void onFinishModifyPack(int idPack, int color, String nombre, String fondo,int pos);
        void onFinishDeletePack(int idPack,int pos);

    }
}
