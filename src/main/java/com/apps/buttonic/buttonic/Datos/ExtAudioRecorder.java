/*
 * Captures PCM into a WAV file on a reading thread while the calling thread only starts and stops
 * it. Both threads use one RandomAccessFile: the reading thread appends samples and counts them in
 * payloadSize, and stop waits for that thread before the header is rewritten from that count.
 */
package com.apps.buttonic.buttonic.Datos;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records PCM from an AudioRecord into an uncompressed WAV file.
 * Order of use: setOutputFile, prepare (writes a header with empty sizes), start (reads on a
 * thread of its own), stop (ends the reading and writes the real sizes into the header), release.
 * setMegas and setTime are limits on the bytes of audio data, 0 meaning none; when the data
 * reaches a limit, the file is cut at exactly that size, reading ends and callback.paraServicio()
 * is called once, on the thread that called start().
 */
public class ExtAudioRecorder {

    public interface ExtAudioRecorderListener {
        void paraServicio();
    }

    private static final String TAG = "ExtAudioRecorder";
    // Size of the fixed RIFF/WAVE header of a PCM file.
    private static final int CABECERA = 44;

    public ExtAudioRecorderListener callback;

    private AudioRecord audioRecord;
    private int sampleRate;
    private short canales;
    private short bits;
    private int bufferSize;

    private String outputFile;
    private RandomAccessFile fichero;
    // Bytes of audio data written after the header.
    private long payloadSize;
    private long megas;
    private long time;

    /**
     * volatile because stop() clears it on the caller's thread, and the reading thread must see
     * that change.
     */
    private volatile boolean grabando;
    private Thread hilo;

    /**
     * Only the uncompressed (WAV) form is written, which is the one the app asks for.
     */
    public ExtAudioRecorder(boolean uncompressed, int audioSource, int sampleRate, int channelConfig, int audioFormat) {
        this.sampleRate = sampleRate;
        this.canales = (short) (channelConfig == AudioFormat.CHANNEL_IN_MONO ? 1 : 2);
        this.bits = (short) (audioFormat == AudioFormat.ENCODING_PCM_8BIT ? 8 : 16);
        // At least a tenth of a second of audio per read.
        bufferSize = Math.max(AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat),
                sampleRate * canales * bits / 8 / 10);
        // AudioRecord takes only whole frames.
        bufferSize -= bufferSize % (canales * bits / 8);
        // For example, 44100 Hz mono 16-bit gives a tenth of a second of 8820 bytes, which is used
        // unless the minimum is larger; stereo 16-bit frames are 4 bytes, so a size of 9001 would
        // be cut to 9000.
        audioRecord = new AudioRecord(audioSource, sampleRate, channelConfig, audioFormat, bufferSize);
    }

    public void setMegas(long megas) {
        this.megas = megas;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setOutputFile(String path) {
        this.outputFile = path;
    }

    public void prepare() {
        try {
            fichero = new RandomAccessFile(outputFile, "rw");
            fichero.setLength(0);
            payloadSize = 0;
            escribeCabecera();
        } catch (IOException e) {
            Log.e(TAG, "prepare: " + e.getMessage());
        }
    }

    public void start() {
        // The Handler binds to the calling thread's Looper, so start() has to be called on a
        // thread that has one, and paraServicio later runs there.
        final Handler llamante = new Handler();
        final long limite = limite();
        grabando = true;
        audioRecord.startRecording();
        hilo = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[bufferSize];
                while (grabando) {
                    int leidos = audioRecord.read(buffer, 0, buffer.length);
                    // A negative count is an error of the AudioRecord: reading ends there.
                    if (leidos < 0) {
                        break;
                    }
                    // With a limit of 1000, after 900 bytes a read of 400 is cut to 100,
                    // payloadSize ends at exactly 1000 and the loop stops; a read that lands
                    // exactly on the limit also stops it.
                    boolean alLimite = limite > 0 && payloadSize + leidos >= limite;
                    if (alLimite) {
                        leidos = (int) (limite - payloadSize);
                    }
                    try {
                        // A failed write is logged and not counted, so payloadSize grows only by
                        // bytes that were written.
                        fichero.write(buffer, 0, leidos);
                        payloadSize += leidos;
                    } catch (IOException e) {
                        Log.e(TAG, "write: " + e.getMessage());
                    }
                    if (alLimite) {
                        grabando = false;
                        llamante.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.paraServicio();
                            }
                        });
                    }
                }
            }
        }, TAG);
        hilo.start();
    }

    public void stop() {
        grabando = false;
        // Stopping the AudioRecord lets a blocked read return, and the join makes sure no more
        // writes happen before the header is rewritten with the final payloadSize.
        audioRecord.stop();
        try {
            hilo.join();
            escribeCabecera();
            fichero.close();
        } catch (InterruptedException e) {
            Log.e(TAG, "stop: " + e.getMessage());
        } catch (IOException e) {
            Log.e(TAG, "stop: " + e.getMessage());
        }
    }

    public void release() {
        audioRecord.release();
    }

    /**
     * The smaller of the limits that are set, 0 when none is.
     */
    private long limite() {
        // Example: megas 5000 and time 3000 give 3000; time 3000 alone gives 3000; neither set
        // gives 0, which start() treats as no limit.
        if (megas > 0 && time > 0) {
            return Math.min(megas, time);
        }
        return megas > 0 ? megas : time;
    }

    /**
     * Writes the 44-byte PCM WAV header at the start of the file, with the sizes of the data
     * written so far. Multi-byte fields are little-endian.
     */
    private void escribeCabecera() throws IOException {
        int bytesPorMuestra = canales * bits / 8;
        fichero.seek(0);
        fichero.writeBytes("RIFF");
        // The RIFF size counts everything after its own eight bytes, which is 36 plus the data,
        // e.g. 8856 for 8820 data bytes; RandomAccessFile writes big-endian, hence the byte
        // reversal.
        fichero.writeInt(Integer.reverseBytes((int) (CABECERA - 8 + payloadSize)));
        fichero.writeBytes("WAVE");
        fichero.writeBytes("fmt ");
        fichero.writeInt(Integer.reverseBytes(16));
        // 1: PCM
        fichero.writeShort(Short.reverseBytes((short) 1));
        fichero.writeShort(Short.reverseBytes(canales));
        fichero.writeInt(Integer.reverseBytes(sampleRate));
        fichero.writeInt(Integer.reverseBytes(sampleRate * bytesPorMuestra));
        fichero.writeShort(Short.reverseBytes((short) bytesPorMuestra));
        fichero.writeShort(Short.reverseBytes(bits));
        fichero.writeBytes("data");
        fichero.writeInt(Integer.reverseBytes((int) payloadSize));
        // Leaves the file pointer after the data, so after prepare (payload 0) the first write
        // lands at byte 44.
        fichero.seek(CABECERA + payloadSize);
    }
}
