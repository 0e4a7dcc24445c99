/*
 * Shows one pack's buttons in a grid and plays them. Outside multi-button mode, each tap plays
 * through a fresh Csound object. In multi-button mode, a ReproductorThread plays several buttons
 * at once and can record a mix into a new button. The grid list is loaded asynchronously after the
 * first layout. It is then kept in step with broadcasts from the Bluetooth, import, generator and
 * recorder services, and with results from the button menu activity. The host activity must
 * implement ShareListener, because the fragment casts getActivity() to it for menus, settings,
 * import, navigation locking and tutorial touch control. A chain of FancyShowCaseView steps drives
 * the tutorial and help mode by simulating clicks and touches; the steps are timed through one
 * shared Handler and each is guarded by its own flag.
 */
package com.apps.buttonic.buttonic.Presentacion.Fragments;

import android.Manifest;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Rect;
import android.graphics.drawable.VectorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apps.buttonic.buttonic.Datos.Analytics;
import com.apps.buttonic.buttonic.Datos.BluetoothService;
import com.apps.buttonic.buttonic.Datos.CsoundDirectives;
import com.apps.buttonic.buttonic.Datos.CsoundGeneratorService;
import com.apps.buttonic.buttonic.Datos.CsoundMiddleware;
import com.apps.buttonic.buttonic.Datos.DBAsyncCalls;
import com.apps.buttonic.buttonic.Datos.DBHelper;
import com.apps.buttonic.buttonic.Datos.ImportService;
import com.apps.buttonic.buttonic.Datos.RecorderService;
import com.apps.buttonic.buttonic.Datos.TilingDrawable;
import com.apps.buttonic.buttonic.Logica.Audio;
import com.apps.buttonic.buttonic.Logica.Boton;
import com.apps.buttonic.buttonic.Logica.Skin;
import com.apps.buttonic.buttonic.Presentacion.Activities.BotonMenuActivity;
import com.apps.buttonic.buttonic.Presentacion.Activities.BotonesActivity;
import com.apps.buttonic.buttonic.Presentacion.Adapters.BotonAdapter;
import com.apps.buttonic.buttonic.R;
import com.csounds.CsoundObj;
import com.csounds.CsoundObjListener;
import com.github.fafaldo.fabtoolbar.widget.FABToolbarLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.ListIterator;
import java.util.Objects;
import java.util.Random;

import me.toptas.fancyshowcase.DismissListener;
import me.toptas.fancyshowcase.FancyShowCaseView;
import me.toptas.fancyshowcase.FocusShape;

/**
 * Fragment principal de la activity de botones
 */
