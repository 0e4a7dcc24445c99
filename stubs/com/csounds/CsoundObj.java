/*
 * Stand-in for com.csounds.CsoundObj, the Csound-for-Android wrapper the app was written against,
 * which is not served. It hands the work on to Debian's csnd6 (Csound 6.18, in process): the CSD
 * text is compiled, the start option is applied after compiling and before Start (so it wins over
 * the CSD's own <CsOptions>), and the score is performed on a thread of its own, telling the
 * listeners when it starts and when it completes.
 * "-odac" is the audio device, which this machine lacks. A plain speaker stand-in takes its place:
 * the performance is paced in real time and what it would play is written to a WAV file, the one
 * named by the system property "buttonic.speaker", else <java.io.tmpdir>/buttonic-speaker.wav.
 * "-o<path>" renders the file as fast as it can.
 */
package com.csounds;

import android.content.Context;

import java.io.File;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import csnd6.Csound;

public class CsoundObj {

    static {
        // Csound in process must leave the JVM's own signal handlers (SIGSEGV among them) and its
        // exit alone.
        csnd6.csnd6.csoundInitialize(csnd6.csnd6Constants.CSOUNDINIT_NO_SIGNAL_HANDLER
                | csnd6.csnd6Constants.CSOUNDINIT_NO_ATEXIT);
    }

    /**
     * Something that writes values into Csound's channels; called on the performance thread before
     * every block of ksmps samples.
     */
    public interface Binding {
        /**
         * Only this one hook exists here, and it is handed the Csound object; the wrapper's own
         * CsoundBinding also has setup, updateValuesFromCsound and cleanup, so in this stub no
         * values are ever read back out of Csound into a binding.
         */
        void updateValuesToCsound(Csound csound);
    }

    // Copy-on-write: listeners may remove themselves from inside a callback.
    private final List<CsoundObjListener> listeners = new CopyOnWriteArrayList<CsoundObjListener>();
    private final List<Binding> bindings = new CopyOnWriteArrayList<Binding>();
    // Score lines wait here until the performance thread reads them in, so none sent right after
    // startCsound is lost.
    private final Queue<String> score = new ConcurrentLinkedQueue<String>();
    private boolean messageLogging;
    private String csd;
    private Thread performer;
    private volatile boolean stopRequested;
    private volatile boolean stopped = true;

    /**
     * Both flags choose Android audio plumbing (AudioTrack, asynchronous start); here they change
     * nothing.
     */
    public CsoundObj(boolean useAudioTrack, boolean useAsync) {
    }

    /**
     * When enabled, Csound prints its messages to the standard error stream; otherwise they are
     * dropped.
     */
    public void setMessageLoggingEnabled(boolean enabled) {
        messageLogging = enabled;
    }

    public void addListener(CsoundObjListener listener) {
        listeners.add(listener);
    }

    public void removeListener(CsoundObjListener listener) {
        listeners.remove(listener);
    }

    public void addBinding(Binding binding) {
        bindings.add(binding);
    }

    /**
     * Keeps the text; startCsound compiles it.
     */
    public void compileCsdText(String csdText) {
        csd = csdText;
    }

    /**
     * Starts a performance of the kept CSD text with the given output option ("-odac" or
     * "-o" + path) on a new thread. The file, context and id are not used.
     */
    public void startCsound(File file, final String option, Context context, int id) {
        final String text = csd;
        score.clear();
        stopRequested = false;
        stopped = false;
        performer = new Thread(new Runnable() {
            @Override
            public void run() {
                perform(text, option);
            }
        }, "CsoundObj");
        performer.start();
    }

    /**
     * Sends score lines (e.g. "i 1 0 3600") to the running performance.
     */
    public void sendScore(String scoreText) {
        score.add(scoreText);
    }

    /**
     * True before the first start and once a performance has ended and its listeners were told.
     */
    public boolean isStopped() {
        return stopped;
    }

    /**
     * Ends the performance and waits until it has ended (and csoundObjCompleted has been called);
     * from inside a listener callback it only asks for the end.
     */
    public void stop() {
        stopRequested = true;
        Thread t = performer;
        if (t != null && t != Thread.currentThread()) {
            try {
                t.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void perform(String text, String option) {
        Csound csound = new Csound();
        if (!messageLogging) {
            csound.CreateMessageBuffer(0);
        }
        boolean speaker = option.equals("-odac");
        int result = csound.CompileCsdText(text);
        if (result == 0) {
            if (speaker) {
                csound.SetOption("-o" + speakerFile());
                csound.SetOption("-W");
            } else {
                csound.SetOption(option);
            }
            result = csound.Start();
        }
        if (result == 0) {
            for (CsoundObjListener listener : listeners) {
                listener.csoundObjStarted(this);
            }
            double blockNanos = csound.GetKsmps() / csound.GetSr() * 1e9;
            long begin = System.nanoTime();
            long blocks = 0;
            boolean done = false;
            while (!done && !stopRequested) {
                String line;
                while ((line = score.poll()) != null) {
                    csound.InputMessage(line);
                }
                for (Binding binding : bindings) {
                    binding.updateValuesToCsound(csound);
                }
                done = csound.PerformKsmps() != 0;
                blocks++;
                if (!messageLogging) {
                    dropMessages(csound);
                }
                if (speaker) {
                    // Real time: n blocks of score take n * ksmps / sr seconds of wall time.
                    long ahead = begin + (long) (blocks * blockNanos) - System.nanoTime();
                    if (ahead > 10000000L) {
                        try {
                            Thread.sleep(ahead / 1000000L);
                        } catch (InterruptedException e) {
                            done = true;
                        }
                    }
                }
            }
        }
        // Cleanup closes the output file, so it is complete before the listeners hear of the end.
        csound.Cleanup();
        if (!messageLogging) {
            dropMessages(csound);
        }
        csound.delete();
        for (CsoundObjListener listener : listeners) {
            listener.csoundObjCompleted(this);
        }
        stopped = true;
    }

    private static void dropMessages(Csound csound) {
        while (csound.GetMessageCnt() > 0) {
            csound.PopFirstMessage();
        }
    }

    private static String speakerFile() {
        return System.getProperty("buttonic.speaker",
                new File(System.getProperty("java.io.tmpdir"), "buttonic-speaker.wav").getPath());
    }
}
