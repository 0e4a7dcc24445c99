/*
 * Shows the effects of one category on a circular menu. Each effect can be previewed on the
 * current button's audio through Csound, then opened in the knob or freestyle editor or applied
 * directly. onCreateView reads the button, the category and an optional starting effect from the
 * arguments, loads the category's effects asynchronously and adds one CircleImageView per effect.
 * Each Efecto stores its view's generated id, and every later lookup uses that id to map views
 * back to effects. The shared field selected follows rotation and taps, and the central image is
 * redrawn to match it. Effect status and the static subscription flag decide whether an action
 * plays, shows an interstitial to unlock, or asks for a subscription, while a FancyShowCaseView
 * tour chains its steps through dismiss callbacks.
 */
package com.apps.buttonic.buttonic.Presentacion.Fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.apps.buttonic.buttonic.Datos.Analytics;
import com.apps.buttonic.buttonic.Datos.CsoundDirectives;
import com.apps.buttonic.buttonic.Datos.CsoundGeneratorService;
import com.apps.buttonic.buttonic.Datos.DBAsyncCalls;
import com.apps.buttonic.buttonic.Logica.Boton;
import com.apps.buttonic.buttonic.Logica.Categoria;
import com.apps.buttonic.buttonic.Logica.Efecto;
import com.apps.buttonic.buttonic.Presentacion.Activities.BotonMenuActivity;
import com.apps.buttonic.buttonic.R;
import com.csounds.CsoundObj;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.szugyi.circlemenu.view.CircleImageView;
import com.szugyi.circlemenu.view.CircleLayout;

import java.io.File;
import java.util.ArrayList;

import me.toptas.fancyshowcase.DismissListener;
import me.toptas.fancyshowcase.FancyShowCaseView;

/**
 * Must be hosted by an activity that implements EfectosListener, because every navigation call
 * casts getActivity() to it. The fragment also listens to its own CircleLayout for taps and for
 * rotation-based selection.
 */
public class EfectosFragment extends Fragment implements CircleLayout.OnItemClickListener,CircleLayout.OnItemSelectedListener{

    /**
     * Circular menu whose children are matched to effects by view id, not by position; only the
     * tour reaches a child by index.
     */
    public CircleLayout cl;
    public ImageButton backbutton;
    public ImageButton helpButton;
    public Button boton_knob;
    public Button boton_aplicar;
    public Button boton_freestyle;
    /**
     * Preview engine. It is replaced with a fresh instance for each preview after the previous one
     * is stopped, and it is stopped on pause and when going back.
     */
    public CsoundObj csObj;
    private AdView mAdView;
    private AdRequest adRequest;
    /**
     * Button being edited. Its audio file is the preview source, and its colour sets the contrast
     * tint of icons and text.
     */
    public Boton b;
    public Categoria c;
    /**
     * Category id copied from c and used to query that category's effects.
     */
    public int categoria;
    /**
     * Effect the action buttons act on. It is set from the arguments, then from the first loaded
     * effect, rotation or a tap.
     */
    public Efecto selected;
    /**
     * Pack id passed on to the generation service; it defaults to 1 when the arguments lack it.
     */
    public int pack;
    private InterstitialAd mInterstitialAd;
    /**
     * Taken from the arguments; it starts the tour and is passed on to the knob and freestyle
     * screens.
     */
    public boolean tutorial;
    private SharedPreferences sharedPref;
    /**
     * Preference, default true, that allows the new label on effects whose codeinit is 0.
     */
    private boolean muestraNuevo;
    /**
     * True while the help tour runs. The back button does nothing then, and the last help step
     * clears it.
     */
    private boolean help;

    /**
     * Set once the asynchronous load completes; until then it is null.
     */
    public ArrayList<Efecto> efectos;
    public TextView tv;
    public TextView titulo;
    public ConstraintLayout efectos_menu_root;

