package es.norvenor.app;

import java.util.Arrays;
import java.util.Locale;

/**
 * Receiver memory dumps as a READER sends them, in hex, laid out as the Utils decoders read them.
 * Each slot is {index, serial, counter}; every other slot is empty.
 */
public final class MemoryDumps {

    private MemoryDumps() {
    }

    /** JCM (3/0): two banks of 63 slots; the personalization byte opens the second bank. */
    public static String jcm(int personalization, long[]... slots) {
        char[] d = blank(2048, 'f');
        put(d, 1024, "%02x", personalization);
        for (long[] s : slots) {
            int bank = (int) s[0] / 63 * 1024, j = (int) s[0] % 63;
            String serial = String.format(Locale.ROOT, "%06x", s[1]);
            put(d, bank + 4 + 4 * j, "%s", serial.substring(0, 4));
            put(d, bank + 260 + 4 * j, "%s", serial.substring(4));
            put(d, bank + 772 + 4 * j, "%04x", s[2]);
        }
        return new String(d);
    }

    /** MutanCode (3/1): 407 records of a 3-byte serial and a 2-byte counter, low byte first. */
    public static String mutancode(int personalization, long[]... slots) {
        char[] d = blank(4090, 'f');
        put(d, 2, "%02x", personalization & 0xFF);
        put(d, 5, "%x", personalization >> 8);
        for (long[] s : slots) {
            put(d, 20 + 10 * (int) s[0], "%s", lowFirst(s[1], 3) + lowFirst(s[2], 2));
        }
        return new String(d);
    }

    /** Erreka (3/12): 250 slots, empty as 0; the two fixed codes (8 hex) sit at char 1008. */
    public static String erreka(String fixedCodes, long[]... slots) {
        char[] d = blank(3052, '0');
        put(d, 1008, "%s", fixedCodes);
        for (long[] s : slots) {
            int i = (int) s[0];
            put(d, 6 + 4 * i, "%02x", s[1] >> 16);
            put(d, 1028 + 4 * i, "%04x", s[1] & 0xFFFF);
            put(d, 2052 + 4 * i, "%04x", s[2]);
        }
        return new String(d);
    }

    /** Nice Flor (4/0): 63 records of a 32-bit serial and a 16-bit counter. */
    public static String nice(int personalization, long[]... slots) {
        char[] d = blank(1024, 'f');
        put(d, 12, "%04x", personalization);
        for (long[] s : slots) {
            put(d, 16 + 16 * (int) s[0], "%08x%04x", s[1], s[2]);
        }
        return new String(d);
    }

    public static long[] slot(long index, long serial, long counter) {
        return new long[]{index, serial, counter};
    }

    private static char[] blank(int length, char fill) {
        char[] d = new char[length];
        Arrays.fill(d, fill);
        return d;
    }

    private static void put(char[] d, int at, String format, Object... args) {
        String hex = String.format(Locale.ROOT, format, args);
        hex.getChars(0, hex.length(), d, at);
    }

    private static String lowFirst(long value, int bytes) {
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            hex.append(String.format(Locale.ROOT, "%02x", (value >> (8 * i)) & 0xFF));
        }
        return hex.toString();
    }
}
