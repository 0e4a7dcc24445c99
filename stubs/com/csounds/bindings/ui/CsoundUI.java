/*
 * Stand-in for com.csounds.bindings.ui.CsoundUI, part of the Csound-for-Android wrapper the app
 * was written against, which is not served. It binds knobs to Csound control channels: before
 * every block of the performance, the value of each enabled knob is written into the channel of
 * its name.
 */
package com.csounds.bindings.ui;

import com.csounds.CsoundObj;

import java.util.LinkedHashMap;
import java.util.Map;

import csnd6.Csound;
import no.kapelrud.RotaryKnob;

public class CsoundUI {

    private static class Knob {
        final RotaryKnob knob;
        final double min;
        final double max;
        // A real knob's value is already in channel units; the others give a percentage.
        final boolean real;
        boolean enabled = true;

        Knob(RotaryKnob knob, double min, double max, boolean real) {
            this.knob = knob;
            this.min = min;
            this.max = max;
            this.real = real;
        }

        double value() {
            if (real) {
                return knob.getmValue();
            }
            return min + knob.getmValue() * (max - min) / 100;
        }
    }

    // By channel name; a second knob of the same name replaces the first.
    private final Map<String, Knob> knobs = new LinkedHashMap<String, Knob>();

    public CsoundUI(CsoundObj csoundObj) {
        csoundObj.addBinding(new CsoundObj.Binding() {
            @Override
            public void updateValuesToCsound(Csound csound) {
                push(csound);
            }
        });
    }

    /**
     * Binds a knob whose value is a percentage of the range: channel = min + pct * (max - min) / 100.
     */
    public synchronized void addKnob(RotaryKnob knob, String channel, double min, double max) {
        knobs.put(channel, new Knob(knob, min, max, false));
    }

    /**
     * Binds a knob whose value goes into the channel as it is (e.g. a gain in 0..2).
     */
    public synchronized void addRealKnob(RotaryKnob knob, String channel, double min, double max) {
        knobs.put(channel, new Knob(knob, min, max, true));
    }

    /**
     * The knob stops writing its channel; enableBinding starts it again and getKnobValue still
     * reads it.
     */
    public synchronized void removeBinding(String channel) {
        knobs.get(channel).enabled = false;
    }

    public synchronized void removeAllBindings() {
        for (Knob k : knobs.values()) {
            k.enabled = false;
        }
    }

    public synchronized void enableBinding(String channel) {
        knobs.get(channel).enabled = true;
    }

    public synchronized void enableAllBindings() {
        for (Knob k : knobs.values()) {
            k.enabled = true;
        }
    }

    /**
     * The knob's value in channel units, also after its binding was removed.
     */
    public synchronized double getKnobValue(String channel) {
        return knobs.get(channel).value();
    }

    private synchronized void push(Csound csound) {
        for (Map.Entry<String, Knob> e : knobs.entrySet()) {
            if (e.getValue().enabled) {
                csound.SetControlChannel(e.getKey(), e.getValue().value());
            }
        }
    }
}
