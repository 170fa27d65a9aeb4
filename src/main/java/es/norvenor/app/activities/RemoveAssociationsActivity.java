/*
 * Removes the associations stored on the Bluetooth device held by JMABTDeviceInstance, then
 * reports the removal to the server. The process starts when the user answers the Wi-Fi disconnect
 * dialog. It connects over GATT, discovers services, enables notifications and activates the
 * device. Each notification then moves btStatus from 0 to 1 (removal command sent) or to 2 (reply
 * "61" received). The next disconnection is handled according to btStatus: an error, a deleteAdmin
 * call to the server, or a single reconnect. The active flag, set in onStart and cleared in
 * onStop, gates most callback steps.
 */
package es.norvenor.app.activities;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.OnClick;

import es.norvenor.app.R;
import es.norvenor.app.activities.base.JMABaseActivity;
import es.norvenor.app.api.APIUtils;
import es.norvenor.app.api.JMACallback;
import es.norvenor.app.api.JmaApiService;
import es.norvenor.app.api.requests.DeleteAdminRequest;
import es.norvenor.app.api.responses.APIDeleteAdminResponse;
import es.norvenor.app.model.JMABTDevice;
import es.norvenor.app.model.JMABTDeviceInstance;
import es.norvenor.app.model.JMAPreferences;
import es.norvenor.app.model.User;
import es.norvenor.app.utils.ActivityLauncher;
import es.norvenor.app.utils.BTUtils;
import es.norvenor.app.utils.JMADialogCallback;
import es.norvenor.app.utils.Utils;

import retrofit2.Call;
import retrofit2.Response;

public class RemoveAssociationsActivity extends JMABaseActivity {

    JmaApiService apiService;
    JMABTDevice device;
    BluetoothGatt btGatt;
    /**
     * 0 until a notification is handled, 1 after the removal command is written, 2 after the "61"
     * reply.
     */
    int btStatus;
    boolean active = false;
    /**
     * Set on the first reconnect and never reset, so each instance retries the connection at most
     * once.
     */
    boolean esReintento = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeping the screen on avoids onStop, which would write to the device, disconnect and
        // close the GATT link partway through.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_borrarasociaciones);
        ButterKnife.bind(this);

