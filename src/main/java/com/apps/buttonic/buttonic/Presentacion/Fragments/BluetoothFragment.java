/*
 * Lets the user pick a Bluetooth device and sends it, together with the button or pack received in
 * the fragment arguments, to BluetoothService as a local broadcast. onCreate gets the default
 * adapter, and onCreateView reads the "boton"/"pack" arguments and binds the views. onStart
 * registers receivers for adapter state changes, found devices and the end of discovery, then
 * either asks the user to enable Bluetooth or lists the bonded devices; onStop must unregister
 * those receivers. The update menu item starts discovery, which fills the detected list, and
 * tapping an entry in either list goes through connectDevice to envia. The help menu item chains
 * showcase overlays, checking the adapter state at each dismissal.
 */
package com.apps.buttonic.buttonic.Presentacion.Fragments;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apps.buttonic.buttonic.Datos.BluetoothService;
import com.apps.buttonic.buttonic.Logica.Boton;
import com.apps.buttonic.buttonic.Logica.Pack;
import com.apps.buttonic.buttonic.R;

import java.util.Set;

import me.toptas.fancyshowcase.DismissListener;
import me.toptas.fancyshowcase.FancyShowCaseView;
import me.toptas.fancyshowcase.OnViewInflateListener;

public class BluetoothFragment extends Fragment {

    private LinearLayout bt_layout;
    private TextView bt_deactivated;
    private TextView no_sync_devices;
    private TextView no_detected_devices;
    private TextView searching_bt;
    private TextView bt_init;
    private ListView bt_paired;
    private ListView bt_detected;
    private RelativeLayout searching_logo;

    private boolean bt_enabled;
    /**
     * Set to true by help() and back to false when the help chain ends in helpBt3 or stops at
     * helpBtErr1.
     */
    private boolean help;

    private final static int CONECTA = 2;
    /**
     * Request code for the enable-Bluetooth dialog; onActivityResult handles only this code.
     */
    private static final int REQUEST_ENABLE_BT = 3;
    /**
     * Rebuilt on every getPairedDevices call, so a second STATE_ON broadcast does not duplicate
     * entries.
     */
    private ArrayAdapter<String> paired_adapter;
    /**
     * Replaced by getFoundDevices on each search; mDispEncontrados adds to whichever instance is
     * current.
     */
    private ArrayAdapter<String> found_adapter;
    private boolean sender = false;

    public BluetoothAdapter mBluetoothAdapter = null;

    private Pack pack;
    private Boton boton;

    /**
     * Runs the delayed help step after the drawer opens; onDestroy clears its pending callbacks.
     */
    final Handler handler = new Handler();

    /**
     * -- Metodos del ciclo de vida --
     **/

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        help = false;

        //Obtenemos el adaptador local de Bluetooth
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        //Si el dispositivo no admite bluetooth, cerramos la actividad.
        if (mBluetoothAdapter == null) {
            // Without an adapter the hosting activity is closed; onStart and onStop check for
            // null for the same reason.
            getActivity().finish();
        }

        // Created here so that mDispEncontrados has an adapter to add to and count even before
        // getFoundDevices has replaced it and attached it to bt_detected.
        found_adapter = new ArrayAdapter<String>(getContext(), R.layout.device_each);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without arguments, boton and pack stay null, and connectDevice then sends nothing.
        Bundle args = getArguments();
        if (args != null) {
            this.boton = args.getParcelable("boton");
            this.pack = args.getParcelable("pack");
        }

        View view = inflater.inflate(R.layout.bt_layout, container, false);

