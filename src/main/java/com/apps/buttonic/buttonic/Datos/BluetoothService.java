/*
 * Moves buttons between devices over an RFCOMM link. A local broadcast asks to send one button or
 * a whole pack, and a worker thread connects to the chosen device and streams them with envia.
 * While the service is started, a second thread accepts connections one after another and reads
 * each one with recibe, after which guardaBoton stores each received button in the shared pack.
 * The server socket is the only state the threads share, and closing it in onDestroy is what ends
 * the accepting loop.
 */
package com.apps.buttonic.buttonic.Datos;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.apps.buttonic.buttonic.Logica.Audio;
import com.apps.buttonic.buttonic.Logica.Boton;
import com.apps.buttonic.buttonic.Logica.Pack;
import com.apps.buttonic.buttonic.R;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Servicio que envía botones y packs por Bluetooth (RFCOMM) y recibe los que llegan.
 * Cada botón viaja como su texto (Boton.toString()), la longitud del WAV y sus bytes.
 */
public class BluetoothService extends Service {

    public static final String BLUETOOTH_SEND_BOTON = "com.apps.buttonic.buttonic.BLUETOOTH_SEND_BOTON";
    public static final String BLUETOOTH_SEND_PACK = "com.apps.buttonic.buttonic.BLUETOOTH_SEND_PACK";
    public static final String BLUETOOTH_NEW_RECORD = "com.apps.buttonic.buttonic.BLUETOOTH_NEW_RECORD";

    /**
     * Both sides must use this same value, since the sender connects to it and the listener
     * registers it; two builds with different values cannot reach each other.
     */
    static final UUID UUID_BUTTONIC = UUID.fromString("5d1f0b7e-3c2a-4b8e-9a61-2f4e8c7d9b10");

    /**
     * Null until onStartCommand has opened it and kept afterwards, which keeps later start
     * requests from opening a second listener.
     */
    private BluetoothServerSocket serverSocket;

    /**
     * Recibe las peticiones de envío del BluetoothFragment.
     */
    private final BroadcastReceiver sendReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on the main thread, as local broadcasts are delivered there; only the reading
            // of the pack's buttons is done here, and the blocking connect and write go to a new
            // thread.
            final BluetoothDevice device = intent.getParcelableExtra("Bdevice");
            final ArrayList<Boton> botones = new ArrayList<Boton>();
            if (BLUETOOTH_SEND_BOTON.equals(intent.getAction())) {
                botones.add(intent.getParcelableExtra("Boton"));
            } else {
                Pack pack = intent.getParcelableExtra("Pack");
                DBHelper dbHelper = new DBHelper(getApplicationContext());
                botones.addAll(dbHelper.getAllBotones(pack.getIdpack()));
                dbHelper.close();
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Each send opens its own socket and closes it once envia has flushed; a
                        // failure at any step ends this send and is printed, and nothing is
                        // broadcast back.
                        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(UUID_BUTTONIC);
                        socket.connect();
                        envia(botones, socket.getOutputStream());
                        socket.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(BLUETOOTH_SEND_BOTON);
        filter.addAction(BLUETOOTH_SEND_PACK);
        LocalBroadcastManager.getInstance(this).registerReceiver(sendReceiver, filter);
    }

    /**
     * Mientras el servicio corre acepta transferencias de otros dispositivos.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Without an adapter, or with Bluetooth off, no listener is opened but START_STICKY is
        // still returned; a later start request made with Bluetooth on opens it then.
        if (serverSocket == null && adapter != null && adapter.isEnabled()) {
            try {
                serverSocket = adapter.listenUsingRfcommWithServiceRecord("Buttonic", UUID_BUTTONIC);
            } catch (IOException e) {
                e.printStackTrace();
                return START_NOT_STICKY;
            }
            final BluetoothServerSocket server = serverSocket;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        while (true) {
                            BluetoothSocket socket = server.accept();
                            // A failed transfer is caught per connection, so the loop goes back to
                            // accept the next sender; connections are served one at a time on this
                            // thread.
                            try {
                                recibe(socket.getInputStream());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            socket.close();
                        }
                    } catch (IOException e) {
                        // the server socket was closed
                    }
                }
            }).start();
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(sendReceiver);
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Escribe el número de botones y, por cada uno, su texto, la longitud del audio y sus bytes.
     */
    void envia(ArrayList<Boton> botones, OutputStream os) throws IOException {
        // The stream is an int count, then for each button a writeUTF string (two-byte length,
        // then modified UTF-8), a long byte length and exactly that many audio bytes; recibe reads
        // the same fields in the same order.
        DataOutputStream out = new DataOutputStream(os);
        out.writeInt(botones.size());
        byte[] buffer = new byte[8192];
        for (Boton b : botones) {
            File audio = new File(b.getAudio().getNombre());
            out.writeUTF(b.toString());
            // The length is taken before the copy, and recibe relies on it alone to know where
            // this sound ends and the next button begins.
            out.writeLong(audio.length());
            InputStream in = new FileInputStream(audio);
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
        }
        out.flush();
    }

