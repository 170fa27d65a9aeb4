package es.norvenor.app.activities;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.norvenor.app.R;
import es.norvenor.app.activities.base.JMABaseActivity;
import es.norvenor.app.adapters.JMABTDeviceAdapter;
import es.norvenor.app.api.APIUtils;
import es.norvenor.app.api.JMACallback;
import es.norvenor.app.api.JmaApiService;
import es.norvenor.app.api.requests.AddAdminRequest;
import es.norvenor.app.api.responses.APIAddAdminResponse;
import es.norvenor.app.model.JMABTDevice;
import es.norvenor.app.model.JMABTDeviceInstance;
import es.norvenor.app.model.JMAPreferences;
import es.norvenor.app.model.JMASavedDevice;
import es.norvenor.app.model.User;
import es.norvenor.app.model.sqlite.JMADatabase;
import es.norvenor.app.ui.DialogAssociateDevice;
import es.norvenor.app.utils.ActivityLauncher;
import es.norvenor.app.utils.BTSingleton;
import es.norvenor.app.utils.BTUtils;
import es.norvenor.app.utils.JMADialogCallback;
import es.norvenor.app.utils.Utils;

import retrofit2.Response;

/**
 * Esta actividad ofrece la opción de asociar un mando y registrarlo como administrable.
 */
public class AsociarMandoActivity extends JMABaseActivity implements AdapterView.OnItemClickListener {

    //========= Control de vida de la activity {=========//
    boolean active = false;

    /**
     * Runs the once-a-second list refresh while the screen is resumed.
     */
    private Handler handler;
    /**
     * onPause sets this false, so the next refresh tick neither refreshes nor reposts itself.
     */
    private boolean isFragmentResumed = true;
    //========= } Control de vida de la activity =========//

    //========= Instancia de operaciones Bluetooth {=========//
    // Handler de operaciones Bluetooth de asociación.
    BluetoothGatt btGattAsociacion;
    // Dispositivo con el que se ha iniciado la asociación.
    JMABTDevice device;
    //========= } Instancia de operaciones Bluetooth =========//

    //========= Vistas en pantalla {=========//
    @BindView(R.id.listview_mandos)
    ListView listView;
    // Lista con los dispositivos BlueTooth que han sido detectados
    JMABTDeviceAdapter listAdapter;
    //========= } Vistas en pantalla =========//

    //========= Acceso a la API {=========//
    JmaApiService apiService;
    //========= } Acceso a la API =========//


    //region Ciclo de vida
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen stays on during association because onStop closes the GATT connection, and a
        // screen timeout would stop the activity.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_asociar_mandos);

        ButterKnife.bind(this);

        apiService = APIUtils.getRetrofitClient().create(JmaApiService.class);

        JMABTDeviceInstance.setInstance(null);

        // Inicializar el adaptador con la lista de dispositivos BT detectados.
        listAdapter = new JMABTDeviceAdapter(this,R.layout.row_btdevice,BTSingleton.devicesFound);
        // The adapter wraps the shared BTSingleton.devicesFound list directly. New entries appear
        // only after notifyDataSetChanged, which onResume schedules every second.
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(this);