        this.bt_layout = view.findViewById(R.id.bt_layout);
        this.bt_deactivated = view.findViewById(R.id.bt_deactivated);
        this.no_sync_devices = view.findViewById(R.id.no_sync_devices);
        this.no_detected_devices = view.findViewById(R.id.no_detected_devices);
        this.searching_bt = view.findViewById(R.id.searching_bt);
        this.bt_init = view.findViewById(R.id.bt_init);
        this.bt_paired = view.findViewById(R.id.bt_paired_devices);
        this.bt_detected = view.findViewById(R.id.bt_detected_devices);
        this.searching_logo = view.findViewById(R.id.loadingPanel);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        //Registramos el broadcastreceiver para el cambio de estados del Bluetooth
        IntentFilter filterStates = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Registered on the activity rather than the fragment, so onStop unregisters them through
        // getActivity() as well.
        getActivity().registerReceiver(mCambiosBluetooth, filterStates);

        //Registramos el broadcastreceiver para los dispositivos encontrados
        IntentFilter filterFound = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        getActivity().registerReceiver(mDispEncontrados, filterFound);

        //Registramos el broadcastreceiver para que nos avise de cuándo ha terminado de buscar dispositivos
        IntentFilter filterStop = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // The same receiver is registered a second time under another filter; its onReceive
        // branches on the intent action.
        getActivity().registerReceiver(mDispEncontrados, filterStop);

        // The activity is already finishing when there is no adapter (see onCreate).
        if (mBluetoothAdapter == null) return;

