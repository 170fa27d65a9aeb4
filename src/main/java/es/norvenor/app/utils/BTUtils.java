/*
 * Helpers for the GATT link and the byte formats it uses. Commands are built as bytes, turned into
 * lowercase hex text and sent as US-ASCII bytes to one write characteristic of one service. Writes
 * longer than 20 bytes are split, and the remainder waits in a static field until BTSingleton's
 * write callback sends it. Several commands derive a 16-byte code from the device's advertised
 * serial with AES and XOR, while other methods convert between numbers, hex strings and byte
 * arrays or read the mode from the advertising hex.
 */
package es.norvenor.app.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import es.norvenor.app.model.JMABTDevice;

import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class BTUtils {
    /**
     * Service holding both characteristics below; on a gatt whose services are not yet discovered
     * it is not found and the lookups that follow throw.
     */
    private static final String BTService_UUID = "6e400001-b5a3-f393-e0a9-e50e24dcca9e";
    /**
     * Characteristic whose notifications enableNotifications turns on.
     */
    private static final String BTReadCharacteristic_UUID = "6e400003-b5a3-f393-e0a9-e50e24dcca9e";
    private static final String BTWriteCharacteristic_UUID = "6e400002-b5a3-f393-e0a9-e50e24dcca9e";


    /**
     * Bytes beyond the first 20 of the last long write; shared by every gatt and set or cleared on
     * each writeCharacteristic call.
     */
    private static byte[] pendingBytes = null;

    public static boolean isBTEnabled(Context ctx) {
        BluetoothAdapter btAdapter = ((BluetoothManager) (ctx.getSystemService(Context.BLUETOOTH_SERVICE))).getAdapter();
        return btAdapter != null && btAdapter.isEnabled();
    }

    /**
     * Uppercase and padded to an even number of digits: 300 gives "12C" and then "012C". Zero or
     * negative input returns the single digit "0" without padding.
     */
    public static String decimal2hex(int d) {
        String digits = "0123456789ABCDEF";
        if (d <= 0) return "0";

        String hex = "";
        while (d > 0) {
            int digit = d % 16;		// rightmost digit
            hex = digits.charAt(digit) + hex;	// string concatenation
            d = d / 16;
        }

        if((hex.length() % 2) == 1)
            hex = "0"+hex;
        return hex;
    }

    /**
     * Two lowercase digits per byte, with the sign masked off first: {-1, 10} gives "ff0a".
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexArray = "0123456789abcdef".toCharArray();
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);

    }


    /**
     * Inverse of bytesToHex; the input must be pairs of hex digits, and an odd length throws at
     * the last charAt.
     */
    public static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i+1), 16));
        }
        return data;
    }

    /**
     * Parses up to 32 hex characters into a 16-byte block padded with zeros on the right; an odd
     * trailing digit is ignored, and more than 32 characters throw outside the try. With PKCS5
     * padding, doFinal returns 32 bytes for a full block, and only the first 16, the ECB
     * encryption of the input block, are kept. If the cipher fails, the empty 16-byte output array
     * is returned.
     */
    public static byte[] encriptacion_aes(String clear) {
        final byte[] keyValue = new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
        byte[] key = new byte[16];
        byte[] in = new byte[16];      // se inicializa a cero
        byte[] encrypted = new byte[16];
        for (int i = 0; i < clear.length()/2; i++) {
            in[i] = (byte) Integer.parseInt(clear.substring(i * 2, i * 2 + 2), 16);
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            key = keyValue;
            Key aesKey = new SecretKeySpec(key, "AES");
            cipher.init(Cipher.ENCRYPT_MODE, aesKey);
            byte[] salida = cipher.doFinal(in);
            System.arraycopy(salida, 0, encrypted, 0, 16);
            return encrypted;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encrypted;
    }

    /**
     * Every message byte is XORed with the same byte; the result has the message's length.
     */
    public static byte[] xor(byte []mensaje, byte byteMonedero) {
        byte[] monedero = new byte[mensaje.length];
        byte[] resultado = new byte[mensaje.length];

        for (int i = 0; i < mensaje.length; i++) {
            monedero[i] = byteMonedero;
        }
        int i = 0;
        for (byte b: mensaje ) {
            resultado[i] = (byte) ( b ^ monedero[i++]);
        }
        return resultado;
    }


    /**
     * XOR byte by byte; the second array must be at least as long as the message or it throws, and
     * any extra bytes are ignored.
     */
    public static byte[] xor(byte []mensaje, byte []codigoMonedero) {

        byte[] resultado = new byte[mensaje.length];
        int i = 0;
        for (byte b: mensaje ) {
            resultado[i] = (byte) ( b ^ codigoMonedero[i++]);
        }
        return resultado;
    }

    /**
     * A null gatt is ignored and pendingBytes is left unchanged. For 34 bytes, 20 go now and 14
     * wait in pendingBytes; when onCharacteristicWrite resends those 14, the else branch clears
     * the field and the chain ends.
     */
    public static void writeCharacteristic(BluetoothGatt gatt, byte[] bytes) {
        if(gatt == null)
            return;
        // Writes are limited to 20 bytes; the rest is kept for the next write
        if(bytes.length > 20) {
            pendingBytes = new byte[bytes.length-20];
            System.arraycopy(bytes, 20, pendingBytes, 0, bytes.length-20);
            byte[] newBytes = new byte[20];
            System.arraycopy(bytes, 0, newBytes, 0, 20);
            bytes = newBytes;

        }else{
            pendingBytes = null;
        }
        BluetoothGattService service = gatt.getService(UUID.fromString(BTService_UUID));
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUID.fromString(BTWriteCharacteristic_UUID));
        characteristic.setValue(bytes);
        gatt.writeCharacteristic(characteristic);
    }


    /**
     * Sends data as text: each byte becomes two hex characters and each character one US-ASCII
     * byte, so {0xC0} becomes "c0" and then two bytes. Every Java platform must support US-ASCII,
     * so the null return does not occur in practice.
     */
    public static byte [] toJMAAscii(byte[] data){
        String buf_actividad = BTUtils.bytesToHex(data);
        try {
            return buf_actividad.getBytes("US-ASCII");
        }catch (UnsupportedEncodingException uee){

        }
        return null;
    }

    /**
     * Same conversion for text already in hex form, such as the fixed command strings below.
     */
    public static byte [] toJMAAscii(String data){
        try {
            return data.getBytes("US-ASCII");
        }catch (UnsupportedEncodingException uee){

        }
        return null;
    }

    /**
     * Substring checks on the hex advertising data; the two checks never match the same data, and
     * a READER entry's empty data matches neither.
     */
    public static boolean isDeviceInAssociateMode(JMABTDevice bleDevice){
        return bleDevice.getAdvertisingData().contains("590012345678");
    }

    public static boolean isDeviceInCopyMode(JMABTDevice bleDevice){
        return bleDevice.getAdvertisingData().contains("5900") &&
                !bleDevice.getAdvertisingData().contains("590012345678");
    }

    /**
     * Turns on notifications locally and writes the enable value to every descriptor of the read
     * characteristic. Each write reports back in BTSingleton's onDescriptorWrite, which marks the
     * device connected.
     */
    public static void enableNotifications(BluetoothGatt gatt){
        if(gatt == null)
            return;
        BluetoothGattCharacteristic characteristic = gatt
                .getService(UUID.fromString(BTService_UUID))
                .getCharacteristic(UUID.fromString(BTReadCharacteristic_UUID));

        gatt.setCharacteristicNotification(characteristic, true);

        for(BluetoothGattDescriptor dp : characteristic.getDescriptors()){
            dp.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(dp);
        }
    }

    /**
     * Non-null only while a chunked write still has bytes to send.
     */
    public static boolean areWritePendingBytes(){
        return pendingBytes != null;

    }

    public static byte[] getWritePendingBytes(){
        return pendingBytes;
    }

    /**
     * key must be at least as long as readByte.
     */
    public static byte[] getIDFromBytes(byte[] readByte, byte[] key){
        return xor(readByte,key );
    }
    /**
     * The 32-character string becomes 32 ASCII bytes, so it goes out as a 20-byte write followed
     * by a 12-byte one.
     */
    public static void activarMando(BluetoothGatt gatt){


        String comando = "36363636363636363636363636363636";

        byte [] activar = toJMAAscii(comando);

        writeCharacteristic(gatt, activar);
    }

    /**
     * Two-character command, sent as its two ASCII bytes in a single write.
     */
    public static void activarMemoria(BluetoothGatt gatt){

        String comando = "44";

        byte [] activar = toJMAAscii(comando);

        writeCharacteristic(gatt, activar);
    }
    public static void unlockNiceFlor(BluetoothGatt gatt){

        String comando = "20";

        byte [] activar = toJMAAscii(comando);

        writeCharacteristic(gatt, activar);
    }
    /**
     * Like activarMando: 32 ASCII bytes, sent as 20 and then 12.
     */
    public static void resetMando(BluetoothGatt gatt){


        String comando = "35353535353535353535353535353535";

        byte [] activar = toJMAAscii(comando);

        writeCharacteristic(gatt, activar);
    }
    /**
     * 65 passes through toJMAAscii as hex, so the device receives the text "41" as two ASCII
     * bytes.
     */
    public static void borrarAsociaciones(BluetoothGatt gatt){
        byte [] activar = new byte[1];
        activar[0] = 65;

        writeCharacteristic(gatt, toJMAAscii(activar));
    }

    /**
     * 66 is sent the same way, as the text "42".
     */
    public static void comprobarAsociaciones(BluetoothGatt gatt){
        byte [] activar = new byte[1];
        activar[0] = 66;

        writeCharacteristic(gatt, toJMAAscii(activar));
    }
    /**
     * 'p' is 0x70, so it goes out as the text "70".
     */
    public static void iniciarProcesoCopia(BluetoothGatt gatt){

        byte [] activar = new byte[1];
        activar[0] = 'p';

        writeCharacteristic(gatt, toJMAAscii(activar));
    }
    /**
     * Any value other than 1, 2 or 3 selects 19; the byte is sent as hex text, from "10" for 16 up
     * to "13" for 19.
     */
    public static void leerButton(BluetoothGatt gatt, int button){

        byte [] activar = new byte[1];
        if (button == 1)
            activar[0] = 16;
        else if (button == 2)
            activar[0] = 17;
        else if (button ==3)
            activar[0] = 18;
        else
            activar[0] = 19;

        writeCharacteristic(gatt, toJMAAscii(activar));
    }
    /**
     * comando is sent as hex text, so the written length is twice the array's length.
     */
    public static void enviarComando(BluetoothGatt gatt, byte[] comando){
        writeCharacteristic(gatt, toJMAAscii(comando));
    }
    /**
     * The 8 hex characters after the first "5900" in the advertising data are encrypted, XORed
     * with the encryption of id and then with b. The 16 bytes go out as 32 ASCII bytes in two
     * writes. If "5900" is absent, indexOf gives -1 and the substring starts at index 3; id is
     * read as at most 32 hex characters.
     */
    public static void enviarButtonClicked(BluetoothGatt gatt, JMABTDevice bleDevice, String id, byte b){

        int serialStartIndex = bleDevice.getAdvertisingData().indexOf("5900")+4;
        byte [] codigoID = encriptacion_aes(bleDevice.getAdvertisingData().substring(serialStartIndex, serialStartIndex+8));
        byte [] pregunta = encriptacion_aes(id);
        codigoID = xor (codigoID, pregunta);
        codigoID = xor (codigoID, b);
        writeCharacteristic(gatt, toJMAAscii(codigoID));
    }

    /**
     * Keeps only the low 16 bits, big-endian: 300 gives {0x01, 0x2C}, and higher bits are dropped.
     */
    public static byte[] intToByteArray(long i) {
        byte[] b= new byte[2];
        b[0] = (byte) (i>>>8);
        b[1] = (byte) i;


        return b;
    }
    /**
     * Low 32 bits, big-endian, most significant byte first.
     */
    public static byte[] intToByteArray4(long i) {
        byte[] b= new byte[4];
        b[0] = (byte) (i>>>24);
        b[1] = (byte) (i>>>16);
        b[2] = (byte) (i>>>8);
        b[3] = (byte) i;


        return b;
    }

    /**
     * Reads big-endian as unsigned: {0xFF, 0xFF} gives 65535, and four 0xFF bytes give 4294967295
     * because the top byte is widened to long first. Any other length gives 0.
     */
    public static long byteArrayToInt(byte b []) {
        if (b.length == 4)
            return 0x00 << 24 | (long) (b[0] & 0xFF) << 24 | (b[1] & 0xFF) << 16 | (b[2] & 0xFF) << 8 | (b[3]
                    & 0xFF);
        else if (b.length == 2)
            return 0x00 << 16| (b[0] & 0xFF) << 8 | (b[1] & 0xFF) ;
        else
            return 0;
    }

    /**
     * Serial and pin are each padded with zeros and cut to 32 hex characters before encryption, so
     * a pin longer than 32 characters is truncated. The XOR of both ciphertexts is XORed with the
     * 16 license bytes and prefixed with 0xC0 to make 17 bytes. These go out as 34 ASCII bytes: a
     * 20-byte write, then 14.
     */
    public static void sendLicenseCode(BluetoothGatt gatt, JMABTDevice bleDevice, String clearPin, String codigoLicencia){
        int serialStartIndex = bleDevice.getAdvertisingData().indexOf("5900")+4;
        String serial = bleDevice.getAdvertisingData().substring(serialStartIndex, serialStartIndex+8);



        serial = serial + "00000000000000000000000000000000";

        String pinHex = clearPin + "00000000000000000000000000000000";

        serial = serial.substring(0,32);
        pinHex = pinHex.substring(0, 32);

        byte[] serialEncr = encriptacion_aes(serial);
        byte[] pinEncr = encriptacion_aes(pinHex);


        byte[] xored = xor(serialEncr ,pinEncr);

        byte[] codigoMonedero = codigoLicenciaStringToByteArray(codigoLicencia);

        xored = xor(xored ,codigoMonedero);
        byte[] aux = new byte[17];
        aux[0]=(byte) 0xC0;

        System.arraycopy(xored ,0, aux, 1, xored.length);
        writeCharacteristic(gatt, toJMAAscii(aux));
    }
    /**
     * Fills a 16-byte array from hex pairs, with zeros on the right for short codes. Each pair
     * goes through intToByteArray and the low byte is kept, so "ff" gives 255 and then 0xFF; more
     * than 32 characters throw.
     */
    private static byte[] codigoLicenciaStringToByteArray(String mCodigoLicencia) {

        byte[] codMonedero = {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
        byte mon[] = null;

        for (int i = 0; i < mCodigoLicencia.length()/2; i++){
            mon = intToByteArray(Integer.valueOf(mCodigoLicencia.substring(i * 2, i * 2 + 2),16));
            codMonedero[i] = mon[1];
        }
        return codMonedero;
    }

}
