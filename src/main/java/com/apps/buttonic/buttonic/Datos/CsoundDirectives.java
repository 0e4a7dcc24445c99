/*
 * Groups static helpers for an audio app built on Csound. Some build complete CSD text that plays
 * a sound file. Others send score events to a running CsoundObj to switch looping and effect
 * recording. Several derive timestamped .wav paths under the external sounds folder that do not
 * collide with existing files. Durations come from MediaMetadataRetriever, which each call
 * releases in a finally block; they set CSD score lengths and the meter overtime calculation. The
 * rest are independent utilities: storage size, contrast colours, pack naming, a one-button alert
 * and an MD5 hex digest.
 */
package com.apps.buttonic.buttonic.Datos;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.os.StatFs;
import android.text.format.DateFormat;

import com.apps.buttonic.buttonic.Logica.Boton;
import com.apps.buttonic.buttonic.Logica.Medidor;
import com.apps.buttonic.buttonic.Logica.Pack;
import com.apps.buttonic.buttonic.R;
import com.csounds.CsoundObj;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;

public class CsoundDirectives {

    /**
     * The real-time audio output flag; both CSD builders below also write the same flag literally
     * into their CsOptions block.
     */
    public static String ODAC = "-odac";

    public static String macedonia(){
        return "YOUR_BASE64_PUBLIC_KEY";
    }

    /**
     * The instrument streams the file at ruta with diskin2 at speed 1, no skip and no looping, and
     * writes it to both stereo channels. The score note lasts duracion seconds plus 0.092, so
     * duracion 2.0 gives the line "i 1 0 2.092".
     */
    public static String reproducirAudio(String ruta, float duracion){
        String csoundDirectives = "";


        csoundDirectives = "<CsoundSynthesizer>\n";
        csoundDirectives += "<CsOptions>\n";
        csoundDirectives += "-odac\n";
        csoundDirectives += "</CsOptions>\n";
        csoundDirectives += "<CsInstruments>\n";

        csoundDirectives += "sr \t= \t44100\n";
        csoundDirectives += "ksmps \t= \t32\n";
        csoundDirectives += "nchnls \t= \t2\t\n";

        csoundDirectives += "  instr\t1\n";
        csoundDirectives += "kSpeed  init     1\n";
        csoundDirectives += "iSkip   init     0\n";
        csoundDirectives += "iLoop   init     0\n";
        // ruta is placed between double quotes in the orchestra text, so the path must contain no
        // quote character of its own.
        csoundDirectives += "a1, a2      diskin2  \""+ruta+"\", kSpeed, iSkip, iLoop\n";
        csoundDirectives += " "+ "       outs      a1, a2\n";

        csoundDirectives += "  endin\n";
        csoundDirectives += "</CsInstruments>\n";

        csoundDirectives += "<CsScore>\n";
        csoundDirectives += "i 1 0 "+ (duracion+0.092)+"\n";
        csoundDirectives += "e\n";
        csoundDirectives += "</CsScore>\n";
        csoundDirectives += "</CsoundSynthesizer>";


        return csoundDirectives;
    }

    /**
     * Builds a CSD with two instruments. Instrument 10 writes volumen to the "volume" channel and
     * reads it back into the global gkvar. Instrument 1 plays the button's audio file scaled by
     * gkvar. The button's duration is in milliseconds, so 1500 gives notes of 1.592 seconds for
     * both instruments.
     */
    public static String generaPlayableCsd(Boton boton, float volumen){
        String csoundDirectives = "";

        csoundDirectives = "<CsoundSynthesizer>\n";
        csoundDirectives += "<CsOptions>\n";
        csoundDirectives += "-odac\n";
        csoundDirectives += "</CsOptions>\n";
        csoundDirectives += "<CsInstruments>\n";

        csoundDirectives += "sr = 44100\n";
        csoundDirectives += "ksmps = 32\n";
        csoundDirectives += "nchnls = 2\n";

        csoundDirectives += "instr 10\n"; //INSTRUMENTO SETVOLUMEN

        // volumen goes into the text through float-to-string conversion, so a value such as 0.5
        // appears as "0.5".
        csoundDirectives += "chnset "+ volumen +", \"volume\"\n";
        csoundDirectives += "gkvar chnget \"volume\"\n";

        csoundDirectives += "endin\n\n";

        csoundDirectives += "instr 1\n"; //INSTRUMENTO REPRODUCIR


        csoundDirectives += "a1, a2 diskin2 \""+boton.getAudio().getNombre()+"\", 1, 0, 0\n";
        csoundDirectives += "outs a1*gkvar, a2*gkvar\n"; //cambiar por outs a1, a2 para escucharlo sin afecto el valor del volumen


        csoundDirectives += "endin\n";
        csoundDirectives += "</CsInstruments>\n";

        csoundDirectives += "<CsScore>\n";
        // Both notes start at time 0 with the same length, so the volume instrument stays active
        // for as long as the playback note.
        csoundDirectives += "i 10 0 "+(boton.getDuracion()/1000f + 0.092)+"\n";
        csoundDirectives += "i 1 0 "+ (boton.getDuracion()/1000f + 0.092)+"\n";
        csoundDirectives += "e\n";
        csoundDirectives += "</CsScore>\n";
        csoundDirectives += "</CsoundSynthesizer>";

        return csoundDirectives;
    }




