/*
 * Hosts one sound effect over a button's audio: a Csound engine plays the audio, and a grid of
 * rotary knobs bound to the effect's parameters controls it. Three toggles drive it. Play/pause
 * rebuilds or stops the engine, loop switches score looping, and freestyle records the output and
 * then saves the recording as a new button in the database. The lifecycle callbacks restart the
 * engine on resume and wind down any recording and playback on pause. These flows share the static
 * flags play, loop, recording and estado_inicial. A chain of showcase overlays forms a help tour.
 */
package com.apps.buttonic.buttonic.Presentacion.Fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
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
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import com.apps.buttonic.buttonic.Datos.Analytics;
import com.apps.buttonic.buttonic.Datos.CsoundDirectives;
import com.apps.buttonic.buttonic.Datos.DBHelper;
import com.apps.buttonic.buttonic.Datos.StupidGridview;
import com.apps.buttonic.buttonic.Logica.Audio;
import com.apps.buttonic.buttonic.Logica.Boton;
import com.apps.buttonic.buttonic.Logica.Categoria;
import com.apps.buttonic.buttonic.Logica.Efecto;
import com.apps.buttonic.buttonic.Logica.Medidor;
import com.apps.buttonic.buttonic.Logica.Skin;
import com.apps.buttonic.buttonic.Presentacion.Adapters.KnobAdapter;
import com.apps.buttonic.buttonic.R;
import com.csounds.CsoundObj;
import com.csounds.bindings.ui.CsoundUI;

import java.io.File;
import java.util.Random;

import me.toptas.fancyshowcase.DismissListener;
import me.toptas.fancyshowcase.FancyShowCaseView;

import no.kapelrud.RotaryKnob;

public class FreestyleFragment extends Fragment {

    /**
     * Static fields are shared by every instance of the fragment and outlive any single view.
     */
    public static TextView titulo;
    public static ImageButton backbutton, helpButton;
    public CheckBox b_play_pause, b_loop, b_freestyle;
    public static Chronometer chrono;
    public CsoundObj csObj;
    public static CsoundUI cUI;
    public KnobAdapter ka;
    public int pack;
    public static StupidGridview gv;
    public static Efecto e;
    public static Boton b;
    /**
     * loop mirrors the loop toggle, play is whether playback is switched on, and recording is
     * whether a freestyle take is in progress. estado_inicial stays true until the first engine
     * build in onResume has run.
     */
    public static boolean loop, play, recording, estado_inicial, tutorial;
    /**
     * path is set when recording starts and read when it stops. nombre holds that path split on
     * '/', so its last element is the file name.
     */
    public static String path, nombre[];
    public static Categoria c;
    public static int categoria;

    /**
     * help is true while the help tour runs, and it makes the back and help buttons ignore taps.
     * ivar records whether the tour found a knob whose getTipo() is 1.
     */
    private boolean help, ivar;
    /**
     * Grid child index of the knob found by the help tour, used as the focus of the helpKnob3_ivar
     * step.
     */
    private int ivar_view;

    /**
     * Created with the fragment, so its posted runnables run on the thread that built the
     * fragment, normally the main thread.
     */
    final Handler handler = new Handler();

    public interface FreestyleListener {
        void onFreestyleBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        help = false;
        ivar = false;
        // An engine object exists from creation, so the first onResume can call stop() on it
        // before replacing it.
        csObj = new CsoundObj(false, true);
        csObj.setMessageLoggingEnabled(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            pack = bundle.getInt("pack");
            b = bundle.getParcelable("Boton");
            tutorial = bundle.getBoolean("tutorial", false);
            c = bundle.getParcelable("Categoria");
            e = bundle.getParcelable("Efecto");
        }
        // c and the other values come only from the arguments, so the fragment needs a "Categoria"
        // argument before its view is created.
        categoria = c.getIdcategoria();
        // Fresh view state: playback on, loop off, not recording. Because play starts true,
        // onResume builds and starts the engine as soon as the fragment appears.
        estado_inicial = true;
        recording = false;
        play = true;
        loop = false;


