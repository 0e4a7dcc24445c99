/*
 * Shows the knob grid for one effect applied to a button's audio and runs a live Csound engine so
 * knob moves can be heard. Play and resume each throw away the running CsoundObj, compile a fresh
 * CSD text from the effect, then build a new CsoundUI and KnobAdapter so the grid binds to that
 * engine. Apply copies the knob values into the effect's Medidor list and hands effect, button and
 * pack to CsoundGeneratorService. A help tour chains FancyShowCaseView steps, each created when
 * the previous one is dismissed. Most fields are static, so they are shared by every instance and
 * reachable from other classes, as KnobFragment.gv is.
 */
package com.apps.buttonic.buttonic.Presentacion.Fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apps.buttonic.buttonic.Datos.Analytics;
import com.apps.buttonic.buttonic.Datos.CsoundDirectives;
import com.apps.buttonic.buttonic.Datos.CsoundGeneratorService;
import com.apps.buttonic.buttonic.Datos.StupidGridview;
import com.apps.buttonic.buttonic.Logica.Boton;
import com.apps.buttonic.buttonic.Logica.Categoria;
import com.apps.buttonic.buttonic.Logica.Efecto;
import com.apps.buttonic.buttonic.Logica.Medidor;
import com.apps.buttonic.buttonic.Presentacion.Adapters.KnobAdapter;
import com.apps.buttonic.buttonic.R;
import com.csounds.CsoundObj;
import com.csounds.bindings.ui.CsoundUI;

import java.io.File;

import me.toptas.fancyshowcase.DismissListener;
import me.toptas.fancyshowcase.FancyShowCaseView;

import no.kapelrud.RotaryKnob;

public class KnobFragment extends Fragment {

    public static int categoria;
    public static TextView titulo;
    public static float width = 0.8f;
    public static float height = 0.8f;
    public static Boton b;
    public static Categoria c;
    public static StupidGridview gv;
    public static KnobAdapter ka;
    public static CsoundUI cUI;
    public static ImageButton backbutton;
    /**
     * Mirrors the play/pause state; the loop listener and onResume read it to decide whether to
     * touch or restart the engine.
     */
    public static boolean play;
    public static boolean loop;
    /**
     * True until the first onResume that starts playback; it is passed to KnobAdapter and,
     * negated, to transformaCsd.
     */
    public static boolean estado_inicial;
    public static Efecto e;
    public TextView tc;
    public CsoundObj csObj;
    public CheckBox b_loop;
    public CheckBox b_play_pause;
    public CheckBox b_freestyle;
    public CheckBox b_apply;
    public static ImageButton helpButton;
    /**
     * True while the help tour runs; back and help clicks are ignored until the last step's
     * dismissal clears it.
     */
    private boolean help;
    /**
     * Set when some grid cell holds a RotaryKnob whose getTipo() is 1; ivar_view keeps that cell's
     * index, and because the break leaves only the inner loop, the last such cell wins.
     */
    private boolean ivar;
    private int ivar_view;
    public static boolean tutorial;
    public int pack;
    public LinearLayout ll;