    /**
     * Returns free bytes on the path's file system as block size times available blocks; the long
     * product avoids int overflow on large volumes.
     */
    public static  long getAvailableSpace(File path) {
        final StatFs stat = new StatFs(path.getAbsolutePath());
        return stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
    }

    /**
     * Same calculation over the total block count, giving the volume's full capacity in bytes.
     */
    public static long getTotalSpace(File file){
        StatFs stat = new StatFs(file.getPath());

        long blockSize = stat.getBlockSizeLong();
        long totalBlocks = stat.getBlockCountLong();

        return (blockSize * totalBlocks);
    }

    //devuelve el color de texto en funcion del color del boton. color de texto blanco para "colores oscuros" y viceversa
    public static int getContrastColorForText(int colorBoton){
        // Weighted brightness from 0 to 255, using integer arithmetic that truncates before the
        // result becomes a double. Pure red gives 76245/1000 = 76, so white text. Yellow gives
        // (76245+149685)/1000 = 225, so black text.
        double y = (299 * Color.red(colorBoton) + 587 * Color.green(colorBoton) + 114 * Color.blue(colorBoton)) / 1000;

        if (y>=200){
            return Color.BLACK;
        }else{
            return Color.WHITE;
        }
    }


    //devuelve el color de la sombra en funcion del color del texto.
    public static int getContrastColorForShadow(int colorTexto){
        // Same brightness formula with a low threshold, so only very dark text such as black (0)
        // gets a white shadow; all other text gets a black one.
        double y = (299 * Color.red(colorTexto) + 587 * Color.green(colorTexto) + 114 * Color.blue(colorTexto)) / 1000;

        if (y<=50){
            return Color.WHITE;
        }else{
            return Color.BLACK;
        }
    }


    /**
     * Unlike the generators below, this one does not check for an existing file. Two imports
     * within the same second produce the same path.
     */
    public static String generateImportedFileName(){
        String output;

        java.sql.Timestamp timeStampDate = new Timestamp(System.currentTimeMillis());
        Date date = new Date(timeStampDate.getTime());
        CharSequence s  = DateFormat.format("dd-MM-yyyy HH:mm:ss", date);


        output = ImportantString.RUTA_APP_EXTERNAL+ File.separator+"sounds"+File.separator+"Imported "+s.toString()+".wav";


        return output;
    }

    /*
    *METODOS PARA  LA GRABACION DE AUDIO
     */

    public static String generateFileNameWidget(){
        String output;

        java.sql.Timestamp timeStampDate = new Timestamp(System.currentTimeMillis());
        Date date = new Date(timeStampDate.getTime());
        CharSequence s  = DateFormat.format("dd-MM-yyyy HH:mm:ss", date);

        // Starts from "<stamp>.wav". While that file exists, it tries "<stamp> 1.wav", "<stamp>
        // 2.wav" and so on, and returns the first free name.
        output = ImportantString.RUTA_APP_EXTERNAL + File.separator+"sounds"+File.separator+s.toString();
        File f = new File(output+".wav");
        int i = 0;
        String render = "";
        while (f.exists()) {
            i++;
            render = output + " " + i;

            f = new File(render + ".wav");

        }

        // i stays 0 only when the plain name was free, so render holds a value only when the loop
        // ran.
        if (i==0){
            return output+".wav";
        }else{
            return render+".wav";
        }

    }

    public static String generateFileNameWidgetTutorial(int modo){
        String output;

        java.sql.Timestamp timeStampDate = new Timestamp(System.currentTimeMillis());
        Date date = new Date(timeStampDate.getTime());
        CharSequence s  = DateFormat.format("dd-MM-yyyy HH:mm:ss", date);

        output = ImportantString.RUTA_APP_EXTERNAL + File.separator+"sounds"+File.separator+s.toString();
        // modo is appended with no separator. With i = 1 and modo = 3 the candidate becomes
        // "<stamp> 13.wav".
        File f = new File(output+modo+".wav");
        int i = 0;
        String render = "";
        while (f.exists()) {
            i++;
            render = output + " " + i;

            f = new File(render + modo+".wav");

        }

        if (i==0){
            return output+modo+".wav";
        }else{
            return render+modo+".wav";
        }

    }


