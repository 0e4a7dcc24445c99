/*
 * Creates a button from a start request, stores it, renders its sound with Csound and announces
 * each stage through local broadcasts. The render starts only after the async database insert
 * returns the row id. When rendering completes, the service broadcasts the new record, resets the
 * stored init code and starts a media scan whose callback stops that start. The renderer and
 * scanner fields hold the objects of the most recent start.
 */
package com.apps.buttonic.buttonic.Datos;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import com.apps.buttonic.buttonic.Logica.Audio;
import com.apps.buttonic.buttonic.Logica.Boton;
import com.apps.buttonic.buttonic.Logica.Skin;
import com.csounds.CsoundObj;
import com.csounds.CsoundObjListener;

import java.io.File;
import java.util.Random;

public class BotonGeneratorService extends Service {

    private int tipo;
    private CsoundObj generador;
    private SingleMediaScanner sms;

    @Override
    public void onCreate() {
        super.onCreate();


    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // A sticky restart brings no intent, and the render it asked for cannot be rebuilt.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }

        // nextInt gives 0..16777215, so the color always falls in -16777216..-1 (e.g. 5 gives
        // -16777211).
        int color = (new Random().nextInt(0x1000000)) - 0x1000000;
        // Skin index falls in 1..30, so a draw of 0 names skin "fp1" and 29 names "fp30".
        int idSkin = new Random().nextInt(30)+1;
        final String doc = intent.getStringExtra("doc");
        final String audio = intent.getStringExtra("audio");

        String nombre = intent.getStringExtra("nombre");
        Audio audio1 = new Audio(audio);
        // The button has no database id yet; it is set from the insert result before any broadcast
        // carries it.
        final Boton boton = new Boton(1000,nombre,color,new Skin("fp"+idSkin,"test2"),audio1,100,"");

        // Falls back to pack 1 when the extra is absent.
        final int idpack = intent.getIntExtra("idpack",1);

         new DBAsyncCalls.InsertBoton(idpack,boton){
            @Override
            protected void onPostExecute(Long idboton) {
                super.onPostExecute(idboton);
                boton.setIdboton(idboton.intValue());

                // Receivers learn of the button, id included, before rendering begins.
                Intent intentBeginning = new Intent();
                intentBeginning.setAction(CsoundGeneratorService.GENERATOR_BEGINNING_CONVERSION);
                intentBeginning.putExtra("Boton",boton);
                intentBeginning.putExtra("idpack",idpack);
                LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intentBeginning);


                generador = new CsoundObj(false,true);
                generador.addListener(new CsoundObjListener() {
                    @Override
                    public void csoundObjCompleted(CsoundObj csoundObj) {
                        sms = new SingleMediaScanner(getBaseContext(), new File(boton.getAudio().getNombre())){
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                super.onScanCompleted(path, uri);
                                // Stopping waits for the scan callback, so the service outlives
                                // the render until the file is indexed. The start id leaves the
                                // service running while a later start still renders.
                                stopSelf(startId);
                            }
                        };

                        Intent intentEnd = new Intent();
                        intentEnd.setAction(CsoundGeneratorService.GENERATOR_NEW_RECORD);
                        intentEnd.putExtra("idboton",boton.getIdboton());
                        intentEnd.putExtra("idpack",idpack);
                        LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intentEnd);
                        // Runs after the end broadcast and sets the stored init code of this
                        // button to 0.
                        new DBAsyncCalls.UpdateCodeInitBoton(boton.getIdboton(),0).execute(getBaseContext());
                    }

                    @Override
                    public void csoundObjStarted(CsoundObj csoundObj) {

                    }
                });
                // The document text must be compiled before startCsound runs it.
                generador.compileCsdText(doc);
                // The -o flag sends Csound's output to the audio path from the intent, so "a.wav"
                // becomes "-oa.wav".
                generador.startCsound(new File("reproductor"),"-o"+audio,getBaseContext(),0);
            }
        }.execute(getBaseContext());



        // A sticky restart arrives with a null intent, which the check at the top of this method
        // handles.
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

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused, so the service is driven only through start requests.
        return null;
    }

}
