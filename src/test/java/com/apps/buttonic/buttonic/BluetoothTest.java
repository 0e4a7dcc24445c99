package com.apps.buttonic.buttonic;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcelable;
import android.support.design.widget.NavigationView;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;

import com.apps.buttonic.buttonic.Datos.BluetoothService;
import com.apps.buttonic.buttonic.Datos.DBHelper;
import com.apps.buttonic.buttonic.Datos.ImportantString;
import com.apps.buttonic.buttonic.Logica.Boton;
import com.apps.buttonic.buttonic.Logica.Pack;
import com.apps.buttonic.buttonic.Presentacion.Activities.BluetoothActivity;
import com.apps.buttonic.buttonic.Presentacion.Activities.BotonesActivity;
import com.apps.buttonic.buttonic.Presentacion.Activities.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sharing over Bluetooth: the screen (enable request, paired and found devices), and a button or
 * a pack sent by tapping a device. The service the screen starts also listens, as the other phone
 * would, so the test joins this phone's client socket to that server socket and the transfer
 * comes back in as buttons of the shared pack.
 */
@RunWith(CsoundTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class BluetoothTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ShadowBluetoothAdapter adaptador;
    private BluetoothDevice movil;
    private BluetoothSocket salida;
    private BluetoothSocket entrada;
    private final List<Boton> llegados = new ArrayList<Boton>();
    private ServiceController<BluetoothService> servicio;
    private ActivityController<BotonesActivity> packCompartido;
    private ActivityController<MainActivity> inicio;
    private final BroadcastReceiver nuevos = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            llegados.add((Boton) intent.getParcelableExtra("Boton"));
        }
    };

    @Before
    public void emparejaUnMovil() {
        adaptador = shadowOf(BluetoothAdapter.getDefaultAdapter());
        adaptador.setEnabled(true);
        movil = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(movil).setName("Movil");
        adaptador.setBondedDevices(new HashSet<BluetoothDevice>(Collections.singletonList(movil)));
        LocalBroadcastManager.getInstance(app).registerReceiver(nuevos, new IntentFilter(BluetoothService.BLUETOOTH_NEW_RECORD));
    }

    /** LocalBroadcastManager outlives a test: the receivers of the service and the pack screen go with it. */
    @After
    public void cierra() {
        if (servicio != null) {
            servicio.destroy();
        }
        if (packCompartido != null) {
            packCompartido.destroy();
        }
        if (inicio != null) {
            inicio.destroy();
        }
        LocalBroadcastManager.getInstance(app).unregisterReceiver(nuevos);
    }

    /** A pack of this phone with one button per name, each WAV 0.1 s longer than the one before. */
    private Pack pack(String... nombres) throws IOException {
        DBHelper db = new DBHelper(app);
        int idpack = (int) db.insertPack(1, "Mio", 0xFF3366CC, "none", "none", 0, 1);
        for (int i = 0; i < nombres.length; i++) {
            String wav = EfectosTest.escribeWav(new File(app.getCacheDir(), nombres[i] + ".wav").getPath(), 0.2f + i / 10f);
            db.insertBoton(1 + i, nombres[i], idpack, 0xFF3366CC, "test2", "fp1", wav, 1, "");
        }
        db.close();
        return new Pack(idpack, "Mio", null, 0xFF3366CC, "none", "none", 0, 1);
    }

    private List<Boton> botones(int idpack) {
        DBHelper db = new DBHelper(app);
        List<Boton> b = db.getAllBotones(idpack);
        db.close();
        return b;
    }

    private static byte[] bytes(Boton b) throws IOException {
        return Files.readAllBytes(new File(b.getAudio().getNombre()).toPath());
    }

    /** The Bluetooth screen for the item, and the service it starts, with a phone connected to it. */
    private BluetoothActivity abre(String clave, Parcelable item) throws IOException {
        Intent intent = new Intent(app, BluetoothActivity.class).putExtra(clave, item);
        BluetoothActivity a = Robolectric.buildActivity(BluetoothActivity.class, intent).setup().get();
        Pantalla.espera();
        escucha(pedido());
        return a;
    }

    /** The next start request that names a class, or null. */
    private Intent pedido() {
        Intent pedido;
        do {
            pedido = shadowOf(app).getNextStartedService();
        } while (pedido != null && pedido.getComponent() == null);
        return pedido;
    }

    /** Runs the service for the request, as the system would, with the phone connected to it. */
    private void escucha(Intent pedido) throws IOException {
        assertEquals(BluetoothService.class.getName(), pedido.getComponent().getClassName());
        servicio = Robolectric.buildService(BluetoothService.class, pedido).create().startCommand(0, 1);
        BluetoothServerSocket servidor = ReflectionHelpers.getField(servicio.get(), "serverSocket");
        entrada = shadowOf(servidor).deviceConnected(movil);
        // Robolectric hands every device the same client socket, whatever the UUID.
        salida = movil.createRfcommSocketToServiceRecord(null);
    }

    /** Taps the paired phone and lets the main looper deliver the send broadcast. */
    private static void tocaMovil(Activity a) {
        shadowOf((ListView) a.findViewById(R.id.bt_paired_devices)).performItemClick(0);
        Pantalla.espera();
    }

    private List<Boton> llegan(int n) {
        long fin = System.currentTimeMillis() + 20000;
        while (llegados.size() < n && System.currentTimeMillis() < fin) {
            Pantalla.espera();
        }
        return llegados;
    }

    @Test
    public void pideEncenderListaEmparejadosYBuscaOtros() throws Exception {
        adaptador.setEnabled(false);
        BluetoothActivity a = Robolectric.buildActivity(BluetoothActivity.class,
                new Intent(app, BluetoothActivity.class).putExtra("pack", pack("Trueno"))).setup().get();
        Pantalla.espera();
        ShadowActivity.IntentForResult pide = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, pide.intent.getAction());
        assertEquals(View.VISIBLE, a.findViewById(R.id.bt_deactivated).getVisibility());

        adaptador.setEnabled(true);
        shadowOf(a).receiveResult(pide.intent, Activity.RESULT_OK, null);
        Pantalla.espera();
        assertEquals(Arrays.asList("Movil\n00:11:22:33:44:55"), Pantalla.textos(a.findViewById(R.id.bt_paired_devices)));

        shadowOf(a).clickMenuItem(R.id.action_update);
        Intent visible = shadowOf(a).getNextStartedActivity();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, visible.getAction());
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
        BluetoothDevice otro = ShadowBluetoothDevice.newInstance("66:77:88:99:AA:BB");
        shadowOf(otro).setName("Otro");
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, otro));
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        Pantalla.espera();
        assertEquals(Arrays.asList("Otro\n66:77:88:99:AA:BB"), Pantalla.textos(a.findViewById(R.id.bt_detected_devices)));
        assertEquals(View.GONE, a.findViewById(R.id.loadingPanel).getVisibility());
    }

    @Test
    public void sinBluetoothLaPantallaSeCierra() throws Exception {
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        BluetoothActivity a = Robolectric.buildActivity(BluetoothActivity.class).setup().get();
        assertTrue(a.isFinishing());
    }

    @Test
    public void unBotonLlegaAlPackCompartidoYSuPantallaLoMuestra() throws Exception {
        Boton boton = botones(pack("Trueno").getIdpack()).get(0);
        BluetoothActivity a = abre("boton", boton);
        shadowOf(salida).setOutputStream(shadowOf(entrada).getInputStreamFeeder());
        tocaMovil(a);

        assertEquals(1, llegan(1).size());
        DBHelper db = new DBHelper(app);
        int compartido = db.getDefaultSharedBotonPack();
        assertEquals(98, (int) db.getPackFromDB(compartido).getTipo());
        db.close();
        List<Boton> recibidos = botones(compartido);
        assertEquals(1, recibidos.size());
        assertEquals("Trueno", recibidos.get(0).getNombre());
        assertEquals(ImportantString.RUTA_APP_EXTERNAL + "/sounds/Trueno.wav", recibidos.get(0).getAudio().getNombre());
        assertArrayEquals(bytes(boton), bytes(recibidos.get(0)));

        packCompartido = Robolectric.buildActivity(BotonesActivity.class,
                new Intent(app, BotonesActivity.class).putExtra("pack", compartido)).setup();
        Pantalla.espera();
        assertTrue(Pantalla.textos(packCompartido.get().findViewById(R.id.gridview_buttons)).contains("Trueno"));
    }

    @Test
    public void unPackLlegaEntero() throws Exception {
        Pack pack = pack("Uno", "Dos", "Tres");
        BluetoothActivity a = abre("pack", pack);
        shadowOf(salida).setOutputStream(shadowOf(entrada).getInputStreamFeeder());
        tocaMovil(a);

        assertEquals(3, llegan(3).size());
        DBHelper db = new DBHelper(app);
        List<Boton> recibidos = botones(db.getDefaultSharedBotonPack());
        db.close();
        List<Boton> enviados = botones(pack.getIdpack());
        assertEquals(3, recibidos.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(enviados.get(i).getNombre(), recibidos.get(i).getNombre());
            assertArrayEquals(bytes(enviados.get(i)), bytes(recibidos.get(i)));
        }
    }

    @Test
    public void unaConexionCortadaNoDejaMedioBoton() throws Exception {
        Pack pack = pack("Entero", "Cortado");
        List<Boton> enviados = botones(pack.getIdpack());
        BluetoothActivity a = abre("pack", pack);
        tocaMovil(a);

        // The link drops 1000 bytes before the end of the second WAV. Before the audio bytes the
        // service writes the count, then per button its text and the audio's length.
        ByteArrayOutputStream cabeceras = new ByteArrayOutputStream();
        DataOutputStream c = new DataOutputStream(cabeceras);
        c.writeInt(2);
        long total = 0;
        for (Boton b : enviados) {
            c.writeUTF(b.toString());
            c.writeLong(0);
            total += new File(b.getAudio().getNombre()).length();
        }
        byte[] parte = new byte[(int) (cabeceras.size() + total - 1000)];
        new DataInputStream(shadowOf(salida).getOutputStreamSink()).readFully(parte);
        OutputStream alReceptor = shadowOf(entrada).getInputStreamFeeder();
        alReceptor.write(parte);
        alReceptor.close();
        shadowOf(salida).getOutputStreamSink().close();

        assertEquals(1, llegan(1).size());
        long fin = System.currentTimeMillis() + 20000;
        while (entrada.isConnected() && System.currentTimeMillis() < fin) {
            Pantalla.espera();
        }
        assertFalse(entrada.isConnected());
        DBHelper db = new DBHelper(app);
        List<Boton> recibidos = botones(db.getDefaultSharedBotonPack());
        db.close();
        assertEquals(1, recibidos.size());
        assertEquals("Entero", recibidos.get(0).getNombre());
        for (String f : new File(ImportantString.RUTA_APP_EXTERNAL, "sounds").list()) {
            assertFalse(f, f.contains("Cortado"));
        }
        assertEquals(1, llegados.size());
    }

    @Test
    public void recibirDesdeElCajonConBluetoothApagadoPideEncenderloYEscucha() throws Exception {
        adaptador.setEnabled(false);
        inicio = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = inicio.get();
        Pantalla.espera();
        NavigationView cajon = main.findViewById(R.id.nav_view);

        // Refused: nothing listens.
        cajon.getMenu().performIdentifierAction(R.id.nav_bluetooth, 0);
        ShadowActivity.IntentForResult pide = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, pide.intent.getAction());
        shadowOf(main).receiveResult(pide.intent, Activity.RESULT_CANCELED, null);
        assertNull(pedido());

        cajon.getMenu().performIdentifierAction(R.id.nav_bluetooth, 0);
        pide = shadowOf(main).getNextStartedActivityForResult();
        adaptador.setEnabled(true);
        shadowOf(main).receiveResult(pide.intent, Activity.RESULT_OK, null);
        escucha(pedido());

        // The other phone sends a button as envia writes it: count, text, audio length, audio.
        Boton boton = botones(pack("Trueno").getIdpack()).get(0);
        DataOutputStream otro = new DataOutputStream(shadowOf(entrada).getInputStreamFeeder());
        otro.writeInt(1);
        otro.writeUTF(boton.toString());
        otro.writeLong(bytes(boton).length);
        otro.write(bytes(boton));
        otro.close();

        assertEquals(1, llegan(1).size());
        DBHelper db = new DBHelper(app);
        List<Boton> recibidos = botones(db.getDefaultSharedBotonPack());
        db.close();
        assertEquals("Trueno", recibidos.get(0).getNombre());
        assertArrayEquals(bytes(boton), bytes(recibidos.get(0)));
    }
}