    public static String generateFileNameFreestyleBotones(){
        String output;

        java.sql.Timestamp timeStampDate = new Timestamp(System.currentTimeMillis());
        Date date = new Date(timeStampDate.getTime());
        CharSequence s  = DateFormat.format("dd-MM-yyyy HH:mm:ss", date);

        // Same search as the widget names, but with a "Mix " prefix before the timestamp.
        output = ImportantString.RUTA_APP_EXTERNAL + File.separator+"sounds"+File.separator+"Mix "+ s.toString();
        File f = new File(output+".wav");
        int i = 0;
        String render = "";
        while (f.exists()) {
            i++;
            render = output + " " + i;

            f = new File(render + ".wav");

        }

        if (i==0){
            return output+".wav";
        }else{
            return render+".wav";
        }

    }


    /**
     * Asks the system media scanner to index the file at ruta, with no MIME type and no completion
     * callback.
     */
    public static void mediaScan(String ruta, Context context){
        MediaScannerConnection.scanFile(context,
                new String[]{ruta}, null,
                null);
    }


    /**
     * Builds the name from the timestamp and efecto alone; prevFileName does not affect the
     * result. Collisions resolve as "<stamp> <efecto> 1.wav", "<stamp> <efecto> 2.wav" and so on.
     */
    public static String generateFileNameWithEffect(String prevFileName, String efecto)
    {

        String output;

        java.sql.Timestamp timeStampDate = new Timestamp(System.currentTimeMillis());
        Date date = new Date(timeStampDate.getTime());
        CharSequence s  = DateFormat.format("dd-MM-yyyy HH:mm:ss", date);

        output = ImportantString.RUTA_APP_EXTERNAL + File.separator+"sounds"+File.separator+s.toString();
        File f = new File(output+" "+efecto+".wav");
        int i = 0;
        String render = "";
        while (f.exists()) {
            i++;
            render = output + " " +efecto+ " " + i;

            f = new File(render + ".wav");

        }

        if (i==0){
            return output+" "+efecto+".wav";
        }else{
            return render+".wav";
        }

    }


    /**
     * The suffix is a space, the localized menu_tablero string and ".wav".
     */
    public static String generateFileNameFromTablero(Context context_parametro){
        String output;

        java.sql.Timestamp timeStampDate = new Timestamp(System.currentTimeMillis());
        Date date = new Date(timeStampDate.getTime());
        CharSequence s  = DateFormat.format("dd-MM-yyyy HH:mm:ss", date);

        String inicio = ImportantString.RUTA_APP_EXTERNAL + File.separator+"sounds"+File.separator+s.toString();
        String sufijo = " "+context_parametro.getResources().getString(R.string.menu_tablero)+".wav";

        output = inicio+sufijo;
        File f = new File(output);
        int i = 0;
        String render = "";
        while (f.exists()) {
            i++;
            // The counter is joined to the timestamp without a space, giving "<stamp>1 <suffix>"
            // rather than "<stamp> 1 <suffix>".
            render = inicio + i;

            f = new File(render + sufijo);

        }

        if (i==0){
            return output;
        }else{
            return render+sufijo;
        }

    }

    /**
     * Returns the localized base name plus the smallest number from 1 up that no pack in the list
     * uses. If packs named base+"1" and base+"2" exist, it returns base+"3". With an empty list
     * the result is base+"1".
     */
    public static String generatePackName(Context context, ArrayList<Pack> pack){
        String nombre = context.getString(R.string.pack_nuevo_nombre);
        int i = 0;
        boolean cierto = false;

        while (!cierto) {
            i++;
            cierto = true;

            for (Pack packMaldito : pack) {
                if (packMaldito.getNombre().equals(nombre + i)) {
                    cierto = false;
                }
            }
        }

        return (nombre+i);
    }

    /**
     * Returns whole seconds, truncated, so a 2500 ms file gives 2. A missing duration entry makes
     * Integer.parseInt throw a NumberFormatException, and the finally block still releases the
     * retriever.
     */
    public static int getFileDuration(String ruta){
        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
        try{
            metadataRetriever.setDataSource(ruta);

            String duration = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

            int millis = Integer.parseInt(duration);


            return (millis/1000);

        }finally {
            liberaRetriever(metadataRetriever);
        }
    }

