/*
 * Plays audio in real time through one shared Csound object, so starting any playback first stops
 * the one in progress. Each play method attaches a listener that marks a view or menu item as
 * playing on the UI thread when Csound starts, and resets it on completion. Each method then
 * compiles a CSD text and starts it. playPlayable and playFile also bind volume controls to Csound
 * channels through a CsoundUI tied to the same object. Those bindings and each listener are
 * removed when that performance completes.
 */
package com.apps.buttonic.buttonic.Datos;

import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.View;

import com.apps.buttonic.buttonic.Logica.Boton;
import com.apps.buttonic.buttonic.Presentacion.Fragments.TableroFragment;
import com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Widgets.Abstracts.Pista;
import com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Widgets.Abstracts.PistaControl;
import com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Widgets.PistaControlBoton;
import com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Widgets.Tablero;
import com.apps.buttonic.buttonic.R;
import com.csounds.CsoundObj;
import com.csounds.CsoundObjListener;
import com.csounds.bindings.ui.CsoundUI;

import java.io.File;

public class CsoundMachine {

    /**
     * One object serves every playback, so listeners and bindings added to it outlive a single
     * call until they are removed.
     */
    CsoundObj cso;
    /**
     * Built around cso, so knobs added before a start act on that performance's channels.
     */
    CsoundUI ui;

    public CsoundMachine() {
        this.cso = new CsoundObj(false, true);
        this.ui = new CsoundUI(cso);
    }

    /**
     * Binds the control's volume to the channel volume with range 0 to 2. A performance only
     * starts when the control is a PistaControlBoton; for any other control the knob and listener
     * are added but nothing is compiled.
     */
    public void playPlayable(final FragmentActivity activity, final PistaControl pc) {
        if (!cso.isStopped()) {
            cso.stop();
        }

        ui.addRealKnob(pc.getVolumen(), "volume", 0, 2);

        cso.addListener(new CsoundObjListener() {

            @Override
            public void csoundObjStarted(CsoundObj csoundObj) {
                // View changes go through runOnUiThread so they run on the UI thread, whatever
                // thread Csound calls back on.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pc.getElement().setSelected(true);
                    }
                });
            }

            @Override
            public void csoundObjCompleted(CsoundObj csoundObj) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pc.getElement().setSelected(false);
                    }
                });
                // Clears every binding on this ui, not just the volume knob, so the next play
                // starts without old volume links.
                ui.removeAllBindings();
                // The listener removes itself so that it fires only for this performance and does
                // not pile up on the shared object.
                cso.removeListener(this);
            }
        });

        if (pc instanceof PistaControlBoton) {
            PistaControlBoton pcb = (PistaControlBoton) pc;
            // The knob's current value is also written into the CSD text.
            String csd = CsoundDirectives.generaPlayableCsd((Boton) pcb.getBoton(), pc.getVolumen().getmValue());
            cso.compileCsdText(csd);
            cso.startCsound(new File("reproductor"), CsoundDirectives.ODAC, null, ((Boton) pcb.getBoton()).getIdboton());
        }

    }

    /**
     * Binds no knob, so its completion leaves the ui's bindings untouched.
     */
    public void playBoton(final FragmentActivity activity, Boton b, final View v) {
        if (!cso.isStopped()) {
            cso.stop();
        }

        cso.addListener(new CsoundObjListener() {
            @Override
            public void csoundObjStarted(CsoundObj csoundObj) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        v.setSelected(true);
                    }
                });
            }

            @Override
            public void csoundObjCompleted(CsoundObj csoundObj) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        v.setSelected(false);
                    }
                });
                cso.removeListener(this);
            }
        });

        // Recomputes the duration and stores it on the passed Boton, so the caller's object
        // changes.
        b.setDuracion(CsoundDirectives.calculaDuracion(b));
        // The cast applies before the division, so a duration of 2500 gives 2.5 rather than the
        // integer 2.
        String csd = CsoundDirectives.reproducirAudio(b.getAudio().getNombre(), (float) b.getDuracion() / 1000);
        cso.compileCsdText(csd);
        cso.startCsound(new File("reproductor"), CsoundDirectives.ODAC, null, b.getIdboton());
    }

    /**
     * Plays the whole board's CSD. Each track's volume is bound to its own channel, named vol plus
     * the track's doc id (for example vol7 for doc 7), with range 0 to 2.
     */
    public void playFile(final FragmentActivity activity, final TableroFragment tf, String csd, final Tablero t, final MenuItem item, final int latencia) {
        if (!cso.isStopped()) {
            cso.stop();
        }

        for (Pista p : t.pistas) {
            ui.addRealKnob(p.getPistaControl().getVolumen(), "vol" + p.getIdDoc(), 0, 2);
        }

        cso.addListener(new CsoundObjListener() {
            @Override
            public void csoundObjStarted(CsoundObj csoundObj) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Wait for the device latency before starting the board playback
                        new CountDownTimer(latencia, latencia) {

                            // The interval equals the total length, so the ticks do nothing and
                            // only onFinish matters.
                            public void onTick(long millisUntilFinished) { }

                            public void onFinish() {
                                item.setIcon(R.drawable.ic_stop);
                                // The board playback and the stop icon start together after the
                                // delay, not when Csound starts.
                                t.play();
                            }
                        }.start();
                    }
                });
            }

            @Override
            public void csoundObjCompleted(CsoundObj csoundObj) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Completion resets the fragment's playing flag and restores full opacity
                        // (255) to the creator menu icon. It also returns the item to its
                        // unchecked play state.
                        tf.setPlaying(false);
                        tf.getMenuCreador().getIcon().setAlpha(255);
                        item.setChecked(false);
                        item.setIcon(R.drawable.ic_play);
                    }
                });
                // As in playPlayable, the volume bindings go with the listener.
                ui.removeAllBindings();
                cso.removeListener(this);
            }
        });

        cso.compileCsdText(csd);
        cso.startCsound(new File("reproductor"), CsoundDirectives.ODAC, null, -1);
    }

    /**
     * Does nothing if the performance is already stopped.
     */
    public void stop() {
        if (cso != null && !cso.isStopped()) {
            cso.stop();
        }
    }
}
