/*
 * Wraps a Bluetooth LE device found by a scan, together with its advertising data as a hex string,
 * its firmware version, its GATT callback and handle, and a connection status code. Equality needs
 * the same address, ignoring case and colons, and identical advertising data. The hash uses only
 * the address, so equal objects always share a hash.
 */
package es.norvenor.app.model;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;

public class JMABTDevice {

    /**
     * Status codes stored in connectionStatus, which starts at STATUS_DISCONNECTED; they are
     * static but not final.
     */
    public static int STATUS_DISCONNECTED       = 0;

    public static int STATUS_CONNECTING         = 1;

    public static int STATUS_CONNECTED          = 2;

    public static int STATUS_SENDINGBUTTONCLICK = 3;

    private BluetoothDevice                      device;

    private String                               advertisingData;

    private String                               ID;

    private String                               name;

    private boolean                              isRecent;

    private int                                  firmwareVersion;

    private BluetoothGattCallback                gattCallback;

    private BluetoothGatt                        gatt;

    private int                                  connectionStatus = STATUS_DISCONNECTED;

    public JMABTDevice(BluetoothDevice device, String advertisingData, int firmwareVersion){
        this.device = device;
        this.advertisingData = advertisingData;
        this.firmwareVersion = firmwareVersion;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }

    public String getAdvertisingData() {
        return advertisingData;
    }

    public void setAdvertisingData(String advertisingData) {
        this.advertisingData = advertisingData;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isRecent() {
        return isRecent;
    }

    public void setRecent(boolean isRecent) {
        this.isRecent = isRecent;
    }

    public int getBatteryLevel(){

        // Finds the first "5900" in the hex string and reads the two hex characters that start 24
        // characters (12 bytes) after it. For example, with "5900" at index 10, characters 34-35
        // are read, and "64" gives 100. If "5900" is absent, indexOf returns -1, so reading starts
        // at index 23.
        int batteryIndex= advertisingData.indexOf("5900")+24;
        return Integer.valueOf(advertisingData.substring(batteryIndex,batteryIndex+2),16);
    }

    public void setFirmwareVersion(int firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public BluetoothGattCallback getGattCallback() {
        return gattCallback;
    }

    public void setGattCallback(BluetoothGattCallback gattCallback) {
        this.gattCallback = gattCallback;
    }

    public BluetoothGatt getGatt() {
        return gatt;
    }

    public void setGatt(BluetoothGatt gatt) {
        this.gatt = gatt;
    }


    public int getConnectionStatus() {
        return connectionStatus;
    }

    public void setConnectionStatus(int connectionStatus) {
        this.connectionStatus = connectionStatus;
    }

    public int getFirmwareVersion() {
        return firmwareVersion;
    }

    @Override
    public boolean equals(Object obj) {

         if(obj instanceof JMABTDevice) {
              // "AA:BB:CC:DD:EE:FF" becomes "aabbccddeeff"; a null device or address throws here.
              String thisAddress = this.getDevice().getAddress().toLowerCase().replaceAll(":", "");
              String receivedAddress = ((JMABTDevice) obj).getDevice().getAddress().toLowerCase().replaceAll(":", "");

              // A device that sends new advertising data is no longer equal to its earlier copy,
              // although its hash stays the same.
              if (thisAddress.equalsIgnoreCase(receivedAddress) && this.getAdvertisingData().equals(((JMABTDevice)obj).getAdvertisingData())) {
                    return true;
               }
          }
        return false;
    }

    /** Equal devices have the same address, so the address, as equals compares it, gives the hash. */
    @Override
    public int hashCode() {
        return this.getDevice().getAddress().toLowerCase().replaceAll(":", "").hashCode();
    }
}