    /**
     * Keeps the fraction: a 2500 ms file gives 2.5.
     */
    public static float getFileDurationNoLoop(String ruta){
        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
        try{
            metadataRetriever.setDataSource(ruta);

            String duration = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

            float millis = Integer.parseInt(duration);


            return (millis/1000f);

        }finally {
            liberaRetriever(metadataRetriever);
        }
    }


    /**
     * Returns raw milliseconds for the button's audio file. generaPlayableCsd divides a button's
     * duration by 1000 for the same reason.
     */
    public static int calculaDuracion(Boton boton){

        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
        try{
            metadataRetriever.setDataSource(boton.getAudio().getNombre());

            String duration = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

            int millis = Integer.parseInt(duration);

            return millis;
        }finally {
            liberaRetriever(metadataRetriever);
        }
    }

    /**
     * Frees the retriever's native resources, also when reading the duration threw.
     */
    private static void liberaRetriever(MediaMetadataRetriever metadataRetriever) {
        try {
            metadataRetriever.release();
        } catch (IOException e) {
            // release() declares IOException from API 29 on.
            throw new RuntimeException(e);
        }
    }


    /**
     * Uses the meter's current value when isNueva_info is set, and its initial value otherwise.
     * For type 99, a 4 s file with value 0.5 gives 4/0.5 - 4 = 4. For type 101, value 0.3 gives
     * 0.3*10 + 4 = 7. Any other type gives 0.
     */
    public static float get99Overtime(Medidor medidor, String ruta){
        float overtime = 0;

        if(medidor.getTipo() == 99 ){

            float duracion = getFileDurationNoLoop(ruta);

            if(medidor.isNueva_info()){
                overtime = (duracion/ medidor.getActual()) - (duracion) ;
            }else{
                overtime = (duracion/ medidor.getInit()) - (duracion) ;
            }

        }else if(medidor.getTipo() == 101 ){

            float duracion = getFileDurationNoLoop(ruta);

            if(medidor.isNueva_info()){
                overtime = (medidor.getActual()*10f) + (duracion);
            }else{
                overtime = (medidor.getInit()*10f) + (duracion);
            }

        }else{
            overtime = 0;
        }

        return overtime;
    }


    /**
     * Sends a one-second instrument 9998 event with p4 = 1, then starts instrument 100 for an
     * hour. stopScoreLoop sends the mirror pair, so the two calls are meant to alternate on the
     * same CsoundObj.
     */
    public static boolean loopFile(CsoundObj c){

        c.sendScore("i 9998 0 1 1");
        c.sendScore("i 100 0 3600");
        return true;
    }

    public static boolean stopScoreLoop(CsoundObj c){

        // The p4 of 100 matches the instrument that loopFile started. Playback then switches back
        // to instrument 1.
        c.sendScore("i 9998 0 1 100");
        c.sendScore("i 1 0 3600");
        return true;
    }


    /**
     * Instrument 9999 runs for up to an hour and receives the generated output path as a quoted
     * string field. stopRecordingFreestyleEffect ends it through instrument 9998.
     */
    public static boolean startRecordingFreestyleEffect(String fileName, String efecto, CsoundObj c){


        String output = generateFileNameWithEffect(fileName, efecto); //Genera un nombre de fichero para la grabacion efectos
        // Each call generates a fresh timestamped name, so repeated recordings do not overwrite
        // each other.
        c.sendScore("i 9999 0 3600 \"" + output + "\"");
        return  true;
    }

    public static boolean stopRecordingFreestyleEffect(CsoundObj c){

       c.sendScore("i 9998 0 1 9999");
        return  true;

    }



    /**
     * Shows a modal message that cannot be cancelled with back or an outside tap. The only button
     * runs an empty listener, and the dialog closes when it is pressed. The context must be able
     * to host a dialog.
     */
    public static void lanzaAlertDialogUnilateral(String mensaje, Context context){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(mensaje)
                .setCancelable(false)
                .setPositiveButton(context.getString(R.string.aceptar), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        //CASO DE TODO BIEN
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    public final static String md5(final String s) {
        final String MD5 = "MD5";
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance(MD5);
            // getBytes uses the platform default charset, so the digest depends on that encoding
            // for any non-ASCII text.
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();
            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF stops sign extension of negative bytes, and the loop below
                // left-pads single digits. The byte 0x0A becomes "0a", so the result is always 32
                // hex characters.
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
        }
        // Reached only when the MD5 algorithm is unavailable.
        return "";
    }



}
