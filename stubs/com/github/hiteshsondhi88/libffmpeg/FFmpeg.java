/*
 * A small stand-in for FFmpeg of FFmpegAndroid (hiteshsondhi88 libffmpeg). The library is served,
 * but it carries only Android ffmpeg binaries, which cannot run here. This one runs Debian's
 * /usr/bin/ffmpeg with the app's arguments (after "-nostdin", so ffmpeg never waits on a prompt)
 * on a thread of its own, one command at a time, and calls the handler on the main looper:
 * onStart, onProgress for each output line, onSuccess or onFailure (by exit code) with the whole
 * output, then onFinish. A killed command calls nothing more.
 */
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {

    private static final String BINARIO = "/usr/bin/ffmpeg";
    private static FFmpeg instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    // The thread of the command running now (null if none) and its process once started.
    private volatile Thread corriendo;
    private Process proceso;

    private FFmpeg() {
    }

    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    /** There is nothing to copy: the binary is the system's. It only has to be there. */
    public void loadBinary(final LoadBinaryResponseHandler responseHandler) throws FFmpegNotSupportedException {
        if (!new File(BINARIO).canExecute()) {
            throw new FFmpegNotSupportedException(BINARIO + " cannot be run");
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                responseHandler.onStart();
                responseHandler.onSuccess();
                responseHandler.onFinish();
            }
        });
    }

    public synchronized void execute(String[] cmd, final ExecuteBinaryResponseHandler responseHandler)
            throws FFmpegCommandAlreadyRunningException {
        if (corriendo != null) {
            throw new FFmpegCommandAlreadyRunningException("FFmpeg command is already running, you are only allowed to run single command at a time");
        }
        final List<String> args = new ArrayList<String>();
        args.add(BINARIO);
        args.add("-nostdin");
        args.addAll(Arrays.asList(cmd));

        handler.post(new Runnable() {
            @Override
            public void run() {
                responseHandler.onStart();
            }
        });
        corriendo = new Thread("ffmpeg") {
            @Override
            public void run() {
                StringBuilder salida = new StringBuilder();
                int codigo = -1;
                try {
                    Process p = new ProcessBuilder(args).redirectErrorStream(true).start();
                    synchronized (FFmpeg.this) {
                        if (corriendo != this) {
                            p.destroy();
                            return;
                        }
                        proceso = p;
                    }
                    BufferedReader lector = new BufferedReader(new InputStreamReader(p.getInputStream()));
                    String linea;
                    while ((linea = lector.readLine()) != null) {
                        salida.append(linea).append('\n');
                        if (corriendo == this) {
                            final String progreso = linea;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    responseHandler.onProgress(progreso);
                                }
                            });
                        }
                    }
                    codigo = p.waitFor();
                } catch (IOException e) {
                    salida.append(e.getMessage());
                } catch (InterruptedException e) {
                    salida.append(e.getMessage());
                }
                synchronized (FFmpeg.this) {
                    if (corriendo != this) {
                        return;
                    }
                    corriendo = null;
                    proceso = null;
                }
                final boolean exito = codigo == 0;
                final String resultado = salida.toString();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (exito) {
                            responseHandler.onSuccess(resultado);
                        } else {
                            responseHandler.onFailure(resultado);
                        }
                        responseHandler.onFinish();
                    }
                });
            }
        };
        corriendo.start();
    }

    public synchronized boolean isFFmpegCommandRunning() {
        return corriendo != null;
    }

    /** Returns true if a command was running and has been killed, false if there was none. */
    public synchronized boolean killRunningProcesses() {
        if (corriendo == null) {
            return false;
        }
        if (proceso != null) {
            proceso.destroy();
        }
        corriendo = null;
        proceso = null;
        return true;
    }
}