        apiService = APIUtils.getRetrofitClient().create(JmaApiService.class);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Nothing connects until the dialog's onClick calls iniciarBorrarAsociaciones.
        Utils.showDisconnectWifiDialog(this, new JMADialogCallback() {
            @Override
            public void onClick() {
                iniciarBorrarAsociaciones();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        active = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // The write is wrapped so that a failure is only logged and the disconnect and close still
        // run. btGatt itself is not cleared.
        if (btGatt != null) {
            try {
                BTUtils.writeCharacteristic(btGatt, BTUtils.toJMAAscii(new byte[]{(byte) 80}));
            } catch (Exception ex) {
                Log.d("JMA", "Aumentar licencias , onStop BOOM");
            }
            btGatt.disconnect();
            btGatt.close();
        }
        active = false;
    }

    private void iniciarBorrarAsociaciones() {
        // This method is also called again from a GATT callback thread when it retries, so the
        // dialog is posted to the UI thread. Cancelling the dialog finishes the activity.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Utils.showProgressDialog(RemoveAssociationsActivity.this,
                        getString(R.string.reseting_device), true, onCancelListener);
            }
        });
        device = JMABTDeviceInstance.getInstance();
        // The order of steps is: connection, then discoverServices, then enableNotifications, then
        // onDescriptorWrite calls activarMando, then device notifications arrive in
        // onCharacteristicChanged.
        btGatt = device.getDevice().connectGatt(this, false, new BluetoothGattCallback() {
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                super.onConnectionStateChange(gatt, status, newState);
                // Keeps the field pointing at the connection that is reporting, including the new
                // one made by a retry.
                btGatt = gatt;
                if (active) {
                    if (BluetoothProfile.STATE_CONNECTED == newState) {
                        Log.d("JMA", "Borrar asociaciones - onConnectionStateChange conectado");
                        gatt.discoverServices();
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        // The device dropped after the removal command but before the "61" reply,
                        // so the user sees an error and the screen closes.
                        if (btStatus == 1) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Utils.hideProgressDialog();
                                    Utils.showErrorDialog(RemoveAssociationsActivity.this,
                                            getString(R.string.error_mando_desconectado),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    finish();
                                                }
                                            });
                                }
                            });
                        } else if (btStatus == 2) {
                            Log.d("JMA", "Borrar asociaciones - send info to server");
                            JmaApiService loginService = APIUtils.getRetrofitClient().create(JmaApiService.class);
                            // Formats the MAC address as lowercase with no colons, e.g.
                            // "AA:BB:CC:11:22:33" becomes "aabbcc112233".
                            String deviceID = device.getDevice().getAddress().toLowerCase().replaceAll(":", "");
                            String id = device.getID();

                            DeleteAdminRequest deleteAdminRequest = new DeleteAdminRequest(deviceID, id);

                            final User user = JMAPreferences.getUser(RemoveAssociationsActivity.this);
                            // Authenticates with the email and token that were stored at login.
                            Call<APIDeleteAdminResponse> call = loginService.deleteAdmin(user.getEmail(), user.getToken(), deleteAdminRequest);
                            call.enqueue(new JMACallback<APIDeleteAdminResponse>(RemoveAssociationsActivity.this, false) {
                                @Override
                                public void onSuccessResponse(Response<APIDeleteAdminResponse> response) {
                                    Utils.showDialog(RemoveAssociationsActivity.this, null,
                                            getString(R.string.activarlicencias_borrarasociaciones_success),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Runs only after the user confirms the success
                                                    // dialog, then closes the screen.
                                                    updateListaDeMandos(user, null);
                                                    dialog.dismiss();
                                                    finish();
                                                }
                                            });
                                }
                            });
                        } else {
                            // A disconnect while btStatus is still 0 means the device never
                            // answered. The old connection is closed before one retry, and a
                            // second failure shows the cannot-connect error.
                            gatt.disconnect();
                            gatt.close();
                            if (!esReintento) {
                                esReintento = true;
                                Log.d("JMA", "REINTENTANDO CONECTAR...");
                                iniciarBorrarAsociaciones();
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Utils.hideProgressDialog();
                                        Utils.showErrorDialog(RemoveAssociationsActivity.this,
                                                getString(R.string.error_cant_connect),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        finish();
                                                    }
                                                });
                                    }
                                });
                            }
                        }
                    }
                }
            }

            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                super.onServicesDiscovered(gatt, status);
                Log.d("JMA", "Borrar asociaciones - onServicesDiscovered");
                // Enabling notifications writes a descriptor, and onDescriptorWrite then continues
                // the process.
                if (active) BTUtils.enableNotifications(gatt);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                super.onCharacteristicWrite(gatt, characteristic, status);
                Log.d("JMA", "Borrar asociaciones - onCharacteristicWrite: " +
                        BTUtils.bytesToHex(characteristic.getValue()));
                // Writes are chained: bytes left pending by BTUtils are sent only after the
                // previous write is confirmed here.
                if (active && BTUtils.areWritePendingBytes())
                    BTUtils.writeCharacteristic(gatt, BTUtils.getWritePendingBytes());
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                super.onCharacteristicChanged(gatt, characteristic);
                Log.d("JMA", "Borrar asociaciones - asociaciones borradas: " +
                        BTUtils.bytesToHex(characteristic.getValue()));
                // The "77" suffix is checked only while btStatus is 0. The dialog's button goes
                // through onBackPressed, which returns to the main screen.
                if (btStatus == 0 && BTUtils.bytesToHex(characteristic.getValue()).endsWith("77")) {
                    // Device is in multiuser mode

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Utils.hideProgressDialog();
                            new AlertDialog.Builder(RemoveAssociationsActivity.this)
                                    .setMessage(R.string.device_multiuser_mode)
                                    .setTitle(R.string.error)
                                    .setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            onBackPressed();
                                        }
                                    })
                                    .show();
                        }
                    });

                } else if (BTUtils.bytesToHex(characteristic.getValue()).equalsIgnoreCase("61")) {
                    btStatus = 2;
                    BTUtils.writeCharacteristic(btGatt, BTUtils.toJMAAscii(new byte[]{(byte) 80}));
                } else {
                    // Any other notification is answered by sending the removal command, which
                    // moves the status to 1.
                    btStatus = 1;
                    BTUtils.borrarAsociaciones(gatt);
                }
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                super.onDescriptorWrite(gatt, descriptor, status);
                Log.d("JMA", "Borrar asociaciones - onDescriptorWrite");
                if (active) BTUtils.activarMando(gatt);
            }
        });
    }

    /**
     * Cancelling the progress dialog closes the screen; onStop then releases the connection.
     */
    DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            finish();
        }
    };

    @OnClick(R.id.toolbar_menu_button)
    public void onMenuPressed() {
        onBackPressed();
    }

    /**
     * Replaces the default Back behaviour: the main screen opens with the back stack cleared. The
     * toolbar button and the multiuser dialog also route here.
     */
    @Override
    public void onBackPressed() {
        ActivityLauncher.launchMainActivityClearBackStack(this);
    }
}
