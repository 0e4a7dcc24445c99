/*
 * Builds a fixed Csound document as one string: real-time output options, a 44100 Hz stereo
 * orchestra, and a score that keeps one empty instrument running. The parts are joined in the
 * order a CSD needs: options, then instruments, then score, all inside CsoundSynthesizer.
 */
package com.apps.buttonic.buttonic.Datos;

public class CsoundMiddleware {
    public static String generateCsoundDocument() {
        String csd = "<CsoundSynthesizer>\n";

        csd += generateCsOptions();
        csd += generateCsInstruments();
        csd += generateCsScore();

        csd += "</CsoundSynthesizer>";

        return csd;
    }

    private static String generateCsOptions() {
        String csd = "<CsOptions>\n";

        csd += "\t-odac \n";

        csd += "</CsOptions>\n";
        return csd;
    }

    private static String generateCsInstruments() {
        String csd = "<CsInstruments>\n";

        csd += GlobalDefinitions();
        csd += GlobalChannels();

        csd += Instruments();

        csd += "</CsInstruments>\n";
        return csd;
    }

    private static String Instruments() {
        String csd = "";

        csd += "instr 1\n" + "endin\n\n";

        // Instrument 300 streams the file named by the string p-field p4 at normal pitch from its
        // start and sends both channels out.
        csd += "instr 300\n";
        csd += "Sfilename strget p4\n";
        csd += "asig300L, asig300R diskin2 Sfilename, 1, 0, 0\n";
        csd += "outs asig300L, asig300R\n";
        csd += "endin\n\n";

        // Instrument 9998 turns off the instrument numbered p4. Instrument 9999 writes what
        // monitor collects from the output to the file named by p4.
        csd += "instr 9998\n" +
                "turnoff2 p4, 0, 1\n" +
                "endin\n" +
                "\tinstr 9999\n"+
                "Sfilename strget p4\n" +
                "\t\tgaL, gaR monitor\n"+
                "\t\tfout Sfilename, 14, gaL, gaR\n"+
                "\tendin\n";

        return csd;
    }

    private static String GlobalChannels() {
        // Returns an empty string, so no channel declarations are emitted.
        return "";
    }

    private static String GlobalDefinitions() {
        String csd = "";

        csd += "sr = 44100\n";
        // A ksmps of 32 at sr 44100 gives 1378.125 control periods per second. A 0dbfs of 1 puts
        // full scale at amplitude 1.
        csd += "ksmps = 32\n";
        csd += "nchnls = 2\n";
        csd += "0dbfs = 1\n";

        return csd;
    }

    private static String generateCsScore() {
        String csd = "";
        csd += "<CsScore>\n";
        // 36000 seconds is ten hours, the run time of the empty instrument 1.
        csd += "i 1 0 36000\n";
        csd += "</CsScore>\n";
        return csd;
    }
}