        //Pedimos que se actice el Bluetooth
        if (!mBluetoothAdapter.isEnabled()) {
            // The main layout stays hidden until onActivityResult or the STATE_ON broadcast
            // reports that the adapter is on.
            bluetoothDesactivadoLayout();
            Intent enableBTIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBTIntent, REQUEST_ENABLE_BT);
        } else {
            bluetoothActivadoLayout();
            bluetoothInicialLayout();
            getPairedDevices();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // If the user declines, only the disabled message is shown, and the state receiver can
        // still switch the layout later.
        switch (requestCode) {
            case REQUEST_ENABLE_BT:
                if (resultCode == Activity.RESULT_OK) {
                    bluetoothActivadoLayout();
                    bluetoothInicialLayout();
                    getPairedDevices();
                } else {
                    bluetoothDesactivadoLayout();
                }
                break;
        }
    }

    /**
     * Switches between the device lists and the "Bluetooth disabled" message; the two are never
     * visible together.
     */
    public void bluetoothActivadoLayout() {
        this.bt_layout.setVisibility(View.VISIBLE);
        this.bt_deactivated.setVisibility(View.GONE);
    }

    public void bluetoothDesactivadoLayout() {
        this.bt_layout.setVisibility(View.GONE);
        this.bt_deactivated.setVisibility(View.VISIBLE);
    }

    /**
     * This and the next three methods each make exactly one of no_detected_devices, searching_bt,
     * bt_detected and bt_init visible and hide the other three.
     */
    public void bluetoothNoHayDispositivosLayout() {
        this.no_detected_devices.setVisibility(View.VISIBLE);
        this.searching_bt.setVisibility(View.GONE);
        this.bt_detected.setVisibility(View.GONE);
        this.bt_init.setVisibility(View.GONE);
    }

    public void bluetoothBuscandoDispositivosLayout() {
        this.searching_bt.setVisibility(View.VISIBLE);
        this.no_detected_devices.setVisibility(View.GONE);
        this.bt_detected.setVisibility(View.GONE);
        this.bt_init.setVisibility(View.GONE);
    }

    public void bluetoothDispositivosEncontradosLayout() {
        this.no_detected_devices.setVisibility(View.GONE);
        this.searching_bt.setVisibility(View.GONE);
        this.bt_detected.setVisibility(View.VISIBLE);
        this.bt_init.setVisibility(View.GONE);

    }

    public void bluetoothInicialLayout() {
        this.no_detected_devices.setVisibility(View.GONE);
        this.searching_bt.setVisibility(View.GONE);
        this.bt_detected.setVisibility(View.GONE);
        this.bt_init.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A help step still waiting (helpBt2) would be built without an activity.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onStop() {
        //Desregistramos los broadcast receivers
        getActivity().unregisterReceiver(mCambiosBluetooth);
        getActivity().unregisterReceiver(mDispEncontrados);

        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.cancelDiscovery();
        }

        super.onStop();
    }

    /**
     * -- Broadcast Receivers --
     **/

    private final BroadcastReceiver mCambiosBluetooth = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // Missing extras give ERROR, which matches no case and leaves the layout
                // unchanged.
                final int estado = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (estado) {
                    case BluetoothAdapter.STATE_OFF:
                        bluetoothDesactivadoLayout();
                        break;
                    case BluetoothAdapter.STATE_ON:
                        bluetoothActivadoLayout();
                        bluetoothInicialLayout();
                        getPairedDevices();
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        bluetoothDesactivadoLayout();
                        break;
                    // The bonded list is only loaded at STATE_ON, because getBondedDevices needs
                    // the adapter fully on.
                    case BluetoothAdapter.STATE_TURNING_ON:
                        bluetoothActivadoLayout();
                        bluetoothInicialLayout();
                        break;
                }
            }
        }
    };

    /**
     * Broadcast Receiver que detecta los dispositivos Bluetooth dispositivos encontrados.
     */
    private final BroadcastReceiver mDispEncontrados = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // Obtenemos el objeto BluetoothDevice a través del intent
                BluetoothDevice device =
                        intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                //Si el dispositivo encontrado no está en la lista de sincrinizados, lo añadir al listView
                if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                    // The "name\naddress" format keeps the MAC at the end of the text, and the
                    // click listener relies on this to cut it out.
                    found_adapter.add(device.getName() + "\n" + device.getAddress());
                    bluetoothDispositivosEncontradosLayout();
                }

            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // When at least one device was found, the list stays visible; otherwise the "no
                // devices" message replaces the searching text.
                if (found_adapter.getCount() == 0) {
                    bluetoothNoHayDispositivosLayout();
                }
                // The spinner shown by getFoundDevices is hidden whatever the outcome.
                searching_logo.setVisibility(View.GONE);
            }
        }
    };

    /*
    Clase interna Listeners para conectar con el dispositivo seleccionado
     */
    private AdapterView.OnItemClickListener mDeviceClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> av, View v, int position, long id) {
            // Discovery is stopped first, since an ongoing scan occupies the adapter while the
            // connection is made.
            mBluetoothAdapter.cancelDiscovery();

            //Obtenemos la MAC del dispositivo.
            String info = ((TextView) v).getText().toString();
            // A MAC address is 17 characters (six hex pairs and five colons), so for
            // "Speaker\n00:11:22:33:44:55" the last 17 characters give "00:11:22:33:44:55".
            String address = info.substring(info.length() - 17);

            // The intent only carries the address in the extra that connectDevice reads.
            Intent intent = new Intent();
            intent.putExtra("device_address", address);

            connectDevice(intent, true);
            sender = true;
        }
    };

    /**
     * -- Métodos auxiliares --
     **/

    /**
     * Consulta la lista de dispositivos que esté emparejado y los añade al Adapter
     */
    private void getPairedDevices() {
        //Obtenemos la lista de dispositivos emparejados.
        Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();

        // An empty set shows no_sync_devices and leaves the list without an adapter or click
        // listener.
        if (pairedDevices.size() > 0) {
            this.bt_paired.setVisibility(View.VISIBLE);
            this.no_sync_devices.setVisibility(View.GONE);

            paired_adapter = new ArrayAdapter<String>(getContext(), R.layout.device_each);
            for (BluetoothDevice device : pairedDevices) {
                paired_adapter.add(device.getName() + "\n" + device.getAddress());
            }

            this.bt_paired.setAdapter(paired_adapter);
            this.bt_paired.setOnItemClickListener(mDeviceClickListener);
        } else {
            this.bt_paired.setVisibility(View.GONE);
            this.no_sync_devices.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Busca los dispositivos Bluetooth a portada
     */
    private void getFoundDevices() {
        bluetoothBuscandoDispositivosLayout();

        // A fresh adapter clears the results of any earlier search before the new one begins.
        found_adapter = new ArrayAdapter<String>(getContext(), R.layout.device_each);
        bt_detected.setAdapter(found_adapter);
        bt_detected.setOnItemClickListener(mDeviceClickListener);

        // A scan that is already running is cancelled so that startDiscovery begins a new one.
        if (mBluetoothAdapter.isDiscovering()) {
            mBluetoothAdapter.cancelDiscovery();
        }

        // Discovery is asynchronous, and its results arrive through mDispEncontrados as
        // ACTION_FOUND and ACTION_DISCOVERY_FINISHED.
        mBluetoothAdapter.startDiscovery();
        searching_logo.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the address back from the intent and resolves it to a device. boton takes precedence
     * over pack, and nothing is sent when both are null.
     */
    private void connectDevice(Intent data, boolean secure) {
        //Obtenemos la MAC del dispositivo.
        String address = data.getExtras()
                .getString("device_address");

        //Obtenemos el objeto dispositivo
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);

        //Se lo enviamos
        if(this.boton != null) {
            envia(device, boton);
        } else if (pack != null){
            envia(device, pack);
        }
    }

    /**
     * The action is chosen from the runtime type of the argument, but the extra sent is the
     * fragment's own boton or pack field.
     */
    public void envia(BluetoothDevice device, Object button) {
        //Enviar
        Intent intent = new Intent();
        if(button instanceof Boton) {
            intent.setAction(BluetoothService.BLUETOOTH_SEND_BOTON);
            intent.putExtra("Boton", this.boton);
        } else if (button instanceof Pack) {
            intent.setAction(BluetoothService.BLUETOOTH_SEND_PACK);
            intent.putExtra("Pack", this.pack);
        }

        intent.putExtra("Bdevice",device);
        // LocalBroadcastManager delivers only within this app's process, to receivers registered
        // for these BluetoothService actions.
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

    }

    /********** Menú de Opciones ************/

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_help) {
            help();
        } else
            //noinspection SimplifiableIfStatement
            if (id == R.id.action_update) {
                Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
                // Requests 300 seconds of discoverability; the system shows a dialog for the user
                // to accept or refuse.
                discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
                startActivity(discoverableIntent);

                // Discovery starts straight away, without waiting for the user's answer to the
                // discoverability dialog.
                getFoundDevices();
            }

        // Both handled items still fall through to super, so the method returns whatever the
        // parent class returns.
        return super.onOptionsItemSelected(item);
    }

    /****
     * Layouts ayuda Menú
     ****/

    public interface Listener {
        public void onOpenDrawer();

        public void onCloseDrawer();
    }

    /**
     * The chain runs helpBt1, helpBt2, then helpBtReceiver with the drawer open, then
     * helpBtSender, then helpBt3. Any dismissal made while Bluetooth is off branches to
     * helpBtErr1, which ends the chain.
     */
    private void help() {
        this.help = true;
        helpBt1().show();
    }

    /**
     * Clearing FLAG_NOT_TOUCHABLE lets the window receive touches again.
     */
    private void enableClicks() {
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /**
     * With FLAG_NOT_TOUCHABLE set, the window ignores touches. Each dismissal sets it, and it is
     * cleared again when the next step is built.
     */
    private void disableClicks() {
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /**
     * Each help builder calls enableClicks before building, so the overlay it returns can be
     * tapped to dismiss.
     */
    private FancyShowCaseView helpBt1() {
        this.enableClicks();

        return new FancyShowCaseView.Builder(this.getActivity())
                .title(this.getString(R.string.help_bt_1))
                .dismissListener(new DismissListener() {
                    @Override
                    public void onDismiss(String id) {
                        disableClicks();

                        // The adapter state is checked again at each dismissal, because Bluetooth
                        // may have been turned off while the step was on screen.
                        if (mBluetoothAdapter.isEnabled()) {
                            helpBt2().show();
                        } else {
                            helpBtErr1().show();
                        }
                    }

                    @Override
                    public void onSkipped(String id) {

                    }
                })
                .build();

    }

    /**
     * This terminal step clears help. Touches stay enabled afterwards, since its dismissal does
     * not call disableClicks.
     */
    private FancyShowCaseView helpBtErr1() {
        this.enableClicks();

        return new FancyShowCaseView.Builder(this.getActivity())
                .title(this.getString(R.string.help_bt_err_1))
                .dismissListener(new DismissListener() {
                    @Override
                    public void onDismiss(String id) {
                        help = false;
                    }

                    @Override
                    public void onSkipped(String id) {

                    }
                })
                .build();
    }

    private FancyShowCaseView helpBt2() {
        this.enableClicks();

        return new FancyShowCaseView.Builder(this.getActivity())
                .title(this.getString(R.string.help_bt_2))
                .dismissListener(new DismissListener() {
                    @Override
                    public void onDismiss(String id) {
                        if (mBluetoothAdapter.isEnabled()) {
                            disableClicks();

                            ((Listener) getActivity()).onOpenDrawer();

                            // The receiver step is shown 1000 ms after the drawer is asked to
                            // open, and it runs on the main thread through handler.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    helpBtReceiver().show();
                                }
                            }, 1000);
                        } else {
                            helpBtErr1().show();
                        }
                    }

                    @Override
                    public void onSkipped(String id) {
                    }
                })
                .build();
    }

    private FancyShowCaseView helpBtReceiver() {
        this.enableClicks();
        // The listener is captured when the step is built, so the dismissal closes the drawer
        // through the same activity that opened it.
        final Listener listener = (Listener) getActivity();

        return new FancyShowCaseView.Builder(this.getActivity())
                .title(this.getString(R.string.help_bt_2))
                .customView(R.layout.custom_help_bt_receiver, new OnViewInflateListener() {
                    @Override
                    public void onViewInflated(View view) {

                    }
                })
                .dismissListener(new DismissListener() {
                    @Override
                    public void onDismiss(String id) {

                        disableClicks();

                        if (mBluetoothAdapter.isEnabled()) {

                            listener.onCloseDrawer();

                            helpBtSender().show();

                        } else {
                            helpBtErr1().show();
                        }
                    }

                    @Override
                    public void onSkipped(String id) {
                    }
                })
                .build();

    }

    private FancyShowCaseView helpBtSender() {
        this.enableClicks();

        return new FancyShowCaseView.Builder(this.getActivity())
                .focusOn(this.getActivity().findViewById(R.id.action_update)) // Get border for view with specified id , or any view
                .fitSystemWindows(true)
                .title(this.getString(R.string.help_bt_2))
                .customView(R.layout.custom_help_bt_sender, new OnViewInflateListener() {
                    @Override
                    public void onViewInflated(View view) {

                    }
                })
                .dismissListener(new DismissListener() {
                    @Override
                    public void onDismiss(String id) {
                        disableClicks();

                        if (mBluetoothAdapter.isEnabled()) {
                            helpBt3().show();
                        } else {
                            helpBtErr1().show();
                        }
                    }

                    @Override
                    public void onSkipped(String id) {

                    }
                })
                .build();
    }

    private FancyShowCaseView helpBt3() {
        this.enableClicks();

        return new FancyShowCaseView.Builder(this.getActivity())
                .title(this.getString(R.string.help_bt_3))
                .dismissListener(new DismissListener() {
                    @Override
                    public void onDismiss(String id) {
                        disableClicks();

                        // On the last step, the chain ends by resetting help and re-enabling
                        // touches that this dismissal had just blocked.
                        if (mBluetoothAdapter.isEnabled()) {
                            help = false;
                            enableClicks();
                        } else {
                            helpBtErr1().show();
                        }
                    }

                    @Override
                    public void onSkipped(String id) {

                    }
                })
                .build();
    }
}
