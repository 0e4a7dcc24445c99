/*
 * Renders a button's audio through an effect in the background and stores the result as a button.
 * Each start reads an effect, a button and a pack id from its intent. It then writes a button row,
 * replacing the source button when the direct-apply preference is on and adding a new one
 * otherwise, and broadcasts GENERATOR_BEGINNING_CONVERSION. Csound then renders the effect's CSD
 * into the output file. On completion the service broadcasts GENERATOR_NEW_RECORD, and when the
 * media scan of that file ends it deletes the source file in direct mode and stops itself for that
 * start.
 */
package com.apps.buttonic.buttonic.Datos;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import com.apps.buttonic.buttonic.Logica.Audio;
import com.apps.buttonic.buttonic.Logica.Boton;
import com.apps.buttonic.buttonic.Logica.Efecto;
import com.apps.buttonic.buttonic.Logica.Skin;
import com.apps.buttonic.buttonic.R;
import com.csounds.CsoundObj;
import com.csounds.CsoundObjListener;

import java.io.File;
import java.util.Random;

public class CsoundGeneratorService extends Service {

    private SharedPreferences sharedPref;
    /**
     * Read once in onCreate, so a change to the preference only counts in a later instance of the
     * service. Both the branch in onStartCommand and the delete after the scan use this value.
     */
    private boolean aplicacionDirecta;

    /**
     * Each start replaces this reference, so onDestroy stops only the renderer created most
     * recently.
     */
    private CsoundObj generador;
    /**
     * Set when a render completes and cleared in onDestroy.
     */
    private SingleMediaScanner sms;

    /**
     * Sent after a render completes, carrying the button id and the pack id.
     */
    public static String GENERATOR_NEW_RECORD = "com.apps.buttonic.buttonic.GENERATOR_NEW_RECORD";
    /**
     * Sent before rendering begins, with the new button and the pack id. The extra key for the
     * button differs between the two modes.
     */
    public static String GENERATOR_BEGINNING_CONVERSION = "com.apps.buttonic.buttonic.GENERATOR_BEGINNING_CONVERSION";

    public CsoundGeneratorService() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // No binding is offered, so work only arrives through onStartCommand.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        aplicacionDirecta = sharedPref.getBoolean("pref_key_aplicacion_directa_efecto", false);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        String filename;
        final Boton createdBoton;

        // A sticky restart brings no intent, and the render it asked for cannot be rebuilt.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        final Efecto effect = intent.getParcelableExtra("efecto");
        final Boton btn = intent.getParcelableExtra("boton");
        // A missing pack id falls back to 1.
        final int idpack = intent.getIntExtra("idpack", 1);
        // Both parcelable extras are required: a missing one comes back null, and the dereference
        // here throws.
        filename = CsoundDirectives.generateFileNameWithEffect(btn.getAudio().getNombre(), effect.getNombre(getBaseContext()));
        Random rnd = new Random();
        // color is always negative. nextInt gives 0..0xFFFFFF, so color runs from -16777216
        // (0xFF000000) to -1 (0xFFFFFFFF), and its top byte is always 0xFF.
        int color = rnd.nextInt(0x1000000) - 0x1000000;
        Random rsd = new Random();
        // Gives 1 to 30, so the skin name runs from fp1 to fp30.
        int idskin = rsd.nextInt(30) + 1;

