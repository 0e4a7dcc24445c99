/*
 * Widget configuration screen for a recorder widget: it asks first for storage and then for audio
 * permission, and only once both are granted does it build the form in preparaGrabadora. The form
 * offers a pack spinner filled from DBHelper, plus two mutually exclusive limits, one by file size
 * and one by recording time, each set on a seekbar with a geometric scale. It also binds the
 * widget's record button to a RecorderWidgetProvider.CLICK broadcast for this widget id. Pressing
 * OK writes the choices to a SharedPreferences file named after the widget id and returns
 * RESULT_OK with that id.
 */
package com.apps.buttonic.buttonic.Presentacion.Activities.AppWidget;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.apps.buttonic.buttonic.Datos.Analytics;
import com.apps.buttonic.buttonic.Datos.CsoundDirectives;
import com.apps.buttonic.buttonic.Datos.DBHelper;
import com.apps.buttonic.buttonic.Datos.RecorderWidgetProvider;
import com.apps.buttonic.buttonic.Logica.Pack;
import com.apps.buttonic.buttonic.Presentacion.Adapters.PackDosAdapter;
import com.apps.buttonic.buttonic.R;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class RecorderConfigActivity extends Activity {
    private ArrayList<Pack> packs;
    private static long megabyte = 1024 * 1024; //megabyte are 1024 kiloByte are 1024 byte
    /**
     * Default size limit in megabytes, used for megaLimit and its label until the size seekbar is
     * moved.
     */
    private static int megas_standard = 5;
    /**
     * Whole megabytes of free space, which is the top of the size scale; being static, it is
     * shared by every instance of this activity.
     */
    private static int maxValMega;
    private static int maxValTime;
    /**
     * Set in preparaGrabadora to 16 * 44100 * 2 / 8 = 176400 bytes per second of 16-bit stereo
     * audio at 44.1 kHz.
     */
    long bytes_per_second;
    //second*bits/byte*sampl/sec*cha/sampl
    private int bits_per_sample = 16;
    private int samples_per_second = 44100;
    private int channels = 2;

    private Switch megas_switch;
    private SeekBar megas_seekbar;
    private TextView megas_max;
    private TextView megas_min;
    private TextView megas_disponibles;
    private TextView megas_total;
    private TextView megas_disp_title;

    private Switch time_switch;
    private SeekBar time_seekbar;
    private TextView time_max;
    private TextView time_min;
    private TextView time_disponible;
    private TextView time_total;
    private TextView time_disp_title;

    private Spinner pack_spinner;
    private Button result_ok;

    public static final int PERMISSIONS_REQUEST_RECORD_AUDIO = 2;
    public static final int PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 1;

    private PackDosAdapter pa;
    /**
     * Size limit in bytes, saved under "megaLimit".
     */
    private long megaLimit = 5*megabyte;
    /**
     * Time limit kept in bytes, not seconds: seconds times bytes_per_second, so 10 s is stored as
     * 1764000.
     */
    private long timeLimit;
    private DBHelper db;

    /**
     * Stays 0 if the launching intent has no extras at all; it becomes INVALID_APPWIDGET_ID only
     * when extras exist without the id key.
     */
    private int mAppWidgetId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else so that backing out or finishing on a denied permission reports
        // a cancelled configuration, and the host then does not add the widget.
        setResult(RESULT_CANCELED);
        setContentView(R.layout.appwidget_recorder_config_activity);

        // Permissions are requested one at a time, storage first; onRequestPermissionsResult
        // continues the chain, so preparaGrabadora runs only once both are granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    PERMISSIONS_REQUEST_RECORD_AUDIO);
        } else {
            preparaGrabadora();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the context with Calligraphy so that its custom fonts are applied to this
        // activity's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Binds the views, loads packs, sizes both seekbars from the free external storage, wires the
     * widget button and installs the listeners; all derived values must be set here before the OK
     * listener reads them.
     */
    private void preparaGrabadora(){
        result_ok = findViewById(R.id.result_ok);
        //MEGAS///////////////////////////////
        megas_switch = findViewById(R.id.megas_switch);
        megas_seekbar = findViewById(R.id.mega_seekbar);
        megas_disponibles = findViewById(R.id.megas_disponibles);
        megas_max = findViewById(R.id.mega_max);
        megas_min = findViewById(R.id.mega_min);
        megas_total = findViewById(R.id.mega_total);
        megas_disp_title = findViewById(R.id.mega_disp_title);
        //TIEMPO///////////////////////////////
        time_switch = findViewById(R.id.time_switch);
        time_seekbar = findViewById(R.id.time_seekbar);
        time_disponible = findViewById(R.id.time_disponible);
        time_max = findViewById(R.id.time_max);
        time_min = findViewById(R.id.time_min);
        time_total = findViewById(R.id.time_total);
        time_disp_title = findViewById(R.id.time_disp_title);
        //PACKS//////////////////////////////
        pack_spinner = findViewById(R.id.pack_spinner);

        // The Runnable is queued and runs after this method returns, by which time packs has been
        // loaded and, if it was empty, padded with the placeholder.
        pack_spinner.post(new Runnable() {
            @Override
            public void run() {
                pa = new PackDosAdapter(
                        getBaseContext(), R.layout.pack_each2, R.id.pack,
                        packs);
                pa.setDropDownViewResource(R.layout.pack_each2);
                pack_spinner.setAdapter(pa);
            }
        });

        //intentamos obtener el ID del widget
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Falls back to INVALID_APPWIDGET_ID if the extras lack the widget id key.
            mAppWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        //obtenemos el listado de packs de la base de datos
        db = new DBHelper(this);
        packs = db.getListadoPacks();
        db.close();

        //si no tiene packs deshabilitamos el spinner y mostramos un pack vacio
        if(packs.size()==0){
            pack_spinner.setEnabled(false);
            packs.add(0, new Pack(-1, "No hay packs", null, 16777215,
                    "fondo", "fondopanel", 0, 1));
        }

        //iniciamos los componentes de la vista sobre el almacenamiento
        long megas_disp = CsoundDirectives.getAvailableSpace(Environment.getExternalStorageDirectory());
        megas_disponibles.setText(Formatter.formatFileSize(this, megas_disp));
        megas_min.setText(Formatter.formatFileSize(this, megabyte));
        megas_max.setText(Formatter.formatFileSize(this, megas_disp));

        maxValMega = (int)(megas_disp/megabyte);
        // Seekbar positions run from 0 to maxValMega - 1, which the scale in onProgressChanged
        // maps to sizes.
        megas_seekbar.setMax((int)(megas_disp/megabyte)-1);
        // The listener is attached further down, so this position does not change megaLimit; the
        // label keeps showing the 5 MB default until the user moves the bar.
        megas_seekbar.setProgress(290);

        //dejamos el espacio de 5MB de gracia para maniobrar
        megaLimit = megas_standard * megabyte;
        megas_total.setText(Formatter.formatFileSize(getBaseContext(), megas_standard * megabyte));

        //solo aceptamos 16 bits, formato canales, hz estandar
        bytes_per_second = bits_per_sample * samples_per_second * channels / 8;
        // Seconds of audio that fit in free space; for example, 1073741824 bytes / 176400 = 6087
        // s, shown as 1:41:27.
        long limitaTiempo = megas_disp/bytes_per_second;
        time_disponible.setText(transformaDuracion(limitaTiempo));
        time_max.setText(transformaDuracion(limitaTiempo));
        time_min.setText(transformaDuracion(1));
        maxValTime = (int)limitaTiempo;
        time_seekbar.setMax((int)limitaTiempo-1);
        time_seekbar.setProgress(1);
        // One second expressed in bytes, which matches time_seekbar starting at position 1 and the
        // "0:00:01" label.
        timeLimit = bytes_per_second;
        time_total.setText(transformaDuracion(1));

        //desactivamos los componentes GFX porque los switch vienen desactivados
        megas_seekbar.setEnabled(false);
        megas_disponibles.setEnabled(false);
        megas_max.setEnabled(false);
        megas_min.setEnabled(false);
        megas_total.setEnabled(false);
        megas_disp_title.setEnabled(false);

        time_seekbar.setEnabled(false);
        time_disponible.setEnabled(false);
        time_max.setEnabled(false);
        time_min.setEnabled(false);
        time_total.setEnabled(false);
        time_disp_title.setEnabled(false);

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        RemoteViews views = new RemoteViews(getPackageName(),
                R.layout.appwidget_recorder);

        // Carries the widget id so the provider can tell which widget was pressed.
        Intent intent = new Intent(RecorderWidgetProvider.CLICK);

        intent.putExtra("widgetID", mAppWidgetId);
        // Using the widget id as the request code keeps one PendingIntent per widget, because
        // intents differing only in extras would otherwise resolve to the same PendingIntent.
        views.setOnClickPendingIntent(
                R.id.record_button_widget,
                PendingIntent.getBroadcast(this, mAppWidgetId,
                        intent, 0));
        appWidgetManager.updateAppWidget(mAppWidgetId, views);

        megas_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    //si activamos limitacion MEGAS apagamos TIEMPO si proviene esta activo
                    if(time_switch.isChecked()){
                        // performClick unchecks the time switch, and its listener then disables
                        // its group; the unchecked branch touches no other switch, so no loop
                        // arises.
                        time_switch.performClick();
                    }
                    megas_seekbar.setEnabled(true);
                    megas_disponibles.setEnabled(true);
                    megas_max.setEnabled(true);
                    megas_min.setEnabled(true);
                    megas_total.setEnabled(true);
                    megas_disp_title.setEnabled(true);
                }else{
                    megas_seekbar.setEnabled(false);
                    megas_disponibles.setEnabled(false);
                    megas_max.setEnabled(false);
                    megas_min.setEnabled(false);
                    megas_total.setEnabled(false);
                    megas_disp_title.setEnabled(false);
                }
            }
        });

        time_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    //si activamos limitacion TIEMPO apagamos MEGAS si proviene esta activo
                    if(megas_switch.isChecked()){
                        // Same exclusion in reverse: unchecking the size switch through its own
                        // listener disables the size group.
                        megas_switch.performClick();
                    }
                    time_seekbar.setEnabled(true);
                    time_disponible.setEnabled(true);
                    time_max.setEnabled(true);
                    time_min.setEnabled(true);
                    time_total.setEnabled(true);
                    time_disp_title.setEnabled(true);
                }else{
                    time_seekbar.setEnabled(false);
                    time_disponible.setEnabled(false);
                    time_max.setEnabled(false);
                    time_min.setEnabled(false);
                    time_total.setEnabled(false);
                    time_disp_title.setEnabled(false);
                }
            }
        });

        megas_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                long real_mega;
                //escala logaritmica porque queremos llegar a bastantes megas
                real_mega = (long) Math.exp(Math.log(1)+
                        (progress-1)*(Math.log(maxValMega)-Math.log(1))/(maxValMega-1));
                // Adds one megabyte, so position 0 still means 1 MB and 31 becomes 32 MB.
                megaLimit = real_mega*megabyte + megabyte;
                megas_total.setText(Formatter.formatFileSize(getBaseContext(), megaLimit));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        time_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                long real_time;
                //escala logaritmica porque queremos llegar a bastantes segundos
                real_time = (long) Math.exp(Math.log(1)+
                        (progress-1)*(Math.log(maxValTime)-Math.log(1))/(maxValTime-1));
                real_time = real_time + 1;
                // Stored as a byte budget so the recorder can compare it with a file size, just as
                // it does with megaLimit.
                timeLimit = real_time * bytes_per_second;
                time_total.setText(transformaDuracion(real_time));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        result_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the button is clicked, store the configuration locally
                SharedPreferences.Editor prefs = RecorderConfigActivity.this
                        .getSharedPreferences("buttonic" + mAppWidgetId, MODE_PRIVATE).edit();
                // Assumes the spinner has a selection; with no packs the placeholder is selected
                // and -1 is saved.
                prefs.putInt("idpack", ((Pack)pack_spinner.getSelectedItem()).getIdpack());
                prefs.putBoolean("limitacionMB", megas_switch.isChecked());
                prefs.putLong("megaLimit", megaLimit);
                prefs.putBoolean("limitacionSEG", time_switch.isChecked());
                prefs.putLong("timeLimit", timeLimit);
                // commit writes synchronously, so the settings are on disk before the host gets
                // the result and the widget can first act on them.
                prefs.commit();

                // Reports whole megabytes and whole seconds, for example 32 and 10, or 0 for a
                // limit whose switch is off.
                Analytics.eventWidgetCreation(
                        megas_switch.isChecked() ? megaLimit/megabyte : 0,
                        time_switch.isChecked() ? timeLimit/bytes_per_second : 0);
                Analytics.userPropertyWidgetUser();

                // The host expects the widget id back in the result to confirm the configuration.
                Intent resultValue = new Intent();
                resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
                setResult(RESULT_OK, resultValue);
                finish();
            }
        });
    }

    /**
     * Formats seconds as h:mm:ss with unpadded hours; 3725 becomes "1:02:05" and 1 becomes
     * "0:00:01".
     */
    private String transformaDuracion(long duracion_segundos){
        long horas = duracion_segundos / 3600;
        long minutos = (duracion_segundos % 3600) / 60;
        long segundos = duracion_segundos % 60;
        return String.format("%d:%02d:%02d", horas, minutos, segundos);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Each request code continues the permission chain started in onCreate: storage leads to
        // audio, and audio leads to preparaGrabadora.
        switch (requestCode) {
            case PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Storage has been granted; audio may already be held, in which case setup
                    // starts straight away.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.RECORD_AUDIO},
                                PERMISSIONS_REQUEST_RECORD_AUDIO);
                    } else {
                        preparaGrabadora();
                    }
                } else {
                    // Should we show an explanation?
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // Show an explanation to the user *asynchronously* -- don't block
                        // this thread waiting for the user's response! After the user
                        // sees the explanation, try again to request the permission.
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage(getString(R.string.permission_obligatorio))
                                .setCancelable(false)
                                .setPositiveButton(getString(R.string.aceptar),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                ActivityCompat.requestPermissions(RecorderConfigActivity.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                                            }
                                        });
                        AlertDialog alert = builder.create();
                        alert.show();

                    } else {
                        CsoundDirectives.lanzaAlertDialogUnilateral(
                                getString(R.string.permission_denied_activo), this);
                        finish();//salimos despues de lanzar el mensaje
                    }
                }
                // Returns here so that the storage case does not fall through into the audio case.
                return;
            }
            case PERMISSIONS_REQUEST_RECORD_AUDIO: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Both permissions are now held, since audio is only requested after storage
                    // has been granted.
                    preparaGrabadora();
                } else {
                    // Should we show an explanation?
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.RECORD_AUDIO)) {
                        // Show an explanation to the user *asynchronously* -- don't block
                        // this thread waiting for the user's response! After the user
                        // sees the explanation, try again to request the permission.
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        // Same rationale handling as for storage, using the recording-specific
                        // message and the audio request code.
                        builder.setMessage(getString(R.string.permission_obligatorio_rec))
                                .setCancelable(false)
                                .setPositiveButton(getString(R.string.aceptar),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                ActivityCompat.requestPermissions(RecorderConfigActivity.this,
                                                        new String[]{Manifest.permission.RECORD_AUDIO},
                                                        PERMISSIONS_REQUEST_RECORD_AUDIO);
                                            }
                                        });
                        AlertDialog alert = builder.create();
                        alert.show();

                    } else {
                        CsoundDirectives.lanzaAlertDialogUnilateral(
                                getString(R.string.permission_denied_activo_rec), this);
                        // Closing here leaves the result set to RESULT_CANCELED in onCreate, so
                        // the widget is not added.
                        finish();//salimos despues de lanzar el mensaje
                    }
                }
            }
        }
    }

    @Override
    protected void onResume(){
        super.onResume();
    }

}
