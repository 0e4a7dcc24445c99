/*
 * Takes an imported audio file sent by intent and first stores a button row for it in the database
 * and announces it. It then converts the file with ffmpeg to stereo at the preferred sample rate,
 * under a generated name. Local broadcasts tell listeners each stage: first a broadcast carrying
 * the whole Boton, then a success or failure broadcast carrying only the button id. onHandleIntent
 * sets the idpack and preference fields that convertAudioFile then reads.
 */
package com.apps.buttonic.buttonic.Datos;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.apps.buttonic.buttonic.Logica.Audio;
import com.apps.buttonic.buttonic.Logica.Boton;
import com.apps.buttonic.buttonic.Logica.ImportableFile;
import com.apps.buttonic.buttonic.Logica.Skin;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;

import java.util.Random;

/*
    Servicio que recibe los ficheros de audio importados y los convierte con ffmpeg (y lo almacena).
 */
public class ImportService extends IntentService {

    /**
     * Broadcast actions: IMPORT_BEGINNING_CONVERSION carries the Boton extra, while
     * IMPORT_NEW_RECORD and IMPORT_FAILURE carry the int extra idboton.
     */
    public static String IMPORT_NEW_RECORD = "com.apps.buttonic.buttonic.IMPORT_NEW_RECORD";
    public static String IMPORT_BEGINNING_CONVERSION = "com.apps.buttonic.buttonic.IMPORT_BEGINNING_CONVERSION";
    public static String IMPORT_FAILURE = "com.apps.buttonic.buttonic.IMPORT_FAILURE";

    private int idpack;
    private ImportableFile file;
    private SharedPreferences sharedPref;

    public ImportService() {
        super("ImportService");
    }

    /*
        Realiza la conversión del fichero importado.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // The fields are set again for each intent. convertAudioFile reads idpack and sharedPref,
        // so they must be set before it runs. Without an idpack extra the button goes to pack 1.
        idpack = intent.getIntExtra("idpack", 1);
        file = intent.getParcelableExtra("importableFile");
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        convertAudioFile(file);
    }

    /*
        Crea un botón en bbdd con el fichero de audio especificado, avisa a la activity.
     */
    public void convertAudioFile(ImportableFile file) {
        // The generated name is both the ffmpeg output path and the button's Audio. For the colour
        // below, nextInt gives 0 to 0xFFFFFF, and subtracting 2^24 puts 0xFF in the alpha byte, so
        // 0 becomes 0xFF000000.
        String name = CsoundDirectives.generateImportedFileName();
        //Color opaco aleatorio.
        int color = new Random().nextInt(16777216)-16777216;
        // nextInt(30) gives 0 to 29, and the +1 makes the skin one of fp1 to fp30.
        int skinNumber = new Random().nextInt(30)+1;
        Boton boton = new Boton(1, file.getNombre_sin_extension(), color, new Skin("fp" + skinNumber, "test2"), new Audio(name), 100, "");
        boton.setData(boton.toStringFeedback() + "i");
        DBHelper db = new DBHelper(getBaseContext());
        // The row is inserted before the conversion starts, so the returned row id, cast to int,
        // can be set on the Boton and carried by every later broadcast.
        long id = db.insertBoton(99, file.getNombre_sin_extension(), idpack, color, "test2", boton.getSkin().getSinPulsar(), name, 100, boton.getData());
        boton.setIdboton((int)id);
        db.close();
        Intent intentCallback = new Intent();
        // Sent before ffmpeg runs, so listeners can show the button while it is still being
        // converted.
        intentCallback.setAction(IMPORT_BEGINNING_CONVERSION);
        intentCallback.putExtra("Boton", boton);
        LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intentCallback);

        //Ejecutar librería ffmpeg
        String[] command = new String[]{"-i", file.getPath(), "-ac", "2", "-ar", sharedPref.getString("import_samples_per_second", "44100"), name};
        // -ac 2 forces two channels, and -ar takes the rate from the import_samples_per_second
        // preference, which is 44100 when unset. The last argument is the output path.
        FFmpeg ffmpeg = FFmpeg.getInstance(this);
        try {
            // The outcome arrives through the handler callbacks, not as a return value, so boton
            // and name are read from the enclosing scope when conversion ends.
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onSuccess(String message) {
                    // Once the output exists, it is media-scanned and listeners get the id. The
                    // button's init code is then updated to 0 in the background, and the import is
                    // counted in analytics.
                    CsoundDirectives.mediaScan(name, getApplicationContext());
                    //Enviar otro broadcast para que se modifique la vista.
                    Intent intentBackFile = new Intent();
                    intentBackFile.setAction(IMPORT_NEW_RECORD);
                    intentBackFile.putExtra("idboton", boton.getIdboton());
                    LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intentBackFile);
                    (new DBAsyncCalls.UpdateCodeInitBoton(boton.getIdboton(), 0)).execute(getBaseContext());
                    Analytics.eventBotonCreatedImport();
                }

                // Start, progress and finish need no action; only success and failure are
                // reported.
                @Override
                public void onStart() {

                }

                @Override
                public void onProgress(String message) {

                }

                // A conversion failure sends the same IMPORT_FAILURE broadcast as the
                // already-running case in the catch below.
                @Override
                public void onFailure(String message) {
                    //Envío broadcast.
                    enviaFallo(boton);
                }

                @Override
                public void onFinish() {

                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // The file is not converted, so the button is reported as failed, as onFailure does.
            enviaFallo(boton);
        }
    }

    /**
     * Shared by onFailure and the already-running catch, so both failure paths reach listeners in
     * the same form.
     */
    private void enviaFallo(Boton boton) {
        Intent intentBackFile= new Intent();
        intentBackFile.setAction(IMPORT_FAILURE);
        // The button's row stays in the database; only its id is reported.
        intentBackFile.putExtra("idboton", boton.getIdboton());
        LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intentBackFile);
    }
}
