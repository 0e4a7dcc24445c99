/*
 * Shows the user's packs in a vertical RecyclerView, adds new ones from a floating button, from
 * the recorder service's broadcasts or from the tutorial, and applies the edits and deletions that
 * PackDialogFragment reports back. The packs list is loaded once from the database by DBAsyncCalls
 * after the first layout. That list is shared by the adapter, the broadcast receiver and every
 * callback, which also fade a placeholder text in or out as the list empties or fills. Database
 * writes mostly run as DBAsyncCalls tasks whose onPostExecute updates the list and the adapter. A
 * first-run dialog can start a chain of FancyShowCaseView steps, each shown from the previous
 * step's dismiss callback.
 */
package com.apps.buttonic.buttonic.Presentacion.Fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.VectorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.apps.buttonic.buttonic.Datos.Analytics;
import com.apps.buttonic.buttonic.Datos.CsoundDirectives;
import com.apps.buttonic.buttonic.Datos.DBAsyncCalls;
import com.apps.buttonic.buttonic.Datos.DBHelper;
import com.apps.buttonic.buttonic.Datos.RecorderService;
import com.apps.buttonic.buttonic.Logica.Pack;
import com.apps.buttonic.buttonic.Presentacion.Adapters.ItemAnimator.SlideUpAlphaAnimator;
import com.apps.buttonic.buttonic.Presentacion.Adapters.PackAdapter;
import com.apps.buttonic.buttonic.R;

import java.util.ArrayList;
import java.util.Random;

import me.toptas.fancyshowcase.DismissListener;
import me.toptas.fancyshowcase.FancyShowCaseView;
import me.toptas.fancyshowcase.FocusShape;

