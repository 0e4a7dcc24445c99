/*
 * Edits one button's name, RGB colour and tiled background, shows each change on a live preview
 * and can play the button's sound. onCreate makes a Csound player. onCreateView reads the button
 * and layout values from the arguments, splits the button colour into three channel values that
 * seed the seek bars, builds the preview drawables once and wires the listeners. Each slider or
 * tile change updates the shared fields color and rtd, then rebuilds the preview through
 * pintaShape. Saving writes the edits into btn, stores it with an async update, returns it to the
 * host activity and closes it; cancelling hands control back to the host activity.
 */
package com.apps.buttonic.buttonic.Presentacion.Fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.apps.buttonic.buttonic.Datos.Analytics;
import com.apps.buttonic.buttonic.Datos.BotonTilingCache;
import com.apps.buttonic.buttonic.Datos.CsoundDirectives;
import com.apps.buttonic.buttonic.Datos.DBAsyncCalls;
import com.apps.buttonic.buttonic.Datos.TilingDrawable;
import com.apps.buttonic.buttonic.Logica.Boton;
import com.apps.buttonic.buttonic.Logica.Skin;
import com.apps.buttonic.buttonic.Presentacion.Activities.BotonMenuActivity;
import com.apps.buttonic.buttonic.Presentacion.Adapters.FondoAdapter;
import com.apps.buttonic.buttonic.R;
import com.csounds.CsoundObj;
import com.csounds.CsoundObjListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class ModifyBotonFragment extends Fragment {
    private ArrayList<String> mListaFondo;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView.Adapter mAdapter;
    public Button cancelar;
    public Button modificar;
    public SeekBar b;
    public SeekBar g;
    public SeekBar r;
    public EditText nombre;
    public RelativeLayout visualizacion_layout;
    public TextView visualizacion_textview;
    /**
     * Packed ARGB colour of the button being edited. The sliders only rewrite the red, green and
     * blue bytes, so the alpha byte keeps whatever the button arrived with.
     */
    public int color;
    public int alphaStep;
    public int redStep;
    public int greenStep;
    /**
     * Last progress applied for each channel. Each must equal the matching byte currently in
     * color, because a slider change subtracts exactly this value times its step before adding the
     * new one.
     */
    public int red_p;
    public int green_p;
    public int blue_p;
    /**
     * Tile name saved into the button's Skin. It stays the button's current unpressed skin unless
     * a tile is picked in the list.
     */
    public String nombreFondo;

    /**
     * Texture bitmap for the chosen tile, taken from the tiling cache. It is null when the cache
     * has no entry, and that choice decides which layer set the preview uses.
     */
    public BitmapDrawable rtd;
    public GradientDrawable shape;
    public NinePatchDrawable shadow;
    public GradientDrawable innerShadow;
    public ConstraintLayout bg_general;
    public LinearLayout bg_rgb;
    public LinearLayout bg_shape_aesthetics;
    public FrameLayout fondo_frame;
    public LinearLayout l_buttons;

    public Boton btn;
    public int id;
    public int idpack;
    /**
     * Side in pixels of the square preview and its shape; it is 0 if the arguments lack the key.
     */
    public int gridview_width;

    /**
     * Replaced by each playFile call and stopped in onPause, so only the newest player is live.
     */
    public CsoundObj csObj;

    public boolean tutorial;

    public ModifyBotonFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made here so onPause and the first playFile call always have an object to stop.
        csObj = new CsoundObj(false, true);
        csObj.setMessageLoggingEnabled(true);
    }

    @Override
    public void onPause() {
        // Stops playback when the screen pauses, so the sound does not run on after it leaves.
        csObj.stop();
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Sets the channel steps and a default opaque black before the arguments are read, so the
        // slider listeners always have their step values ready.
        preparaColor();
        Bundle args = this.getArguments();
        if (args != null) {
            idpack = args.getInt("pack");
            this.btn = args.getParcelable("Boton");
            tutorial = args.getBoolean("tutorial", false);
            gridview_width = args.getInt("gridview_width");
            // The button's stored colour replaces the default and seeds all three sliders below.
            color = btn.getColor();
            id = btn.getIdboton();
            nombreFondo = btn.getSkin().getSinPulsar();
        }

        View view = inflater.inflate(R.layout.boton_modify_dialog, container, false);
        this.b = view.findViewById(R.id.seekBar_b);
        // The shift binds tighter than the mask, so each channel is (color >> n) & 255, and the
        // mask also drops sign-extended bits. For example, 0xFF3366CC gives blue 204, green 102
        // and red 51.
        blue_p = color & 255;
        // Progress is set before any listener is attached, so seeding the bars triggers no
        // repaint.
        this.b.setProgress(blue_p);
        this.g = view.findViewById(R.id.seekBar_g);
        green_p = color>>8 & 255;
        this.g.setProgress(green_p);
        this.r = view.findViewById(R.id.seekBar_r);
        red_p = color>>16 & 255;
        this.r.setProgress(red_p);
        this.nombre = view.findViewById(R.id.nombre_pack);
        nombre.setText(btn.getNombre());

        // Each entry of this resource array is a tile name that the adapter shows and passes back
        // on a click.
        String [] listaSkins = getContext().getResources().getStringArray(R.array.lista_tiles_fondo);
        mListaFondo = new ArrayList<>(Arrays.asList(listaSkins));

        mRecyclerView = view.findViewById(R.id.fondo_recyclerview);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // A picked tile is stored for saving, its cached bitmap is looked up into rtd, and the
        // preview is rebuilt. The adapter also gets the button's current skin name.
        mAdapter = new FondoAdapter(mListaFondo, new FondoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String nombreFondo) {
                ModifyBotonFragment.this.nombreFondo = nombreFondo;
                creaFondo(nombreFondo);
                visualizacion_layout.setBackground(pintaShape());
            }
        }, btn.getSkin().getSinPulsar());
        mRecyclerView.setAdapter(mAdapter);

        this.cancelar = view.findViewById(R.id.pack_dialog_cancelar);
        this.modificar = view.findViewById(R.id.pack_dialog_modificar);
        visualizacion_layout = view.findViewById(R.id.boton);
        visualizacion_textview = view.findViewById(R.id.titulo_boton);
        bg_general = view.findViewById(R.id.bg_general);
        bg_rgb = view.findViewById(R.id.bg_rgb);
        bg_shape_aesthetics = view.findViewById(R.id.shape_aesthetics);
        fondo_frame = view.findViewById(R.id.fondo_frame);
        l_buttons = view.findViewById(R.id.l_buttons);
        // Must run after the preview, panel and frame views are found, because it sets their
        // backgrounds. It also creates shape, shadow and innerShadow, which pintaShape reuses on
        // every later change.
        creaVisualizacionInicial();
        this.visualizacion_textview.setText(btn.getNombre());
        // Text colour is chosen for contrast with the fill, and each slider repeats this choice
        // after every change.
        visualizacion_textview.setTextColor(CsoundDirectives.getContrastColorForText(color));

        r.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The red bar uses redStep (0x00010000), which moves bits 16–23. For
                // example, going from red_p 0 to 200 adds 200 * 0x10000, turning 0xFF000000 into
                // 0xFFC80000. A progress above 255 would carry into the alpha byte.
                color -= redStep*red_p;
                red_p = progress;
                color += red_p*redStep;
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
                // The green bar uses greenStep (0x00000100), which moves bits 8–15.
                color -= greenStep*green_p;
                green_p = progress;
                color += green_p*greenStep;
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
                // Blue sits in the lowest byte, so its step is 1 and the raw progress is used.
                // Moving from 204 to 0 turns 0xFF3366CC into 0xFF336600.
                color -= blue_p;
                blue_p = progress;
                color += blue_p;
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
                // The preview text follows the name as it is typed; btn only gets the name when
                // Modify is pressed.
                visualizacion_textview.setText(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Cancel leaves btn unchanged. The host activity is cast to ModifyBotonListener, so any
        // host that does not implement it fails with ClassCastException here.
        cancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ModifyBotonFragment.ModifyBotonListener) getActivity()).cargaBotonMenuFragment(tutorial, BotonMenuActivity.MODIFY);
            }
        });

        modificar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All edits are copied into btn before the update task is built, because the task
                // receives this same object.
                btn.setNombre(nombre.getText().toString());
                btn.setColor(color);
                btn.setSkin(new Skin(nombreFondo, "test"));

                // Each save appends the marker, the button's feedback string and a trailing "u" to
                // its existing data, so repeated saves keep growing it.
                btn.setData(btn.getData() + "#>€" + btn.toStringFeedback() + "u");
                btn.setCodeinit(1);

                // onPostExecute runs on the UI thread after the database write. Only then is the
                // result set and the activity finished, so the caller receives the button exactly
                // as stored.
                DBAsyncCalls.UpdateBoton updateBoton = new DBAsyncCalls.UpdateBoton(btn, idpack) {
                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        Analytics.eventModificaBoton();
                        Intent result = new Intent();
                        result.putExtra("boton", btn);
                        getActivity().setResult(BotonMenuActivity.BOTON_MODIFICADO, result);
                        getActivity().finish();
                    }
                };
                updateBoton.execute(getContext());
            }
        });

        return view;
    }

    private void preparaColor() {
        // Parsed as a long and then cast because 0xFF000000 is above Integer.MAX_VALUE and
        // Integer.parseInt would throw. The cast keeps the same bits, which is -16777216 as an
        // int.
        color = (int) Long.parseLong("FF000000", 16);
        alphaStep = (int) Long.parseLong("01000000", 16);
        redStep = (int) Long.parseLong("00010000", 16);
        greenStep = (int) Long.parseLong("00000100", 16);

        // Zero matches the zero RGB bytes of the default black; onCreateView overwrites these
        // values from the button's colour.
        blue_p = 0;
        green_p = 0;
        red_p = 0;
    }

    private void creaVisualizacionInicial() {
        shape = (GradientDrawable) getContext().getResources().getDrawable(R.drawable.pack_dos, null);
        shadow = (NinePatchDrawable)getContext().getResources().getDrawable(R.drawable.shadow_boton, null);
        innerShadow = (GradientDrawable)getContext().getResources().getDrawable(R.drawable.boton_dos_shadow, null);
        // A radius of half the side makes the inner-shadow gradient reach from the centre to the
        // edge of the square. Integer division rounds down, so a width of 301 gives 150.
        innerShadow.setGradientRadius(gridview_width / 2);
        // The tiling cache is keyed by the unpressed skin name. On a hit the bitmap becomes a
        // texture layer; on a miss the preview shows only the colour.
        if(BotonTilingCache.getInstance(getContext()).getLru().get(btn.getSkin().getSinPulsar())!=null) {
            rtd = new BitmapDrawable(getContext().getResources(), BotonTilingCache.getInstance(getContext()).getLru().get(btn.getSkin().getSinPulsar()));
        }
        else {
            rtd = null;
        }

        shape.setColor(color);
        shape.setSize(gridview_width, gridview_width);
        shadow.setBounds(0, 0, gridview_width, gridview_width);
        // These are set during onCreateView, before the view is first laid out, so the first
        // layout pass uses them.
        visualizacion_layout.getLayoutParams().width = gridview_width;
        visualizacion_layout.getLayoutParams().height = gridview_width;
        // Layers are drawn bottom-up: outer shadow, colour shape, optional texture and then the
        // inner shadow. The selected and not-selected entries cover both states, so one of them
        // always applies.
        StateListDrawable d = new StateListDrawable();

        if(rtd != null) {
            Drawable layers2[] = {shadow, shape, rtd, innerShadow};
            LayerDrawable layerDrawable2 = new LayerDrawable(layers2);
            d.addState(new int[] { android.R.attr.state_selected }, layerDrawable2);
            Drawable layers3[] = {shadow, shape, rtd};
            LayerDrawable layerDrawable3 = new LayerDrawable(layers3);
            d.addState(new int[] {-android.R.attr.state_selected }, layerDrawable3);
        }
        else {
            Drawable layers2[] = {shadow, shape, innerShadow};
            LayerDrawable layerDrawable2 = new LayerDrawable(layers2);
            d.addState(new int[] {android.R.attr.state_selected}, layerDrawable2);
            Drawable layers3[] = {shadow, shape};
            LayerDrawable layerDrawable3 = new LayerDrawable(layers3);
            d.addState(new int[] {-android.R.attr.state_selected}, layerDrawable3);
        }

        visualizacion_layout.setBackground(d);
        // Tapping the preview plays the button's sound through playFile.
        visualizacion_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playFile(btn, getContext(), view);
            }
        });

        // These drawables are separate from the preview fields and only paint the settings panel
        // background.
        GradientDrawable pack_inner_shape = (GradientDrawable) getContext().getResources().getDrawable(R.drawable.pack_dos, null);
        NinePatchDrawable shadow = (NinePatchDrawable)getContext().getResources().getDrawable(R.drawable.shadow_boton, null);

        pack_inner_shape.setColor(ContextCompat.getColor(getContext(), R.color.anadir_pack_inside));
        pack_inner_shape.setSize(bg_shape_aesthetics.getWidth(), bg_shape_aesthetics.getHeight());
        shadow.setBounds(0, 0, bg_shape_aesthetics.getWidth(), bg_shape_aesthetics.getHeight());
        Drawable[] layers = {shadow, pack_inner_shape};
        LayerDrawable layerDrawable = new LayerDrawable(layers);
        // Zero insets make both layers fill the whole panel bounds.
        layerDrawable.setLayerInset(0, 0, 0, 0, 0);
        layerDrawable.setLayerInset(1, 0, 0, 0, 0);
        bg_shape_aesthetics.setBackground(layerDrawable);

        // The frame behind the preview is painted with the app's background tile over the
        // fondo_empty colour.
        TilingDrawable rtd_fondo = new TilingDrawable(getResources().getDrawable(R.drawable.ic_fondo_app, null),
                ContextCompat.getColor(getContext(), R.color.fondo_empty), true, false, false);

        fondo_frame.setBackground(rtd_fondo);

    }



    private void creaFondo(String nombreFondo) {
        // Does the same cache lookup as the initial setup but for the newly picked tile. On a miss
        // rtd becomes null, and the texture layer disappears on the next repaint.
        if(BotonTilingCache.getInstance(getContext()).getLru().get(nombreFondo)!=null) {
            rtd = new BitmapDrawable(getContext().getResources(), BotonTilingCache.getInstance(getContext()).getLru().get(nombreFondo));
        }
        else {
            rtd = null;
        }
    }

    /**
     * Builds a new state list from the current fields on each call, because a tile change can
     * switch between the layer set with a texture and the one without. Colour is applied to the
     * shared shape in place, so both states show it.
     */
    private Drawable pintaShape() {
        shape.setColor(color);

        StateListDrawable d = new StateListDrawable();
        if(rtd != null) {
            Drawable layers2[] = {shadow, shape, rtd, innerShadow};
            LayerDrawable layerDrawable2 = new LayerDrawable(layers2);
            d.addState(new int[] { android.R.attr.state_selected }, layerDrawable2);
            Drawable layers3[] = {shadow, shape, rtd};
            LayerDrawable layerDrawable3 = new LayerDrawable(layers3);
            d.addState(new int[] {-android.R.attr.state_selected }, layerDrawable3);
        }
        else {
            Drawable layers2[] = {shadow, shape, innerShadow};
            LayerDrawable layerDrawable2 = new LayerDrawable(layers2);
            d.addState(new int[] {android.R.attr.state_selected}, layerDrawable2);
            Drawable layers3[] = {shadow, shape};
            LayerDrawable layerDrawable3 = new LayerDrawable(layers3);
            d.addState(new int[] {-android.R.attr.state_selected}, layerDrawable3);
        }
        return d;
    }


    /**
     * Stops the current player and starts a fresh one with its own listener. This way, repeated
     * taps never leave two players driving the preview's selected state.
     */
    public void playFile(Boton boton, final Context ctx, final View view) {
        csObj.stop();
        csObj = new CsoundObj(false, true);
        final CsoundObjListener mListener = new CsoundObjListener() {
            public void csoundObjStarted(CsoundObj csoundObj) {
                // Csound listener callbacks are posted to the UI thread before they touch the
                // view, through the view itself: the screen may be gone when playback starts or
                // ends. Selecting the view switches to the layer set that has the inner shadow.
                view.post(new Runnable() {
                    public void run() {
                        view.setSelected(true);
                    }
                });
            }
            public void csoundObjCompleted(CsoundObj csoundObj) {
                view.post(new Runnable() {
                    public void run() {
                        view.setSelected(false);
                    }
                });
                // Removes the listener once playback ends, so this object sends no further
                // callbacks through it.
                csoundObj.removeListener(this);
            }
        };
        csObj.addListener(mListener);

        // The task's Boolean result, named exists, picks the branch. True shows the file-not-found
        // alert and logs a delete event; false compiles the playback score for the button's audio
        // and starts Csound.
        DBAsyncCalls.DeleteBotonIfNotExists deleteTask=new DBAsyncCalls.DeleteBotonIfNotExists(boton){
            @Override
            protected void onPostExecute(Boolean exists){
                super.onPostExecute(exists);
                if(exists){
                    CsoundDirectives.lanzaAlertDialogUnilateral(ctx.getString(R.string.alert_boton_file_not_found), ctx);
                    Analytics.eventBorraBoton();

                }else {
                    // csObj is read when the task finishes, so if playFile ran again in the
                    // meantime, the newest object is the one that plays.
                    csObj.compileCsdText(CsoundDirectives.reproducirAudio(boton.getAudio().getNombre(), CsoundDirectives.getFileDurationNoLoop(boton.getAudio().getNombre())));
                    // The button id is passed as the last start argument, alongside the ODAC
                    // output directive.
                    csObj.startCsound(new File("reproductor"), CsoundDirectives.ODAC, null, boton.getIdboton());
                }
            }
        };

        // The file check runs in the background, and playback begins only in its onPostExecute.
        deleteTask.execute(ctx);

    }



    /**
     * Implemented by the host activity, which receives the tutorial flag and the menu type when
     * Cancel is pressed.
     */
    public interface ModifyBotonListener {
        public void cargaBotonMenuFragment(boolean tutorial, int typeOfMenu);
    }


}
