/*
 * Connects to the system media scanner when built, scans the one file as soon as the connection is
 * up, and disconnects once the scan is reported done.
 */
package com.apps.buttonic.buttonic.Datos;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.MediaScannerConnectionClient;
import android.net.Uri;

import java.io.File;

/**
 * Hands one file to the media scanner as soon as it is built. Callers override onScanCompleted
 * (calling super, which disconnects) to act once the file is indexed.
 */
public class SingleMediaScanner implements MediaScannerConnectionClient {
    private MediaScannerConnection conexion;
    private File fichero;

    public SingleMediaScanner(Context context, File fichero) {
        this.fichero = fichero;
        conexion = new MediaScannerConnection(context, this);
        conexion.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        // A null MIME type lets the scanner work out the type from the file's extension.
        conexion.scanFile(fichero.getAbsolutePath(), null);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        conexion.disconnect();
    }
}