    private View sel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Read once per fragment creation, so a preference change shows only when the fragment is
        // created again.
        muestraNuevo = sharedPref.getBoolean("pref_key_etiqueta_nuevo_efecto",true);
        help = false;
        // Created here so that onPause and the back button have an object to stop even before any
        // preview has played.
        csObj = new CsoundObj(false,true);
        csObj.setMessageLoggingEnabled(true);
        // Ads are set up only for non-subscribers, so mInterstitialAd and adRequest stay null for
        // subscribers.
        if(!BotonMenuActivity.isSubs){
            adRequest = new AdRequest.Builder().addTestDevice("70649E4CD14B8AE46E55B35841246DC7").addTestDevice("5BA7BA4C429F75AA0B6C21E4EA6D24AF").addTestDevice("9082897D275D6BCBEE65B3EB8A8EAB95").addTestDevice("F4C7EE4011B77DA5F5E736944F435239").addTestDevice("F0A9DA7D53C9766192920C1A40B75735").build();
            mInterstitialAd = new InterstitialAd(getContext());
            mInterstitialAd.setAdUnitId(getString(R.string.real_efectos_ad_unit_id_intersticial));
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    //ESTO SOLO SE EJECUTA SI SE DESBLOQUEO EL EFECTO
                    mInterstitialAd.loadAd(adRequest);
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int i) {

                    // 3 is the ads library's no-fill code. In that case the selected effect is
                    // unlocked without an ad instead of blocking the user.
                    if(i == 3){
                        //si no hay anuncios, el efecto seleccionado y bloqueado pasa a desbloqueado
                        if(selected != null){
                            for(Efecto e: efectos){
                                // Only the entry with the selected effect's id changes, and only
                                // while the selected effect still has status 2. The new status 4
                                // then draws the unlocked label in the cell and in the centre.
                                if(e.getId() == selected.getId() && selected.getStatus() == 2){
                                    e.setStatus(4);
                                    updateEffectFromGrid(e);
                                }
                            }

                            CsoundDirectives.lanzaAlertDialogUnilateral(getString(R.string.alert_no_ads_to_fill),getContext());
                        }
                    }
                    else if(selected!=null){
                        // Other load failures only inform the user, and only once an effect is
                        // selected.
                        CsoundDirectives.lanzaAlertDialogUnilateral(getString(R.string.alert_ad_not_loaded),getContext());
                    }


                    super.onAdFailedToLoad(i);
                }
            });
            // First load. desbloqueaEfecto can show the interstitial only after this load, or a
            // later one, has finished.
            mInterstitialAd.loadAd(adRequest);
        }

        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("NUEVO_SUSCRIPTOR");
        // Registered on the activity's local broadcast manager and removed in onDestroy; the same
        // receiver instance is used for both.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mBroadcastReceiver, mIntentFilter);

    }


    // Rebuilds the effect grid when a new subscription is broadcast
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Rebuilding from scratch makes addDrawable run again under the new subscription flag,
            // which drops the lock and premium labels. The first effect becomes selected, and each
            // effect gets a new view id.
            if(intent.getAction().equals("NUEVO_SUSCRIPTOR")){
                cl.removeAllViews();
                selected = null;

                if(selected != null) {
                    tv.setText(selected.getNombre(getContext()));

                    for (Efecto e : efectos.subList(selected.getOrden() - 1, efectos.size())) {
                        addEffectToGrid(e);
                    }

                    for (Efecto e : efectos.subList(0, selected.getOrden() - 1)) {
                        addEffectToGrid(e);
                    }
                }
                else{
                    for (Efecto e : efectos){
                        if(selected == null){
                            selected = e;
                            tv.setText(selected.getNombre(getContext()));
                        }
                        addEffectToGrid(e);
                    }
                }

                // Redraws the centre for the newly selected first effect.
                creaFondoCircleLayout(cl.getRadius(),null);
            }
        }
    };

    /**
     * Callbacks the host activity must provide. The casts are unchecked, so a host that does not
     * implement this fails with ClassCastException.
     */
    public interface EfectosListener{
        void cargaKnobFragment(Efecto selected,boolean tutorial);
        void cargaFreestyleFragment(Efecto selected,boolean tutorial);
        void subscribeCreateDialog();
        void onEfectoBackPressed();
    }



    public EfectosFragment() {
        // Required empty public constructor
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments must carry Boton and Categoria, because b and c are used below without null
        // checks. Efecto is optional and picks the starting effect.
        Bundle bundle = this.getArguments();
        if(bundle != null){
            b = bundle.getParcelable("Boton");
            tutorial = bundle.getBoolean("tutorial",false);
            c = bundle.getParcelable("Categoria");
            pack = bundle.getInt("pack",1);
            selected = bundle.getParcelable("Efecto");
        }

        categoria = c.getIdcategoria();

        final View view = inflater.inflate(R.layout.efectos_menu2, container, false);
        cl = view.findViewById(R.id.efectos_menu_layout);
        backbutton = view.findViewById(R.id.backbutton);
        helpButton = view.findViewById(R.id.helpButton);
        titulo = view.findViewById(R.id.titulo);
        tv = view.findViewById(R.id.selected_textView);
        boton_knob = view.findViewById(R.id.boton_knob_menu);
        boton_aplicar = view.findViewById(R.id.apply_simple_effect);
        boton_freestyle = view.findViewById(R.id.boton_knob_freestyle);
        mAdView = (AdView)view. findViewById(R.id.efecto_adView);
        fondoCircleLayout = view.findViewById(R.id.medidas_circlelayout);
        efectos_menu_root = view.findViewById(R.id.efectos_menu_root);

        // Effects are read in the background, and onPostExecute fills the grid back on the main
        // thread.
        new DBAsyncCalls.GetListaEfectosDeCategoria(categoria) {
            @Override
            protected void onPostExecute(ArrayList<Efecto> efectos) {
                super.onPostExecute(efectos);
                // The screen may have been left while the list was loading.
                if(!isAdded())
                    return;

                EfectosFragment.this.efectos = efectos;
                // The grid starts at the preselected effect and wraps around, so that effect is
                // the first child. getOrden is used as a 1-based position that must lie within
                // 1..size. With five effects and orden 3, the order is 3, 4, 5, 1, 2.
                if(selected != null) {
                    tv.setText(selected.getNombre(getContext()));

                    for (Efecto e : efectos.subList(selected.getOrden() - 1, efectos.size())) {
                        addEffectToGrid(e);
                    }

                    for (Efecto e : efectos.subList(0, selected.getOrden() - 1)) {
                        addEffectToGrid(e);
                    }
                }
                else{
                    // Without a preselection, the first effect becomes selected and the grid keeps
                    // list order.
                    for (Efecto e : efectos){
                        if(selected == null){
                            selected = e;
                            tv.setText(selected.getNombre(getContext()));
                        }

                        addEffectToGrid(e);
                    }
                }

                // Uses whatever radius cl holds at this moment, which depends on whether the
                // layout listener below has already run.
                creaFondoCircleLayout(cl.getRadius(),null);


            }
        }.execute(getContext());



        // Each action icon is tinted with a colour that contrasts with the button's colour, so it
        // stays readable.
        VectorDrawable vd = (VectorDrawable) getResources().getDrawable(R.drawable.ic_knob_logo,null);
        vd.setTint(CsoundDirectives.getContrastColorForText(b.getColor()));
        boton_knob.setBackground(vd);

        vd = (VectorDrawable) getResources().getDrawable(R.drawable.ic_freestyle_logo,null);
        vd.setTint(CsoundDirectives.getContrastColorForText(b.getColor()));
        boton_freestyle.setBackground(vd);

        vd = (VectorDrawable) getResources().getDrawable(R.drawable.ic_apply_effect_logo,null);
        vd.setTint(CsoundDirectives.getContrastColorForText(b.getColor()));
        boton_aplicar.setBackground(vd);

        // Subscribers keep the banner's space but see nothing in it.
        if(!BotonMenuActivity.isSubs){
            mAdView.loadAd(adRequest);
        }
        else{
            mAdView.setVisibility(View.INVISIBLE);
        }

        cl.setOnItemClickListener(this);
        cl.setOnItemSelectedListener(this);
        cl.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once, so the radius is computed only on the first layout pass.
                cl.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                GradientDrawable mCircleImagePressed = (GradientDrawable) getResources().getDrawable(R.drawable.circle, null);
                int menor = (cl.getWidth()>cl.getHeight())?cl.getHeight():cl.getWidth();

                // The radius keeps a whole cell, plus a 30 px margin, inside the shorter side. For
                // a 1080x1200 layout and a 150 px circle: 540 - 75 - 30 = 435.
                cl.setRadius(((menor )/2) - ((mCircleImagePressed.getIntrinsicWidth()/2))-30);
            }
        });

        titulo.setText(c.getNombre(getContext()));
        titulo.setTextColor(CsoundDirectives.getContrastColorForText(b.getColor()));
        tv.setTextColor(CsoundDirectives.getContrastColorForText(b.getColor()));
        backbutton.setColorFilter(CsoundDirectives.getContrastColorForText(b.getColor()));
        helpButton.setColorFilter(CsoundDirectives.getContrastColorForText(b.getColor()));
        cl.invalidate();


        // Tapping the centre image acts like tapping the cell held in sel. sel is the view last
        // reported by onItemSelected; until a cell is reported the tap does nothing.
        fondoCircleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sel == null)
                    return;
                // Matches the tapped centre to an effect by its stored view id, then plays or
                // gates the effect exactly as onItemClick does.
                for(Efecto e: efectos){
                    if(sel.getId() == e.getCircleviewid()){
                        selected = e;
                        // AQUI COMPROBAR CODEINIT Y CUANDO SEA 0 SETTEAR A 1 Y ACTUALIZAR DB
                        if(selected.getCodeinit() == 0){
                            // Codeinit must be updated before the redraw, because addDrawable
                            // reads it to decide whether the new label is drawn.
                            yaNoEsNuevo(selected);
                            updateEffectFromGrid(selected);
                        }
                        // AQUI COMPROBAR SI ACTIVADO O NO
                        if(BotonMenuActivity.isSubs){
                            // Subscribers may preview an effect of any status; others may preview
                            // only status 1 or 4.
                            csObj.stop();
                            // The previous preview is stopped before a fresh object compiles and
                            // starts the next one, so previews do not overlap.
                            csObj = new CsoundObj(false,true);
                            csObj.compileCsdText(e.transformaCsd(b.getAudio().getNombre(),CsoundDirectives.getFileDurationNoLoop(b.getAudio().getNombre()),true,false,true,getContext()));
                            csObj.startCsound(new File("reproductor"), CsoundDirectives.ODAC,null,0);
                        } else if(selected.getStatus() == 1 || selected.getStatus() == 4){
                            csObj.stop();
                            csObj = new CsoundObj(false,true);
                            csObj.compileCsdText(e.transformaCsd(b.getAudio().getNombre(),CsoundDirectives.getFileDurationNoLoop(b.getAudio().getNombre()),true,false,true,getContext()));
                            csObj.startCsound(new File("reproductor"), CsoundDirectives.ODAC,null,0);
                        }
                        else if(selected.getStatus() == 2){
                            // Status 2 shows the interstitial, or requests one if none has loaded
                            // yet.
                            desbloqueaEfecto();
                        }
                        else if(selected.getStatus() == 3){
                            ((EfectosListener)getActivity()).subscribeCreateDialog();
                        }
                    }
                }
                // Counted on every tap, even when sel matches no effect.
                BotonMenuActivity.efectoProbado++;
            }
        });

        backbutton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Ignored during the help tour, so leaving cannot cut the tour short.
                if(!help) {
                    csObj.stop();
                    ((EfectosListener) getActivity()).onEfectoBackPressed();
                }
            }
        });

        helpButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                help();
            }
        });

        boton_knob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the new label first; then status decides whether the knob editor opens.
                if(selected.getCodeinit() == 0){
                    yaNoEsNuevo(selected);
                    updateEffectFromGrid(selected);
                }
                
                if(BotonMenuActivity.isSubs){
                    ((EfectosListener) getActivity()).cargaKnobFragment(selected,tutorial);
                }
                else if(selected.getStatus() == 1 || selected.getStatus() == 4){
                    ((EfectosListener) getActivity()).cargaKnobFragment(selected,tutorial);
                }
                else if(selected.getStatus() == 2){
                    desbloqueaEfecto();
                }
                else if(selected.getStatus() == 3){
                    ((EfectosListener)getActivity()).subscribeCreateDialog();
                }
            }
        });

        boton_freestyle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same gate as the knob button, leading to the freestyle editor.
                if(selected.getCodeinit() == 0){
                    yaNoEsNuevo(selected);
                    updateEffectFromGrid(selected);
                }

                if(BotonMenuActivity.isSubs){
                    ((EfectosListener) getActivity()).cargaFreestyleFragment(selected,tutorial);
                }
                else if(selected.getStatus() == 1 || selected.getStatus() == 4){
                    ((EfectosListener) getActivity()).cargaFreestyleFragment(selected,tutorial);
                }
                else if(selected.getStatus() == 2){
                    desbloqueaEfecto();
                }
                else if(selected.getStatus() == 3){
                    ((EfectosListener)getActivity()).subscribeCreateDialog();
                }
            }
        });

        boton_aplicar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same gate again; when allowed, creaBotonConEfecto builds the button and finishes
                // the activity.
                if(selected.getCodeinit() == 0){
                    yaNoEsNuevo(selected);
                    updateEffectFromGrid(selected);
                }

                if(BotonMenuActivity.isSubs){
                    creaBotonConEfecto();
                }
                else if(selected.getStatus() == 1 || selected.getStatus() == 4){
                    creaBotonConEfecto();
                }
                else if(selected.getStatus() == 2){
                    desbloqueaEfecto();
                }
                else if(selected.getStatus() == 3){
                    ((EfectosListener)getActivity()).subscribeCreateDialog();
                }
            }
        });

        // The tour is only scheduled here; its first step appears after a 1 s delay.
        if(tutorial)
            tutorial();

        return view;
    }

    /**
     * Marks every list entry with the same id as seen and saves codeinit 1 in the background.
     */
    private void yaNoEsNuevo(Efecto toUpdate) {
        for(Efecto ef : efectos){
            if(ef.getId() == toUpdate.getId()){
                ef.setCodeinit(1);
                new DBAsyncCalls.UpdateCodeInitEfecto(ef.getId(),1).execute(getContext());
            }
        }
    }

    /**
     * Rebuilds the background of the child whose id matches the effect. It then redraws the centre
     * with this effect, so the centre shows this effect even if rotation had selected another.
     */
    private void updateEffectFromGrid(Efecto effect){
        for(int i=0; i<cl.getChildCount(); i++){

            if(cl.getChildAt(i).getId() == effect.getCircleviewid()){
                cl.getChildAt(i).setBackground(addDrawable(effect));
                cl.getChildAt(i).setElevation(2);
                cl.getChildAt(i).invalidate();
            }
        }
        creaFondoCircleLayout(cl.getRadius(), effect);
    }

    /**
     * Builds a cell background from up to four layers: coloured circle, skin, status label and new
     * label. Statuses 2 and 3 dim the circle and skin to alpha 75 out of 255.
     */
    private LayerDrawable addDrawable(Efecto effect){
        GradientDrawable mCircleImagePressed = (GradientDrawable) getResources().getDrawable(R.drawable.circle, null);
        VectorDrawable nuevo = (VectorDrawable) getResources().getDrawable(R.drawable.ic_new_label,null).mutate();
        mCircleImagePressed.setColor(effect.getColor());

        // The skin is looked up by name, so getSinPulsar must name a drawable in this package.
        int id = getContext().getResources().getIdentifier(effect.getSkin().getSinPulsar(), "drawable", "com.apps.buttonic.buttonic");
        // mutate gives this drawable its own state, so setAlpha does not alter other users of the
        // same resource.
        Drawable skin = getContext().getResources().getDrawable(id,null).mutate();
        skin.setAlpha(255);
        mCircleImagePressed.setAlpha(255);
        Drawable logStatus = null;
        // Subscribers get no status label at all.
        if(!BotonMenuActivity.isSubs){
            if(effect.getStatus() == 2) {
                logStatus = (VectorDrawable) getContext().getResources().getDrawable(R.drawable.ic_locked_label, null).mutate();
                mCircleImagePressed.setAlpha(75);
                skin.setAlpha(75);
            }
            else if(effect.getStatus() == 3){
                logStatus = (VectorDrawable) getContext().getResources().getDrawable(R.drawable.ic_premium_label, null).mutate();
                mCircleImagePressed.setAlpha(75);
                skin.setAlpha(75);
            }
            else if(effect.getStatus() == 4){
                logStatus = (VectorDrawable) getContext().getResources().getDrawable(R.drawable.ic_unlocked_label, null).mutate();
            }
        }




        Drawable[] layers;


        // Four cases: new and gated, new only, gated only, and plain. The new label needs codeinit
        // 0 and the preference; the status label needs a non-subscriber and a status other than 1.
        if(effect.getCodeinit() == 0 && !BotonMenuActivity.isSubs && effect.getStatus() != 1 && muestraNuevo){
            layers = new Drawable[4];
            layers[0] = mCircleImagePressed;
            layers[1] = skin;
            layers[2] = logStatus;
            layers[3] = nuevo;
        }
        else if(effect.getCodeinit() == 0 && muestraNuevo){
            layers = new Drawable[3];
            layers[0] = mCircleImagePressed;
            layers[1] = skin;
            layers[2] = nuevo;
        }
        else if (!BotonMenuActivity.isSubs && effect.getStatus() != 1){
            layers = new Drawable[3];
            layers[0] = mCircleImagePressed;
            layers[1] = skin;
            layers[2] = logStatus;
        }
        else{
            layers = new Drawable[2];
            layers[0] = mCircleImagePressed;
            layers[1] = skin;
        }


        LayerDrawable layerDrawable = new LayerDrawable(layers);

        if(effect.getCodeinit() == 0 && !BotonMenuActivity.isSubs && effect.getStatus() != 1 && muestraNuevo){


            // The status label sits in the top-right corner, one third of the circle high, with
            // its width scaled by its aspect ratio. For a 150x150 circle and a 24x24 label, it is
            // a 50 px square with left and bottom insets of 100.
            layerDrawable.setLayerInset(2, layers[0].getIntrinsicWidth()-(((mCircleImagePressed.getIntrinsicHeight()/3)*logStatus.getIntrinsicWidth())/logStatus.getIntrinsicHeight()), 0, 0, layers[0].getIntrinsicHeight()-(mCircleImagePressed.getIntrinsicHeight()/3));
            // The new label fills the top-left third. For a 150 px circle, the right and bottom
            // insets are 150 - 50 = 100.
            layerDrawable.setLayerInset(3, 0, 0, layers[0].getIntrinsicWidth()-(layers[0].getIntrinsicWidth()/3), layers[0].getIntrinsicHeight()-(layers[0].getIntrinsicHeight()/3));

        }
        else if(effect.getCodeinit() == 0 && muestraNuevo){
            // Same top-left placement, but here the new label is layer 2 because there is no
            // status label.
            layerDrawable.setLayerInset(2, 0, 0, layers[0].getIntrinsicWidth()-(layers[0].getIntrinsicWidth()/3), layers[0].getIntrinsicHeight()-(layers[0].getIntrinsicHeight()/3));
        }
        else if (!BotonMenuActivity.isSubs && effect.getStatus() != 1){
            layerDrawable.setLayerInset(2, layers[0].getIntrinsicWidth()-(((mCircleImagePressed.getIntrinsicHeight()/3)*logStatus.getIntrinsicWidth())/logStatus.getIntrinsicHeight()), 0, 0, layers[0].getIntrinsicHeight()-(mCircleImagePressed.getIntrinsicHeight()/3));
        }

        return layerDrawable;
    }

    /**
     * Central image that mirrors the selected effect and acts as its play button.
     */
    public ImageView fondoCircleLayout;
    /**
     * Returns the first child, in grid order, whose effect has status 2 or 4, or null if there is
     * none. The tour's step 14_1 focuses on it.
     */
    private View busca2(){
        for(int i=0; i<cl.getChildCount(); i++){
            for(Efecto e: efectos){
                if(cl.getChildAt(i).getId() == e.getCircleviewid()){
                    if(e.getStatus() == 2 || e.getStatus() == 4){
                        return cl.getChildAt(i);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the first child, in grid order, whose effect has status 3, or null if there is none.
     * Step 14_2 focuses on it.
     */
    private View busca3(){
        for(int i=0; i<cl.getChildCount(); i++){
            for(Efecto e: efectos){
                if(cl.getChildAt(i).getId() == e.getCircleviewid()){
                    if(e.getStatus() == 3){
                        return cl.getChildAt(i);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Draws the given effect, or selected when none is given, large in the centre with the same
     * layering as addDrawable. It returns false and removes the centre tap when the ring leaves
     * too little space.
     */
    private boolean creaFondoCircleLayout(float radius, Efecto effect) {
        Efecto aux;
        if(effect == null)
            aux = selected;
        else
            aux = effect;
        int id = getResources().getIdentifier(aux.getSkin().getSinPulsar(), "drawable", "com.apps.buttonic.buttonic");
        VectorDrawable skin = (VectorDrawable) getResources().getDrawable(id,null).mutate();
        GradientDrawable fondo = (GradientDrawable) getResources().getDrawable(R.drawable.circle,null).mutate();

        VectorDrawable nuevo = (VectorDrawable) getResources().getDrawable(R.drawable.ic_new_label,null).mutate();

        // Computes half the side of the square inscribed in the free inner circle. For a radius of
        // 435 and a 150 px circle: (435 - 75 - 30) * 0.707 = 233, so the image becomes 466 px
        // square.
        int size = (int)((radius-(fondo.getIntrinsicWidth()/2)-30)*Math.sin(Math.toRadians(45)));
        // A centre smaller than one cell is not drawn.
        if(size >= fondo.getIntrinsicWidth()){

            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) fondoCircleLayout.getLayoutParams();
            layoutParams.width = size*2;
            layoutParams.height = size*2;

            // Resizing fondo first makes the label insets below scale with the enlarged centre,
            // since they read its intrinsic size.
            fondo.setSize(layoutParams.width,layoutParams.height);
            fondo.setColor(aux.getColor());

            Drawable[] layers;
            Drawable staLog = null;
            skin.setAlpha(255);
            fondo.setAlpha(255);
            if(!BotonMenuActivity.isSubs){
                if(aux.getStatus() == 2) {
                    staLog = (VectorDrawable) getContext().getResources().getDrawable(R.drawable.ic_locked_label, null).mutate();
                    fondo.setAlpha(75);
                    skin.setAlpha(75);
                }
                else if(aux.getStatus() == 3){
                    staLog = (VectorDrawable) getContext().getResources().getDrawable(R.drawable.ic_premium_label, null).mutate();
                    fondo.setAlpha(75);
                    skin.setAlpha(75);
                }
                else if(aux.getStatus() == 4){
                    staLog = (VectorDrawable) getContext().getResources().getDrawable(R.drawable.ic_unlocked_label, null).mutate();
                }
            }


            if(aux.getCodeinit() == 0 && !BotonMenuActivity.isSubs && aux.getStatus() != 1 && muestraNuevo){
                layers = new Drawable[4];
                layers[0] = fondo;
                layers[1] = skin;
                layers[2] = staLog;
                layers[3] = nuevo;
            }
            else if(aux.getCodeinit() == 0 && muestraNuevo){
                layers = new Drawable[3];
                layers[0] = fondo;
                layers[1] = skin;
                layers[2] = nuevo;
            }
            else if (!BotonMenuActivity.isSubs && aux.getStatus() != 1){
                layers = new Drawable[3];
                layers[0] = fondo;
                layers[1] = skin;
                layers[2] = staLog;
            }
            else{
                layers = new Drawable[2];
                layers[0] = fondo;
                layers[1] = skin;
            }


            LayerDrawable layerDrawable = new LayerDrawable(layers);

            if(aux.getCodeinit() == 0 && !BotonMenuActivity.isSubs && aux.getStatus() != 1 && muestraNuevo){

                // Same corner placement as in addDrawable, computed on the resized background.
                layerDrawable.setLayerInset(2, layers[0].getIntrinsicWidth()-(((fondo.getIntrinsicHeight()/3)*staLog.getIntrinsicWidth())/staLog.getIntrinsicHeight()), 0, 0, layers[0].getIntrinsicHeight()-(fondo.getIntrinsicHeight()/3));
                layerDrawable.setLayerInset(3, 0, 0, layers[0].getIntrinsicWidth()-(layers[0].getIntrinsicWidth()/3), layers[0].getIntrinsicHeight()-(layers[0].getIntrinsicHeight()/3));
            }
            else if(aux.getCodeinit() == 0 && muestraNuevo){
                layerDrawable.setLayerInset(2, 0, 0, layers[0].getIntrinsicWidth()-(layers[0].getIntrinsicWidth()/3), layers[0].getIntrinsicHeight()-(layers[0].getIntrinsicHeight()/3));
            }
            else if (!BotonMenuActivity.isSubs && aux.getStatus() != 1){
                layerDrawable.setLayerInset(2, layers[0].getIntrinsicWidth()-(((fondo.getIntrinsicHeight()/3)*staLog.getIntrinsicWidth())/staLog.getIntrinsicHeight()), 0, 0, layers[0].getIntrinsicHeight()-(fondo.getIntrinsicHeight()/3));
            }

            fondoCircleLayout.setBackground(layerDrawable);

            return true;
        }
        else{
            // The centre tap stays removed until onCreateView sets it again.
            fondoCircleLayout.setOnClickListener(null);
            return false;
        }
    }

    /**
     * The generated id is written into the Efecto, and every lookup from a view back to its effect
     * depends on that link.
     */
    private void addEffectToGrid(Efecto e){
        CircleImageView child = new CircleImageView(getActivity());
        // COLOREAR IMAGENVIEW
        child.setBackground(addDrawable(e));
        child.setName(e.getNombre(getContext()));
        child.setElevation(2);
        int idvista = View.generateViewId();
        child.setId(idvista);
        e.setCircleviewid(idvista);
        cl.addView(child);
    }

    /**
     * Every caller reaches this only for non-subscribers, so the interstitial exists here. If an
     * ad is loaded, the effect is unlocked to status 4, saved in the background, as soon as the ad
     * is shown. Otherwise a load is requested, and the user must tap again.
     */
    private void desbloqueaEfecto(){

        if(mInterstitialAd.isLoaded()){
            mInterstitialAd.show();

            for(Efecto e : efectos){
                if(e.getId() == selected.getId()){
                    e.setStatus(3+1);
                    new DBAsyncCalls.UpdateStatusEfecto(e.getId(),3+1).execute(getContext());
                    updateEffectFromGrid(e);
                }
            }
        }
        else{
            mInterstitialAd.loadAd(adRequest);
        }
    }

    private void creaBotonConEfecto(){
        // Hands the effect, button and pack to CsoundGeneratorService, which builds the button
        // outside this screen.
        Intent i = new Intent(getContext(),CsoundGeneratorService.class);
        i.putExtra("efecto",selected);
        i.putExtra("boton",b);
        i.putExtra("idpack",pack);
        getContext().startService(i);

        Analytics.eventBotonCreatedStandard();
        Analytics.eventEffectUsado(selected.getCategoria(),selected.getOrden(),selected.getAttrs());


        // In the tour, the result ES_TUTORIAL reports to the calling activity that the button came
        // from the tutorial.
        if(tutorial)
            getActivity().setResult(BotonMenuActivity.ES_TUTORIAL);

        getActivity().finish();
    }

    /**
     * Tap on a cell: selects its effect, clears its new label, then previews it, unlocks it or
     * asks for a subscription according to its status.
     */
    @Override
    public void onItemClick(View view) {
        if (view instanceof CircleImageView){
            ((CircleImageView)view).getName();
        }
        for(Efecto e: efectos){
            if(view.getId() == e.getCircleviewid()){


                selected = e;
                // AQUI COMPROBAR CODEINIT Y CUANDO SEA 0 SETTEAR A 1 Y ACTUALIZAR DB
                if(selected.getCodeinit() == 0){
                    yaNoEsNuevo(selected);
                    updateEffectFromGrid(selected);
                }
                // AQUI COMPROBAR SI ACTIVADO O NO
                if(BotonMenuActivity.isSubs){
                    csObj.stop();
                    csObj = new CsoundObj(false,true);
                    csObj.compileCsdText(e.transformaCsd(b.getAudio().getNombre(),CsoundDirectives.getFileDurationNoLoop(b.getAudio().getNombre()),true,false,true,getContext()));
                    csObj.startCsound(new File("reproductor"), CsoundDirectives.ODAC,null,0);
                } else if(selected.getStatus() == 1 || selected.getStatus() == 4){
                    csObj.stop();
                    csObj = new CsoundObj(false,true);
                    csObj.compileCsdText(e.transformaCsd(b.getAudio().getNombre(),CsoundDirectives.getFileDurationNoLoop(b.getAudio().getNombre()),true,false,true,getContext()));
                    csObj.startCsound(new File("reproductor"), CsoundDirectives.ODAC,null,0);
                }
                else if(selected.getStatus() == 2){
                    desbloqueaEfecto();
                }
                else if(selected.getStatus() == 3){
                    ((EfectosListener)getActivity()).subscribeCreateDialog();
                }
            }
        }
        // Counted on every tap, including taps on views that match no effect.
        BotonMenuActivity.efectoProbado++;
    }

    @Override
    public void onItemSelected(View selected) {
        String name=null;
        if (selected instanceof CircleImageView){
            name = ((CircleImageView)selected).getName();
        }
        tv.setText(name);

        for(Efecto e: efectos){
            if(selected.getId() == e.getCircleviewid()){
                this.selected = e;
                sel = selected;

                creaFondoCircleLayout(cl.getRadius(), e);
            }
        }

    }

    @Override
    public void onDestroy() {
        mAdView.destroy();
        // The interstitial may still answer after this screen is gone (knobs, freestyle, apply).
        if(mInterstitialAd != null)
            mInterstitialAd.setAdListener(null);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mBroadcastReceiver);
        // Tour steps still due must not run on a fragment that is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        mAdView.pause();
        // Stopping here ends any preview when the screen leaves the foreground.
        csObj.stop();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mAdView.resume();
    }

    /**
     * Runs delayed tour steps on the thread that created the fragment.
     */
    final Handler handler = new Handler();

    /**
     * One guard per tour step, so each dismiss callback advances the tour only once per run.
     * resetFancy clears them all.
     */
    boolean done13 = false;
    boolean done14_1 = false;
    boolean done14_2 = false;
    boolean done14 = false;
    boolean done15 = false;
    boolean done15_1 = false;
    boolean done15_2 = false;
    boolean done16 = false;

    private void resetFancy(){
        done16 = false;
        done15_2 = false;
        done15_1 = false;
        done15 = false;
        done14 = false;
        done14_2 = false;
        done14_1 = false;
        done13 = false;
    }

    /**
     * Shows the tour at once with help set. This blocks the back button, skips the preview in step
     * 14 and gives the last step the help text.
     */
    private void help(){
        resetFancy();
        help = true;
        tutExplicacionEfectos13().show();

    }

    /**
     * Clears the step guards so the tutorial can run again, then starts it after 1000 ms.
     */
    private void tutorial(){
        resetFancy();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tutExplicacionEfectos13().show();
            }
        }, 1000);

    }

    /**
     * Step 13. On dismiss, it rotates the second child to the centre, selects it and shows step 14
     * 350 ms later, so the grid needs at least two effects.
     */
    private FancyShowCaseView tutExplicacionEfectos13(){
        return new FancyShowCaseView.Builder(getActivity())
                .title(getString(R.string.tut_13_explicacion_efectos))
                .dismissListener(new DismissListener() {
                    @Override
                    public void onDismiss(String id) {
                        if(!done13){
                            done13 = true;
                            cl.rotateViewToCenter(cl.getChildAt(1));
                            onItemSelected(cl.getChildAt(1));

                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    tutEscucharEfecto14().show();

                                }
                            }, 350);
                        }
                    }

                    @Override
                    public void onSkipped(String id) {

                    }
                })
                .build();
    }

    /**
     * Step 14_1 focuses on busca2's cell. It then goes to 14_2 if a status-3 cell exists,
     * otherwise to step 15.
     */
    private FancyShowCaseView tutExplicacionEfectos14_1(){
        return new FancyShowCaseView.Builder(getActivity())
                .focusOn(busca2())
                .title(getString(R.string.tut_14_1_explicacion_efectos))
                .dismissListener(new DismissListener() {
                    @Override
                    public void onDismiss(String id) {
                        if(!done14_1){
                            done14_1 = true;
                            if(busca3()!=null){
                                tutExplicacionEfectos14_2().show();

                            }
                            else{
                                tutPersonalizarEfecto15().show();
                            }
                        }
                    }

                    @Override
                    public void onSkipped(String id) {

                    }
                })
                .build();
    }

    /**
     * Step 14_2 focuses on busca3's cell and then continues to step 15.
     */
    private FancyShowCaseView tutExplicacionEfectos14_2(){
        return new FancyShowCaseView.Builder(getActivity())
                .focusOn(busca3())
                .title(getString(R.string.tut_14_2_explicacion_efectos))
                .dismissListener(new DismissListener() {
                    @Override
                    public void onDismiss(String id) {
                        if(!done14_2) {
                            done14_2 = true;
                            tutPersonalizarEfecto15().show();
                        }

                    }

                    @Override
                    public void onSkipped(String id) {

                    }
                })
                .build();
    }



    /**
     * Step 14 focuses on the second child. Outside help, dismissing it plays that effect first.
     * The next step, 14_1, 14_2 or 15, is chosen by which gated cells exist.
     */
    private FancyShowCaseView tutEscucharEfecto14(){
        return new FancyShowCaseView.Builder(getActivity())
                .title(getString(R.string.tut_14_escuchar_efecto))
                .focusOn(cl.getChildAt(1))
                .titleStyle(0,Gravity.TOP | Gravity.CENTER_HORIZONTAL)
                .dismissListener(new DismissListener() {
                    @Override
                    public void onDismiss(String id) {
                        if(!done14){
                            done14 = true;

                            if(!help){
                                onItemClick(cl.getChildAt(1));
                                // The delay is the file duration plus the effect's overtime,
                                // truncated to whole seconds before multiplying. For example, 2.4
                                // + 0.9 = 3.3 s gives 3000 ms.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(busca2()!=null){
                                            tutExplicacionEfectos14_1().show();

                                        }
                                        else{
                                            if(busca3()!=null){
                                                tutExplicacionEfectos14_2().show();

                                            }
                                            else{
                                                tutPersonalizarEfecto15().show();
                                            }
                                        }
                                    }
                                }, (long) (CsoundDirectives.getFileDurationNoLoop(b.getAudio().getNombre()) + selected.getOvertime(b.getAudio().getNombre())) * 1000L);
                            }
                            else{
                                // In help nothing plays, so the next step follows immediately.
                                if(busca2()!=null){
                                    tutExplicacionEfectos14_1().show();

                                }
                                else{
                                    if(busca3()!=null){
                                        tutExplicacionEfectos14_2().show();

                                    }
                                    else{
                                        tutPersonalizarEfecto15().show();
                                    }
                                }
                            }


                        }

                    }

                    @Override
                    public void onSkipped(String id) {

                    }
                })
                .build();
    }


    /**
     * Step 15 has no focus and leads to the knob step.
     */
    private FancyShowCaseView tutPersonalizarEfecto15(){
        return new FancyShowCaseView.Builder(getActivity())
                .title(getString(R.string.tut_15_personalizar_efecto))
                .dismissListener(new DismissListener() {
                    @Override
                    public void onDismiss(String id) {
                        if(!done15){
                            done15 = true;
                            tutKnobEfecto15_1().show();
                        }

                    }

                    @Override
                    public void onSkipped(String id) {

                    }
                })
                .build();
    }

    /**
     * Step 15_1 focuses on the knob button, found through the activity's view tree, and leads to
     * the freestyle step.
     */
    private FancyShowCaseView tutKnobEfecto15_1(){
        return new FancyShowCaseView.Builder(getActivity())
                .title(getString(R.string.tut_15_1_knob_efecto))
                .focusOn(getActivity().findViewById(R.id.boton_knob_menu))
                .dismissListener(new DismissListener() {
                    @Override
                    public void onDismiss(String id) {
                        if(!done15_1) {
                            done15_1 = true;
                            tutFreestyleEfecto15_2().show();
                        }
                    }

                    @Override
                    public void onSkipped(String id) {

                    }
                })
                .build();
    }

    /**
     * Step 15_2 focuses on the freestyle button and leads to the apply step.
     */
    private FancyShowCaseView tutFreestyleEfecto15_2(){
        return new FancyShowCaseView.Builder(getActivity())
                .title(getString(R.string.tut_15_2_freestyle_efecto))
                .focusOn(getActivity().findViewById(R.id.boton_knob_freestyle))
                .dismissListener(new DismissListener() {
                    @Override
                    public void onDismiss(String id) {
                        if(!done15_2) {
                            done15_2 = true;
                            tutAplicarEfecto16().show();
                        }
                    }

                    @Override
                    public void onSkipped(String id) {

                    }
                })
                .build();
    }


    /**
     * Last step. In help, dismissing it ends help mode and re-enables the back button. In the
     * tutorial, dismissing it clicks apply, which creates the button and finishes the activity.
     */
    private FancyShowCaseView tutAplicarEfecto16(){
        if(help){
            return new FancyShowCaseView.Builder(getActivity())
                    .title(help?getString(R.string.help6):getString(R.string.tut_16_aplicar_efecto))
                    .focusOn(getActivity().findViewById(R.id.apply_simple_effect))
                    .dismissListener(new DismissListener() {
                        @Override
                        public void onDismiss(String id) {
                            help = false;
                        }

                        @Override
                        public void onSkipped(String id) {

                        }
                    })
                    .build();
        }
        else{
            return new FancyShowCaseView.Builder(getActivity())
                    .title(help?getString(R.string.help6):getString(R.string.tut_16_aplicar_efecto))
                    .focusOn(getActivity().findViewById(R.id.apply_simple_effect))
                    .dismissListener(new DismissListener() {
                        @Override
                        public void onDismiss(String id) {
                            // The guard stops a second dismiss callback from clicking apply twice.
                            if(!done16){
                                done16 = true;
                                if(!help)
                                    getActivity().findViewById(R.id.apply_simple_effect).performClick();
                            }
                        }

                        @Override
                        public void onSkipped(String id) {

                        }
                    })
                    .build();
        }

    }


}