        // Información BT inactivo
        if (!BTUtils.isBTEnabled(this)) {
            // Only informs the user; the list stays usable with Bluetooth off.
            new AlertDialog.Builder(this)
                    .setTitle(R.string.error)
                    .setMessage(R.string.bt_inactivo)
                    .setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            ActivityLauncher.startBTSettings(AsociarMandoActivity.this);
                        }
                    })
                    .show();
        }
    }
    // endregion

    // region Acciones

    /**
     * Acción de selección de un dispositivo en la lista. Selecciona el dispositivo seleccionado
     * y pasa a modo de asociación.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Any connection from an earlier selection is closed before another device is taken.
        if (btGattAsociacion != null) {
            btGattAsociacion.disconnect();
            btGattAsociacion.close();
        }
        // Obtener el dispositivo y pasar a modo de asociación.
        device = listAdapter.getItem(i);

        // Control de mando ya asociado.
        JMADatabase db = JMADatabase.getInstance(this);
        // The MAC is normalized to lowercase without colons, e.g. "AA:BB:CC:DD:EE:FF" becomes
        // "aabbccddeeff". The database, the saved device, the key derivation and the server
        // request all use this same form.
        String macLimpia = device.getDevice().getAddress().toLowerCase().replaceAll(":", "");
        if (db.isMandoAsociado(macLimpia)) {
            Utils.showErrorDialog(this,getString(R.string.asociarmando_ya_esta_asociado),null);
        } else {
            // Association starts only if the device is already in association mode, and only after
            // the user confirms the Wi-Fi dialog.
            if (BTUtils.isDeviceInAssociateMode(device)) {
                Utils.showDisconnectWifiDialog(this,new JMADialogCallback() {
                    @Override
                    public void onClick() {
                        asociarMando();
                    }
                });
            } else {
                new android.app.AlertDialog.Builder(this)
                        .setTitle(R.string.error)
                        .setMessage(R.string.asociar_mando_entrar_modo_asociacion)
                        .setPositiveButton(R.string.accept, null)
                        .show();
            }
        }

    }

    /**
     * Método de asociación de dispositivo. Conecta con él y registra el evento de recepción de un
     * código, lo que indica que ha pulsado el botón. Cuando lo recibe, continúa el proceso de
     * asociación.
     */
    private void asociarMando() {
        // Progreso de conexión
        Utils.showProgressDialog(this,getString(R.string.asociando),true);
        // Conectar-registrar el callback de GATT. The connection is kept at once, so that onStop
        // closes it even before its first callback.
        btGattAsociacion = device.getDevice().connectGatt(this, false,new BluetoothGattCallback() {

            // A dropped link is reopened until the remote's code arrives; onCharacteristicChanged
            // then sets this false.
            boolean shouldReconnect = true;

            // The exchange runs in order: connected, then discoverServices, then
            // onServicesDiscovered enables notifications, then onDescriptorWrite sends the
            // association bytes, then the remote's reply arrives in onCharacteristicChanged.
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                super.onConnectionStateChange(gatt, status, newState);

                // Asignar el objeto Bluetooth. Only another connection is closed: this one may
                // still reconnect below.
                if (btGattAsociacion != null && btGattAsociacion != gatt) {
                    btGattAsociacion.disconnect();
                    btGattAsociacion.close();
                }
                btGattAsociacion = gatt;

                // Si entra en estado desconectado y todavía sigue activa la actividad vuelve a
                // conectar.
                Log.d("JMA", "Asociacion - onConnectionStateChange " + status);
                // Once the activity is stopped, state changes trigger neither service discovery
                // nor reconnection.
                if (active) {
                    // Estado Conectado
                    if (BluetoothGatt.STATE_CONNECTED == newState) {
                        Log.d("JMA", "Asociacion - onConnectionStateChange conectado");
                        // Buscar servicios
                        gatt.discoverServices();
                    // Estado Desconectado
                    } else if (BluetoothGatt.STATE_DISCONNECTED == newState) {
                        if (shouldReconnect) {
                            gatt.connect();
                            Log.d("JMA", "Asociacion - onConnectionStateChange desconectado - reconectar");
                        } else {
                            Log.d("JMA", "Asociacion - onConnectionStateChange desconectado");
                        }

                    }
                }
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                super.onServicesDiscovered(gatt, status);

                Log.d("JMA", "Asociacion - onServicesDiscovered");
                // Habilitar el recibir notificaciones.
                // Cuando habilita el evento saltará onDescriptorWrite
                if (active) {
                    BTUtils.enableNotifications(gatt);
                }
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                super.onCharacteristicWrite(gatt, characteristic, status);

                Log.d("JMA", "Asociacion - onCharacteristicWrite " + BTUtils.bytesToHex(characteristic.getValue()));
                // Cada vez que se escribe, hay que enviar, si existen, los bytes que se quedaron sin enviar en el anterior intento.
                if (active && BTUtils.areWritePendingBytes()) {
                    BTUtils.writeCharacteristic(gatt,BTUtils.getWritePendingBytes());
                }
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                super.onCharacteristicChanged(gatt, characteristic);
                // Only the first notification is the remote's code: later ones would name and
                // store the same remote again.
                if (!shouldReconnect) return;

                // Any notification is taken as the button press, so the progress dialog closes on
                // the first one.
                Utils.hideProgressDialog();

                Log.d("JMA", "Asociacion - onCharacteristicChanged " + BTUtils.bytesToHex(characteristic.getValue()));
                // Obtiene la cadena hexadecimal del ID correspondiente al mando que ha notificado el código.
                final String id = BTUtils.bytesToHex(BTUtils.getIDFromBytes(characteristic.getValue(), BTUtils.encriptacion_aes(device.getDevice().getAddress().toLowerCase().replaceAll(":", ""))));
                shouldReconnect = false;

                // Ventana de propiedades del nuevo mando asociado.
                if (active) {
                    // GATT callbacks do not arrive on the main thread, so the dialog and the
                    // database work are posted to it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            device.setID(id);
                            final JMASavedDevice savedDevice = new JMASavedDevice(device.getDevice().getAddress().toLowerCase().replaceAll(":", ""),id,device.getName(),JMASavedDevice.ICON_CASA,true);
                            DialogAssociateDevice dad = new DialogAssociateDevice(AsociarMandoActivity.this, savedDevice, false, new DialogAssociateDevice.SetIdOnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    savedDevice.setIcon(getDevice().getIcon());
                                    savedDevice.setName(getDevice().getName());
                                    // Registrar el nuevo dispositivo administrable.
                                    AsociarMandoActivity.this.device.setName(getDevice().getName());
                                    JMADatabase db = JMADatabase.getInstance(AsociarMandoActivity.this);
                                    // The device is stored locally before the server call, so the
                                    // local row exists whatever the server answers.
                                    db.addMandoAsociado(savedDevice);
                                    // Registrar el nuevo dispositivo administrable en el servidor.
                                    addAsociacionToServer(AsociarMandoActivity.this.device);
                                }
                            });
                            dad.show();
                        }
                    });
                } else {
                    // When the code arrives after the activity has stopped, the device is still
                    // stored, with an empty name and without a server call.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Registrar el nuevo dispositivo administrable sin nombre
                            device.setName("");
                            final JMASavedDevice savedDevice = new JMASavedDevice(device.getDevice().getAddress().toLowerCase().replaceAll(":", ""),id,"",JMASavedDevice.ICON_CASA, true);
                            JMADatabase db = JMADatabase.getInstance(AsociarMandoActivity.this);
                            db.addMandoAsociado(savedDevice);
                        }
                    });
                }
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                super.onDescriptorWrite(gatt, descriptor, status);

                Log.d("JMA", "Asociacion - onDescriptorWrite");
                if (active) {
                    // Enviar el byte de asociación a través de la características de escritura.
                    BTUtils.writeCharacteristic(gatt, BTUtils.toJMAAscii(BTUtils.xor(BTUtils.encriptacion_aes(device.getDevice().getAddress().toLowerCase().replaceAll(":", "")), (byte) 0x37)));
                }
            }
        });
    }
    // endregion

    // region Preparación del mando con el servidor

    /**
     * Añade el nuevo mando asociado al servidor.
     */
    public void addAsociacionToServer(JMABTDevice device) {
        // Progreso
        Utils.showProgressDialog(this,getString(R.string.guardando),false);
        // Petición
        AddAdminRequest request = new AddAdminRequest(device.getDevice().getAddress().toLowerCase().replaceAll(":", ""),device.getID(),device.getName());
        // Llamada a la API
        User user = JMAPreferences.getUser(this);
        apiService.addAdmin(user.getEmail(),user.getToken(),request).enqueue(new JMACallback<APIAddAdminResponse>(this) {
            @Override
            public void onSuccessResponse(final Response<APIAddAdminResponse> response) {
                // On a successful save the screen is closed.
                onBackPressed();
            }
        });
    }
    //endregion

    //region Ciclo de vida
    @Override
    public void onStart() {
        super.onStart();

        active = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Callbacks that arrive after this see active as false: they neither reconnect nor write.
        // A received code is still stored, without a name.
        if (btGattAsociacion != null) {
            btGattAsociacion.disconnect();
            btGattAsociacion.close();
        }
        active = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (handler == null) {
            this.handler = new Handler();
        }

        isFragmentResumed = true;

        // The first refresh runs 1000 ms after resuming, and each run reposts itself while the
        // screen stays resumed.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFragmentResumed) {
                    listAdapter.notifyDataSetChanged();
                    AsociarMandoActivity.this.handler.postDelayed(this, 1000);
                }
            }
        }, 1000);

    }
    @Override
    public void onPause() {
        super.onPause();
        isFragmentResumed = false;
        // The refresh still pending stops here; onResume starts a new one
        handler.removeCallbacksAndMessages(null);
    }
    //endregion

    // region Acciones
    @OnClick(R.id.toolbar_menu_button)
    public void onMenuPressed() {
        this.onBackPressed();
    }
    // endregion
}