public class PacksFragment extends Fragment implements
        PackDialogFragment.PackDialogListener,
        PackAdapter.PackAdapterClickListener,
        SharedPreferences.OnSharedPreferenceChangeListener {

    FloatingActionButton anadir_pack;
    DBHelper db;

    private PackAdapter arrayAdapter;
    /**
     * Shared with the adapter and null until the first database load finishes; onCreateView's
     * layout listener uses that null to decide whether to load.
     */
    private ArrayList<Pack> packs;
    private TextView empty_pack_grid;
    private SharedPreferences sharedPref;
    private RecyclerView listado;
    private RecyclerView.LayoutManager mLayoutManager;

    // Ayuda
    private FancyShowCaseView mFSCV;
    /**
     * Set only by help(), and being private and only ever assigned true, it stays true afterwards;
     * it makes the tutorial reuse existing rows and skip the final hand-off to the activity.
     */
    private boolean help = false;

    /**
     * Bound to the looper of the thread that constructs the fragment; it delays the tutorial's
     * pack step.
     */
    final Handler handler = new Handler();

    /**
     * Registered in onCreate and unregistered in onDestroy, so it follows the fragment's lifetime
     * rather than its view's.
     */
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(RecorderService.NEW_PACK)) {
                // The service sends the whole Pack as a parcelable under the "PackDef" extra, so
                // no database read is needed here.
                Pack pack = intent.getParcelableExtra("PackDef");
                packs.add(pack);
                arrayAdapter.notifyItemInserted(arrayAdapter.getItemCount());
                listado.smoothScrollToPosition(arrayAdapter.getItemCount() - 1);
                // Once the list holds at least one item, the no-packs text fades out over 250 ms.
                if (packs.size() > 0) {
                    empty_pack_grid.animate().alpha(0.f).setDuration(250);
                }
            }
        }
    };

    public PacksFragment() {
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Listen for packs created by the recorder service.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(RecorderService.NEW_PACK);
        this.getContext().registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate; unregistering a receiver that is not registered
        // throws, so these two calls must stay matched.
        getContext().unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        final View rootView = inflater.inflate(R.layout.pack_app_bar, container, false);

        anadir_pack = rootView.findViewById(R.id.anadir_pack);
        empty_pack_grid = rootView.findViewById(R.id.empty_pack_grid);

        listado = rootView.findViewById(R.id.listview_pack);
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mLayoutManager.setAutoMeasureEnabled(true);
        listado.setHasFixedSize(true);
        listado.setLayoutManager(mLayoutManager);
        listado.setItemAnimator(new SlideUpAlphaAnimator());
        // Display-related preference changes rebind the rows; see onSharedPreferenceChanged.
        sharedPref.registerOnSharedPreferenceChangeListener(this);
        creaFondoTextoSinPacks();

        // Añadir packs
        anadir_pack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Set the pack colour
                Random rand = new Random();
                // nextInt returns 0 to 0xFFFFFF, and subtracting 0x1000000 moves it to
                // -16777216..-1, which as an ARGB int has alpha 0xFF; for example 0x123456 becomes
                // 0xFF123456, an opaque colour.
                int colorNumber = rand.nextInt(0xffffff + 1) - (0xffffff + 1);

                // Fondo
                String name = CsoundDirectives.generatePackName(getContext(), packs);
                Random r = new Random();
                // Background names run from fp1 to fp30; a nextInt(30) result of 29 gives "fp30".
                int numeroFondo = r.nextInt(30) + 1;
                // The id given here is overwritten with the inserted row id in onPostExecute,
                // before the pack enters the list.
                final Pack p = new Pack(999, name, new ArrayList<>(), colorNumber, "fp" + numeroFondo, "test", 0, 0);
                new DBAsyncCalls.InsertPack(p) {
                    @Override
                    protected void onPostExecute(Long aLong) {
                        super.onPostExecute(aLong);
                        // The insert's Long result becomes the pack id, so the modify and delete
                        // callbacks, which match packs by id, can find this pack.
                        p.setIdpack(aLong.intValue());

                        packs.add(p);
                        arrayAdapter.notifyItemInserted(arrayAdapter.getItemCount());
                        Analytics.eventPackNew(p.getColor());
                        listado.smoothScrollToPosition(arrayAdapter.getItemCount() - 1);
                        if (packs.size() > 0) {
                            empty_pack_grid.animate().alpha(0.f).setDuration(250);
                        }
                    }
                }.execute(getContext());
            }
        });

        // Tutorial dialog pop up
        if (sharedPref.getBoolean("first_time", true)) {
            tutorialDialog();
        }

        // Packs are loaded only when the list is still null, so a recreated view keeps the list
        // already held by the fragment and only gets its adapter. The listener removes itself, so
        // this runs once per inflated view.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (packs == null) {
                    new DBAsyncCalls.GetListaPacksLite(){
                        @Override
                        protected void onPostExecute(ArrayList<Pack> packs1) {
                            super.onPostExecute(packs);
                            packs = packs1;
                            arrayAdapter = new PackAdapter(getContext(), packs, PacksFragment.this);
                            listado.setAdapter(arrayAdapter);
                            if(packs.size() == 0){
                                // Set without animation because the view was just created; a
                                // non-empty list keeps the alpha that onResume set.
                                empty_pack_grid.setAlpha(1f);
                            }
                        }
                    }.execute(getContext());
                } else {
                    listado.setAdapter(arrayAdapter);
                }

                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });


        return rootView;
    }

    /**
     * Guards for the tutorial steps: each dismiss callback sets its flag before showing the next
     * step, so a repeated dismiss never shows a step twice; resetFancy clears them all.
     */
    boolean p1 = false;
    boolean p2 = false;
    boolean p3 = false;
    boolean p3_1 = false;

    public void showDialogModificarPack(Pack packClass, int position) {
        // The list width and row position go to the dialog, and the position comes back in
        // onFinishModifyPack or onFinishDeletePack to refresh that row.
        PackDialogFragment pdf = PackDialogFragment.newInstance(packClass, listado.getWidth(), position);
        // Setting this fragment as the target is how the dialog reaches the PackDialogListener
        // methods below.
        pdf.setTargetFragment(this, 0);
        pdf.show(getActivity().getSupportFragmentManager(), "dialog22");
    }

    // -------------------------------------------------------------------
    // Aux
    // -------------------------------------------------------------------
    public void creaFondoTextoSinPacks() {
        Random r = new Random();
        int numeroFondo = r.nextInt(2) + 1;
        // Picks brush_b1 or brush_b2 at random and looks it up by name; the cast requires that
        // resource to be a vector drawable.
        int id = getContext().getResources().getIdentifier("brush_b" + numeroFondo, "drawable", "com.apps.buttonic.buttonic");
        VectorDrawable d = (VectorDrawable) getContext().getResources().getDrawable(id, null);
        d.setBounds(0, 0, empty_pack_grid.getWidth(), empty_pack_grid.getHeight());
        empty_pack_grid.setBackground(d);
    }

    /**
     * Forwards the id of the clicked pack to the host activity.
     */
    @Override
    public void onPackClick(Pack pack) {
        ((PackClickListener) getActivity()).onPackClick(pack.getIdpack());
    }

    @Override
    public void onPackLongClick(Pack pack, int position) {
        showDialogModificarPack(pack, position);
    }

    /**
     * Applies the dialog's values to every pack with the matching id, saves it with UpdatePack and
     * redraws the row at pos once the write completes; a codeinit of 0 becomes 1 on the first
     * edit, and other values are kept.
     */
    @Override
    public void onFinishModifyPack(int idPack, int color, String nombre, String fondo, int pos) {
        for (final Pack pack : packs) {
            if (pack.getIdpack() == idPack) {
                pack.setNombre(nombre);
                pack.setColor(color);
                pack.setFondo(fondo);
                if (pack.getCodeinit() == 0) {
                    pack.setCodeinit(1);
                }

                new DBAsyncCalls.UpdatePack(pack) {
                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        // The refresh uses the position from the dialog, not the pack's index in
                        // the loop.
                        arrayAdapter.notifyItemChanged(pos);
                    }
                }.execute(this.getContext());
            }
        }
    }

    /**
     * Runs DeletePack for the matching pack; a true result means the pack can't be deleted, so the
     * list is left as it is and an alert is shown.
     */
    @Override
    public void onFinishDeletePack(int idPack, int pos) {

        for (final Pack pack : packs) {
            if (pack.getIdpack() == idPack) {

                new DBAsyncCalls.DeletePack(idPack) {
                    @Override
                    protected void onPostExecute(Boolean cantDelete) {
                        super.onPostExecute(cantDelete);
                        if (!cantDelete) {
                            // Removal goes through the adapter, which was built on the same packs
                            // list that the emptiness check below reads.
                            arrayAdapter.removePack(pack, pos);
                        } else {
                            CsoundDirectives.lanzaAlertDialogUnilateral(getString(R.string.alert_pack_no_se_borra), getContext());
                            Analytics.eventPackDeleteAlert();
                        }

                        // Runs after either outcome, so the placeholder fades back in only when
                        // the list is really empty.
                        if(packs.size() == 0){
                            empty_pack_grid.animate().alpha(1f).setDuration(250);
                        }
                    }
                }.execute(getContext());
            }
        }
    }

    /**
     * While packs is still null the placeholder stays hidden; the load callback in onCreateView
     * shows it if the loaded list turns out empty.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (packs != null && packs.size() == 0) {
            empty_pack_grid.setAlpha(1f);
        } else {
            empty_pack_grid.setAlpha(0f);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        int id = item.getItemId();
        // Both branches cast the host activity to PackClickListener, so the activity must
        // implement it or a ClassCastException is thrown.
        if (id == R.id.action_settings2) {
            ((PackClickListener) getActivity()).onSettingsClick();
        } else if (id == R.id.action_help) {
            help();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Each of these three keys changes how every row is drawn, so the whole adapter is
        // rebound; other keys are ignored.
        if (key.equals("pref_key_fondo")) {
            arrayAdapter.notifyDataSetChanged();
        } else if (key.equals("pref_key_nombre_pack")) {
            arrayAdapter.notifyDataSetChanged();
        } else if (key.equals("pref_key_etiqueta_nuevo")) {
            arrayAdapter.notifyDataSetChanged();
        }
    }

    // -------------------------------------------------------------------
    // Tutorial (help)
    // -------------------------------------------------------------------
    private void help() {
        // Help mode replays the tutorial from the add-button step and skips the welcome; touch
        // stays enabled because tutorial() is not called.
        help = true;
        resetFancy();
        tutFabPacks2().show();
    }

    private void resetFancy() {
        p3_1 = p3 = p2 = p1 = false;
    }

    private void tutorialDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(R.string.tut_dialog_message)
                .setTitle(R.string.tut_dialog_title);
        // Accepting starts the full walkthrough, while cancelling only points at the help menu
        // item.
        builder.setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                SharedPreferences.Editor ed = sharedPref.edit();
                ed.putBoolean("first_time", false);
                ed.apply();
                tutorial();
            }
        })
                .setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        SharedPreferences.Editor ed = sharedPref.edit();
                        ed.putBoolean("first_time", false);
                        ed.apply();
                        indicaDondeEstaLaAyuda();
                    }
                })
                .show();
    }

    private void indicaDondeEstaLaAyuda() {
        // Focuses on the activity's help menu item found by id, so the toolbar must already be
        // showing it.
        FancyShowCaseView fancyShowCaseView = new FancyShowCaseView.Builder(getActivity())
                .focusOn(getActivity().findViewById(R.id.action_help))
                .fitSystemWindows(true)
                .title(getString(R.string.tut_21_boton_help))
                .build();
        fancyShowCaseView.show();
    }

    private void tutorial() {
        // Touch is given back only by the last step's enableTouch, which keeps taps from reaching
        // the screen while the overlays are up.
        resetFancy();
        ((PackClickListener) getActivity()).disableTouch();
        tutIntro1().show();
    }

    /**
     * Welcome to the app!
     *
     * @return fancy
     */
    private FancyShowCaseView tutIntro1() {
        return new FancyShowCaseView.Builder(getActivity())
                .title(getString(R.string.tut_1_bienvenida))
                .dismissListener(new DismissListener() {
                    @Override
                    public void onDismiss(String id) {
                        if (!p1) {
                            p1 = true;
                            tutFabPacks2().show();
                        }
                    }

                    @Override
                    public void onSkipped(String id) {

                    }
                })
                .build();
    }

    private FancyShowCaseView tutFabPacks2() {
        return new FancyShowCaseView.Builder(getActivity())
                .focusOn(getActivity().findViewById(R.id.anadir_pack))
                .fitSystemWindows(true)
                .title(getString(R.string.tut_2_fab_packs))
                .dismissListener(new DismissListener() {
                    @Override
                    public void onDismiss(String id) {
                        // In help mode with rows already on screen, no pack is created and the
                        // walkthrough moves straight on to focusing the last row.
                        if (help && listado.getChildCount() != 0) {
                            if (!p2) {
                                p2 = true;
                                handler.postDelayed(showPackStep, 1000);
                            }
                        } else if (!p2) {
                            // Otherwise a pack is inserted synchronously through DBHelper, so its
                            // id is known at once and its row exists for the next step.
                            p2 = true;

                            // Set the pack colour
                            Random rand = new Random();
                            // Uses the same opaque-colour range as the add button's click handler.
                            int colorNumber = rand.nextInt(0xffffff + 1) - (0xffffff + 1);

                            // Fondo
                            DBHelper helper = new DBHelper(getActivity());
                            String name = CsoundDirectives.generatePackName(getContext(), packs);
                            Random r = new Random();
                            int numeroFondo = r.nextInt(30) + 1;
                            long insertId = helper.insertPack(99, name, colorNumber, "fp" + numeroFondo, "test", 0, 0);
                            helper.close();
                            Pack p = new Pack((int) insertId, name, new ArrayList<>(), colorNumber, "fp" + numeroFondo, "test", 0, 0);

                            if (p != null) {
                                packs.add(p);
                                arrayAdapter.notifyItemInserted(arrayAdapter.getItemCount());
                                Analytics.eventPackNew(p.getColor());
                            }
                            listado.smoothScrollToPosition(arrayAdapter.getItemCount() - 1);

                            if (packs.size() > 0) {
                                empty_pack_grid.animate().alpha(0.f).setDuration(250);
                            }

                            // tutThisIsAPack3 focuses on the last child that is laid out, so the
                            // one-second delay gives the inserted row time to appear after the
                            // scroll.
                            handler.postDelayed(showPackStep, 1000);
                        }
                    }

                    @Override
                    public void onSkipped(String id) {

                    }
                })
                .build();
    }

    /**
     * Shared by both branches of tutFabPacks2; the handler runs it after the delay.
     */
    Runnable showPackStep = new Runnable() {
        @Override
        public void run() {
            tutThisIsAPack3().show();
        }
    };

    private FancyShowCaseView tutThisIsAPack3() {
        // Focuses the last row currently laid out, which after the scroll is the newest pack.
        return new FancyShowCaseView.Builder(getActivity())
                .focusOn(listado.getChildAt(listado.getChildCount() - 1))
                .fitSystemWindows(true)
                .focusShape(FocusShape.ROUNDED_RECTANGLE)
                .dismissListener(new DismissListener() {
                    @Override
                    public void onDismiss(String id) {
                        if (!p3) {
                            p3 = true;

                            tutPackInstructions3_1().show();
                        }
                    }

                    @Override
                    public void onSkipped(String id) {

                    }
                })
                .title(getString(R.string.tut_3_this_is_a_pack))
                .build();
    }

    private FancyShowCaseView tutPackInstructions3_1() {
        return new FancyShowCaseView.Builder(getActivity())
                .focusOn(listado.getChildAt(listado.getChildCount() - 1))
                .fitSystemWindows(true)
                .focusShape(FocusShape.ROUNDED_RECTANGLE)
                .dismissListener(new DismissListener() {
                    @Override
                    public void onDismiss(String id) {
                        // Skipped in help mode, so replaying the tutorial never opens a pack or
                        // changes its codeinit.
                        if (!help && !p3_1) {
                            p3_1 = true;

                            // The newest pack is the last item, the one created or focused by the
                            // earlier steps.
                            Pack pack = arrayAdapter.getItem(arrayAdapter.getItemCount() - 1);
                            // A codeinit of 0 is raised to 1 in the database, the same change
                            // onFinishModifyPack makes on an edit.
                            if (pack.getCodeinit() == 0) {
                                db = new DBHelper(getActivity());
                                db.cambiaCodeInitPack(pack.getIdpack(), 1);
                                db.close();
                            }

                            PackClickListener listener = (PackClickListener) getActivity();
                            listener.onPackClickTutorial(pack.getIdpack());
                            // The touch that tutorial() disabled is restored only here.
                            listener.enableTouch();
                        }
                    }

                    @Override
                    public void onSkipped(String id) {

                    }
                })
                .title(getString(R.string.tut_3_1_pack_instructions))
                .build();
    }

    /**
     * Contract for the host activity: every cast of getActivity() in this class assumes the
     * activity implements it.
     */
    public interface PackClickListener {
        void onPackClick(int packID);

        void onSettingsClick();

        void onPackClickTutorial(int packID);

        void disableTouch();

        void enableTouch();
    }
}
