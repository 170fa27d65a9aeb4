/*
 * Stand-in for the app's Bluetooth LE device (M-BT, SLIM or READER), which cannot be had here,
 * for Robolectric. It plugs into Robolectric's Bluetooth shadows so that the app's own BT code
 * (BTSingleton, BTUtils and the BT activities) runs end to end.
 *
 * Advertising: advertise() puts a scan result in the shadow scanner (flags, complete local name,
 * manufacturer data of company 0x0059 with the 12-byte payload serial[4], 6 zeros, battery,
 * firmware) and hands it to scans already running. In DFU mode it advertises as a bootloader
 * does instead: name "DfuTarg" and the secure DFU service 0xFE59, on the same address. The DFU
 * protocol itself is not rebuilt here.
 *
 * GATT: every connectGatt to this device gets the 6e400001 service (write on ...0002, notify on
 * ...0003 with one CCCD) and is connected. The shadows call back synchronously; the relay here
 * posts every callback to the main looper, as Android delivers them later. Like Android it passes
 * one DISCONNECTED per connection and nothing after close().
 *
 * Protocol: the app writes ASCII hex text in chunks of at most 20 bytes; a shorter chunk ends the
 * command. The device hex-decodes it, records it (received()) and answers from its own state with
 * raw binary notifications (see onCommand).
 */
package es.norvenor.app.stubs;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import es.norvenor.app.model.JMABTDeviceInstance;
import es.norvenor.app.utils.BTSingleton;
import es.norvenor.app.utils.BTUtils;
import es.norvenor.app.utils.Utils;

import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.robolectric.Shadows.shadowOf;

public class FakeJmaDevice {

    /** Advertised serial that means "association mode". */
    public static final byte[] SERIAL_ASOCIACION = {0x12, 0x34, 0x56, 0x78};

    private static final UUID SERVICE_UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    private static final UUID WRITE_UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    private static final UUID NOTIFY_UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    private static final UUID CCCD_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final String name;
    private final BluetoothDevice device;
    private final Handler main = new Handler(Looper.getMainLooper());

    // Device state
    private byte[] serial;
    private int battery;
    private int firmware;
    private final byte[][] frames = new byte[4][26];
    private final List<List<byte[]>> fixedCode = new ArrayList<>();
    private int maxAsociaciones = 8;
    private int asociaciones = 0;
    private String id = "00112233445566778899aabbccddeeff";
    private boolean multiUser = false;
    private boolean resetWithoutAnswer = false;
    private boolean dfuMode = false;
    private boolean reachable = true;
    private int lastButton = 0;
    private int memoryType = 3, memorySubtype = 0;
    private byte[] memory = new byte[0];
    private byte[] copiedRemote;
    private String licenseCode;
    private int licenseAssociations;

    private final List<String> received = new ArrayList<>();
    private final List<Integer> pressedButtons = new ArrayList<>();
    private Conexion current;
    private ScanResult lastScanResult;

