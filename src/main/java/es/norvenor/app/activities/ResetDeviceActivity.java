/*
 * Connects over Bluetooth GATT to the current remote device and resets it, with progress and
 * result dialogs. After the user confirms the Wi-Fi dialog, iniciarResetMando opens the
 * connection, and the callbacks run in a chain: connect, service discovery,
 * BTUtils.enableNotifications, then BTUtils.resetMando once the descriptor write completes. A
 * notified value of hex "61" marks the reset as finished. The disconnect that follows picks the
 * outcome: success if finished, an error if connected but not finished, and one retry then an
 * error if it never connected. The active flag, true between onStart and onStop, gates most
 * callbacks.
 */
package es.norvenor.app.activities;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.OnClick;

import es.norvenor.app.R;
import es.norvenor.app.activities.base.JMABaseActivity;
import es.norvenor.app.model.JMABTDevice;
import es.norvenor.app.model.JMABTDeviceInstance;
import es.norvenor.app.utils.ActivityLauncher;
import es.norvenor.app.utils.BTUtils;
import es.norvenor.app.utils.JMADialogCallback;
import es.norvenor.app.utils.Utils;

public class ResetDeviceActivity extends JMABaseActivity {

    JMABTDevice device;
    /**
     * Set as soon as the connection is requested and reassigned from each state callback, so
     * onStop always reaches the latest client.
     */
    BluetoothGatt btGatt;
    /**
     * Checked by the GATT callbacks so they skip their work once the activity has stopped.
     */
    boolean active = false;
    /**
     * Never cleared, so each activity instance reconnects at most once after a failed first
     * attempt.
     */
    boolean esReintento = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the display from timing out during the reset, since the activity being stopped
        // would run onStop and drop the connection.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_reset);
        ButterKnife.bind(this);

        // Para que no me salte el teclado nada mas entrar
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Mostramos un popup pidiendo que nos desconectemos del WIFI
        Utils.showDisconnectWifiDialog(this, new JMADialogCallback() {
            @Override
            public void onClick() {
                // The reset only starts once the user confirms the Wi-Fi dialog.
                iniciarResetMando();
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
        // btGatt is the connection asked for, set as soon as it is requested, so one that has not
        // come up yet is closed too. Before any request there is no client to write to or close.
        if (btGatt!=null) {
            try{
                // The single byte is converted by BTUtils.toJMAAscii before writing; any failure
                // is only logged, so disconnect and close still run.
                BTUtils.writeCharacteristic(btGatt,BTUtils.toJMAAscii(new byte[]{0x50}));
            }
            catch(Exception e) {
                Log.d("JMA","Reset mando , onStop BOOM");
            }
            btGatt.disconnect();
            btGatt.close();
        }
        // Cleared after closing so callbacks that arrive late do nothing.
        active = false;
    }

    @OnClick(R.id.toolbar_menu_button)
    public void onMenuPressed() {
        onBackPressed();
    }

    private void iniciarResetMando() {
        // Posted to the UI thread because this method is also re-entered from the GATT callback
        // thread on a retry; cancelling the dialog finishes the activity.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Utils.showProgressDialog(ResetDeviceActivity.this, getString(R.string.reseting_device), true, onCancelListener);
            }
        });
        device = JMABTDeviceInstance.getInstance();
        // autoConnect is false, so this is a single direct connection attempt; a failure shows up
        // as a disconnect with hasConnected still false.
        btGatt = device.getDevice().connectGatt(this, false, new BluetoothGattCallback() {
            // Per-attempt state: a retry builds a new callback, so both flags start false again.
            boolean hasConnected = false;
            boolean hasFinished = false;

            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                super.onConnectionStateChange(gatt, status, newState);
                btGatt = gatt;
                // While inactive, every state change is ignored, including disconnects, so no
                // dialog appears after the activity stops.
                if (active)
                    if (BluetoothProfile.STATE_CONNECTED == newState) {
                        Log.d("JMA", "Reset mando - onConnectionStateChange conectado");
                        gatt.discoverServices();
                        hasConnected = true;
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        // The link dropped before the device sent "61", so the reset is reported
                        // as failed.
                        if (hasConnected && !hasFinished) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Utils.hideProgressDialog();
                                    Utils.showErrorDialog(ResetDeviceActivity.this, getString(R.string.error_mando_desconectado), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    });
                                }
                            });
                        } else if (hasConnected) {

                            // Connected and "61" was received, so the reset succeeded; confirming
                            // returns to the main screen with the back stack cleared.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Utils.hideProgressDialog();
                                    Utils.showDialog(ResetDeviceActivity.this, getString(R.string.resetdevice_title), getString(R.string.reset_device_correct), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // Volver a la principal
                                            ActivityLauncher.launchMainActivityClearBackStack(ResetDeviceActivity.this);
                                        }
                                    });

                                }
                            });
                        } else {
                            // Never connected: this client is closed before the retry opens a new
                            // one.
                            gatt.disconnect();
                            gatt.close();

                            // Example: the first attempt fails, so esReintento becomes true and a
                            // second connect runs; if that one fails too, the error dialog is
                            // shown.
                            if(!esReintento) {
                                esReintento = true;
                                Log.d("JMA","REINTENTANDO CONECTAR...");
                                iniciarResetMando();
                            }
                            else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Utils.hideProgressDialog();
                                        Utils.showErrorDialog(ResetDeviceActivity.this, getString(R.string.error_cant_connect), new DialogInterface.OnClickListener() {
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

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                super.onServicesDiscovered(gatt, status);
                Log.d("JMA", "Reset mando - onServicesDiscovered");
                // Enabling notifications writes a descriptor, and its completion drives
                // onDescriptorWrite.
                if (active)
                    BTUtils.enableNotifications(gatt);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                super.onCharacteristicWrite(gatt, characteristic, status);
                Log.d("JMA", "Reset mando - onCharacteristicWrite: " + BTUtils.bytesToHex(characteristic.getValue()));
                // Writes go out one after another: each completed write sends the next chunk
                // BTUtils still holds pending.
                if (active)
                if (BTUtils.areWritePendingBytes())
                    BTUtils.writeCharacteristic(gatt, BTUtils.getWritePendingBytes());
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
                super.onCharacteristicChanged(gatt, characteristic);
                Log.d("JMA", "Reset mando - mando reseteado: " + BTUtils.bytesToHex(characteristic.getValue()));
                // Only records success, and is not gated by active; the result is acted on when
                // the device disconnects.
                if (BTUtils.bytesToHex(characteristic.getValue()).equalsIgnoreCase("61")) {
                    hasFinished = true;
                }
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                super.onDescriptorWrite(gatt, descriptor, status);
                Log.d("JMA", "Reset mando - onDescriptorWrite");

                // Notifications are now enabled, so the reset command is sent.
                if (active)
                    BTUtils.resetMando(gatt);
            }
        });
    }

    /**
     * Finishing triggers onStop, which closes the GATT connection.
     */
    DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            ResetDeviceActivity.this.finish();
        }
    };
}