    /**
     * Bound to the looper of the thread that constructs the fragment; used only to delay one tour
     * step.
     */
    final Handler handler = new Handler();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        help = false;
        ivar = false;
        // Created here so onPause and onDestroy have an engine to stop even before playback; each
        // recompile replaces it.
        csObj = new CsoundObj(false, true);
        csObj.setMessageLoggingEnabled(true);
    }

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them.
     */
    public KnobFragment(){

    }

    /**
     * The hosting activity must implement this; the back button casts getActivity() to it, so any
     * other host throws ClassCastException.
     */
    public interface KnobListener {
        void onKnobBackPressed();
    }

    @SuppressLint("WrongThread")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // With no arguments the static fields keep whatever an earlier instance stored, and if c
        // was never set the next line throws NullPointerException.
        Bundle data = getArguments();
        if (data!=null) {
            pack = data.getInt("pack");
            b = data.getParcelable("Boton");
            tutorial = data.getBoolean("tutorial", false);
            c = data.getParcelable("Categoria");
            e = data.getParcelable("Efecto");
        }

        categoria = c.getIdcategoria();
        // Reset on every view creation; play starts true so the first onResume compiles and starts
        // the engine.
        loop=false;
        play =true;
        estado_inicial=true;

        View root = inflater.inflate(R.layout.knob_menu2, container, false);

        ConstraintLayout circular_menu = root.findViewById(R.id.knob_menu_root);

        //Constraint targets
        Guideline titulo_gl = root.findViewById(R.id.guideline9);

        //Declaración

        backbutton = root.findViewById(R.id.backbutton);
        helpButton = root.findViewById(R.id.helpButton);
        titulo = root.findViewById(R.id.titulo);

        b_loop = root.findViewById(R.id.loop_button);
        b_play_pause = root.findViewById(R.id.play_pause_button);
        b_apply = root.findViewById(R.id.apply_button);

        gv = root.findViewById(R.id.knob_gridview);

        titulo_gl.setEnabled(false);

        titulo.setText(e.getNombre(getContext()));
        // Every control is tinted with the contrast color computed from the button's color so it
        // stays readable on that background.
        titulo.setTextColor(CsoundDirectives.getContrastColorForText(b.getColor()));
        backbutton.setColorFilter(CsoundDirectives.getContrastColorForText(b.getColor()));
        helpButton.setColorFilter(CsoundDirectives.getContrastColorForText(b.getColor()));
        b_play_pause.getBackground().setColorFilter(CsoundDirectives.getContrastColorForText(b.getColor()), PorterDuff.Mode.SRC_IN);

        Drawable loop_drawable_normal = getContext().getResources().getDrawable(R.drawable.ic_loop);
        loop_drawable_normal.setColorFilter(CsoundDirectives.getContrastColorForText(b.getColor()), PorterDuff.Mode.SRC_IN);
        Drawable loop_drawable_checked = getContext().getResources().getDrawable(R.drawable.ic_loop_checked);
        // Unchecked shows the tinted ic_loop and checked shows ic_loop_checked untinted; the two
        // states exclude each other, so the order they are added in does not matter.
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[] {-android.R.attr.state_checked}, loop_drawable_normal);
        stateListDrawable.addState(new int[] {android.R.attr.state_checked}, loop_drawable_checked);
        b_loop.setBackground(stateListDrawable);

        // The cast requires ic_aceptar to inflate as a VectorDrawable; any other drawable type
        // throws ClassCastException.
        VectorDrawable aceptar_drawable = (VectorDrawable) getResources().getDrawable(R.drawable.ic_aceptar, null);
        aceptar_drawable.setTint(CsoundDirectives.getContrastColorForText(b.getColor()));
        b_apply.setBackground(aceptar_drawable);

        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bindings are removed and the engine stopped before notifying the host, so no
                // audio keeps running after leaving.
                if(!help){
                    ka.removeAllBindings();
                    csObj.stop();

                    //Regreso al menú de efectos
                    ((KnobListener) getActivity()).onKnobBackPressed();
                }
            }
        });

        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!help){
                    help();
                }
            }
        });

        b_loop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The loop flag only changes a running engine when play is true; otherwise it is
                // just recorded and applied at the next play.
                if(isChecked){
                    loop=true;

                    if(play){
                        CsoundDirectives.loopFile(csObj);
                    }
                }else{
                    loop=false;

                    if(play) {
                        CsoundDirectives.stopScoreLoop(csObj);
                    }
                }
            }
        });


        b_play_pause.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Knob values are saved through the old adapter before anything is replaced,
                // because guardaValores reads ka, and the new adapter is built on a CsoundUI of
                // the new engine.
                if(isChecked){

                    play=true;

                    guardaValores();

                    //Re-compilando
                    csObj.stop();
                    csObj = new CsoundObj(false, true);
                    // The last flag is always true here, whereas onResume passes the negation of
                    // estado_inicial.
                    String efecto_transformado = e.transformaCsd(
                            b.getAudio().getNombre(),
                            CsoundDirectives.getFileDurationNoLoop(b.getAudio().getNombre()),
                            false,
                            false, true, getContext());
                    csObj.compileCsdText(efecto_transformado);

                    //Iniciando de nuevo
                    csObj.startCsound(new File("rep"), CsoundDirectives.ODAC, null, 0);
                    cUI = new CsoundUI(csObj);

                    ka = new KnobAdapter(getActivity(), R.layout.knob_each, R.id.knob, e.getAttrs(), cUI, estado_inicial, b.getColor());
                    KnobFragment.gv.setAdapter(ka);

                    // A fresh CsoundObj does not carry the previous loop setting, so it is
                    // reapplied from the loop flag either way.
                    if(loop){
                        CsoundDirectives.loopFile(csObj);
                    }else if(!loop){
                        CsoundDirectives.stopScoreLoop(csObj);
                    }

                }else{

                    // Stopping saves values, re-enables the tipo-1 knobs that onResume locks, then
                    // drops bindings before the engine stops.
                    play=false;

                    guardaValores();
                    desbloqueaIvars();
                    removeAllBindings();
                    csObj.stop();

                }

            }
        });

        // Runs on any change of check state. Unchecking play fires its listener when it was
        // checked, which saves values, removes bindings and stops the engine before the values are
        // copied below.
        b_apply.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            b_loop.setChecked(false);
            loop = false;
            b_play_pause.setChecked(false);
            play = false;

            //Guardando nuevos valores y liberando los bindings
            for(Medidor m: e.getAttrs()){
                m.setActual((float) ka.getKnobValue(m.getNombre(getContext())));
                // Marks each Medidor as changed so the service receives the new values along with
                // the effect.
                m.setNueva_info(true);
            }


            ka.removeAllBindings();

            //Un primer plano o no?
            Intent generateCsound = new Intent(getContext(), CsoundGeneratorService.class);
            generateCsound.putExtra("efecto", e);
            generateCsound.putExtra("boton", b);
            generateCsound.putExtra("idpack", pack);
            getContext().startService(generateCsound);

            Analytics.eventBotonCreatedKnob();
            Analytics.eventEffectUsado(e.getCategoria(), e.getOrden(), e.getAttrs());

            // The engine is stopped before finish() so the closing activity leaves no audio
            // playing.
            csObj.stop();

            getActivity().finish();


            }
        });

        return root;
    }

    /**
     * Visits only the children currently attached to gv, casting each to ViewGroup, and greys out
     * every RotaryKnob whose getTipo() is 1 by disabling clicks, enabled state and listeners.
     */
    private void bloqueaIvars() {
        for (int i = 0; i < gv.getChildCount(); i++) {
            ViewGroup vg = (ViewGroup) gv.getChildAt(i);
            for (int j = 0; j < vg.getChildCount(); j++) {
                if(vg.getChildAt(j) instanceof RotaryKnob){
                    if(((RotaryKnob) vg.getChildAt(j)).getTipo() == 1) {
                        vg.getChildAt(j).setClickable(false);
                        vg.getChildAt(j).setEnabled(false);
                        ((RotaryKnob) vg.getChildAt(j)).disableListeners();
                        ((RotaryKnob) vg.getChildAt(j)).changeColor(0);
                    }
                }
            }
        }
    }

    /**
     * Reverses bloqueaIvars with changeColor(1) and re-enabled listeners, then invalidates each
     * knob so the color change is redrawn.
     */
    private void desbloqueaIvars() {
        for (int i = 0; i < gv.getChildCount(); i++) {
            ViewGroup vg = (ViewGroup) gv.getChildAt(i);
            for (int j = 0; j < vg.getChildCount(); j++) {
                if (vg.getChildAt(j) instanceof RotaryKnob) {
                    if(((RotaryKnob) vg.getChildAt(j)).getTipo() == 1) {
                        ((RotaryKnob) vg.getChildAt(j)).changeColor(1);
                        vg.getChildAt(j).setClickable(true);
                        vg.getChildAt(j).setEnabled(true);
                        ((RotaryKnob) vg.getChildAt(j)).enableListeners();
                        vg.getChildAt(j).invalidate();
                    }
                }
            }
        }
    }

    public void removeAllBindings() {
        ka.removeAllBindings();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * If the play box is checked, performClick unchecks it and its listener sets play to false, so
     * the next onResume does not restart playback; an unchecked box leaves play as it was.
     */
    @Override
    public void onPause() {
        ka.removeAllBindings();
        csObj.stop();
        if(b_play_pause.isChecked()){
            b_play_pause.performClick();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume while play is true, including the first one after onCreateView,
        // since play starts true.
        if(play){
            //Re-compilando
            csObj.stop();
            csObj = new CsoundObj(false, true);
            // The last flag is the negation of estado_inicial: the first resume passes false and
            // gives the adapter true, and every later resume passes true.
            String efecto_transformado = e.transformaCsd(
                    b.getAudio().getNombre(),
                    CsoundDirectives.getFileDurationNoLoop(b.getAudio().getNombre()),
                    false,
                    false, !estado_inicial, getContext());
            csObj.compileCsdText(efecto_transformado);

            //Iniciando de nuevo
            csObj.startCsound(new File("rep"), CsoundDirectives.ODAC, getContext(), 0);
            // The loop is restored from the checkbox, since the new engine starts without it.
            if(b_loop.isChecked()) {
                CsoundDirectives.loopFile(csObj);
                loop = true;
            }

            cUI = new CsoundUI(csObj);

            ka = new KnobAdapter(getActivity(), R.layout.knob_each, R.id.knob, e.getAttrs(), cUI, estado_inicial, b.getColor());
            KnobFragment.gv.setAdapter(ka);

            // Cleared after the adapter is built, so only the first resume's adapter sees the
            // initial state.
            estado_inicial = false;
            // Tipo-1 knobs stay locked while playback started from here runs; stopping through the
            // play box unlocks them.
            bloqueaIvars();
        }
    }

    /**
     * Looks up each Medidor's knob by its name in the current adapter, so it must run before ka is
     * replaced.
     */
    private void guardaValores() {
        //Recuperando valores
        for(Medidor m: e.getAttrs()){
            m.setActual((float) ka.getKnobValue(m.getNombre(getContext())));
        }
    }

    @Override
    public void onDestroy() {
        ka.removeAllBindings();
        csObj.stop();
        super.onDestroy();
    }

    /**
     * Starts the tour chain: step 1, step 2, step 3, then the ivar step only when ivar was set,
     * then step 4.
     */
    private void help(){
        help = true;
        helpKnob1().show();
    }

    /**
     * Clearing FLAG_NOT_TOUCHABLE lets the window receive touches again. Each step calls this when
     * it is built and disableClicks when it is dismissed, so touch is blocked between steps,
     * including the 350 ms wait.
     */
    private void enableClicks(){
        getActivity().getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    private void disableClicks(){
        getActivity().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    private FancyShowCaseView helpKnob1(){
        enableClicks();

        return new FancyShowCaseView
                .Builder(getActivity())
                .title(getString(R.string.help_knob_1))
                .dismissListener(new DismissListener() {
                    @Override
                    public void onDismiss(String id) {
                        disableClicks();
                        helpKnob2().show();
                    }

                    // A skip does not advance the chain and leaves help true, so back and help
                    // clicks stay ignored.
                    @Override
                    public void onSkipped(String id) {

                    }
                })
                .build();
    }

    private FancyShowCaseView helpKnob2(){
        enableClicks();

        return new FancyShowCaseView
                .Builder(getActivity())
                .title(getString(R.string.help_knob_2))
                .focusOn(getActivity().findViewById(R.id.loop_button))
                .dismissListener(new DismissListener() {
                    @Override
                    public void onDismiss(String id) {
                        disableClicks();

                        // Playback is stopped before the grid is scanned; stopping also unlocks
                        // any tipo-1 knobs.
                        if(b_play_pause.isChecked()) {
                            b_play_pause.performClick();
                        }

                        for (int i = 0; i < gv.getChildCount(); i++) {
                            ViewGroup vg = (ViewGroup) gv.getChildAt(i);
                            for (int j = 0; j < vg.getChildCount(); j++) {
                                if(vg.getChildAt(j) instanceof RotaryKnob) {
                                    if (((RotaryKnob) vg.getChildAt(j)).getTipo() == 1) {
                                        ivar = true;
                                        ivar_view = i;
                                        break;
                                    }
                                }
                            }
                        }

                        helpKnob3_normal().show();
                    }

                    @Override
                    public void onSkipped(String id) {

                    }
                })
                .build();
    }

    private FancyShowCaseView helpKnob3_normal(){
        enableClicks();

            return new FancyShowCaseView
                    .Builder(getActivity())
                    .title(getString(R.string.help_knob_3))
                    .focusOn(gv.getChildAt(0))
                    .titleStyle(0, Gravity.CENTER|Gravity.BOTTOM)
                    .dismissListener(new DismissListener() {
                        @Override
                        public void onDismiss(String id) {
                            disableClicks();
                            // Without a tipo-1 knob the tour jumps straight to the apply step.
                            if(!ivar) {
                                helpKnob4().show();
                            }else{
                                // Playback is started so the tipo-1 knob can be demonstrated; the
                                // click swaps in a new adapter, and the next step is posted 350 ms
                                // later instead of being shown at once.
                                if(!b_play_pause.isChecked()) {
                                    b_play_pause.performClick();
                                }
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        helpKnob3_ivar().show();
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

    private FancyShowCaseView helpKnob3_ivar(){
        enableClicks();

        return new FancyShowCaseView
                .Builder(getActivity())
                .title(getString(R.string.help_knob_3_ivar))
                .focusOn(gv.getChildAt(ivar_view))
                .titleStyle(0, Gravity.CENTER|Gravity.TOP)
                .dismissListener(new DismissListener() {
                    @Override
                    public void onDismiss(String id) {
                        disableClicks();

                        helpKnob4().show();
                    }

                    @Override
                    public void onSkipped(String id) {

                    }
                })
                .build();
    }

    private FancyShowCaseView helpKnob4(){
        enableClicks();

        return new FancyShowCaseView
                .Builder(getActivity())
                .title(getString(R.string.help_knob_4))
                .focusOn(getActivity().findViewById(R.id.apply_button))
                .dismissListener(new DismissListener() {
                    @Override
                    public void onDismiss(String id) {
                        // The only place help is reset. disableClicks is not called here, so the
                        // window stays touchable after the tour.
                        help = false;
                    }

                    @Override
                    public void onSkipped(String id) {

                    }
                })
                .build();
    }

}
