/*
 * Decides, for each File a scan offers, whether it stays. A directory passes only when the filter
 * was built with allowDirs, and a file passes when its lower-cased name ends with one of the
 * listed extensions.
 */
package com.apps.buttonic.buttonic.Datos;

import android.content.Context;

import java.io.File;
import java.io.FileFilter;

/**
 * Lets through the audio files the import screen can show (by extension, any case) and, when
 * allowDirs is set, the directories, so that the scan can go down into them.
 */
public class AudioFileFilter implements FileFilter {
    // The extensions AudiofileAdapter has a label for.
    private static final String[] EXTENSIONES = {".wav", ".mp3", ".ogg", ".aac", ".mkv", ".opus",
            ".3gp", ".mp4", ".m4a", ".ts", ".flac", ".mid", ".xmf", ".mxmf", ".rtttl", ".rtx",
            ".ota", ".imy"};

    private boolean allowDirs;

    // The context is not needed to tell the files apart.
    public AudioFileFilter(boolean allowDirs, Context context) {
        this.allowDirs = allowDirs;
    }

    @Override
    public boolean accept(File f) {
        if (f.isDirectory()) {
            return allowDirs;
        }
        // Lower-casing first makes "Kick.MP3" match ".mp3"; only the end of the name is compared,
        // so "song.mp3.bak" is refused.
        String nombre = f.getName().toLowerCase();
        for (String extension : EXTENSIONES) {
            if (nombre.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }
}
