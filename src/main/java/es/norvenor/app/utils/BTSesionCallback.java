package es.norvenor.app.utils;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

/**
 * The session of the copy, generate and frame-reading screens, as the read screen runs it:
 * connect, discover the services, enable notifications, activate; the first notification answers
 * the activation (ending in 77: multi-user mode) and the next ones answer the screen's commands.
 * The memory reader opens it with its own command instead (primerComando). Commands longer than
 * one write go out one chunk per write ack. Nothing is reported while the screen is not active.
 */
public abstract class BTSesionCallback extends BluetoothGattCallback {

    private boolean hasConnected = false;
    private boolean activado = false;

    protected abstract boolean isActive();

    /** Every state change hands over the connection, for the screen's later writes. */
    protected abstract void onGatt(BluetoothGatt gatt);

    protected abstract void onActivado(BluetoothGatt gatt);

    protected abstract void onMultiusuario();

    protected abstract void onRespuesta(BluetoothGatt gatt, String hex);

    /** The device disconnected after a working connection (as it does after 0x50). */
    protected abstract void onDesconectado(BluetoothGatt gatt);

    /** The connection never came up; the gatt is already closed. */
    protected abstract void onSinConexion();

    /**
     * The first command, once notifications are on: the activation, whose reply comes before the
     * screen's answers. A screen that opens the session with another command writes it here and
     * returns false: there is no activation reply, and every notification goes to onRespuesta.
     */
    protected boolean primerComando(BluetoothGatt gatt) {
        BTUtils.activarMando(gatt);
        return true;
    }

    /** Leaving the screen: 0x50 ends the session, and the connection is released. */
    public static void terminar(BluetoothGatt gatt) {
        // Exceptions from the 0x50 write are only logged, so disconnect and close still run.
        try {
            BTUtils.writeCharacteristic(gatt, BTUtils.toJMAAscii(new byte[]{0x50}));
        } catch (Exception e) {
            Log.d("JMA", "Sesion , terminar BOOM");
        }
        gatt.disconnect();
        gatt.close();
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        super.onConnectionStateChange(gatt, status, newState);
        if (isActive()) {
            onGatt(gatt);
            if (BluetoothProfile.STATE_CONNECTED == newState) {
                Log.d("JMA", "Sesion - onConnectionStateChange conectado");
                gatt.discoverServices();
                hasConnected = true;
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                if (hasConnected) {
                    onDesconectado(gatt);
                } else {
                    gatt.disconnect();
                    gatt.close();
                    onSinConexion();
                }
            }
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        super.onServicesDiscovered(gatt, status);
        if (isActive()) {
            BTUtils.enableNotifications(gatt);
        }
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        super.onDescriptorWrite(gatt, descriptor, status);
        if (isActive() && !primerComando(gatt)) {
            activado = true;
        }
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicWrite(gatt, characteristic, status);
        if (isActive() && BTUtils.areWritePendingBytes()) {
            BTUtils.writeCharacteristic(gatt, BTUtils.getWritePendingBytes());
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        super.onCharacteristicChanged(gatt, characteristic);
        String hex = BTUtils.bytesToHex(characteristic.getValue());
        Log.d("JMA", "Sesion - onCharacteristicChanged; value=" + hex);
        if (!activado && hex.endsWith("77")) {
            onMultiusuario();
        } else if (!activado) {
            activado = true;
            onActivado(gatt);
        } else {
            onRespuesta(gatt, hex);
        }
    }
}
