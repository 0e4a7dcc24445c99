/*
 * Hosts the board view and connects it to playback, the options menu, the board's dialogs and an
 * interstitial ad. onCreate builds the CsoundMachine and the DocStruct, and onCreateView links
 * that DocStruct to the Tablero. Play hands ds.toString() to the CsoundMachine. Record first sets
 * the duration in ds, then opens GeneraAudioDialog, whose generaAudio callback sends the same
 * document string to BotonGeneratorService. Board callbacks open the other dialogs or forward
 * playback and metronome settings, and pausing or destroying the fragment stops both the machine
 * and the board.
 */
package com.apps.buttonic.buttonic.Presentacion.Fragments;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.apps.buttonic.buttonic.Datos.BotonGeneratorService;
import com.apps.buttonic.buttonic.Datos.CsoundMachine;
import com.apps.buttonic.buttonic.Logica.Boton;
import com.apps.buttonic.buttonic.Presentacion.Activities.TableroActivity;
import com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Dialogs.AddBotonDialog;
import com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Dialogs.EstiloDialog;
import com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Dialogs.GeneraAudioDialog;
import com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Dialogs.HelpTableroDialog;
import com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Utils.DocStruct;
import com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Widgets.Abstracts.PistaControl;
import com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Widgets.Tablero;
import com.apps.buttonic.buttonic.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class TableroFragment extends Fragment implements Tablero.TableroListener, AddBotonDialog.AddBotonDialogListener, EstiloDialog.EstiloDialogListener, GeneraAudioDialog.GeneraAudioDialogListener {

    /**
     * Only created when TableroActivity.isSubs is false; generaAudio checks the same flag before
     * touching it.
     */
    private InterstitialAd mInterstitialAd;
    Tablero t;

    /**
     * True while the play item is in its stop state; it can also be set from outside through
     * setPlaying, and record is refused while it is true.
     */
    boolean playing = false;

    /**
     * Both items are looked up again in each onPrepareOptionsMenu; onOptionsItemSelected dims
     * creador, so it relies on the menu having been prepared first.
     */
    MenuItem play;
    MenuItem creador;

    CsoundMachine cm;
    DocStruct ds;

    private AdRequest adRequest;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        cm = new CsoundMachine();
        ds = new DocStruct();
        // For subscribers the whole ad setup is skipped, leaving mInterstitialAd and adRequest
        // null.
        if (!TableroActivity.isSubs) {
            adRequest = new AdRequest.Builder()
                    .addTestDevice("70649E4CD14B8AE46E55B35841246DC7")
                    .addTestDevice("5BA7BA4C429F75AA0B6C21E4EA6D24AF")
                    .addTestDevice("9082897D275D6BCBEE65B3EB8A8EAB95")
                    .addTestDevice("F4C7EE4011B77DA5F5E736944F435239")
                    .addTestDevice("F0A9DA7D53C9766192920C1A40B75735")
                    .build();
            mInterstitialAd = new InterstitialAd(getContext());
            mInterstitialAd.setAdUnitId(getString(R.string.real_tablero_ad_unit_id_intersticial));
            // Keeps an ad loaded: a new one is requested after each close, and a failed load is
            // retried only on the no-fill error; other errors stop the retries until generaAudio
            // requests again.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    mInterstitialAd.loadAd(adRequest);
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    if (i == AdRequest.ERROR_CODE_NO_FILL) {
                        mInterstitialAd.loadAd(adRequest);
                    }
                    super.onAdFailedToLoad(i);
                }
            });
            mInterstitialAd.loadAd(adRequest);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.tablero, menu);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tablero_container, container, false);
        t = v.findViewById(R.id.tablero);
        t.setTableroListener(this);
        // The ds built in onCreate is linked here, so onCreate must have run first; the board
        // reports back through the TableroListener methods below.
        t.enlazarDocStructObserver(ds);
        v.setLongClickable(true);

        final Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_help);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The board's bounds, the help icon's size and the action bar height are handed to
                // the dialog, with both offsets zero.
                Rect mSourceViewLayoutRect = new Rect();
                mSourceViewLayoutRect.left = t.getLeft();
                mSourceViewLayoutRect.top = t.getTop();
                mSourceViewLayoutRect.right = t.getRight();
                mSourceViewLayoutRect.bottom = t.getBottom();

                int xOffset = 0;
                int yOffset = 0;

                HelpTableroDialog dialog = HelpTableroDialog.newInstance(mSourceViewLayoutRect,
                        xOffset,
                        yOffset,
                        toolbar.getNavigationIcon().getIntrinsicWidth(),
                        toolbar.getNavigationIcon().getIntrinsicHeight(),
                        ((AppCompatActivity) getActivity()).getSupportActionBar().getHeight());
                dialog.setTargetFragment(TableroFragment.this, 0);
                dialog.show(getActivity().getSupportFragmentManager(), "helptablero");
            }
        });

        return v;
    }

    @Override
    public void openAddBotonDialog(Rect mSourceViewLayoutRect, int xOffset, int yOffset, int width, int height, boolean VerticalScrollEnabled) {

        // The last argument is horizontalScrollViewB's scroll position, plus cuantoQueda(1) when
        // vertical scrolling is enabled.
        AddBotonDialog dialog = AddBotonDialog.newInstance(mSourceViewLayoutRect,
                xOffset,
                yOffset,
                width,
                height,
                ((AppCompatActivity) getActivity()).getSupportActionBar().getHeight(),
                VerticalScrollEnabled,
                VerticalScrollEnabled?(t.horizontalScrollViewB.getScrollX() + t.horizontalScrollViewB.cuantoQueda(1)):
                                    (t.horizontalScrollViewB.getScrollX()));
        dialog.setAddBotonDialogListener(this);
        dialog.setTargetFragment(TableroFragment.this, 0);
        dialog.show(getActivity().getSupportFragmentManager(), "addBoton");
    }

    @Override
    public void openEstiloDialog(Rect mSourceViewLayoutRect, int xOffset, int yOffset, int width, int height) {
        // Passes the board's current estilo and its th so the dialog starts from the board's
        // state; choices come back through the EstiloDialogListener methods such as
        // useThumbHelper.
        EstiloDialog dialog = EstiloDialog.newInstance(mSourceViewLayoutRect,
                t.getEstilo(),
                t.th,
                xOffset,
                yOffset,
                width,
                height,
                ((AppCompatActivity) getActivity()).getSupportActionBar().getHeight());
        dialog.setEstiloDialogListener(this);
        dialog.setTargetFragment(TableroFragment.this, 0);
        dialog.show(getActivity().getSupportFragmentManager(), "estilo");
    }

    /**
     * Called from the record action after ds has its duration set with the record flag; the dialog
     * answers through generaAudio.
     */
    public void openGeneraAudioDialog(Rect mSourceViewLayoutRect, int xOffset, int yOffset, int width, int height) {

        GeneraAudioDialog dialog = GeneraAudioDialog.newInstance(mSourceViewLayoutRect,
                xOffset,
                yOffset,
                width,
                height,
                ((AppCompatActivity) getActivity()).getSupportActionBar().getHeight());
        dialog.setGeneraAudioDialogListener(this);
        dialog.setTargetFragment(TableroFragment.this, 0);
        dialog.show(getActivity().getSupportFragmentManager(), "generaAudio");

    }

    /**
     * Public setter for the playing flag; playFile receives this fragment along with the play
     * item.
     */
    public void setPlaying(boolean rep) {
        playing = rep;
    }

    public MenuItem getMenuCreador() {
        return creador;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_play_pause) {
            // Same condition that onPrepareOptionsMenu uses to enable the items: more than one
            // track in pistas.
            if (t != null && t.pistas.size() > 1) {
                // Dims the record icon while playing; onPrepareOptionsMenu restores alpha 255 the
                // next time the menu is prepared.
                creador.getIcon().setAlpha(100);
                // The checked state is the toggle: checked means playing with the stop icon,
                // unchecked means stopped with the play icon.
                item.setChecked(!item.isChecked());
                if (item.isChecked()) {
                    playing = true;
                    item.setIcon(R.drawable.ic_stop);

                    // A valorBase of -1 triggers buildValorBase, so the value read below has been
                    // built; the record branch repeats this check.
                    if (t.st.getTimeBar().getInicio().getValorBase() == -1) {
                        t.st.getTimeBar().getInicio().buildValorBase();
                    }

                    if (t.st.getTimeBar().getFin().getValorBase() == -1) {
                        t.st.getTimeBar().getFin().buildValorBase();
                    }
                    // Both marker values are divided by 100, so a valorBase of 1250 becomes 12.5;
                    // the last argument is true here and false in the record branch.
                    ds.setDuracion(t.st.getTimeBar().getFin().getValorBase() / 100f, t.st.getTimeBar().getInicio().getValorBase() / 100f, true);

                    // Latency is scaled by 1000 and truncated to int, so 0.0125 becomes 12.
                    cm.playFile(getActivity(), this, ds.toString(), t, item, (int) (ds.getLatencia() * 1000f));
                } else {
                    playing = false;
                    item.setIcon(R.drawable.ic_play);
                    // Stops the sound engine first, then the board.
                    cm.stop();
                    t.stop();
                }
            }
        } else if (id == R.id.action_record) {
            // Recording is ignored while playback is running.
            if (!playing) {
                if (t != null && t.pistas.size() > 1) {

                    if (t.st.getTimeBar().getInicio().getValorBase() == -1) {
                        t.st.getTimeBar().getInicio().buildValorBase();
                    }


                    if (t.st.getTimeBar().getFin().getValorBase() == -1) {
                        t.st.getTimeBar().getFin().buildValorBase();
                    }

                    ds.setDuracion(t.st.getTimeBar().getFin().getValorBase() / 100f, t.st.getTimeBar().getInicio().getValorBase() / 100f, false);
                    // Guardando la forma geométrica del View p/ la animación
                    Rect mSourceViewLayoutRect = new Rect();
                    mSourceViewLayoutRect.left = t.getLeft();
                    mSourceViewLayoutRect.top = t.getTop();
                    mSourceViewLayoutRect.right = t.getRight();
                    mSourceViewLayoutRect.bottom = t.getBottom();

                    // Unlike the help dialog, the x offset here is the board's width.
                    int xOffset = t.getWidth();
                    int yOffset = 0;
                    openGeneraAudioDialog(mSourceViewLayoutRect,
                            xOffset, yOffset,
                            item.getIcon().getIntrinsicWidth(),
                            item.getIcon().getIntrinsicHeight());
                }
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The toolbar rebuilds its items on every invalidateOptionsMenu, so they are looked up on
        // each preparation.
        play = menu.findItem(R.id.action_play_pause);
        creador = menu.findItem(R.id.action_record);
        // When t is still null the else branch enables both items; one track or none disables and
        // dims both.
        if (t != null && t.pistas.size() <= 1) {
            play.setEnabled(false);
            play.getIcon().setAlpha(100);
            creador.setEnabled(false);
            creador.getIcon().setAlpha(100);
        } else {
            play.setEnabled(true);
            play.getIcon().setAlpha(255);
            creador.setEnabled(true);
            creador.getIcon().setAlpha(255);
        }
    }

    @Override
    public void generaAudio(int idPack, String nombre, String path) {

        // The service gets the document string from ds as last set by the record branch, plus the
        // pack id, name and audio path the dialog returned.
        Intent i = new Intent(getContext(), BotonGeneratorService.class);
        i.putExtra("doc", ds.toString());
        i.putExtra("idpack", idPack);
        i.putExtra("nombre", nombre);
        i.putExtra("audio", path);
        getContext().startService(i);

        // Subscribers see no ad; others see the interstitial if one is ready, otherwise a load is
        // requested for the next time.
        if (!TableroActivity.isSubs) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                mInterstitialAd.loadAd(adRequest);
            }
        }
    }

    @Override
    public void refreshOptions() {
        // Invalidating makes onPrepareOptionsMenu run again, so the play and record items follow
        // the current track count.
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void playPlayable(PistaControl src) {
        cm.playPlayable(getActivity(), src);
    }

    @Override
    public void playBoton(Boton src, View anchor) {
        cm.playBoton(getActivity(), src, anchor);
    }

    @Override
    public void addPistaConBoton(Boton src) {
        // Current playback is stopped before the board gains a track.
        cm.stop();
        t.addPista(src);
    }

    @Override
    public void stopReproduccion() {
        cm.stop();
    }

    /**
     * The metronome and thumb-helper callbacks only forward the dialog's choice to the board.
     */
    @Override
    public void useMetronome(boolean activo) {
        t.activateMetronome(activo);
    }

    @Override
    public void selectedBPM(int bpm) {
        t.changeBpmMetronome(bpm);
    }

    @Override
    public void selectedMedidas(int medidas) {
        t.changeMedidaMetronome(medidas);
    }

    @Override
    public void useThumbHelper(boolean activo) {
        t.th.setActivo(activo);
    }

    @Override
    public void onPause() {
        // Both the machine and the board are stopped so no sound continues once the fragment
        // leaves the foreground.
        cm.stop();
        t.stop();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        cm.stop();
        t.stop();
        super.onDestroy();
    }

}