        View rootView = inflater.inflate(R.layout.freestyle_effect_menu, container, false);

        ConstraintLayout layout = rootView.findViewById(R.id.knob_menu_root);

        Guideline g9 = rootView.findViewById(R.id.guideline9);
        backbutton = rootView.findViewById(R.id.backbutton);
        helpButton = rootView.findViewById(R.id.helpButton);
        titulo = rootView.findViewById(R.id.titulo);

        b_loop = rootView.findViewById(R.id.loop_button);
        b_play_pause = rootView.findViewById(R.id.play_pause_button);
        b_freestyle = rootView.findViewById(R.id.freestyle_button);
        chrono = rootView.findViewById(R.id.chronometer);

        gv = rootView.findViewById(R.id.knob_gridview);

        g9.setEnabled(false);

        // Every control is tinted with the contrast colour derived from the button's colour, so it
        // stays readable on that background.
        titulo.setText(e.getNombre(getContext()));
        titulo.setTextColor(CsoundDirectives.getContrastColorForText(b.getColor()));
        chrono.setTextColor(CsoundDirectives.getContrastColorForText(b.getColor()));
        backbutton.setColorFilter(CsoundDirectives.getContrastColorForText(b.getColor()));
        helpButton.setColorFilter(CsoundDirectives.getContrastColorForText(b.getColor()));

        b_play_pause.getBackground().setColorFilter(CsoundDirectives.getContrastColorForText(b.getColor()), PorterDuff.Mode.SRC_IN);

