package com.apps.buttonic.buttonic.Datos;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioFormat;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.TaskStackBuilder;
import android.widget.RemoteViews;

import com.apps.buttonic.buttonic.Logica.Audio;
import com.apps.buttonic.buttonic.Logica.Boton;
import com.apps.buttonic.buttonic.Logica.Pack;
import com.apps.buttonic.buttonic.Logica.Skin;
import com.apps.buttonic.buttonic.Presentacion.Activities.Application.GlobalApp;
import com.apps.buttonic.buttonic.Presentacion.Activities.BotonesActivity;
import com.apps.buttonic.buttonic.R;

import java.util.Random;

/**
 * Grabadora de Audio con límite en el peso generado.
 * Este límite viene por opciones y es definida por el usuario.
 * Cuando llega al lmíte de peso, la grabación termina y se
 * guarda automáticamente.
 * Esto muestra una notificación al usuario para evitar perder
 * la grabación y no saber por qué no se ha guardado nada.
 * <p>
 * La clase Service, se usa para que pueda grabar en segundo
 * plano, y libere la pantalla a otras actividades sin detener
 * la grabación.
 */
public class RecorderService extends Service {
    /**
     * The Notification manager.
     */
    NotificationManager mNotificationManager;
    /**
     * The Notification.
     */
    Notification notification;
    /**
     * The M builder.
     */
    Notification.Builder mBuilder;
    /**
     * The Id.
     */
    private int idP;

    // No se para un identificador, sino que ka sustituimos por uno.
    private static int mId = 99;

    /**
     * The Recorder thread.
     */
    public RecorderThread recorderThread;
    /**
     * Mensaje de stop
     */
    static public String STOP = "com.apps.buttonic.buttonic.STOP_RECORDER";
    /**
     * Mensaje de activar widget
     */
    static public String ACTIVATE_WIDGET = "com.apps.buttonic.buttonic.ACTIVATE_WIDGET";
    /**
     * Enviar un nuevo pack
     */
    static public String NEW_PACK = "com.apps.buttonic.buttonic.NEW_PACK";

    /**
     * Identificador sonido nuevo
     */
    static public String NEW_RECORD = "com.apps.buttonic.buttonic.NEW_RECORD";

    /**
     * Identificador recorder_time_asker
     */
    static public String RECORDER_TIME_ASKER = "com.apps.buttonic.buttonic.RECORDER_TIME_ASKER";

    /**
     * Identificador recorder_time_recorder
     */
    static public String RECORDER_TIME_RECORDER = "com.apps.buttonic.buttonic.RECORDER_TIME_RECORDER";


    public RecorderService() {
    }

    /**
     * Shared Preferences.
     */
    private SharedPreferences settings;

    /**
     * Indica si se quita la notificación al salir del primer plano.
     */
    private boolean quitaNotificacion = true;