    public FakeJmaDevice(String name, String mac, byte[] serial, int battery, int firmware) {
        this.name = name;
        this.device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac.toUpperCase(Locale.ROOT));
        setSerial(serial);
        this.battery = battery;
        this.firmware = firmware;
        for (int i = 0; i < 4; i++)
            fixedCode.add(new ArrayList<byte[]>());
        shadowOf(device).setGattConnectionInterceptor(gatt -> current = new Conexion(gatt));
    }

    // region State

    public BluetoothDevice getDevice() { return device; }
    public String getName() { return name; }
    public void setSerial(byte[] serial) { this.serial = Arrays.copyOf(serial, 4); }
    public boolean isInAssociationMode() { return Arrays.equals(serial, SERIAL_ASOCIACION); }
    public void setBattery(int battery) { this.battery = battery; }
    public void setFirmware(int firmware) { this.firmware = firmware; }
    public void setMultiUser(boolean multiUser) { this.multiUser = multiUser; }
    public void setResetWithoutAnswer(boolean noAnswer) { this.resetWithoutAnswer = noAnswer; }
    /** ID (32 hex chars) that association hands out and that button presses are checked against. */
    public void setId(String id) { this.id = id.toLowerCase(Locale.ROOT); }
    public String getId() { return id; }
    public void setAssociations(int used, int max) { asociaciones = used; maxAsociaciones = max; }
    public int getAssociations() { return asociaciones; }
    public int getMaxAssociations() { return maxAsociaciones; }
    public boolean isInDfuMode() { return dfuMode; }
    /** DFU mode entered by hand (the device's own button); advertise() then shows the bootloader. */
    public void setDfuMode(boolean dfuMode) { this.dfuMode = dfuMode; }

    /** Out of range, a connection attempt fails as Android's does, after 30 s with status 133. */
    public void setReachable(boolean reachable) { this.reachable = reachable; }
    /** A licence code (hex pairs) this device takes once, adding that many associations. */
    public void setLicenseCode(String code, int associations) {
        licenseCode = (code + "00000000000000000000000000000000").substring(0, 32).toLowerCase(Locale.ROOT);
        licenseAssociations = associations;
    }

    /** The 26-byte frame that reading button 1..4 returns. */
    public void setButtonFrame(int button, byte[] frame) {
        if (frame.length != 26)
            throw new IllegalArgumentException("a button frame has 26 bytes, not " + frame.length);
        frames[button - 1] = frame.clone();
    }

    public void setButtonFrame(int button, String hex) {
        setButtonFrame(button, BTUtils.hexStringToByteArray(hex));
    }

    /** The 26-byte frame button 1..4 holds, as hex (what generating stored there). */
    public String getButtonFrame(int button) {
        return BTUtils.bytesToHex(frames[button - 1]);
    }

    /** The remote the device in copy mode has picked up, in the copy format: 0x70 sends it. */
    public void setCopiedRemote(String hex) {
        copiedRemote = BTUtils.hexStringToByteArray(hex);
    }

    /** Fixed-code chunks sent after 0x88 for button 1..4 (a 1-byte chunk would read as the end). */
    public void setFixedCode(int button, byte[]... chunks) {
        List<byte[]> list = fixedCode.get(button - 1);
        list.clear();
        for (byte[] chunk : chunks) {
            if (chunk.length < 2)
                throw new IllegalArgumentException("a fixed-code chunk needs at least 2 bytes");
            list.add(chunk.clone());
        }
    }

    /**
     * The receiver memory a READER holds: reader type and subtype (3/0 JCM, 3/1 MutanCode,
     * 3/12 Erreka, 4/0 Nice) and the dump, as hex.
     */
    public void setMemory(int type, int subtype, String hex) {
        byte[] dump = BTUtils.hexStringToByteArray(hex);
        if (dump.length == 1)
            throw new IllegalArgumentException("a 1-byte dump would read as the end");
        memoryType = type;
        memorySubtype = subtype;
        memory = dump;
    }

    /** Every command received, as the ASCII hex text the app wrote (lowercase hex of the bytes). */
    public List<String> received() { return Collections.unmodifiableList(received); }

    /** Buttons (1..4) whose press frame, made with this device's serial and ID, was received. */
    public List<Integer> pressedButtons() { return Collections.unmodifiableList(pressedButtons); }

    public boolean isConnected() { return current != null && current.connected; }

    public BluetoothGatt getGatt() { return current == null ? null : current.gatt; }

    // endregion

    // region Advertising

    public void advertise() {
        if (dfuMode) {
            advertiseBootloader();
            return;
        }
        shadowOf(device).setName(name);
        byte[] nombre = name.getBytes(StandardCharsets.US_ASCII);
        byte[] payload = new byte[12];
        System.arraycopy(serial, 0, payload, 0, 4);
        payload[10] = (byte) battery;
        payload[11] = (byte) firmware;

        ByteArrayOutputStream rec = new ByteArrayOutputStream();
        rec.write(2); rec.write(0x01); rec.write(0x06);                   // flags
        rec.write(nombre.length + 1); rec.write(0x09);                    // complete local name
        rec.write(nombre, 0, nombre.length);
        rec.write(3 + payload.length); rec.write(0xFF);                   // manufacturer data
        rec.write(0x59); rec.write(0x00);                                 // company 0x0059, LE
        rec.write(payload, 0, payload.length);
        byte[] bytes = rec.toByteArray();

        // The app looks for the first "5900" in the record's hex; it must be the company id.
        String hex = BTUtils.bytesToHex(bytes);
        if (hex.indexOf("5900") != hex.length() - 28)
            throw new IllegalStateException("\"5900\" appears before the company id in " + hex);
        publish(bytes);
    }

    private void advertiseBootloader() {
        shadowOf(device).setName("DfuTarg");
        ByteArrayOutputStream rec = new ByteArrayOutputStream();
        rec.write(2); rec.write(0x01); rec.write(0x06);                   // flags
        rec.write(8); rec.write(0x09);                                    // complete local name
        rec.write("DfuTarg".getBytes(StandardCharsets.US_ASCII), 0, 7);
        rec.write(3); rec.write(0x03); rec.write(0x59); rec.write(0xFE);  // 16-bit service 0xFE59
        publish(rec.toByteArray());
    }

    private void publish(byte[] bytes) {
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(bytes), -50,
                SystemClock.elapsedRealtimeNanos());
        ShadowBluetoothLeScanner scanner = shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
        // A device advertises only its current state: the previous result goes away.
        if (lastScanResult != null) {
            Set<ScanResult> stored = ReflectionHelpers.getField(scanner, "scanResults");
            stored.remove(lastScanResult);
        }
        scanner.addScanResult(result);
        lastScanResult = result;
        for (ScanCallback cb : new ArrayList<>(scanner.getScanCallbacks()))
            cb.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
    }

    // endregion

    // region Replies

    /** Sends a notification on the latest connection. */
    public void notify(byte[] bytes) {
        if (current != null)
            current.notify(bytes);
    }

    /** The device drops the latest connection. */
    public void drop() {
        if (current != null)
            current.drop();
    }

    private void onCommand(Conexion c, String text) {
        received.add(text);
        byte[] cmd = BTUtils.hexStringToByteArray(text);
        if (cmd.length == 16) {
            onBlock(c, cmd);
            return;
        }
        switch (cmd.length == 0 ? -1 : cmd[0] & 0xFF) {
            case 0x10: case 0x11: case 0x12: case 0x13:     // read button 1..4
                lastButton = (cmd[0] & 0xFF) - 0x10;
                byte[] frame = frames[lastButton];
                c.notify(Arrays.copyOfRange(frame, 0, 20));
                c.notify(Arrays.copyOfRange(frame, 20, 26));
                break;
            case 0x88:                                      // send the fixed code, then 1-byte end
                for (byte[] chunk : fixedCode.get(lastButton))
                    c.notify(chunk);
                c.notify(new byte[]{0x00});
                break;
            case 0x99:                                      // no fixed code wanted
                break;
            case 0x50:                                      // end of session
                c.drop();
                break;
            case 0x42:                                      // query associations: max, used
                c.notify(new byte[]{(byte) (maxAsociaciones >> 8), (byte) maxAsociaciones,
                        (byte) (asociaciones >> 8), (byte) asociaciones});
                break;
            case 0x41:                                      // clear associations
                asociaciones = 0;
                c.notify(new byte[]{0x61});
                break;
            case 0x44:                                      // READER: type, subtype, dump, 1-byte end
                c.notify(new byte[]{(byte) memoryType, (byte) memorySubtype});
                for (int i = 0, n; i < memory.length; i += n) {
                    n = memory.length - i == 21 ? 19 : Math.min(20, memory.length - i);
                    c.notify(Arrays.copyOfRange(memory, i, i + n));
                }
                c.notify(new byte[]{0x00});
                break;
            case 0x70:                                      // copy: the remote picked up
                if (copiedRemote != null)
                    c.notify(copiedRemote);
                break;
            case 0x20:                                      // unlock a NICE FLOR copy
                c.notify(new byte[]{0x61});
                break;
            case 0x60: case 0x61: case 0x62: case 0x63:     // generate: store the frame on button 1..4
                if (cmd.length == 27) {
                    frames[(cmd[0] & 0xFF) - 0x60] = Arrays.copyOfRange(cmd, 1, 27);
                    c.notify(new byte[]{0x61});
                }
                break;
            case 0xC0:                                      // licence code: AES(serial) ^ AES(ID) ^ code
                byte[] code = BTUtils.xor(BTUtils.xor(Arrays.copyOfRange(cmd, 1, cmd.length),
                        BTUtils.encriptacion_aes(BTUtils.bytesToHex(serial))), BTUtils.encriptacion_aes(id));
                boolean taken = BTUtils.bytesToHex(code).equals(licenseCode);
                if (taken) {
                    maxAsociaciones += licenseAssociations;
                    licenseCode = null;
                }
                c.notify(new byte[]{taken ? (byte) 0x61 : 0x00});
                break;
            case 0xF0:                                      // reboot into DFU mode
                dfuMode = true;
                c.drop();
                main.post(this::advertise);
                break;
            default:                                        // recorded only
                break;
        }
    }

    /** 16-byte commands: activation, reset, association request, button press. */
    private void onBlock(Conexion c, byte[] cmd) {
        byte[] macAes = BTUtils.encriptacion_aes(device.getAddress().toLowerCase().replaceAll(":", ""));
        if (allEqual(cmd, (byte) 0x36)) {                   // activation
            c.notify(new byte[]{multiUser ? (byte) 0x77 : 0x01});
        } else if (allEqual(cmd, (byte) 0x35)) {            // factory reset
            asociaciones = 0;
            if (!resetWithoutAnswer)
                c.notify(new byte[]{0x61});
            c.drop();
        } else if (Arrays.equals(cmd, BTUtils.xor(macAes, (byte) 0x37))) {
            if (isInAssociationMode()) {                    // association: answer AES(mac) xor ID
                asociaciones++;
                c.notify(BTUtils.xor(macAes, BTUtils.hexStringToByteArray(id)));
            }
        } else {                                            // button press: AES(serial) ^ AES(ID) ^ key
            byte[] key = BTUtils.xor(BTUtils.xor(cmd, BTUtils.encriptacion_aes(BTUtils.bytesToHex(serial))),
                    BTUtils.encriptacion_aes(id));
            if (allEqual(key, key[0]) && key[0] >= '1' && key[0] <= '4')
                pressedButtons.add(key[0] - '0');
        }
    }

    private static boolean allEqual(byte[] bytes, byte b) {
        for (byte x : bytes)
            if (x != b)
                return false;
        return true;
    }

    // endregion

    // region GATT

    /** One connectGatt: the service, the relay to the app's callback and the command buffer. */
    private class Conexion extends BluetoothGattCallback {
        final BluetoothGatt gatt;
        final BluetoothGattCallback appCallback;
        final BluetoothGattCharacteristic tx;
        final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        boolean connected = false;

        Conexion(BluetoothGatt gatt) {
            this.gatt = gatt;
            BluetoothGattService service = new BluetoothGattService(SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            BluetoothGattCharacteristic rx = new BluetoothGattCharacteristic(WRITE_UUID,
                    BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                    BluetoothGattCharacteristic.PERMISSION_WRITE);
            tx = new BluetoothGattCharacteristic(NOTIFY_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                    BluetoothGattCharacteristic.PERMISSION_READ);
            tx.addDescriptor(new BluetoothGattDescriptor(CCCD_UUID,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(rx);
            service.addCharacteristic(tx);
            shadowOf(gatt).addDiscoverableService(service);
            shadowOf(gatt).allowCharacteristicNotification(tx);
            appCallback = shadowOf(gatt).getGattCallback();
            shadowOf(gatt).setGattCallback(this);
            if (reachable)
                main.post(() -> gatt.connect());
            else
                main.postDelayed(() -> deliver(() -> appCallback.onConnectionStateChange(gatt, 133,
                        BluetoothProfile.STATE_DISCONNECTED)), 30_000);
        }

        /** Delivers later on the main looper, and not at all once the app has closed the gatt. */
        private void deliver(Runnable r) {
            main.post(() -> {
                if (!shadowOf(gatt).isClosed())
                    r.run();
            });
        }

        void notify(byte[] bytes) {
            if (!connected)
                return;
            final byte[] value = bytes.clone();
            deliver(() -> {
                tx.setValue(value);
                appCallback.onCharacteristicChanged(gatt, tx);
            });
        }

        /** Disconnects once; the DISCONNECTED reaches the app later, when isConnected is false. */
        void drop() {
            main.post(() -> {
                if (shadowOf(gatt).isConnected())
                    gatt.disconnect();
            });
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                connected = true;
                buffer.reset();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                if (!connected)
                    return;
                connected = false;
            }
            deliver(() -> appCallback.onConnectionStateChange(g, status, newState));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            if (!connected)
                return;
            // The characteristic is reused by the next write: copy its value now.
            byte[] value = c.getValue() == null ? new byte[0] : c.getValue().clone();
            deliver(() -> appCallback.onCharacteristicWrite(g, c, status));
            buffer.write(value, 0, value.length);
            if (value.length < 20) {
                String text = new String(buffer.toByteArray(), StandardCharsets.US_ASCII).toLowerCase(Locale.ROOT);
                buffer.reset();
                onCommand(this, text);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            byte[] value = c.getValue() == null ? null : c.getValue().clone();
            deliver(() -> {
                c.setValue(value);
                appCallback.onCharacteristicChanged(g, c);
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value) {
            deliver(() -> {
                c.setValue(value);
                appCallback.onCharacteristicChanged(g, c, value);
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            deliver(() -> appCallback.onServicesDiscovered(g, status));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            deliver(() -> appCallback.onDescriptorWrite(g, d, status));
        }

        @Override
        public void onDescriptorRead(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            deliver(() -> appCallback.onDescriptorRead(g, d, status));
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            deliver(() -> appCallback.onCharacteristicRead(g, c, status));
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt g, int status) {
            deliver(() -> appCallback.onReliableWriteCompleted(g, status));
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
            deliver(() -> appCallback.onReadRemoteRssi(g, rssi, status));
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            deliver(() -> appCallback.onMtuChanged(g, mtu, status));
        }

        @Override
        public void onPhyUpdate(BluetoothGatt g, int txPhy, int rxPhy, int status) {
            deliver(() -> appCallback.onPhyUpdate(g, txPhy, rxPhy, status));
        }

        @Override
        public void onPhyRead(BluetoothGatt g, int txPhy, int rxPhy, int status) {
            deliver(() -> appCallback.onPhyRead(g, txPhy, rxPhy, status));
        }

        @Override
        public void onServiceChanged(BluetoothGatt g) {
            deliver(() -> appCallback.onServiceChanged(g));
        }
    }

    // endregion

    /**
     * Clears the app's static Bluetooth state left by an earlier test (BTSingleton, BTUtils'
     * pending chunk, JMABTDeviceInstance, Utils' progress dialog) and enables the adapter.
     */
    public static void resetAppBluetoothState() {
        ReflectionHelpers.setStaticField(BTSingleton.class, "isScanning", false);
        ReflectionHelpers.setStaticField(BTSingleton.class, "isStopped", false);
        ReflectionHelpers.setStaticField(BTSingleton.class, "mHandler", null);
        ReflectionHelpers.setStaticField(BTSingleton.class, "context", null);
        ReflectionHelpers.setStaticField(BTSingleton.class, "btAdapter", null);
        ReflectionHelpers.setStaticField(BTSingleton.class, "bleScanner", null);
        BTSingleton.devicesFound = new CopyOnWriteArrayList<>();
        BTSingleton.memoriesFound = new ArrayList<>();
        ReflectionHelpers.setStaticField(BTUtils.class, "pendingBytes", null);
        ReflectionHelpers.setStaticField(Utils.class, "progressDialog", null);
        JMABTDeviceInstance.setInstance(null);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }
}