        //BACKGROUND LOOP DRAWABLE COLOR CODE
        final Drawable loopDrawable = getContext().getResources().getDrawable(R.drawable.ic_loop);
        loopDrawable.setColorFilter(CsoundDirectives.getContrastColorForText(b.getColor()), PorterDuff.Mode.SRC_IN);
        final Drawable loop_checked = getContext().getResources().getDrawable(R.drawable.ic_loop_checked);
        StateListDrawable stateListDrawable = new StateListDrawable();
        // The unchecked state shows the tinted loop icon and the checked state the untinted
        // checked icon. The two state sets are disjoint, so their order here does not matter.
        stateListDrawable.addState(new int[] {-android.R.attr.state_checked}, loopDrawable);
        stateListDrawable.addState(new int[] {android.R.attr.state_checked}, loop_checked);
        b_loop.setBackground(stateListDrawable);

        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored during the help tour. Otherwise it unbinds the knobs and stops the
                // engine before handing control to the host. The host activity must implement
                // FreestyleListener or the cast fails.
                if (!help) {
                    ka.removeAllBindings();
                    csObj.stop();
                    ((FreestyleListener) getActivity()).onFreestyleBackPressed();
                }
            }
        });

        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!help) help();
            }
        });

        b_loop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Loop changes are only sent to the running engine while playing. The flag alone
                // is kept otherwise, and the play listener applies it on the next start.
                if (isChecked) {
                    loop = true;
                    if (play) {
                        CsoundDirectives.loopFile(csObj);
                    }
                } else {
                    loop = false;
                    if (play) {
                        CsoundDirectives.stopScoreLoop(csObj);
                    }
                }
            }
        });

        b_play_pause.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Starting play while not recording tears down the old engine and builds a new
                // one. Knob values are saved first, then the effect's CSD text is compiled and
                // started, and a new CsoundUI and KnobAdapter are bound to it.
                if (isChecked) {
                    play = true;
                    // While recording, the existing engine carries the recording, so it is reused
                    // instead of rebuilt.
                    if (!recording) {
                        guardaValores();
                        csObj.stop();
                        csObj = new CsoundObj(false, true);
                        csObj.compileCsdText(e.transformaCsd(b.getAudio().getNombre(), CsoundDirectives.getFileDurationNoLoop(b.getAudio().getNombre()), false, false, true, getContext()));
                        csObj.startCsound(new File("rep"), CsoundDirectives.ODAC, null, 0);
                        cUI = new CsoundUI(csObj);
                        ka = new KnobAdapter(getActivity(), R.layout.knob_each, R.id.knob, e.getAttrs(), cUI, estado_inicial, b.getColor());
                        gv.setAdapter(ka);
                    }
                    // The new engine starts without the loop state, so the loop toggle's current
                    // value is applied again after every start.
                    if (loop) {
                        CsoundDirectives.loopFile(csObj);
                    } else if (!loop) {
                        CsoundDirectives.stopScoreLoop(csObj);
                    }


                } else {
                    // Pausing while not recording saves knob values, re-enables the knobs of
                    // getTipo() 1, unbinds and stops the engine.
                    play = false;
                    if (!recording) {
                        guardaValores();
                        desbloqueaIvars();
                        removeAllBindings();
                        csObj.stop();
                    } else {
                        if (loop) {
                    CsoundDirectives.stopScoreLoop(csObj);
                }
                    }
                }
            }
        });


        b_freestyle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // performClick toggles play on and fires the play listener first. Because
                    // recording is still false at that moment, that listener builds a fresh engine
                    // before the recording starts on it.
                    if (!play) {
                        b_play_pause.performClick();
                    }
                    recording = true;
                    activaChrono();
                    // The generated path is kept in static fields so the stop branch can name and
                    // register the saved file.
                    path = CsoundDirectives.generateFileNameWithEffect(b.getAudio().getNombre(), e.getNombre(getContext()));
                    nombre = path.split("/");
                    CsoundDirectives.startRecordingFreestyleEffect(b.getAudio().getNombre(), e.getNombre(getContext()), csObj);
                } else {
                    recording = false;

                    desactivaChrono();
                    CsoundDirectives.stopRecordingFreestyleEffect(csObj);
                    // If play was switched off during the take, the engine was left running for
                    // the recording. Now that the take is over, it is saved and torn down here.
                    if (!play) {
                        guardaValores();
                        desbloqueaIvars();
                        removeAllBindings();
                        csObj.stop();
                    }
                    Random rnd = new Random();
                    // nextInt(0x1000000) gives a 24-bit RGB value, and subtracting 0x1000000 sets
                    // the alpha byte to 0xFF. For example, 0x00FF00 − 0x1000000 = −16711936, which
                    // is 0xFF00FF00, opaque green.
                    int color = rnd.nextInt(0x1000000) - 0x1000000;
                    // Yields 1 to 30, so the skin name runs from "fp1" to "fp30".
                    int color_boton = rnd.nextInt((30 - 1) + 1) + 1;
                    DBHelper db = new DBHelper(getActivity());
                    // The button name is the recorded file's name with its last four characters
                    // removed. For example, ".../take.wav" splits to a last element "take.wav",
                    // which becomes "take".
                    Boton botonFreestyle = new Boton(1, nombre[nombre.length-1].substring(0, nombre[nombre.length-1].length()-4), color, new Skin("fp" + color_boton, "test"), new Audio(path), 0, "");
                    // The data string joins the source button's data, the effect's feedback string
                    // and the new button's own feedback string with "#>€" separators, and appends
                    // "f".
                    botonFreestyle.setData(b.getData() + "#>€" + e.toStringFeedback() + "#>€" + botonFreestyle.toStringFeedback() + "f");
                    // The row id returned by insertBoton becomes the new button's id. The stored
                    // data is the data string built on the line above.
                    botonFreestyle.setIdboton((int) db.insertBoton(99, nombre[nombre.length-1].substring(0, nombre[nombre.length-1].length()-4), pack, color, "test", botonFreestyle.getSkin().getSinPulsar(), path, 0, botonFreestyle.getData()));
                    db.close();
                    // Registers the new file with the media scanner so other apps can find it.
                    CsoundDirectives.mediaScan(path, getContext());


                    Analytics.eventBotonCreatedFreestyle();
                    Analytics.eventEffectUsado(e.getCategoria(), e.getOrden(), null);
                }
            }
        });

        return rootView;
    }

    public void activaChrono() {
        // Resets the displayed time to zero from the current elapsed-realtime clock.
        long base = SystemClock.elapsedRealtime();
        chrono.setBase(base);
        chrono.start();
    }

    public void desactivaChrono() {
        // Stops the count, then blinks the display. It chains four 250 ms fades (out, in, out,
        // in), each starting in the previous one's end callback, and ends fully visible after
        // about one second.
        chrono.stop();
        chrono.animate().alpha(0f).setDuration(250).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                chrono.animate().alpha(1f).setDuration(250).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        chrono.animate().alpha(0f).setDuration(250).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // The animator keeps its listener: without clearing it, this
                                // fade would start itself again at every end, for ever.
                                chrono.animate().alpha(1f).setDuration(250).setListener(null);
                            }
                        });
                    }
                });

            }
        });
    }


    private void bloqueaIvars() {
        // Walks every grid item and each of its direct children. For knobs whose getTipo() is 1,
        // it disables touch and listeners and recolours them with changeColor(0).
        int count = gv.getChildCount();

        for (int i = 0; i < count; i++) {
            View item = gv.getChildAt(i);
            ViewGroup vg = (ViewGroup) item;

            for (int j = 0; j < vg.getChildCount(); j++) {
                View view = vg.getChildAt(j);

                if (view instanceof RotaryKnob) {
                    RotaryKnob knob = (RotaryKnob) view;
                    if (knob.getTipo() == 1) {
                        vg.getChildAt(j).setClickable(false);
                        vg.getChildAt(j).setEnabled(false);
                        ((RotaryKnob) vg.getChildAt(j)).disableListeners();
                        ((RotaryKnob) vg.getChildAt(j)).changeColor(0);
                    }
                }
            }
        }
    }

    private void desbloqueaIvars() {
        // Reverses bloqueaIvars for knobs whose getTipo() is 1: it restores colour 1,
        // clickability, enabled state and listeners, then redraws.
        int count = gv.getChildCount();

        for (int i = 0; i < count; i++) {
            View item = gv.getChildAt(i);
            ViewGroup vg = (ViewGroup) item;

            for (int j = 0; j < vg.getChildCount(); j++) {
                View view = vg.getChildAt(j);

                if (view instanceof RotaryKnob) {
                    RotaryKnob knob = (RotaryKnob) view;
                    if (knob.getTipo() == 1) {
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

    @Override
    public void onPause() {
        // Unbinds and stops the engine first. Then, when recording, it clicks freestyle off so the
        // take is saved as a button, and, when the play toggle is checked, it clicks play off so
        // play and the saved knob values match the paused state.
        ka.removeAllBindings();
        csObj.stop();

        if (recording) b_freestyle.performClick();
        if (b_play_pause.isChecked()) b_play_pause.performClick();

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // A resume with play on always starts a new engine. The fifth transformaCsd argument is
        // !estado_inicial here, so it is false only on the first build after the view is created.
        if (play) {
            csObj.stop();
            csObj = new CsoundObj(false, true);
            csObj.compileCsdText(e.transformaCsd(b.getAudio().getNombre(), CsoundDirectives.getFileDurationNoLoop(b.getAudio().getNombre()), false, false, !estado_inicial, getContext()));
            csObj.startCsound(new File("rep"), CsoundDirectives.ODAC, null, 0);
            // The loop flag is restored from the toggle's checked state, because the new engine
            // starts without looping.
            if (b_loop.isChecked()) {
                CsoundDirectives.loopFile(csObj);
                loop = true;
            }
            cUI = new CsoundUI(csObj);
            ka = new KnobAdapter(getActivity(), R.layout.knob_each, R.id.knob, e.getAttrs(), cUI, estado_inicial, b.getColor());
            gv.setAdapter(ka);

            // After the first rebuild, later resumes pass the non-initial state to both
            // transformaCsd and KnobAdapter.
            estado_inicial = false;
        }
    }


    private void guardaValores() {
        // Copies each knob's current value into its Medidor. These are the same e.getAttrs()
        // objects passed to the next KnobAdapter, so a rebuild can pick up the last settings.
        for (Medidor medidor : e.getAttrs()) {
            medidor.setActual((float) ka.getKnobValue(medidor.getNombre(getContext())));
        }
    }

    /***********
     * HELP *
     ***********/



    private void help() {
        // Blocks the back and help buttons until the last step, helpKnob4, is dismissed. onSkipped
        // does nothing, so skipping a step ends the chain with help still true.
        help = true;
        helpFreestyle1().show();
    }

    private void enableClicks() {
        // FLAG_NOT_TOUCHABLE stops the window from getting touch events. Each step clears it when
        // built, and each dismiss sets it again until the next step is built, so taps cannot reach
        // the screen between steps.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    private void disableClicks() {
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    private FancyShowCaseView helpFreestyle1() {
        enableClicks();
        return new FancyShowCaseView.Builder(getActivity())
                .title(getString(R.string.help_freestyle_1))
                .dismissListener(new DismissListener() {
                    @Override
                    public void onDismiss(String id) {
                        disableClicks();
                        helpKnob2().show();
                    }

                    @Override
                    public void onSkipped(String id) {

                    }
                })
                .build();
    }

    private FancyShowCaseView helpKnob2() {
        enableClicks();
        return new FancyShowCaseView.Builder(getActivity())
                .title(getString(R.string.help_knob_2))
                .focusOn(getActivity().findViewById(R.id.loop_button))
                .dismissListener(new DismissListener() {
                    @Override
                    public void onDismiss(String id) {
                        // Stops playback before scanning the knobs. The break leaves only the
                        // inner loop, so when several grid items hold a knob of getTipo() 1,
                        // ivar_view ends as the index of the last one.
                        disableClicks();
                        if (b_play_pause.isChecked()) {
                            b_play_pause.performClick();
                        }
                        int count = gv.getChildCount();

                        for (int i = 0; i < count; i++) {
                            View item = gv.getChildAt(i);
                            ViewGroup vg = (ViewGroup) item;

                            for (int j = 0; j < vg.getChildCount(); j++) {
                                View view = vg.getChildAt(j);

                                if (view instanceof RotaryKnob) {
                                    RotaryKnob knob = (RotaryKnob) view;
                                    if (knob.getTipo() == 1) {
                                        ivar = true;
                                        ivar_view = i;
                                        break;
                                    }
                                }
                            }
                        }
                        // The next step focuses on the first grid child, so the grid must have at
                        // least one item laid out.
                        helpKnob3_normal().show();
                    }

                    @Override
                    public void onSkipped(String id) {

                    }
                })
                .build();
    }

    private FancyShowCaseView helpKnob3_normal() {
        enableClicks();
        return new FancyShowCaseView.Builder(getActivity())
                .title(getString(R.string.help_knob_3))
                .focusOn(gv.getChildAt(0))
                .titleStyle(0, Gravity.BOTTOM | Gravity.CENTER)

                .dismissListener(new DismissListener() {
                    @Override
                    public void onDismiss(String id) {
                        disableClicks();
                        // With no knob of getTipo() 1, the tour goes straight to the final step.
                        // Otherwise it turns play back on, which rebuilds the adapter and grid,
                        // and waits 350 ms so the grid can lay out before the step focuses on a
                        // grid child.
                        if (!ivar) helpKnob4().show();
                        else {
                            if (!b_play_pause.isChecked()) b_play_pause.performClick();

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


    private FancyShowCaseView helpKnob3_ivar() {
        enableClicks();
        return new FancyShowCaseView.Builder(getActivity())
                .title(getString(R.string.help_knob_3_ivar))
                .focusOn(gv.getChildAt(ivar_view))
                .titleStyle(0, Gravity.TOP | Gravity.CENTER_HORIZONTAL)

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

    private FancyShowCaseView helpKnob4() {
        enableClicks();
        return new FancyShowCaseView.Builder(getActivity())
                .title(getString(R.string.help_freestyle_4))
                .focusOn(getActivity().findViewById(R.id.freestyle_button))
                .dismissListener(new DismissListener() {
                    @Override
                    public void onDismiss(String id) {
                        // The last step only clears help, so the back and help buttons work again.
                        help = false;
                    }

                    @Override
                    public void onSkipped(String id) {

                    }
                })
                .build();
    }
}