    /**
     * Lee lo que escribe envia. Cada audio completo se guarda en la carpeta de sonidos y su botón
     * entra en el pack de compartidos; un audio cortado se borra.
     */
    void recibe(InputStream is) throws IOException {
        DataInputStream in = new DataInputStream(is);
        int total = in.readInt();
        byte[] buffer = new byte[8192];
        for (int i = 0; i < total; i++) {
            Boton b = new Boton(in.readUTF());
            long restante = in.readLong();
            File carpeta = new File(ImportantString.RUTA_APP_EXTERNAL + File.separator + "sounds");
            carpeta.mkdirs();
            // Only the last part of the sender's path is kept as the file name; a name already in
            // use gets the current milliseconds and a space in front, so "kick.wav" becomes
            // "<millis> kick.wav".
            File salida = new File(carpeta, new File(b.getAudio().getNombre()).getName());
            if (salida.exists()) {
                salida = new File(carpeta, System.currentTimeMillis() + " " + salida.getName());
            }
            OutputStream out = new FileOutputStream(salida);
            try {
                while (restante > 0) {
                    // Never asks for more than the bytes left of this sound, so the next button's
                    // fields stay in the stream; with 10000 left and an 8192 buffer, the reads ask
                    // for 8192 and then 1808.
                    int n = in.read(buffer, 0, (int) Math.min(buffer.length, restante));
                    // -1 means the stream ended before the announced length: the partial file is
                    // deleted and the exception leaves recibe, while buttons stored by earlier
                    // rounds stay stored.
                    if (n < 0) {
                        throw new IOException("Bluetooth transfer cut");
                    }
                    out.write(buffer, 0, n);
                    restante -= n;
                }
            } catch (IOException e) {
                out.close();
                salida.delete();
                throw e;
            }
            out.close();
            guardaBoton(b, salida.getAbsolutePath());
        }
    }

    private void guardaBoton(Boton b, String path) {
        DBHelper dbHelper = new DBHelper(getApplicationContext());
        // -1 means there is no shared pack yet: one is inserted and announced with a global
        // broadcast, while the button below is announced with a local one.
        int idpack = dbHelper.getDefaultSharedBotonPack();
        if (idpack == -1) {
            idpack = (int) dbHelper.insertPack(98, getString(R.string.pack_bluetooth), -1, "fondo", "fondopanel", 98, 0);
            Pack p = new Pack(idpack, getString(R.string.pack_bluetooth), null, -1, "fondo", "fondopanel", 98, 0);
            Intent intentPack = new Intent(RecorderService.NEW_PACK);
            intentPack.putExtra("PackDef", p);
            sendBroadcast(intentPack);
        }
        // The button keeps the sender's name, colour, skin and data, but takes the new row id and
        // the local path of its sound before it is broadcast.
        int id = (int) dbHelper.insertBoton(99, b.getNombre(), idpack, b.getColor(), b.getSkin().getPulsado(), b.getSkin().getSinPulsar(), path, 0, b.getData());
        dbHelper.close();
        b.setIdboton(id);
        b.setAudio(new Audio(path));
        Intent intent = new Intent(BLUETOOTH_NEW_RECORD);
        intent.putExtra("Boton", b);
        intent.putExtra("idpack", idpack);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        Analytics.eventBotonCreatedBluetooth();
        CsoundDirectives.mediaScan(path, getBaseContext());
    }
}
