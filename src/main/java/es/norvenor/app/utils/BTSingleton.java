/*
 * Runs a repeating Bluetooth LE scan that sorts nearby devices by advertised name into two lists
 * and connects automatically to selected ones. initBTSingleton starts the cycle: startScan scans
 * for five seconds, then stopScanRunnable stops the scan and prunes the lists, and one second
 * later it starts again until stopBTSingleton sets isStopped. Scan results pass through the scan
 * callback into addDevice, which merges them by address into devicesFound or memoriesFound. For a
 * device not yet connected, addDevice may open a GATT connection whose callback updates that same
 * list entry. All state is static and shared by the scan, handler and GATT callbacks.
 */
package es.norvenor.app.utils;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import es.norvenor.app.R;
import es.norvenor.app.model.JMABTDevice;
import es.norvenor.app.model.JMASavedDevice;
import es.norvenor.app.model.sqlite.JMADatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BTSingleton {
    /**
     * Length of each scan window in milliseconds; the pause between windows is the fixed 1000 ms
     * in stopScanRunnable.
     */
    private static final int SCAN_PERIOD = 5000;
    /**
     * True from a scan start until stopScanRunnable runs; it stops startScan from posting a
     * second, overlapping stop timer.
     */
    private static boolean isScanning = false;
    /**
     * Set by stopBTSingleton so that the next startScan does nothing, including the restart queued
     * by stopScanRunnable; only initBTSingleton clears it.
     */
    private static boolean isStopped = false;

    /**
     * Created lazily on the thread that first calls initBTSingleton, which must have a Looper; it
     * runs the stop and restart steps of the cycle.
     */
    private static Handler mHandler = null;
    /**
     * Used for resources, the database and connectGatt; replaced on every initBTSingleton call.
     */
    private static Context context;
    private static BluetoothAdapter btAdapter;
    // GATT callbacks remove devices from their own thread while the main thread walks the list
    public static List<JMABTDevice> devicesFound = new CopyOnWriteArrayList<>();
    /**
     * Entries named READER; a plain list, unlike devicesFound, since the GATT callbacks never
     * touch it.
     */
    public static List<JMABTDevice> memoriesFound = new ArrayList<>();
    /**
     * Null until permission has been granted once; startScan asks the adapter again if it is still
     * null.
     */
    private static BluetoothLeScanner bleScanner = null;


    /**
     * Can be called repeatedly, because the handler and lists are created only when missing, so
     * devices already found survive. Without coarse location permission nothing starts, and the
     * call can be made again once permission is granted. If a scan window is already running,
     * isScanning turns the inner startScan into a no-op and the running cycle continues.
     */
    public static void initBTSingleton(Context ctx){
        if(mHandler == null)
            mHandler = new Handler();

        if(devicesFound == null)
            devicesFound = new CopyOnWriteArrayList<>();
        if(memoriesFound == null)
            memoriesFound = new ArrayList<>();
        context = ctx;
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {

            if(bleScanner == null){
                // Adapter and scanner are fetched only the first time; after that the stored
                // scanner is reused as is.
                btAdapter = ((BluetoothManager)context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
                bleScanner = btAdapter.getBluetoothLeScanner();
            }
            // Cleared before startScan, which otherwise refuses to run after a stopBTSingleton.
            isStopped = false;

            startScan();
        }
    }
    /**
     * Stops only the radio scan. Handler callbacks stay queued, so stopScanRunnable still runs
     * once, prunes the lists and then finds isStopped set. Lists and open connections are left as
     * they are; removeDevicesFoundList closes those.
     */
    public static void stopBTSingleton(){
        isStopped = true;

        if(bleScanner != null) {
            try {
                bleScanner.stopScan(mLeScanCallback);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Ends a scan window. isScanning is cleared first so that the delayed startScan is let
     * through; then the scan stops, stale devices are pruned and the next window is queued. Traced
     * with isStopped false: scan from 0 to 5 s, pause from 5 to 6 s, next scan from 6 to 11 s, and
     * so on.
     */
    private static Runnable stopScanRunnable = new Runnable() {
        @Override
        public void run() {
            isScanning = false;
            stopScan();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startScan();
                }
            },1000);
        }
    };

    /**
     * Keeps only devices whose advertised name matches M-BT, READER or SLIM, ignoring case;
     * unnamed devices are dropped. For each match, battery comes from byte 11 of the first
     * manufacturer-specific entry when that entry has at least 12 bytes, and is 0 otherwise. Any
     * exception while parsing discards that one result.
     */
    private static ScanCallback mLeScanCallback =
            new ScanCallback() {
                @Override
                public void onScanResult(int callbackType, ScanResult result) {
                    try {

                        BluetoothDevice device = result.getDevice();
                        if((device.getName() != null) &&
                                device.getName().equalsIgnoreCase("M-BT")){
                            Log.d("JMA", "new M-BT device: " + device.getAddress());
                            // keyAt(0) picks the first manufacturer ID in the record, whatever its
                            // value; a record without manufacturer data gives battery 0.
                            byte[] manufacturerData = result.getScanRecord().getManufacturerSpecificData().size() == 0 ? null : result.getScanRecord().getManufacturerSpecificData(result.getScanRecord().getManufacturerSpecificData().keyAt(0));
                            if (manufacturerData != null && manufacturerData.length >= 12) {
                                byte temp = manufacturerData[11];
                                byte[] b = {temp};
                                String battery = BTUtils.bytesToHex(b);
                                // The byte becomes two hex digits and is parsed back in base 16,
                                // which reads it as unsigned: a byte of -56 becomes "c8" and then
                                // 200.
                                int bateria = Integer.valueOf(battery,16);
                                // M-BT and SLIM entries keep the whole scan record as lowercase
                                // hex, which the mode checks and serial lookups in BTUtils search.
                                BTSingleton.addDevice(new JMABTDevice(device, BTUtils.bytesToHex(result.getScanRecord().getBytes()), bateria));
                            }else {
                                BTSingleton.addDevice(new JMABTDevice(device, BTUtils.bytesToHex(result.getScanRecord().getBytes()), 0));
                            }
                        } else if((device.getName() != null) &&
                                device.getName().equalsIgnoreCase("READER")){
                            Log.d("JMA", "new memory reader: " + device.getAddress());
                            byte[] manufacturerData = result.getScanRecord().getManufacturerSpecificData().size() == 0 ? null : result.getScanRecord().getManufacturerSpecificData(result.getScanRecord().getManufacturerSpecificData().keyAt(0));
                            if (manufacturerData != null && manufacturerData.length >= 12) {
                                byte temp = manufacturerData[11];
                                byte[] b = {temp};
                                String battery = BTUtils.bytesToHex(b);
                                int bateria = Integer.valueOf(battery,16);
                                // READER entries get empty advertising data, so neither mode check
                                // in BTUtils matches them.
                                BTSingleton.addDevice(new JMABTDevice(device, "", bateria));
                            }else {
                                BTSingleton.addDevice(new JMABTDevice(device, "", 0));
                            }
                        } else if((device.getName() != null) &&
                                device.getName().equalsIgnoreCase("SLIM")){
                            Log.d("JMA", "new SLIM device: " + device.getAddress());
                            byte[] manufacturerData = result.getScanRecord().getManufacturerSpecificData().size() == 0 ? null : result.getScanRecord().getManufacturerSpecificData(result.getScanRecord().getManufacturerSpecificData().keyAt(0));
                            if (manufacturerData != null && manufacturerData.length >= 12) {
                                byte temp = manufacturerData[11];
                                byte[] b = {temp};
                                String battery = BTUtils.bytesToHex(b);
                                int bateria = Integer.valueOf(battery,16);
                                BTSingleton.addDevice(new JMABTDevice(device, BTUtils.bytesToHex(result.getScanRecord().getBytes()), bateria));
                            }else {
                                BTSingleton.addDevice(new JMABTDevice(device, BTUtils.bytesToHex(result.getScanRecord().getBytes()), 0));
                            }
                        }

                    }catch (Exception e){
                    }
                }
                @Override
                public void onScanFailed(int errorCode) {
                    // Only logged; the cycle goes on because stopScanRunnable is already queued.
                    Log.e( "Scan Failed", "Error Code: " + errorCode );
                }

                @Override
                public void onBatchScanResults(List<ScanResult> results) {
                }
            };

    /**
     * Merges a scan hit, keyed by Bluetooth address, into the list for its name and sets recent so
     * the next cleanup keeps it. A new device starts as disconnected; for a known address the
     * status of the last matching entry decides whether to connect. It expects a non-null name,
     * which onScanResult has already checked.
     */
    private static void addDevice(final JMABTDevice newDevice){
        int connectionStatus = JMABTDevice.STATUS_DISCONNECTED;
        newDevice.setRecent(true);
        // Names are compared ignoring case, as in onScanResult; any other name, in practice
        // READER, goes to memoriesFound.
        if(newDevice.getDevice().getName().equalsIgnoreCase("M-BT")||
                newDevice.getDevice().getName().equalsIgnoreCase("SLIM")){
            boolean isPresent = false;
            for(JMABTDevice device: devicesFound){
                if(device.getDevice().getAddress().equals(newDevice.getDevice().getAddress())){
                    // An entry that is connecting or connected keeps its object, so its GATT
                    // handle and status stay; only its recent flag and advertising data are
                    // refreshed.
                    connectionStatus = device.getConnectionStatus();
                    device.setRecent(true);
                    device.setAdvertisingData(newDevice.getAdvertisingData());
                    isPresent = true;
                    // A device not connected is listed anew, so the one connected below is the listed one
                    if (connectionStatus == JMABTDevice.STATUS_DISCONNECTED) devicesFound.set(devicesFound.indexOf(device), newDevice);
                }
            }
            if(!isPresent)
                devicesFound.add(newDevice);
            // Reached for a new address, or for one listed but disconnected. Entries already
            // connecting or connected are skipped, so a further scan hit opens no second
            // connection.
            if(connectionStatus == JMABTDevice.STATUS_DISCONNECTED){
                // Only the end-user build connects automatically, and only to devices selected for the main screen
                if (context.getString(R.string.compilation_type).equalsIgnoreCase("user") == true) {
                    if (deviceIsInMainScreen(newDevice)) {
                        // Set before connectGatt so that scan hits during the attempt see
                        // CONNECTING and leave the entry alone.
                        newDevice.setConnectionStatus(JMABTDevice.STATUS_CONNECTING);
                        // Bound to this one entry object. Together with
                        // BTUtils.enableNotifications, it moves through connect, service discovery
                        // and notification setup, and then marks the entry connected.
                        BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
                            @Override
                            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                                super.onConnectionStateChange(gatt, status, newState);
                                Log.d("JMA", "addDevice - onConnectionStateChange");
                                // Any state other than connected, a failed attempt included,
                                // closes the handle and drops the entry. The next scan hit then
                                // adds it again as disconnected, and a new attempt starts.
                                if (BluetoothGatt.STATE_CONNECTED == newState) {
                                    gatt.discoverServices();
                                } else {
                                    gatt.disconnect();
                                    gatt.close();
                                    devicesFound.remove(newDevice);
                                }
                            }

                            @Override
                            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                                super.onServicesDiscovered(gatt, status);
                                Log.d("JMA", "addDevice - onServicesDiscovered");
                                // Writes the notification descriptors; each write reports back in
                                // onDescriptorWrite below.
                                BTUtils.enableNotifications(gatt);
                            }

                            @Override
                            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                                super.onCharacteristicWrite(gatt, characteristic, status);
                                Log.d("JMA", "addDevice - onCharacteristicWrite" + BTUtils.bytesToHex(characteristic.getValue()));
                                // Sends the next chunk of a write longer than 20 bytes;
                                // writeCharacteristic splits again and clears the remainder once
                                // the last chunk goes out. The remainder sits in one static field
                                // in BTUtils, so only one chunked write can be in progress at a
                                // time across all devices.
                                if (BTUtils.areWritePendingBytes()) {
                                    BTUtils.writeCharacteristic(gatt, BTUtils.getWritePendingBytes());
                                }
                            }

                            @Override
                            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                                super.onCharacteristicChanged(gatt, characteristic);

                            }

                            @Override
                            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                                super.onDescriptorWrite(gatt, descriptor, status);
                                //Desactivamos el gatt para comenzar de nuevo
                                if (newDevice.getConnectionStatus() != JMABTDevice.STATUS_CONNECTED) {
                                    newDevice.setRecent(true);
                                    newDevice.setConnectionStatus(JMABTDevice.STATUS_CONNECTED);
                                } else {
                                    Log.d("JMA", "Ya estaba conectado, desconecto");
                                    gatt.disconnect();
                                    gatt.close();
                                }
                            }
                        };
                        // TRANSPORT_LE exists from API 23 and asks for an LE link on dual-mode
                        // devices; older versions use the three-argument call. autoConnect is
                        // false in both, so this is a direct connection attempt.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            newDevice.setGatt(newDevice.getDevice().connectGatt(context, false, mGattCallback, BluetoothDevice.TRANSPORT_LE));
                        } else {
                            newDevice.setGatt(newDevice.getDevice().connectGatt(context, false, mGattCallback));
                        }
                    }
                }
            }
        }else{
            boolean isPresent = false;
            int index = 0;
            // Each entry with the same address is replaced by the new object, which already has
            // recent set; memories have no connection state to keep.
            for(JMABTDevice memory: memoriesFound){
                if(memory.getDevice().getAddress().equals(newDevice.getDevice().getAddress())){
                    memoriesFound.set(index, newDevice);
                    isPresent = true;
                }
                index++;
            }
            if(!isPresent)
                memoriesFound.add(newDevice);
        }

    }

    /**
     * Compares addresses after removing colons and ignoring case, so a saved MAC stored in
     * lowercase without colons still matches the adapter's form. The database is queried twice,
     * once for the null check and once for the loop.
     */
    private static boolean deviceIsInMainScreen(JMABTDevice bleDevice){
        if (JMADatabase.getInstance(context).getSelectedMandos() == null) {
            return false;
        }

        for (final JMASavedDevice savedDevice : JMADatabase.getInstance(context).getSelectedMandos()) {
            if (savedDevice.getMac().replaceAll(":", "").equalsIgnoreCase(bleDevice.getDevice().getAddress().replaceAll(":", "")))
                return true;
        }

        return false;
    }

    /**
     * Two-round expiry: a disconnected or connecting entry seen during a window is kept once with
     * recent cleared, and dropped at the next cleanup unless a new scan hit sets recent again. A
     * device missing for a whole window therefore leaves within about two cycles, while connected
     * entries are kept on every pass.
     */
    private static void cleanDevicesFoundList(){
        List<JMABTDevice> tempNearbyDevicesCopy = new ArrayList<>();
        for(JMABTDevice device : devicesFound){
            if(device.getConnectionStatus() == JMABTDevice.STATUS_CONNECTED){
                device.setRecent(true);
                tempNearbyDevicesCopy.add(device);
            }else{
                //Si el dispositivo ha sido encontrado en la ultima ronda de escucha se marca el recent como falso,
                //en la siguiente si esta todavia desconectado se borrara de la lista
                if(device.isRecent()){
                    device.setRecent(false);
                    tempNearbyDevicesCopy.add(device);
                }
            }
        }

        // Rebuilt through a temporary list instead of removing during iteration; the survivors
        // keep their order.
        devicesFound.clear();
        devicesFound.addAll(tempNearbyDevicesCopy);

        // The same temporary list is reused for memories, which have no exception for connected
        // entries.
        tempNearbyDevicesCopy.clear();
        for(JMABTDevice device : memoriesFound){
            if(device.isRecent()){
                device.setRecent(false);
                tempNearbyDevicesCopy.add(device);
            }
        }

        memoriesFound.clear();
        memoriesFound.addAll(tempNearbyDevicesCopy);

    }
    /**
     * Disconnects and closes the GATT handle of each connected entry, then empties both lists, so
     * later scans start from nothing.
     */
    public static void removeDevicesFoundList(){
        for(JMABTDevice device : devicesFound){
            if(device.getConnectionStatus() == JMABTDevice.STATUS_CONNECTED){
                device.getGatt().disconnect();
                device.getGatt().close();
            }
        }
        devicesFound.clear();
        memoriesFound.clear();
    }
    /**
     * Returns a new list on each call; changing it leaves devicesFound unchanged, but its elements
     * are the shared device objects.
     */
    public static List<JMABTDevice> getConnectedDevices(){
        List<JMABTDevice> connectedDevices = new ArrayList<>();
        for(JMABTDevice device : devicesFound){
            if(device.getConnectionStatus() == JMABTDevice.STATUS_CONNECTED){
                connectedDevices.add(device);
            }
        }
        return connectedDevices;
    }

    /**
     * Guarded by both flags, so it does nothing once stopped or while a window is running. The
     * stop timer is posted before the scan starts, so even a failed start is followed by a cleanup
     * and a retry a second later.
     */
    private static void startScan() {
        if(!isStopped && !isScanning) {
            mHandler.postDelayed(stopScanRunnable, SCAN_PERIOD);
            isScanning = true;
            try {
                // Reached when the scanner was never obtained; it resets the handler and both
                // lists before asking the adapter again.
                if(bleScanner == null) {
                    mHandler = new Handler();
                    devicesFound = new CopyOnWriteArrayList<>();
                    memoriesFound = new ArrayList<>();
                    bleScanner = btAdapter.getBluetoothLeScanner();
                }
                // Null filters report every device and leave name filtering to the callback;
                // low-latency mode gives faster results within the short window.
                bleScanner.startScan(null, new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(), mLeScanCallback);

            } catch (Exception e) {
            }

        }
    }

    /**
     * Pruning runs even when stopping the scan throws, so expiry keeps working without a scanner.
     */
    private static void stopScan() {
        try {
            bleScanner.stopScan(mLeScanCallback);

        } catch (Exception e) {
        }
        cleanDevicesFoundList();
    }
}