        if (aplicacionDirecta) {
            // The button name is the output path's last segment without its last four characters,
            // so a path ending in /name.wav yields name. The segment must be at least four
            // characters long.
            String parsedAudio[] = filename.split("/");
            // Keeps the source button's id so that the update below overwrites that same row.
            createdBoton = new Boton(btn.getIdboton(), parsedAudio[parsedAudio.length - 1].substring(0, parsedAudio[parsedAudio.length - 1].length() - 4), color, new Skin("fp" + idskin, "test2"), new Audio(filename), 100, "");
            // The data string chains the source button's data, the effect's feedback and the new
            // button's feedback, joined by the #>€ separator and ended with g.
            createdBoton.setData(btn.getData() + "#>€" + effect.toStringFeedback() + "#>€" + createdBoton.toStringFeedback() + "g");
            DBHelper db = new DBHelper(getBaseContext());
            // Points the source row at the rendered file with the new name, colour, skin and data.
            // This is why the source audio can be deleted after the scan.
            db.updateBoton(btn.getIdboton(), 99, createdBoton.getNombre(), idpack, color, createdBoton.getSkin().getPulsado(), createdBoton.getSkin().getSinPulsar(), filename, 100, createdBoton.getData());
            db.close();

            Intent returnBI = new Intent();
            returnBI.setAction(GENERATOR_BEGINNING_CONVERSION);
            returnBI.putExtra("boton_aplicacionDirecta", createdBoton);
            returnBI.putExtra("idpack", idpack);
            // Receivers read the button here under the key boton_aplicacionDirecta.
            LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(returnBI);
        } else {
            String parsedAudio[] = filename.split("/");
            createdBoton = new Boton(1, parsedAudio[parsedAudio.length - 1].substring(0, parsedAudio[parsedAudio.length - 1].length() - 4), color, new Skin("fp" + idskin, "test2"), new Audio(filename), 100, "");
            createdBoton.setData(btn.getData() + "#>€" + effect.toStringFeedback() + "#>€" + createdBoton.toStringFeedback() + "g");
            DBHelper db = new DBHelper(getBaseContext());
            // The row id returned by the insert, narrowed to int, becomes the button's id. Both
            // broadcasts and the update after rendering use it.
            createdBoton.setIdboton((int) db.insertBoton(99, parsedAudio[parsedAudio.length - 1].substring(0, parsedAudio[parsedAudio.length - 1].length() - 4), idpack, color, "test2", createdBoton.getSkin().getSinPulsar(), filename, 100, createdBoton.getData()));
            db.close();

            Intent intentBeginning = new Intent();
            intentBeginning.setAction(GENERATOR_BEGINNING_CONVERSION);
            // In this mode receivers must read the button under the key Boton.
            intentBeginning.putExtra("Boton", createdBoton);
            intentBeginning.putExtra("idpack", idpack);
            LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intentBeginning);
        }

        // A new renderer is built for each start, and its listener captures that start's button,
        // effect, pack id and start id.
        generador = new CsoundObj(false, true);
        generador.addListener(new CsoundObjListener() {

            @Override
            public void csoundObjStarted(CsoundObj csoundObj) {

            }

            @Override
            public void csoundObjCompleted(CsoundObj csoundObj) {
                // The finished output file goes to a media scanner, and the scanner's completion
                // callback does the remaining cleanup.
                sms = new SingleMediaScanner(getBaseContext(), new File(createdBoton.getAudio().getNombre())) {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        super.onScanCompleted(path, uri);
                        if (aplicacionDirecta) {
                            // The source audio is deleted only in direct mode. A failed delete
                            // shows an alert, but the service still stops for this start.
                            File myFile = new File(btn.getAudio().getNombre());
                            if (!myFile.delete()) {
                                CsoundDirectives.lanzaAlertDialogUnilateral(getString(R.string.alert_boton_no_se_borra), getBaseContext());
                            }
                        }
                        // The service stops itself only here, so it stays alive until a render
                        // completes and its scan finishes. The start id leaves it running while
                        // a later start still renders.
                        stopSelf(startId);
                    }
                };
                Intent i = new Intent();
                i.setAction(GENERATOR_NEW_RECORD);
                // Receivers get only the id. In the insert branch this is the row id set earlier.
                i.putExtra("idboton", createdBoton.getIdboton());
                i.putExtra("idpack", idpack);
                LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(i);

                new DBAsyncCalls.UpdateCodeInitBoton(createdBoton.getIdboton(), 0).execute(getBaseContext());

                Analytics.eventBotonCreatedStandard();
                Analytics.eventEffectUsado(effect.getCategoria(), effect.getOrden(), effect.getAttrs());
            }
        });

        // The CSD is built from the source file and its duration, and it must be compiled before
        // startCsound runs it.
        generador.compileCsdText(effect.transformaCsd(btn.getAudio().getNombre(), CsoundDirectives.getFileDurationNoLoop(btn.getAudio().getNombre()), true, true, true, this));
        // The -o flag makes Csound write its output to the file named filename.
        generador.startCsound(new File("rep"), "-o" + filename, getBaseContext(), 0);

        // If the process is killed, the restart this asks for is ended by the null-intent check at
        // the top.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Null when no start got as far as its render.
        if (generador != null) {
            generador.stop();
        }
        generador = null;
        sms = null;
        super.onDestroy();
    }
}