public class BotonesFragment extends Fragment implements BotonAdapter.BotonAdapterClickListener, SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Callback para actividad contenedora y sus procesos
     */
    public interface ShareListener{

        /**
         * Comando para que la actividad ejecute el menu flotante desde la posicion indicada
         * @param boton boton que activa el metodo
         * @param idpack id del pack de botones cargado
         * @param selected modo recibido del adapter
         * @param pos posicion en la lista
         * @param x coordenada x del evento
         * @param y coordenada y del evento
         */
        void onBotonMenuClick(Boton boton, int idpack, boolean selected, int pos, int x, int y);

        /**
         * Se llama cuando se ejecuta el boton del menu de cambiar la configuracion de la aplicacion
         */
        void onSettingsClick();

        /**
         * Se llama cuando se ejecuta el boton de importar audios.
         * @param idpack id del pack
         */
        void onImportarClick(int idpack);

        /**
         * Se llama al desactivar el multiboton
         */
        void onParaGrabacion();

        /**
         * Para desactivar la navegación de la actividad.
         */
        void onDisableNavigation();

        /**
         * Para reactivar la navegación de la actividad.
         */
        void onEnableNavigation();

        /**
         * Simula la pulsacion del boton de grabar. Usado en el tutorial.
         */
        void onFakeRecordClick();

        /**
         * Deshabilita la interaccion del usuario durante el tutorial.
         */
        void disableTouch();

        /**
         * Habilita la interaccion del usuario al salir del tutorial.
         */
        void enableTouch();

    }

    /**
     * Id del pack pasado al fragment por argumentos
     */
    public int idpack;

    /**
     * Mirrors idpack only while this fragment is in the foreground: onCreate and onResume set it,
     * and onPause resets it to -1. Being static, it can be read without a reference to the
     * fragment.
     */
    public static int staticIdpack;

    /**
     * Lista de botones que se cargarán en el pack.
     * Se carga en un AsyncCall
     */
    public ArrayList<Boton> botones;

    /**
     * Multi-button mode flag. It is passed to the adapter through setMultipleBotones; rt is
     * created when it turns true and set to null when it turns false.
     */
    public boolean multipleBotones;

    /**
     * Recording chronometer. Its base comes from recTime in mBroadcastRecorder, and it is stopped
     * whenever a recording ends, from the record button or from a NEW_RECORD broadcast.
     */
    public Chronometer timer;
    /**
     * Background fade that marks multi-button mode: start() fades fondo from fondo_empty to
     * fondo_multiboton in 250 ms, and reverse() fades it back.
     */
    public ValueAnimator colorAnimation;
    /**
     * True while help mode runs. Tutorial steps 7 and 19 check it to show help1 or help2 instead
     * of simulating clicks, and those two views set it back to false when dismissed.
     */
    public boolean help;
    /**
     * Holds mBroadcastReceiver only. mBroadcastRecorder is registered on the Context instead, so
     * onDestroy unregisters each receiver from the place where it was registered.
     */
    LocalBroadcastManager localBroadcastManager;
    SharedPreferences sharedPref;
    /**
     * Count of plays from single taps and multi-button taps. It is reported to Analytics in
     * onDestroy when it is above zero.
     */
    public int reproducciones=0;

    /**
     * Callback hacia la actividad contenedora
     */
    public ShareListener shareListener;

    /**
     * Adapter del grid de botones
     */
    public BotonAdapter botonAdapter;

    /**
     * Player for single taps. playFile stops and replaces it on every tap, while activaMultiboton
     * and onPause only stop it.
     */
    public CsoundObj csoundObj;

    public  boolean canImport;
    public TextView empty_list;
    public ImageView grabar_audio,importar_audio;

    public RecyclerView listado;
    public RecyclerView.LayoutManager mLayoutManager;
    /**
     * fabtoolbar_score is faded to 1 when a recording is running and the toolbar is shown, and to
     * 0 whenever the toolbar is hidden by a scroll, a tap or a long tap.
     */
    public FABToolbarLayout fabtoolbar;
    public LinearLayout fabtoolbar_score;
    public FloatingActionButton fabtoolbar_fab;
    public LinearLayout fabtoolbar_toolbar;
    public CoordinatorLayout fondo;
    /**
     * Tiled background drawable set on fondo_drawable, which sits behind the grid; fondo itself
     * carries the plain colour that colorAnimation changes.
     */
    public TilingDrawable td;
    public FrameLayout fondo_drawable;


    /**
     * Start time of the running recording, taken from RECORDER_TIME_RECORDER. The conversion in
     * mBroadcastRecorder treats it as a System.currentTimeMillis timestamp.
     */
    public long recTime;

    /**
     * Path of the mix being recorded in multi-button mode. empiezaGrabacionMulti sets it and
     * paraGrabacionMulti reads it, so the start call has to come before the stop call.
     */
    private String filePath;
    /**
     * Positions noted when an import or a generator conversion begins; for the generator's
     * direct-application path, this is the index after the replaced entry.
     */
    public int generator_pos,import_pos;

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    public static final int PERMISSIONS_REQUEST_RECORD_AUDIO = 2;


    /**
     * Se crea en el multiboton. Solo reproduce
     */
    public ReproductorThread rt;

    /**
     * Broadcast para recibir los botones de bluetooth, de la importacion y del generador
     */
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        // Handles the six local actions registered in onCreate. Adding the first entry fades
        // empty_list out, and emptying the list fades it back in. Every branch reads botones and
        // botonAdapter, which are only set once the asynchronous load in onCreateView has
        // finished.
        @Override
        public void onReceive(Context context, Intent intent) {
            // A Bluetooth button is kept only if its idpack extra matches this pack; a missing
            // extra counts as pack 1.
            if (intent.getAction().equals(BluetoothService.BLUETOOTH_NEW_RECORD)){
                //Recibe un nuevo boton, solo si es de este pack
                if (idpack!=intent.getIntExtra("idpack",1)) return;
                Boton bd = intent.getParcelableExtra("Boton");
                // The size is checked before the add, so zero means this will be the first entry.
                if (botones.size()==0){
                    empty_list.animate().alpha(0f).setDuration(250);
                }
                botones.add(bd);
                botonAdapter.notifyItemInserted(botonAdapter.getItemCount());
            }else if (intent.getAction().equals(ImportService.IMPORT_NEW_RECORD)){
                // Import finished: importing is allowed again. The entry added when conversion
                // began is found by its id (9999 if the extra is missing), and cambiaLoading sets
                // its codeinit to 0 before it is redrawn.
                canImport = true;
                if (botones.size()==0){
                    empty_list.animate().alpha(0f).setDuration(250);
                }
                // cambiaLoading returns -1 when no entry has that id.
                int position = cambiaLoading(intent.getIntExtra("idboton", 9999));
                botonAdapter.notifyItemChanged(position);
                importar_audio.setAlpha(1f);
            } else if (intent.getAction().equals(ImportService.IMPORT_BEGINNING_CONVERSION)){
                // canImport is false while an import is converting and true otherwise. While it is false,
                // the import button ignores clicks and is dimmed to 0.3.
                canImport = false;
                // The new entry is appended only if no entry already has its id, but import_pos
                // and the insert notice are set in both cases.
                Boton bd = intent.getParcelableExtra("Boton");
                boolean repeat=false;
                for (Boton boton : botones){
                    if (Objects.equals(boton.getIdboton(), bd.getIdboton())){
                        repeat=true;
                    }
                }
                if (!repeat){
                    if (botones.size()==0){
                        empty_list.animate().alpha(0f).setDuration(250);
                    }
                    botones.add(bd);
                }
                import_pos=  botonAdapter.getItemCount();
                botonAdapter.notifyItemInserted(import_pos);
                importar_audio.setAlpha(0.3f);
            } else if (intent.getAction().equals(ImportService.IMPORT_FAILURE)){
                // Failure: borraLoading removes the entry from the list and the database, and
                // returns the position it had before removal, or -1. The user then gets an alert.
                canImport = true;
                int posborrar = borraLoading(intent.getIntExtra("idboton",9999));
                botonAdapter.notifyItemRemoved(posborrar);
                if (botones.size()==0){
                    empty_list.animate().alpha(1f).setDuration(250);
                }
                importar_audio.setAlpha(1f);
                CsoundDirectives.lanzaAlertDialogUnilateral(getString(R.string.alert_import_no_funciona),getContext());
            } else if (intent.getAction().equals(CsoundGeneratorService.GENERATOR_NEW_RECORD)){
                // Generator results are filtered by pack in the same way as Bluetooth ones, with 1
                // as the default.
                if (idpack==intent.getIntExtra("idpack",1)){
                    if (botones.size()==0){
                        empty_list.animate().alpha(0f).setDuration(250);
                    }
                    // This marks the entry as loaded through cambiaLoading, as the import path
                    // does.
                    int position = cambiaLoading(intent.getIntExtra("idboton", 9999));
                    botonAdapter.notifyItemChanged(position);
                }
            } else if (intent.getAction().equals(CsoundGeneratorService.GENERATOR_BEGINNING_CONVERSION)){
                if (idpack==intent.getIntExtra("idpack",1)) {
                    Boton boton = intent.getParcelableExtra("Boton");
                    /*
                     * Se trata a la vez el boton nuevo del generador y la aplicacion directa:
                     * en la aplicacion directa se sustituye el boton con el mismo id.
                     */
                    if (boton != null) {
                        // A null "Boton" extra selects the direct-application path below, which
                        // reads "boton_aplicacionDirecta" instead.
                        boolean repeat = false;
                        for (Boton boton2 : botones) {
                            if (Objects.equals(boton2.getIdboton(), boton.getIdboton())) {
                                repeat = true;
                            }
                        }
                        if (!repeat) {
                            if (botones.size() == 0) {
                                empty_list.animate().alpha(0f).setDuration(250);
                            }
                            botones.add(boton);
                        }
                        // generator_pos and the insert notice are set even when the id was already
                        // present.
                        generator_pos = botonAdapter.getItemCount();
                        botonAdapter.notifyItemInserted(generator_pos);
                    }else {
                        // The replaced entry keeps its index: remove() drops the element just
                        // returned by next(), and add() puts the new one in the same slot. No
                        // adapter notice is sent on this path, and with no break the scan
                        // continues past the inserted element.
                        Boton boton2 = intent.getParcelableExtra("boton_aplicacionDirecta");
                        ListIterator<Boton> iterator = botones.listIterator();
                        while (iterator.hasNext()){
                            Boton listBoton = iterator.next();
                            if (Objects.equals(listBoton.getIdboton(), boton2.getIdboton())){
                                // previousIndex() is the index of the element just returned, so a
                                // match at index 2 sets generator_pos to 3.
                                generator_pos = iterator.previousIndex()+1;
                                iterator.remove();
                                iterator.add(boton2);
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Broadcast para recepcion de audios nuevos creados en la grabadora
     */
    private final BroadcastReceiver mBroadcastRecorder = new BroadcastReceiver() {
        // Registered on the Context rather than the local manager, so it receives system-wide
        // broadcasts. On NEW_RECORD the button is added only for this pack, but the timer, the
        // chronometer row and the record button are reset for any pack, because a recording has
        // ended either way.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(RecorderService.NEW_RECORD)){
                Boton boton =  intent.getParcelableExtra("Boton");
                int packResult = intent.getIntExtra("idpack",1);
                if (packResult==idpack){
                    if (botones.size()==0){
                        empty_list.animate().alpha(0f).setDuration(250);
                    }
                    botones.add(boton);
                    botonAdapter.notifyItemInserted(botonAdapter.getItemCount());
                }
                timer.stop();
                if (fabtoolbar.isToolbar()){
                    fabtoolbar_score.animate().alpha(0f).setDuration(250);
                }
                grabar_audio.setActivated(false);
            }else if (intent.getAction().equals(RecorderService.RECORDER_TIME_RECORDER)){
                //Recibe el tiempo que se lleva grabando
                recTime = intent.getLongExtra("recTime",0);
                // Chronometer bases use SystemClock.elapsedRealtime, so the wall-clock recTime is
                // shifted by the gap between the two clocks. Example: currentTimeMillis 1,000,000
                // and elapsedRealtime 200,000 give baseTime 800,000; a recTime of 990,000 becomes
                // base 190,000, which the chronometer shows as 10 s.
                long baseTime = System.currentTimeMillis() - SystemClock.elapsedRealtime();
                timer.setBase(recTime-baseTime);
                timer.start();
            }
        }
    };

    /**
     * Crea los broadcast, los registra y guarda los parametros recibidos por argumento
     * @param savedInstanceState estado guardado
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // A player exists from creation onward, so onPause, activaMultiboton and playFile can call
        // stop() before any tap.
        csoundObj = new CsoundObj(false, true);
        csoundObj.setMessageLoggingEnabled(true);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        IntentFilter intentFilter = new IntentFilter();
        IntentFilter intentFilter2 = new IntentFilter();
        intentFilter.addAction(BluetoothService.BLUETOOTH_NEW_RECORD);
        intentFilter.addAction(ImportService.IMPORT_NEW_RECORD);
        intentFilter.addAction(ImportService.IMPORT_BEGINNING_CONVERSION);
        intentFilter.addAction(ImportService.IMPORT_FAILURE);
        intentFilter.addAction(CsoundGeneratorService.GENERATOR_NEW_RECORD);
        intentFilter.addAction(CsoundGeneratorService.GENERATOR_BEGINNING_CONVERSION);
        // Import, generator and Bluetooth events arrive through the app-local broadcast manager.
        localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        localBroadcastManager.registerReceiver(mBroadcastReceiver, intentFilter);
        intentFilter2.addAction(RecorderService.RECORDER_TIME_RECORDER);
        intentFilter2.addAction(RecorderService.NEW_RECORD);
        // Recorder events arrive as global broadcasts, registered on the Context.
        getContext().registerReceiver(mBroadcastRecorder, intentFilter2);
        // When the recorder is already running, RECORDER_TIME_ASKER is sent as a global broadcast.
        // mBroadcastRecorder is already registered for RECORDER_TIME_RECORDER, which carries the
        // recTime the chronometer needs.
        if (isServiceRunning(RecorderService.class,getContext())){
            Intent intent2 = new Intent(RecorderService.RECORDER_TIME_ASKER);
            getContext().sendBroadcast(intent2);
        }
        // Importing starts as allowed and help mode starts off; the import receiver and onResume
        // change the import state later.
        canImport=true;
        help=false;

        // "pack" fills idpack and staticIdpack. "tutorial" fills the static tutorial flag, which
        // onActivityCreated reads to start the tour.
        Bundle data = getArguments();
        if(data != null){
            idpack = data.getInt("pack");
            tutorial = data.getBoolean("tutorial", false);
            staticIdpack=idpack;
        }

    }

    Context appContext;
    /**
     * Situa los componentes del layout y los prepara para mostrar los datos
     * @param inflater LayoutInflater mandado por la actividad
     * @param container ViewContainer mandado por la actividad
     * @param savedInstanceState no se utiliza
     * @return inflater de este fragment con los componentes del botones_app_bar
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // Kept so borraLoading can run its database delete with a Context.
        appContext = getContext();
        View rootView = inflater.inflate(R.layout.botones_app_bar, container, false);
        rootView.setLongClickable(true);
        // Columns come from the R.integer.isTablet resource: 0 gives 3 columns, 1 gives 4, and any
        // other value gives 5.
        int isTablet = appContext.getResources().getInteger(R.integer.isTablet);
        int packColumns;

        if (isTablet==0){
            packColumns = 3;
        }else if (isTablet==1){
            packColumns = 4;
        }else {
            packColumns = 5;
        }
        // Registered here so changes to button look preferences redraw the grid through
        // onSharedPreferenceChanged.
        sharedPref.registerOnSharedPreferenceChangeListener(this);
        listado = rootView.findViewById(R.id.gridview_buttons);
        mLayoutManager = new GridLayoutManager(getContext(), packColumns,GridLayoutManager.VERTICAL,false);
        mLayoutManager.setAutoMeasureEnabled(true);

        // setHasFixedSize tells the RecyclerView that adapter changes do not change its own size,
        // so inserts and removals skip a full relayout of the list view.
        listado.setHasFixedSize(true);
        listado.setLayoutManager(mLayoutManager);
        fabtoolbar = rootView.findViewById(R.id.fabtoolbar);
        fabtoolbar_score = rootView.findViewById(R.id.fabtoolbar_score);
        fabtoolbar_fab = rootView.findViewById(R.id.fabtoolbar_fab);
        fabtoolbar_toolbar = rootView.findViewById(R.id.fabtoolbar_toolbar);
        grabar_audio = rootView.findViewById(R.id.grabar_audio);
        importar_audio = rootView.findViewById(R.id.importar_audio);
        empty_list = rootView.findViewById(R.id.empty_boton_grid);
        timer = rootView.findViewById(R.id.chrono);
        fondo = rootView.findViewById(R.id.botones_app_bar);
        fondo_drawable = rootView.findViewById(R.id.fondo_drawable);

        /*
         * Prepara el fondo y el texto de la aplicación
         */
        fondo.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.fondo_empty));
        td = new TilingDrawable(getResources().getDrawable(R.drawable.ic_fondo_app,null), ContextCompat.getColor(getContext(), R.color.fondo_empty),false,false,false);
        fondo_drawable.setBackground(td);

        /*
         * Se coloca el marcador de grabacion por debajo del toolbar del FAB
         */
        fabtoolbar_score.setZ(fabtoolbar_toolbar.getZ()-1);
        // The recording row starts hidden and is faded in only while a recording runs.
        fabtoolbar_score.setAlpha(0f);
        // This picks one of two brush drawables at random as the empty-grid backdrop.
        creaFondoTextoSinBotones();

        // The listener writes each interpolated ARGB value straight to fondo, so reverse() walks
        // the same colours back.
        colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), ContextCompat.getColor(getContext(), R.color.fondo_empty), ContextCompat.getColor(getContext(), R.color.fondo_multiboton));
        colorAnimation.setDuration(250);
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                fondo.setBackgroundColor((int)animator.getAnimatedValue());
            }
        });

        multipleBotones =false;
        // Loading waits for the first global layout. The listener removes itself right after
        // starting the query, so the query runs once for each view creation.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                new DBAsyncCalls.GetListaBotones(idpack){
                    @Override
                    protected void onPostExecute(ArrayList<Boton> result) {
                        super.onPostExecute(result);

                        // Obtenemos los botones del pack
                        botones = result;
                        // Creamos el adapter del recyclerView
                        botonAdapter = new BotonAdapter(getContext(), botones, BotonesFragment.this);
                        // The adapter is built on the loaded list, so later changes to botones
                        // elsewhere must be followed by adapter notices.
                        listado.setAdapter(botonAdapter);
                        // Set directly, not animated, because this is the first display of the
                        // grid.
                        if (botones.size() == 0) {
                            empty_list.setAlpha(1);
                        } else {
                            empty_list.setAlpha(0);
                        }
                    }
                }.execute(getContext());

                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // This wires the click and scroll listeners, which need the views found in onCreateView,
        // and starts the tutorial when the arguments asked for it.
        super.onActivityCreated(savedInstanceState);

        /*
         * Setea el listener de scrollstate que oculta el menu deplegable del FAB
         */
        listado.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Every scroll state change, including the change back to idle, collapses the toolbar
            // and hides the recording row.
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                fabtoolbar_score.animate().alpha(0f).setDuration(250);
                fabtoolbar.hide();
            }
        });

        /*
         * Listener del FAB, que da paso al menu deplegable
         */
        fabtoolbar_fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The recording row is shown with the toolbar only while RecorderService is
                // running.
                fabtoolbar.show();
                if (isServiceRunning(RecorderService.class,getContext())) {
                    fabtoolbar_score.animate().alpha(1f).setDuration(250);
                }
            }
        });

        /*
         * Obtencion de permisos para activar la grabacion. Lanza el servicio para comenzar a grabar
         * o lo desactiva preguntando si el servicio está funcionando
         */
        grabar_audio.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Without the permission, only the request is made; onRequestPermissionsResult
                // then repeats the same start/stop toggle once it is granted.
                if (ContextCompat.checkSelfPermission(getContext(),
                        Manifest.permission.RECORD_AUDIO)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{android.Manifest.permission.RECORD_AUDIO},
                            BotonesFragment.PERMISSIONS_REQUEST_RECORD_AUDIO);
                }else{
                    // Start: the pack goes to the service as "packapp", the recording row fades
                    // in, and the button is shown as active.
                    if (!isServiceRunning(RecorderService.class,getContext())){
                        Intent intent = new Intent(getContext(),RecorderService.class);
                        intent.putExtra("packapp",idpack);
                        getContext().startService(intent);
                        fabtoolbar_score.animate().alpha(1f).setDuration(250);
                        grabar_audio.setActivated(true);
                    }else{
                        // Stop: the chronometer stops, the row fades out, and an in-app recording
                        // event is sent to Analytics.
                        Intent intent = new Intent(getContext(),RecorderService.class);
                        getContext().stopService(intent);
                        timer.stop();
                        fabtoolbar_score.animate().alpha(0f).setDuration(250);
                        Analytics.eventBotonRecordedInApp();
                        grabar_audio.setActivated(false);
                    }
                }

            }
        });

        /*
         * Pide a la actividad que lance la importacion si no hay otra en curso
         */
        importar_audio.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Clicks are ignored while an import is converting.
                if (canImport){
                    shareListener = (ShareListener) getActivity();
                    shareListener.onImportarClick(idpack);
                }


            }
        });

        if (tutorial){
            tutorial();
        }

    }

    /**
     * Activa y desactiva el modo multiboton
     */
    public void activaMultiboton(){
        // Order matters: the adapter learns the mode, the single-tap player is stopped so it does
        // not overlap, and then the thread starts with mHandler to report when each sound ends.
        multipleBotones =true;
        botonAdapter.setMultipleBotones(multipleBotones);
        csoundObj.stop();
        rt = new ReproductorThread(mHandler);
        rt.start();

    }
    /**
     * onParaGrabacion runs while rt is still set; after this method rt is null. onMultiBotonClick,
     * empiezaGrabacionMulti and paraGrabacionMulti all use rt, so they need the mode to be on.
     */
    public void desactivaMultiboton(){
        shareListener=((ShareListener)getActivity());
        shareListener.onParaGrabacion();
        rt.cancel();
        rt = null;
        multipleBotones =false;
        botonAdapter.setMultipleBotones(multipleBotones);
    }

    @Override
    public void onDestroy(){
        // Each receiver is unregistered from the manager it was registered with in onCreate.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mBroadcastReceiver);
        getContext().unregisterReceiver(mBroadcastRecorder);
        // Tour steps still due must not run on a fragment that is gone.
        handler.removeCallbacksAndMessages(null);
        // The play count is sent only when at least one button was played.
        if (reproducciones>0){
            Analytics.eventCantidadReproducciones(reproducciones);
        }
        super.onDestroy();
    }

    @Override
    public void onResume(){
        super.onResume();
        // Restores the pack id that onPause reset to -1.
        BotonesFragment.staticIdpack=idpack;
        // The recorder may have started or stopped while the fragment was hidden, so the
        // chronometer time is requested again and the row and record button are set to match.
        if (isServiceRunning(RecorderService.class,getContext())){
            Intent intent = new Intent(RecorderService.RECORDER_TIME_ASKER);
            getContext().sendBroadcast(intent);
            if (fabtoolbar.isToolbar()){
                fabtoolbar_score.animate().alpha(1f).setDuration(250);
            }
            grabar_audio.setActivated(true);
        }
        // The receivers stay registered from onCreate to onDestroy, so canImport may have changed
        // while the fragment was paused; the import button's dimming is reapplied here.
        if (!canImport){
            importar_audio.setAlpha(0.3f);
        }else {
            importar_audio.setAlpha(1f);
        }
        // Flag set in BotonesActivity. tutorial2 clears it, so the second tour runs only once.
        if (BotonesActivity.tutorial2){
            tutorial2();
        }

    }

    @Override
    public void onPause(){
        // Leaving multi-button mode here, with the same steps as the menu toggle, keeps the player
        // thread and the disabled navigation from outliving the pause.
        if (multipleBotones){
            colorAnimation.reverse();
            fabtoolbar_fab.show();
            recogeRecorderEnToolbar();
            desactivaMultiboton();
        }
        staticIdpack=-1;
        // This stops any single-tap sound that is still playing.
        csoundObj.stop();
        super.onPause();
    }

    public void creaFondoTextoSinBotones(){
        // nextInt(2) returns 0 or 1, so pos is 1 or 2 and the drawable name is brush_b1 or
        // brush_b2. It is looked up by name in this package, and the cast requires it to be a
        // vector drawable.
        Random random = new Random();
        int pos = 1+random.nextInt(2);
        int drawableResourceId = getContext().getResources().getIdentifier("brush_b" + pos, "drawable", "com.apps.buttonic.buttonic");
        VectorDrawable vectorDrawable = (VectorDrawable) getContext().getResources().getDrawable(drawableResourceId, null);
        vectorDrawable.setBounds(0, 0, empty_list.getWidth(), empty_list.getHeight());
        empty_list.setBackground(vectorDrawable);
    }

    @Override
    public void onBotonClick(Boton boton, View view) {
        fabtoolbar_score.animate().alpha(0f).setDuration(250);
        fabtoolbar.hide();
        playFile(boton, getContext(),view);
        reproducciones ++;
    }

    @Override
    public void onBotonLongClick(Boton boton, int pos, int[] screenPos, View view, boolean mode) {
        fabtoolbar_score.animate().alpha(0f).setDuration(250);
        fabtoolbar.hide();
        shareListener=((ShareListener)getActivity());
        shareListener.onBotonMenuClick(boton,idpack,mode,pos,screenPos[0],screenPos[1]);
    }

    @Override
    public void onMultiBotonClick(Boton boton, View view, int pos) {
        Message msg = new Message();
        Bundle data = new Bundle();
        if (!(new File(boton.getAudio().getNombre())).exists()){
            view.setSelected(false);
        }else {
            msg.what=0;
            data.putString("path",boton.getAudio().getNombre());
            data.putInt("pos",pos);
            msg.setData(data);
            rt.getHandler().sendMessage(msg);
            reproducciones ++;
        }

    }

    /**
     * Libera al boton de su iluminacion cuando acaba la reproduccion
     * @param pos posicion del boton en la lista
     * @param context contexto
     */
    public void botonEnded(int pos, Context context){
        // findViewByPosition returns null when that position is not laid out, for example after
        // scrolling away, and then nothing is cleared.
        View child = mLayoutManager.findViewByPosition(pos);
        if (child!=null){
            child.setSelected(false);
        }

    }

    /**
     * Carga las directivas de Csound necesarias para la reproducción y reproduce
     * @param boton boton que se activa
     * @param context contexto
     * @param view para cambiar su iluminacion
     */
    public void playFile(Boton boton,Context context,View view) {
        // A new player is made for every tap, so only one single-tap sound plays at a time; the
        // previous one is stopped first.
        csoundObj.stop();
        csoundObj = new CsoundObj(false,true);
        csoundObj.addListener(new CsoundObjListener(){

            @Override
            public void csoundObjStarted(CsoundObj obj){
                // View state must change on the UI thread, so the started and completed callbacks
                // post to it: the view lights on start and goes dark on completion.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.setSelected(true);
                    }
                });
            }

            @Override
            public void csoundObjCompleted(CsoundObj obj){
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.setSelected(false);
                    }
                });
                // The listener detaches itself once playback completes.
                obj.removeListener(this);
            }

        });
        /*
         * Se comprueba que el archivo existe antes de reproducir; si no existe se borra el boton
         */
        if (!(new File(boton.getAudio().getNombre())).exists()){
            // When the audio file is gone, the user is alerted and the button is deleted from the
            // database; it leaves the grid only if the delete reports true.
            CsoundDirectives.lanzaAlertDialogUnilateral(context.getString(R.string.alert_boton_file_not_found),context);
            new DBAsyncCalls.DeleteBotonIfNotExists(boton){
                @Override
                protected void onPostExecute(Boolean result){
                    super.onPostExecute(result);
                    if (result){
                        botonAdapter.removeBoton(boton,botonAdapter.getPositionByObject(boton));
                        Analytics.eventBorraBoton();
                    }
                }
            }.execute(getContext());
        }else {
            // The Csound document is built from the file path and its duration before Csound
            // starts, with the button id passed to startCsound.
            csoundObj.compileCsdText(CsoundDirectives.reproducirAudio(boton.getAudio().getNombre(),CsoundDirectives.getFileDurationNoLoop(boton.getAudio().getNombre())));
            csoundObj.startCsound(new File("reproductor"),CsoundDirectives.ODAC,null,boton.getIdboton());
        }

    }

    /**
     * Returns true if any running service has the same fully qualified class name as serviceClass.
     */
    private boolean isServiceRunning(Class<?> serviceClass,Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Marks the first entry with this id as loaded by setting codeinit to 0, and returns its
     * adapter position, or -1 if no entry has the id.
     */
    public int cambiaLoading (int idboton){
        for (Boton boton : botones) {
            if (boton.getIdboton()==idboton){
                boton.setCodeinit(0);
                return botonAdapter.getPositionByObject(boton);
            }
        }
        return -1;
    }

    /**
     * The break right after botones.remove stops the for-each from advancing over a changed list,
     * which would throw ConcurrentModificationException. The position is read before the removal,
     * and -1 means no match.
     */
    public int borraLoading (int idboton){
        int pos=-1;
        for (Boton boton : botones) {
            if (boton.getIdboton()==idboton){
                pos = botonAdapter.getPositionByObject(boton);
                botones.remove(boton);
                new DBAsyncCalls.DeleteBotonIfNotExists(boton).execute(appContext);
                break;
            }
        }
        return pos;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Any of the three button look keys triggers a full rebind of the grid; other keys are
        // ignored.
        if (key.equals("pref_key_fondo_boton")){
            botonAdapter.notifyDataSetChanged();
        }else if(key.equals("pref_key_nombre_boton")){
            botonAdapter.notifyDataSetChanged();
        } else if (key.equals("pref_key_etiqueta_nuevo_boton")){
            botonAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home is handled elsewhere, so here it only falls through to the superclass call at the
        // end.
        switch (item.getItemId()) {
            case android.R.id.home:
                break;
            case R.id.action_help:
                help();
                break;
            case R.id.action_settings2:
                shareListener=((ShareListener)getActivity());
                shareListener.onSettingsClick();
                break;
            // The toggle is driven by multipleBotones. Entering needs at least one button;
            // otherwise the user gets an alert and the mode stays off.
            case R.id.action_multiboton:
                if (!multipleBotones){
                    if (botones.size()>0){
                        // Entering: the toolbar, chronometer row and FAB are hidden, the
                        // background fades, the player thread starts, and navigation is disabled.
                        fabtoolbar_score.animate().alpha(0f).setDuration(250);
                        fabtoolbar.hide();
                        fabtoolbar_fab.hide();
                        colorAnimation.start();
                        activaMultiboton();
                        this.preparaRecorderEnToolbar();
                    }else {
                        CsoundDirectives.lanzaAlertDialogUnilateral(this.getString(R.string.alert_no_botones_no_multiboton),getContext());
                    }
                }else {
                    // Leaving reverses each entering step: the fade is reversed, the FAB is shown,
                    // the thread is cancelled, and navigation is enabled again.
                    colorAnimation.reverse();
                    fabtoolbar_fab.show();
                    desactivaMultiboton();
                    this.recogeRecorderEnToolbar();
                }
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks the host activity to disable navigation while multi-button mode is on.
     */
    public void preparaRecorderEnToolbar(){
        shareListener=((ShareListener)getActivity());
        shareListener.onDisableNavigation();
    }

    /**
     * Asks the host activity to enable navigation again when multi-button mode ends.
     */
    public void recogeRecorderEnToolbar(){
        shareListener=((ShareListener)getActivity());
        shareListener.onEnableNavigation();
    }

    /**
     * Recibe el resultado de pedir al usuario permiso para poder comenzar una grabación.
     * @param requestCode código
     * @param permissions permisos solicitados
     * @param grantResults permisos obtenidos
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){

        switch(requestCode){
            case PERMISSIONS_REQUEST_RECORD_AUDIO:
                // When granted, this runs the same start/stop toggle as the record button click.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    if (!isServiceRunning(RecorderService.class,getContext())){
                        Intent intent = new Intent(getContext(),RecorderService.class);
                        intent.putExtra("packapp",idpack);
                        getContext().startService(intent);
                        fabtoolbar_score.animate().alpha(1f).setDuration(250);
                        grabar_audio.setActivated(true);
                    }else{
                        Intent intent = new Intent(getContext(),RecorderService.class);
                        getContext().stopService(intent);
                        timer.stop();
                        fabtoolbar_score.animate().alpha(0f).setDuration(250);
                        Analytics.eventBotonRecordedInApp();
                        grabar_audio.setActivated(false);
                    }
                }
                else if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        Manifest.permission.RECORD_AUDIO)){
                    // When the system says a rationale should be shown, a dialog that cannot be
                    // cancelled explains why and asks for the permission again when accepted.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setMessage(getString(R.string.permission_obligatorio_rec)).setCancelable(false).setPositiveButton(getString(R.string.aceptar), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestPermissions(new String[]{android.Manifest.permission.RECORD_AUDIO},
                                    BotonesFragment.PERMISSIONS_REQUEST_RECORD_AUDIO);
                        }
                    });
                    AlertDialog menssage = builder.create();
                    menssage.show();

                }else{
                    // Otherwise the request was refused without a rationale to show, and only an
                    // alert is given.
                    CsoundDirectives.lanzaAlertDialogUnilateral(getString(R.string.permission_denied_activo_rec),getContext());

                }
                break;
        }
    }

    /**
     * Copia el audio de ejemplo de los assets al destino indicado. Usado en el tutorial
     */
    private void copyExampleAudioAsButton(String destination) {
        // This writes the tutorial's example audio to the new button's path.
        AssetManager assetManager = getResources().getAssets();
        String[] files=null;
        try{
            files=assetManager.list("example");
        }catch(Exception e){
            e.printStackTrace();

        }
        // Every file in the "example" asset folder is written to the same destination, so when
        // there is more than one, the last one listed is what remains.
        for(int i=0; i<files.length; i++)
        {
            try{
                InputStream in=assetManager.open("example"+ File.separator+ files[i]);

                OutputStream out = new FileOutputStream(destination);
                copyFile(in, out);
                in.close();
                out.flush();
                out.close();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copia los audios de bateria de los assets a los destinos indicados. Usado en el tutorial
     */
    private void copyDrumAudioAsButtons(String[] destination) {
        // The i-th file in the "drum" asset folder goes to destination[i]. If there are more files
        // than destinations, the index error is caught and printed for each extra file.
        AssetManager assetManager = getResources().getAssets();
        String[] files=null;
        try{
            files=assetManager.list("drum");
        }catch(Exception e){
            e.printStackTrace();

        }
        for(int i=0; i<files.length; i++)
        {
            try{
                InputStream in=assetManager.open("drum"+ File.separator+ files[i]);

                OutputStream out = new FileOutputStream(destination[i]);
                copyFile(in, out);
                in.close();
                out.flush();
                out.close();
            }
            catch(Exception e)
            {
                e.printStackTrace();

            }
        }
    }

    /**
     * Copia el contenido de un stream en otro
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        // This copies in 1 KB chunks until read returns -1; it does not close either stream, so
        // the callers close them.
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1){
            out.write(buffer, 0, read);
        }
    }

    /**
     * Para la grabacion multiboton y guarda el audio grabado como un boton nuevo
     */
    public void paraGrabacionMulti(){
        // what=2 is sent first, and the new button is then built from the path that
        // empiezaGrabacionMulti stored.
        Message msg = new Message();
        Bundle data = new Bundle();
        msg.what=2;
        msg.setData(data);
        rt.getHandler().sendMessage(msg);
        // The button name is the last path segment with its final four characters dropped, so
        // "take1.abc" becomes "take1".
        String[] filePathAux = filePath.split("/");
        // nextInt(16777216) gives 0 to 0xFFFFFF, and subtracting 16777216 gives -16777216 to -1,
        // i.e. 0xFF000000 to 0xFFFFFFFF as an ARGB int: a random opaque colour. Example: 0 gives
        // opaque black.
        int color = new Random().nextInt(16777216)-(16777216);
        // nextInt(30)+1 is 1 to 30, so the skin name runs from "fp1" to "fp30".
        int skin = new Random().nextInt(30)+1;
        final Boton boton = new Boton(1,filePathAux[filePathAux.length-1].substring(0,filePathAux[filePathAux.length-1].length()-4),color,new Skin("fp"+skin,"test"),
                new Audio(filePath), 0,"");
        boton.setData(boton.toStringFeedback()+"F");

        // The database id is known only after the insert, so it is set and the button is shown in
        // onPostExecute; the media scan and the Analytics event follow.
        new DBAsyncCalls.InsertBoton(idpack,boton){
            @Override
            protected void onPostExecute(Long result){
                super.onPostExecute(result);
                boton.setIdboton(result.intValue());
                botones.add(boton);
                botonAdapter.notifyItemInserted(botonAdapter.getItemCount());
                CsoundDirectives.mediaScan(filePath, getContext());
                Analytics.eventBotonCreatedFreestyleBotones();
            }
        }.execute(getContext());

    }

    /**
     * Comienza la grabacion multiboton en un archivo nuevo
     */
    public void empiezaGrabacionMulti(){
        // This stores a freshly generated path in this fragment's filePath and sends what=1 with
        // that path to the player thread.
        Message msg = new Message();
        Bundle data = new Bundle();
        msg.what=1;
        filePath = CsoundDirectives.generateFileNameFreestyleBotones();
        data.putString("path", filePath);
        msg.setData(data);
        rt.getHandler().sendMessage(msg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // A modified button has its colour, skin, name and data copied onto the list entry with
        // the same id, and only that item is redrawn.
        if (requestCode==BotonesActivity.BOTONMENU&&resultCode==BotonMenuActivity.BOTON_MODIFICADO) {
            Boton boton = data.getParcelableExtra("boton");
            for (Boton aBoton: botones) {
                if(Objects.equals(aBoton.getIdboton(), boton.getIdboton())){
                    aBoton.setColor(boton.getColor());
                    aBoton.setSkin(boton.getSkin());
                    aBoton.setNombre(boton.getNombre());
                    aBoton.setData(boton.getData());
                    botonAdapter.notifyItemChanged(botonAdapter.getPositionByObject(aBoton));
                    break;
                }
            }
        }else if (requestCode==BotonesActivity.BOTONMENU&&resultCode==BotonMenuActivity.BOTON_BORRADO){
            // A deleted button is removed by id. If it is not found, nothing changes and posborrar
            // stays 0.
            int posborrar = 0;
            Boton boton = data.getParcelableExtra("boton");
            for (Boton aBoton: botones) {
                if(Objects.equals(aBoton.getIdboton(), boton.getIdboton())){
                    posborrar = botonAdapter.getPositionByObject(aBoton);
                    botones.remove(aBoton);
                    botonAdapter.notifyItemRemoved(posborrar);
                    break;
                }
            }
            if (botones.size()==0){
                empty_list.animate().alpha(1f).setDuration(250);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reinicia el tutorial para que los fancyShowcase se lanzen de uno en uno manteniendo el timing
     */
    private void resetFancy(){
        // Clears every step flag, so a new tutorial or help run can advance through each step
        // again.
        tutFinDone=false;
        tutHelpDone=false;
        tutMixDone=false;
        tutGrabacionDone=false;
        tutMultibotonDone=false;
        tutEfectoDone =false;
        tutLongtapDone=false;
        tutCreateButtonDone=false;
        tutImportDone=false;
        tutFabGrabadoraDone=false;
        tutFabBotonesDone =false;
        tutIntroDone = false;
    }

    /**
     * Modo ayuda con fancies mostrando la manera de utilizar multiboton y saber los botones de ayuda
     */
    private void help(){
        // Help starts at step 19 in multi-button mode and at step 4 otherwise. With help set,
        // steps 7 and 19 branch to help1 and help2 instead of simulating actions.
        resetFancy();
        help = true;
        if (multipleBotones){
            tutMultibotonGrabacion19().show();
        }else {
            tutBotonesIntro4().show();
        }
    }

    /**
     * This is the last view of the normal help chain, shown by step 7 on the action_multiboton
     * item; dismissing it ends help mode.
     */
    private FancyShowCaseView help1(){
        return new FancyShowCaseView.Builder(getActivity())
                .title(getString(R.string.help1))
                .focusOn(getActivity().findViewById(R.id.action_multiboton))
                .fitSystemWindows(true)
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

    /**
     * This is the last view of the multi-button help chain, shown by step 19; dismissing it ends
     * help mode.
     */
    private FancyShowCaseView help2(){
        return new FancyShowCaseView.Builder(getActivity())
                .title(getString(R.string.help2))
                .focusOn(getActivity().findViewById(R.id.action_multiboton))
                .fitSystemWindows(true)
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

    /**
     * Lanzador de fancies en el tutorial
     */
    public static boolean tutorial;

    /**
     * One flag per step. Each dismiss listener runs its follow-up only while its flag is false and
     * then sets it, so a step's follow-up runs at most once per resetFancy.
     */
    boolean tutIntroDone =false,tutFabBotonesDone=false, tutFabGrabadoraDone =false, tutImportDone =false, tutCreateButtonDone=false,
            tutLongtapDone=false, tutEfectoDone =false, tutMultibotonDone=false, tutGrabacionDone=false, tutMixDone=false,
            tutHelpDone=false, tutFinDone=false;
    /**
     * Shared by all delayed tutorial steps; it is bound to the UI thread's Looper because the
     * fragment is created there.
     */
    final Handler handler = new Handler();
    /**
     * Touch is disabled for the tour, which starts 1 s later at step 4; only step 22 enables touch
     * again.
     */
    private void tutorial(){
        resetFancy();
        shareListener=(ShareListener) getActivity();
        shareListener.disableTouch();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tutBotonesIntro4().show();
            }
        },1000);
    }

    /**
     * The tour opens with an untargeted view, and the chain continues to step 5.
     */
    private FancyShowCaseView tutBotonesIntro4(){
        return new FancyShowCaseView.Builder(getActivity())
                .title(getString(R.string.tut_4_botones_intro))
                .dismissListener(new DismissListener() {
                    @Override
                    public void onDismiss(String id) {
                        if (!tutIntroDone){
                            tutIntroDone =true;
                            tutFabBotones5().show();
                        }
                    }
                    @Override
                    public void onSkipped(String id) {
                    }
                })
                .build();
    }

    /**
     * Dismissing this clicks the FAB to open the toolbar, so the record and import buttons are on
     * screen for steps 6 and 6_1.
     */
    private FancyShowCaseView tutFabBotones5(){
        return new FancyShowCaseView.Builder(getActivity())
                .title(getString(R.string.tut_5_fab_botones))
                .focusOn(getActivity().findViewById(R.id.fabtoolbar_fab))
                .fitSystemWindows(true)
                .dismissListener(new DismissListener() {
                    @Override
                    public void onDismiss(String id) {
                        if (!tutFabBotonesDone){
                            tutFabBotonesDone =true;
                            fabtoolbar_fab.performClick();
                            tutFabGrabadora6().show();
                        }
                    }
                    @Override
                    public void onSkipped(String id) {
                    }
                })
                .build();
    }

    /**
     * Step 6 points at the record button, and its dismiss moves on to the import step.
     */
    private FancyShowCaseView tutFabGrabadora6(){
        return new FancyShowCaseView.Builder(getActivity())
                .title(getString(R.string.tut_6_fab_grabadora))
                .focusOn(getActivity().findViewById(R.id.grabar_audio))
                .fitSystemWindows(true)
                .dismissListener(new DismissListener() {
                    @Override
                    public void onDismiss(String id) {
                        if (!tutFabGrabadoraDone){
                            tutFabGrabadoraDone =true;
                            tutImport6_1().show();
                        }
                    }
                    @Override
                    public void onSkipped(String id) {
                    }
                })
                .build();
    }

    /**
     * Step 6_1 points at the import button. Its dismiss may add a demo button and then schedules
     * step 7 one second later.
     */
    private FancyShowCaseView tutImport6_1(){
        return new FancyShowCaseView.Builder(getActivity())
                .title(getString(R.string.tut_6_1_import_button))
                .focusOn(getActivity().findViewById(R.id.importar_audio))
                .fitSystemWindows(true)
                .dismissListener(new DismissListener() {
                    @Override
                    public void onDismiss(String id) {
                        if (!tutImportDone){
                            tutImportDone =true;
                            // A demo button is added only when the grid shows no children, so step
                            // 7 has a last child to point at.
                            if (listado.getChildCount()==0) {
                                String path = CsoundDirectives.generateFileNameWidget();
                                // This uses the same random opaque colour and fp1–fp30 skin rules
                                // as paraGrabacionMulti.
                                int color = new Random().nextInt(16777216)-(16777216);
                                int skin = new Random().nextInt(30)+1 ;
                                final Boton bt = new Boton(1,getString(R.string.tut_button_name_1), color,new Skin("fp"+skin,"test2"),new Audio(path), 0,"");

                                bt.setData("t1");
                                new DBAsyncCalls.InsertBoton(idpack,bt){
                                    @Override
                                    protected void onPostExecute(Long id){
                                        super.onPostExecute(id);
                                        bt.setIdboton(id.intValue());
                                        // The example audio is copied only after the insert
                                        // returns the id, and then the button is appended to the
                                        // grid.
                                        copyExampleAudioAsButton(path);
                                        if (botones.size()==0){
                                            empty_list.animate().alpha(0f).setDuration(250);
                                        }
                                        botones.add(bt);
                                        botonAdapter.notifyItemInserted(botonAdapter.getItemCount());
                                    }
                                }.execute(getContext());
                            }
                            // Step 7 reads the grid's last child when it is built, so it is built
                            // one second later, leaving time for the insert above to land.
                            handler.postDelayed(new Runnable(){
                                @Override
                                public void run(){
                                    tutCreateTutorialButton7().show();
                                }
                            },1000);
                        }
                    }
                    @Override
                    public void onSkipped(String id) {
                    }
                })
                .build();
    }

    /**
     * Points at the last child of the grid. Outside help, its dismiss clicks that button and waits
     * for the length of its audio before moving on.
     */
    private FancyShowCaseView tutCreateTutorialButton7(){
        return new FancyShowCaseView.Builder(getActivity())
                .title(getString(R.string.tut_7_generate_tutorial_button))
                .focusOn(listado.getChildAt(listado.getChildCount()-1))
                .focusShape(FocusShape.ROUNDED_RECTANGLE)
                .fitSystemWindows(true)
                .dismissListener(new DismissListener() {
                    @Override
                    public void onDismiss(String id) {
                        if (!tutCreateButtonDone){
                            tutCreateButtonDone = true;
                            if (!help){
                                ((BotonAdapter.BotonHolder)listado.findViewHolderForAdapterPosition(listado.getChildCount()-1)).performSimpleClick();
                                // The cast binds before the multiplication, so a 2.7 s file gives
                                // (long)2.7*1000 = 2000 ms.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        tutLongtapButton8().show();
                                    }
                                },(long) CsoundDirectives.getFileDurationNoLoop((botonAdapter.getItem(listado.getChildCount()-1)).getAudio().getNombre())*1000);
                            }else {
                                help1().show();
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
     * Dismissing this hides the toolbar and simulates a long tap on the last button, which opens
     * the button menu through onBotonLongClick.
     */
    private FancyShowCaseView tutLongtapButton8(){
        return new FancyShowCaseView.Builder(getActivity())
                .title(getString(R.string.tut_8_longtap_button))
                .focusOn(listado.getChildAt(listado.getChildCount()-1))
                .focusShape(FocusShape.ROUNDED_RECTANGLE)
                .fitSystemWindows(true)
                .dismissListener(new DismissListener() {
                    @Override
                    public void onDismiss(String id) {
                        if (!tutLongtapDone){
                            tutLongtapDone=true;
                            fabtoolbar_score.animate().alpha(0f).setDuration(250);
                            fabtoolbar.hide();
                            ((BotonAdapter.BotonHolder)listado.findViewHolderForAdapterPosition(listado.getChildCount()-1)).performLongerClick();
                        }
                    }
                    @Override
                    public void onSkipped(String id) {
                    }
                })
                .build();
    }

    /**
     * This starts the second tour after 1 s. Clearing BotonesActivity.tutorial2 stops onResume
     * from starting it again.
     */
    private void tutorial2(){
        resetFancy();
        shareListener=(ShareListener) getActivity();
        shareListener.disableTouch();
        BotonesActivity.tutorial2=false;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tutMostrarBotonConEfecto17().show();
            }
        },1000);

    }

    /**
     * Dismissing this shows step 18 at once, then adds five demo buttons in one go and fills them
     * with drum audio.
     */
    private FancyShowCaseView tutMostrarBotonConEfecto17(){
        return new FancyShowCaseView.Builder(getActivity())
                .title(getString(R.string.tut_17_mostrar_boton_con_efecto))
                .focusOn(listado.getChildAt(listado.getChildCount()-1))
                .focusShape(FocusShape.ROUNDED_RECTANGLE)
                .fitSystemWindows(true)
                .dismissListener(new DismissListener(){
                    @Override
                    public void onDismiss(String id){
                        if (!tutEfectoDone){
                            tutEfectoDone =true;
                            tutExplicacionMultiboton18().show();

                            // This gets one destination path per demo button, indexes 0 to 4,
                            // which copyDrumAudioAsButtons fills in order.
                            String[] destination = new String[5];
                            String path = CsoundDirectives.generateFileNameWidgetTutorial(0);
                            destination[0]=path;
                            int color = new Random().nextInt(16777216)-(16777216);
                            int skin = new Random().nextInt(30)+1 ;
                            final Boton bt = new Boton(1,getString(R.string.tut_button_name_2), color,new Skin("fp"+skin,"test2"),new Audio(path), 0,"");
                            bt.setData("t2");

                            // The inserts use DBHelper synchronously on this thread, so each id is
                            // known before the button is added; the helper is closed after the
                            // fifth insert.
                            DBHelper dbHelper = new DBHelper(getContext());
                            bt.setIdboton((int)dbHelper.insertBoton(99,getString(R.string.tut_button_name_2),idpack,color,"test2",bt.getSkin().getSinPulsar(),path,0,bt.getData()));
                            botones.add(bt);

                            String path1 = CsoundDirectives.generateFileNameWidgetTutorial(1);
                            destination[1]=path1;
                            int color1 = new Random().nextInt(16777216)-(16777216);
                            int skin1 = new Random().nextInt(30)+1 ;
                            final Boton bt1 = new Boton(1,getString(R.string.tut_button_name_3), color1,new Skin("fp"+skin1,"test2"),new Audio(path1), 0,"");
                            bt1.setData("t3");
                            bt1.setIdboton((int)dbHelper.insertBoton(99,getString(R.string.tut_button_name_3),idpack,color1,"test2",bt1.getSkin().getSinPulsar(),path1,0,bt1.getData()));
                            // bt is already in the list, so one entry means the grid was empty.
                            if (botones.size()==1){
                                empty_list.animate().alpha(0f).setDuration(250);
                            }
                            botones.add(bt1);

                            String path2 = CsoundDirectives.generateFileNameWidgetTutorial(2);
                            destination[2]=path2;
                            int color2 = new Random().nextInt(16777216)-(16777216);
                            int skin2 = new Random().nextInt(30)+1 ;
                            final Boton bt2 = new Boton(1,getString(R.string.tut_button_name_4), color2,new Skin("fp"+skin2,"test2"),new Audio(path2), 0,"");
                            bt2.setData("t4");
                            bt2.setIdboton((int)dbHelper.insertBoton(99,getString(R.string.tut_button_name_4),idpack,color2,"test2",bt2.getSkin().getSinPulsar(),path2,0,bt2.getData()));
                            botones.add(bt2);

                            String path3 = CsoundDirectives.generateFileNameWidgetTutorial(3);
                            destination[3]=path3;
                            int color3 = new Random().nextInt(16777216)-(16777216);
                            int skin3 = new Random().nextInt(30)+1 ;
                            final Boton bt3 = new Boton(1,getString(R.string.tut_button_name_5), color3,new Skin("fp"+skin3,"test2"),new Audio(path3), 0,"");
                            bt3.setData("t5");
                            bt3.setIdboton((int)dbHelper.insertBoton(99,getString(R.string.tut_button_name_5),idpack,color3,"test2",bt3.getSkin().getSinPulsar(),path3,0,bt3.getData()));
                            botones.add(bt3);

                            String path4 = CsoundDirectives.generateFileNameWidgetTutorial(4);
                            destination[4]=path4;
                            int color4 = new Random().nextInt(16777216)-(16777216);
                            int skin4 = new Random().nextInt(30)+1 ;
                            final Boton bt4 = new Boton(1,getString(R.string.tut_button_name_6), color4,new Skin("fp"+skin4,"test2"),new Audio(path4), 0,"");
                            bt4.setData("t6");
                            bt4.setIdboton((int)dbHelper.insertBoton(99,getString(R.string.tut_button_name_6),idpack,color4,"test2",bt4.getSkin().getSinPulsar(),path4,0,bt4.getData()));
                            botones.add(bt4);
                            dbHelper.close();
                            copyDrumAudioAsButtons(destination);
                            // The list was changed directly five times, so the grid is refreshed
                            // in one pass.
                            botonAdapter.notifyDataSetChanged();
                        }
                    }
                    @Override
                    public void onSkipped(String id) {
                    }
                })
                .build();
    }

    /**
     * Dismissing this clicks the multi-button action, which enters the mode through
     * onOptionsItemSelected, and shows step 19 after 500 ms.
     */
    private FancyShowCaseView tutExplicacionMultiboton18(){
        return new FancyShowCaseView.Builder(getActivity())
                .title(getString(R.string.tut_18_explicacion_multiboton))
                .focusOn(getActivity().findViewById(R.id.action_multiboton))
                .fitSystemWindows(true)
                .dismissListener(new DismissListener(){
                    @Override
                    public void onDismiss(String id){
                        if (!tutMultibotonDone){
                            tutMultibotonDone =true;
                            getActivity().findViewById(R.id.action_multiboton).performClick();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    tutMultibotonGrabacion19().show();
                                }
                            },500);

                        }
                    }

                    @Override
                    public void onSkipped(String id) {
                    }
                })
                .build();
    }

    private FancyShowCaseView tutMultibotonGrabacion19(){
        // The focus circle is placed at the left end of the toolbar. Its centre x and radius are
        // half the rect height, and its centre y is top plus half the height, since bottom minus
        // height is top. Example: top 24, height 56 gives centre (28, 52) with radius 28.
        Rect statusBar = new Rect();
        BotonesActivity.toolbar.getGlobalVisibleRect(statusBar);
        return new FancyShowCaseView.Builder(getActivity())
                .title(getString(R.string.tut_19_multiboton_grabacion))
                .focusCircleAtPosition(statusBar.height()/2,(statusBar.height())/2+(statusBar.bottom-statusBar.height()),statusBar.height()/2)
                .fitSystemWindows(true)
                .dismissListener(new DismissListener() {
                    @Override
                    public void onDismiss(String id) {
                        if (!tutGrabacionDone){
                            tutGrabacionDone = true;
                            if (!help){
                                shareListener = (ShareListener) getActivity();
                                // Outside help, this scripts a short mix: a fake record press,
                                // ACTION_DOWN touches on grid children 6, 6 and 2 at 400, 550 and
                                // 1000 ms, a second fake record press at 4100 ms, and step 20 at
                                // 4500 ms. There must be at least seven children visible.
                                shareListener.onFakeRecordClick();

                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        MotionEvent me = MotionEvent.obtain(
                                                SystemClock.uptimeMillis(),
                                                SystemClock.uptimeMillis() + 100,
                                                MotionEvent.ACTION_DOWN,
                                                listado.getChildAt(6).getX(),
                                                listado.getChildAt(6).getY(),
                                                0
                                        );
                                        listado.getChildAt(6).dispatchTouchEvent(me);
                                    }
                                },400);

                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        MotionEvent me = MotionEvent.obtain(
                                                SystemClock.uptimeMillis(),
                                                SystemClock.uptimeMillis() + 100,
                                                MotionEvent.ACTION_DOWN,
                                                listado.getChildAt(6).getX(),
                                                listado.getChildAt(6).getY(),
                                                0
                                        );
                                        listado.getChildAt(6).dispatchTouchEvent(me);
                                    }
                                },550);

                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        MotionEvent me = MotionEvent.obtain(
                                                SystemClock.uptimeMillis(),
                                                SystemClock.uptimeMillis() + 100,
                                                MotionEvent.ACTION_DOWN,
                                                listado.getChildAt(2).getX(),
                                                listado.getChildAt(2).getY(),
                                                0
                                        );
                                        listado.getChildAt(2).dispatchTouchEvent(me);
                                    }
                                },1000);

                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        shareListener = (ShareListener) getActivity();
                                        shareListener.onFakeRecordClick();
                                    }
                                },4100);
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        tutMixCreado20().show();
                                    }
                                },4500);
                            }else {
                                help2().show();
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
     * An ACTION_DOWN is sent to the grid's last child, where new buttons are appended, before the
     * view that points at that child is built.
     */
    private FancyShowCaseView tutMixCreado20(){
        MotionEvent me = MotionEvent.obtain(
                SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis() + 100,
                MotionEvent.ACTION_DOWN,
                listado.getChildAt(listado.getChildCount()-1).getX(),
                listado.getChildAt(listado.getChildCount()-1).getY(),
                0
        );
        listado.getChildAt(listado.getChildCount()-1).dispatchTouchEvent(me);
        return new FancyShowCaseView.Builder(getActivity())
                .title(getString(R.string.tut_20_mix_creado))
                .focusOn(listado.getChildAt(listado.getChildCount()-1))
                .focusShape(FocusShape.ROUNDED_RECTANGLE)
                .fitSystemWindows(true)
                .dismissListener(new DismissListener() {
                    @Override
                    public void onDismiss(String id) {
                        if (!tutMixDone){
                            tutMixDone = true;
                            tutBotonHelp21().show();
                        }
                    }
                    @Override
                    public void onSkipped(String id) {
                    }
                })
                .build();
    }

    /**
     * Step 21 points at the help action, and its dismiss shows the closing view.
     */
    private FancyShowCaseView tutBotonHelp21(){
        return new FancyShowCaseView.Builder(getActivity())
                .title(getString(R.string.tut_21_boton_help))
                .focusOn(getActivity().findViewById(R.id.action_help))
                .fitSystemWindows(true)
                .dismissListener(new DismissListener() {
                    @Override
                    public void onDismiss(String id) {
                        if (!tutHelpDone){
                            tutHelpDone=true;
                            tutFinTutorial22().show();
                        }
                    }
                    @Override
                    public void onSkipped(String id) {
                    }
                })
                .build();
    }

    /**
     * The closing view has no flag; each dismiss asks the activity to enable touch again.
     */
    private FancyShowCaseView tutFinTutorial22(){
        return new FancyShowCaseView.Builder(getActivity())
                .title(getString(R.string.tut_22_fin_tutorial))
                .fitSystemWindows(true)
                .dismissListener(new DismissListener() {
                    @Override
                    public void onDismiss(String id) {
                        shareListener = (ShareListener) getActivity();
                        shareListener.enableTouch();
                    }

                    @Override
                    public void onSkipped(String id) {

                    }
                })
                .build();
    }




    /**
     * Thread para reproducir varios botones a la vez
     */
    public class ReproductorThread extends Thread {
        /**
         * repro is assigned inside run(), on the new thread; cancel() and threadHandler use it, so
         * they depend on run() having executed.
         */
        private CsoundObj repro;
        private Handler parentHandler;
        private String filePath;

        /**
         * Guarda el handler del fragment al que se avisa del fin de cada reproduccion
         * @param parentHandler handler
         */
        public ReproductorThread(Handler parentHandler){
            // parentHandler receives what=0 with "pos" each time a sound's timer ends.
            this.parentHandler = parentHandler;
            this.filePath="";
        }

        @Override
        public void run(){
            // Creamos el objeto csound con las directivas
            repro = new CsoundObj(false, true);
            // A single Csound instance is compiled from CsoundMiddleware's document. Later sounds
            // are started by sending score lines to it rather than by compiling new objects.
            repro.compileCsdText(CsoundMiddleware.generateCsoundDocument());
            repro.startCsound(new File("reproductor"),CsoundDirectives.ODAC,null,0);
        }

        /**
         * Stopping repro ends every sound this thread was playing.
         */
        public void cancel(){
            repro.stop();
        }
        /**
         * Handler() with no Looper argument binds to the thread that constructs it. This
         * initializer runs inside the constructor, called from activaMultiboton on the UI thread,
         * so handleMessage runs on the UI thread, which also lets CountDownTimer be created here.
         */
        private Handler threadHandler = new Handler(){
            @Override
            public void handleMessage(Message msg){
                // what=0 plays a file: the score line is "i 300 0 <duration> \"<path>\"", so a 1.5
                // s file at p sends i 300 0 1.5 "p".
                if (msg.what==0){
                    String path = msg.getData().getString("path");
                    float duracionReal = CsoundDirectives.getFileDurationNoLoop(path);
                    repro.sendScore("i 300 0 "+duracionReal+" \""+ path+"\"");
                    final int pos = msg.getData().getInt("pos");
                    // The end notice fires 800 ms after the whole seconds of the file; the cast
                    // binds first, so 2.7 s gives 2*1000+800 = 2800 ms. Interval and total are
                    // equal, and onTick does nothing.
                    new CountDownTimer((long) duracionReal*1000+800, (long) duracionReal*1000+800) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            Message msg2 = new Message();
                            Bundle data = new Bundle();
                            msg2.what = 0;
                            data.putInt("pos",pos);
                            msg2.setData(data);
                            parentHandler.sendMessage(msg2);
                        }
                    }.start();
                } else if (msg.what==1){
                    // what=1 stores the mix path and sends an event on instrument 9999 with 36000
                    // in the duration field and the path as its argument.
                    filePath = msg.getData().getString("path");
                    repro.sendScore("i 9999 0 36000 \""+filePath+"\"");
                } else if (msg.what==2) {
                    // what=2 sends a one-second event on instrument 9998 with 9999 as its
                    // argument; paraGrabacionMulti sends this before building the new button.
                    repro.sendScore("i 9998 0 1 9999");
                }
            }
        };

        /**
         * Callers post their what=0, 1 and 2 messages through this handler.
         */
        public Handler getHandler(){
            return threadHandler;
        }
    }

    /**
     * Receives what=0 from the player thread's timers and clears the highlight at that grid
     * position through botonEnded.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg){
            if (msg.what==0){
                int pos = msg.getData().getInt("pos");
                botonEnded(pos,getContext());
            }
        }
    };
    }