    /**
     * Registers the RECORDER_TIME_ASKER receiver and creates RecorderThread. The receiver is
     * unregistered in onDestroy. The thread's Handler is created while RecorderThread is
     * constructed, so it is bound to the looper of the thread running onCreate.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter iF = new IntentFilter();
        iF.addAction(RecorderService.RECORDER_TIME_ASKER);
        registerReceiver(mBroadcastReceiver, iF);
        recorderThread = new RecorderThread();
        recorderThread.start();
    }

    /**
     * On start command int.
     * Permite recibir ordenes sobre el servicio.
     * Iniciado, muestra notificación. La notificación
     * tiene la opción de stop-recording.
     *
     * @param intent  the intent
     * @param flags   the flags
     * @param startId the start id
     * @return el modo de reinicio del servicio
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent gets no start and only returns START_STICKY. The STOP action also falls
        // through to that return.
        if (intent != null) {
            // Eliminamos la notificación cuando pulsamos sobre ella.
            // Esta notificación nos indica de que ha expirado los megas
            // o el tiempo.
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Permite quitar la notificación del sistema
            nm.cancel(mId + 1);
            // stop por boton de la notificación <- STOP
            if (intent.getAction() != null && intent.getAction().toString().equals(STOP)) {
                Analytics.eventBotonRecordedStopNotif();
                // stopSelf leads to onDestroy, which is where the recording is stopped and saved.
                this.stopSelf();
            }
            // inicio desde la aplicación o desde un widget y recupero el pack
            else {
                Message msg = new Message();
                Bundle data = new Bundle();
                // A missing "packapp" extra (-1) marks a start from the widget. Limits then come
                // from that widget's own preferences.
                idP = intent.getIntExtra("packapp", -1);
                if (idP == -1) {
                    /*preferencia del widget*/
                    int idW = intent.getIntExtra("widgetID", 99);
                    // One preference file per widget, e.g. widget 7 reads "buttonic7". This
                    // `settings` is also where startRecorder reads "samples_per_second".
                    settings = getSharedPreferences("buttonic" + idW, Context.MODE_PRIVATE);
                    idP = settings.getInt("idpack", 99);
                    // Missing keys give no limit: false switches and 0 values.
                    data.putBoolean("limiteMegas", settings.getBoolean("limitacionMB", false));
                    data.putBoolean("limiteTime", settings.getBoolean("limitacionSEG", false));
                    data.putLong("megas", settings.getLong("megaLimit", 0));
                    data.putLong("time", settings.getLong("timeLimit", 0));
                } else {
                    /*preferencias generales*/
                    settings = PreferenceManager.getDefaultSharedPreferences(this);
                    data.putBoolean("limiteMegas", settings.getBoolean("limite_megas_switch", false));
                    data.putBoolean("limiteTime", settings.getBoolean("limite_time_switch", false));
                    data.putLong("megas", settings.getLong("limite_megas_value", 0));
                    data.putLong("time", settings.getLong("limite_time_value", 0));
                }
                data.putInt("idpack", idP);
                notification = createNotification();
                // Posts the ongoing notification as the foreground notification with id 99, before
                // the recording is requested.
                startForeground(mId, notification);
                // what = 1 asks the handler to start recording, and what = 0 asks it to stop.
                msg.what = 1;
                msg.setData(data);
                recorderThread.getHandler().sendMessage(msg);
                // envía el tiempo de inicio de la grabadora
                enviaRecorderTime(notification.when);
                return super.onStartCommand(intent, flags, startId);
            }
        }
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        // sendMessage only queues the stop. The save in stopRecorder runs when the handler's
        // looper reaches it, not inside this call.
        Message msg = new Message();
        msg.what = 0;
        recorderThread.getHandler().sendMessage(msg);
        recorderThread.cancel();
        recorderThread = null;
        // Normally removes the ongoing notification. After a limit stop, quitaNotificacion is
        // false and the notification is left posted.
        stopForeground(quitaNotificacion);
        unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Started service only; binding is not supported.
        return null;
    }


    /**
     * Create notification.
     * Crea la notificación para la grabación con límites (megas o segundos).
     * Está tiene información de que la grabadora está grabando.
     *
     * @return the notification
     */
    private Notification createNotification() {
        // The chronometer counts up from the builder's `when`, showing elapsed recording time.
        mBuilder = new Notification.Builder(this)
                .setSmallIcon(R.drawable.ic_buttonic_logo)
                .setContentTitle(this.getString(R.string.titulo_notificacion))
                .setContentText(this.getString(R.string.descripcion_notificacion))
                .setUsesChronometer(true)
                .setShowWhen(true);

        Intent resultIntent = new Intent(this, BotonesActivity.class);
        resultIntent.putExtra("pack", idP);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(BotonesActivity.class);
        // Adds the Intent that starts the Activity to the top of the stack
        stackBuilder.addNextIntent(resultIntent);
        // Request code 0 with FLAG_UPDATE_CURRENT is shared with notifyRecorderStopped. Both build
        // the same activity intents, so each call replaces the "pack" extra of the one
        // PendingIntent.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        // Pulsar sobre la notificación lleva al usuario a la actividad principal
        mBuilder.setContentIntent(resultPendingIntent);

        // Intent del boton de la notificación
        Intent intentS = new Intent(this, RecorderService.class);
        intentS.setAction(STOP);
        // The STOP action comes back through onStartCommand, which stops the service.
        PendingIntent pIntent = PendingIntent.getService(this, 0, intentS, 0);

        mBuilder.setStyle(new Notification.BigTextStyle().bigText(this.getString(R.string.descripcion_notificacion)));
        // Accion del boton de la notificación
        mBuilder.addAction(R.drawable.ic_stop, this.getString(R.string.boton_parar_grabacion_notificacion), pIntent);

        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Only builds the notification. Posting it is left to startForeground.
        return mBuilder.build();
    }

    /**
     * Notify recorder stopped.
     * Notifica al usuario cuando ha parado una grabación por qué
     * ha llegado a un límite del grabados de megas o de segundos.
     */
    private void notifyRecorderStopped() {
        // Auto-cancels when tapped.
        mBuilder = new Notification.Builder(this)
                .setSmallIcon(R.drawable.ic_buttonic_logo)
                .setContentTitle(this.getString(R.string.titulo_limite_megas_notificacion))
                .setContentText(this.getString(R.string.descripcion_limite_megas_notificacion))
                .setAutoCancel(true);

        // Intent principal de la aplicación
        Intent intent = new Intent(this, BotonesActivity.class);
        intent.putExtra("pack", idP);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(BotonesActivity.class);
        stackBuilder.addNextIntent(intent);
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(pendingIntent);

        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Muestro la notificación del límite de megas con un id, que evitará que quede vevira
        // ya que si vuelvo a grabar, cierro en segundo plano, y vuelvo a grabar, de tener el
        // mismo identificador que la otra notificación, no podré cerrar la última notificación
        // al maximizar la aplicación.
        mNotificationManager.notify(mId + 1, mBuilder.build());
    }

    /**
     * Envia recorder time.
     *
     * @param timeNotificacion the time notificacion
     */
    public void enviaRecorderTime(long timeNotificacion) {
        // Broadcast both at start and on each RECORDER_TIME_ASKER request, so a late listener gets
        // the same start time.
        Intent intent = new Intent(RecorderService.RECORDER_TIME_RECORDER);
        intent.putExtra("recTime", timeNotificacion);
        intent.putExtra("idpack", idP);
        sendBroadcast(intent);
    }

    /**
     * Envia activate widget.
     *
     * @param esActivado the es activado
     */
    public void enviaActivateWidget(boolean esActivado) {
        // Updates every instance of RecorderWidgetProvider through its ComponentName. A partial
        // update keeps each widget's click PendingIntent. Only the button image differs between
        // the two branches.
        if (esActivado) {
            RemoteViews views = new RemoteViews(getPackageName(), R.layout.appwidget_recorder);

            AppWidgetManager widgetManager = AppWidgetManager.getInstance(GlobalApp.getContext());
            ComponentName widgetComponent = new ComponentName(GlobalApp.getContext(), RecorderWidgetProvider.class);

            views.setImageViewResource(R.id.record_button_widget, R.drawable.grabadora_ext_activado);
            widgetManager.partiallyUpdateAppWidget(widgetManager.getAppWidgetIds(widgetComponent), views);
        } else {
            RemoteViews views = new RemoteViews(getPackageName(), R.layout.appwidget_recorder);

            AppWidgetManager widgetManager = AppWidgetManager.getInstance(GlobalApp.getContext());
            ComponentName widgetComponent = new ComponentName(GlobalApp.getContext(), RecorderWidgetProvider.class);

            views.setImageViewResource(R.id.record_button_widget, R.drawable.grabadora_ext_desactivado);
            widgetManager.partiallyUpdateAppWidget(widgetManager.getAppWidgetIds(widgetComponent), views);
        }
    }

    /**
     * Clase Recorder Thread.
     * --------------------------------------------------------------------
     * <p>
     * Clase que controla el hilo que realiza la grabación.
     * HandleMessage comprueba el ordenamiento solicitado.
     * 0 Para la grabación y envía a guardar el sonido.
     * 1 Empieza la grabación con los límites de tiempo o de megas.
     * <p>
     * Este hilo solo hace la comprobación de la petición de parar o
     * inicar la grabación y selecciona los datos para la grabación
     * (limitaciones).
     */
    private class RecorderThread extends Thread {

        /**
         * run() has no loop. Start and stop are carried out by threadHandler on the looper it was
         * created on.
         */
        @Override
        public void run() {
        }

        /**
         * The Limite megas.
         */
        private boolean limiteMegas;
        /**
         * The Megas.
         */
        private long megas;
        /**
         * The Limite time.
         */
        private boolean limiteTime;
        /**
         * The Time.
         */
        private long time;
        /**
         * The Idpack.
         */
        private int idpack;
        /**
         * The Audio recorder.
         */
        private ExtAudioRecorder audioRecorder;
        /**
         * The Path.
         */
        private String path;

        /**
         * Creación de un Handler que recibirá mensajes
         */
        private Handler threadHandler = new Handler() {

            public void handleMessage(android.os.Message msg) {
                // Message codes other than 0 and 1 are ignored.
                if (msg.what == 0) {
                    stopRecorder();
                } else if (msg.what == 1) {
                    limiteMegas = msg.getData().getBoolean("limiteMegas");
                    megas = msg.getData().getLong("megas");
                    limiteTime = msg.getData().getBoolean("limiteTime");
                    time = msg.getData().getLong("time");
                    idpack = msg.getData().getInt("idpack");
                    startRecorder();
                }
            }

        };

        /**
         * Obtener el Handler del hilo.
         *
         * @return the handler
         */
        public Handler getHandler() {
            return this.threadHandler;
        }

        /**
         * Iniciar la grabación.
         * Recoge los límites de megas y de tiempo.
         * De no existir límites, son establecidos a 0
         * que indica ausencia de límite.
         */
        private void startRecorder() {
            // 0 means no limit for ExtAudioRecorder, so a disabled switch overrides any stored
            // value.
            if (!limiteMegas) megas = 0;
            if (!limiteTime) time = 0;
            // A non-numeric "samples_per_second" string throws NumberFormatException. Stereo
            // 16-bit PCM at 44100 Hz is 44100 × 2 × 2 = 176400 bytes per second.
            audioRecorder = new ExtAudioRecorder(true, MediaRecorder.AudioSource.MIC,
                    Integer.parseInt(settings.getString("samples_per_second", "44100")),
                    AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);

            audioRecorder.setMegas(megas);
            audioRecorder.setTime(time);

            // Called when a limit is reached.
            audioRecorder.callback = new ExtAudioRecorder.ExtAudioRecorderListener() {

                @Override
                public void paraServicio() {
                    // Must be set before stopSelf so onDestroy keeps the ongoing notification.
                    quitaNotificacion = false;
                    notifyRecorderStopped();
                    // With both limits on, the event is always counted as a megas limit.
                    if (limiteMegas) {
                        Analytics.eventBotonRecordedLimitMegas();
                    } else if (limiteTime) {
                        Analytics.eventBotonRecordedLimitTime();
                    }
                    stopSelf();

                }
            };
            path = CsoundDirectives.generateFileNameWidget();
            // The output file must be set before prepare, and prepare must run before start.
            audioRecorder.setOutputFile(path);
            audioRecorder.prepare();
            audioRecorder.start();
            enviaActivateWidget(true);
        }

        /**
         * Parar la grabación.
         * Se recogen los datos para guardar los datos del sonido.
         * Se garantiza que existe un Pack con id en la base de datos.
         * Una vez garantizado se genera el elemento Boton para posteriorme
         * ser enviado a la actividad principal con lo broadcast.
         */
        private void stopRecorder() {
            // Nothing was recorded when no start reached startRecorder (e.g. a stop delivered to
            // a recreated service); otherwise audioRecorder and path are set.
            if (audioRecorder == null) {
                return;
            }
            audioRecorder.stop();
            // The button name is the last path segment minus its last four characters, e.g.
            // "a/b/name.abc" gives "name".
            String[] rutaGrabacion = path.split("/");
            // The range is -16777216 to -1, i.e. 0xFF000000 to 0xFFFFFFFF: a fully opaque colour
            // with random RGB.
            int randomR = (new Random().nextInt(256 * 256 * 256) - 256 * 256 * 256);

            // Skin number from 1 to 30, giving "fp1" to "fp30".
            int randomSkin = (new Random().nextInt(30) + 1);
            DBHelper dbHelper = new DBHelper(getApplicationContext());

            // If the requested pack is gone, the last default recorder pack is used. A new one is
            // created only when none exists (-1).
            if (!dbHelper.existsPack(idpack)) {
                // mantiene el último usado para la aplicación que sea.
                idpack = dbHelper.getDefaultRecorderPack();
                // si idpack==-1 entonces generamos el pack por defecto.
                if (idpack == -1) {
                    idpack = (int) dbHelper.insertPack(99, getString(R.string.pack_por_defecto), -1, "fondo", "fondopanel", 99, 0);
                    Pack p = new Pack(idpack, getString(R.string.pack_por_defecto), null, -1, "fondo", "fondopanel", 99, 0);
                    // NEW_PACK lets listeners add the created pack before the button that refers
                    // to it arrives.
                    Intent intentPack = new Intent(RecorderService.NEW_PACK);
                    intentPack.putExtra("PackDef", p);
                    sendBroadcast(intentPack);
                }
            }

            Boton newB = new Boton(Integer.valueOf(1), rutaGrabacion[rutaGrabacion.length - 1].substring(0, rutaGrabacion[rutaGrabacion.length - 1].length() - 4), Integer.valueOf(randomR),
                    new Skin("fp" + randomSkin, "test"), new Audio(path), Integer.valueOf(0), "");
            // añado el pulsar
            newB.setData(newB.toStringFeedback() + "r");
            // pido el id de insert para poder insertar en el listview y mostrar el boton creado.
            int id = (int) dbHelper.insertBoton(99, rutaGrabacion[rutaGrabacion.length - 1].substring(0, rutaGrabacion[rutaGrabacion.length - 1].length() - 4), idpack, randomR, "test", newB.getSkin().getSinPulsar(), path, 0, newB.getData());
            // The database id is set on the button so listeners can show and address the inserted
            // row.
            newB.setIdboton(id);
            dbHelper.close();
            audioRecorder.release();
            enviaActivateWidget(false);
            enviaNewRecord(newB);
            // Registers the new file with the media scanner.
            CsoundDirectives.mediaScan(path, getBaseContext());
        }

        /**
         * Envia un broadcasting con un nuevo boton.
         *
         * @param b the b
         */
        public void enviaNewRecord(Boton b) {
            Intent intent = new Intent(RecorderService.NEW_RECORD);
            intent.putExtra("Boton", b);
            intent.putExtra("idpack", idpack);
            sendBroadcast(intent);

        }

        /**
         * Cancelar el hilo.
         */
        public void cancel() {
        }

    }

    /**
     * Descubre si ha sido sacada la aplicación de rescientes.
     *
     * @param rootIntent the root intent
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Only on API 22 and lower. NEW_TASK is required to start an activity from a service
        // context.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // fuerza a la aplicación a parar la grabación.
            Intent intent = new Intent(this, DummyActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }


    /**
     * Answers time requests with the same start time sent at start. `notification` is only set
     * after the first start command, so before it there is no recording and no answer.
     */
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // solo buscamos mensajes recorder_time_asker
            if (intent.getAction().equals(RecorderService.RECORDER_TIME_ASKER) && notification != null) {
                // enviamos un mensaje con en tiempo de grabación
                enviaRecorderTime(notification.when);
            }
        }
    };

}
