/*
 * Builds hex dumps with MemoryDumps, passes each to LeerMemoriaActivity.decodeMemory with a reader
 * type and subtype, and checks the JMAMemoryReader it returns: position count, type name, the used
 * slots' serial, counter and status, and fields particular to one decoder. Type 3 with subtypes 0,
 * 1 and 12 and type 4 with subtype 0 are decoded. A blank dump for any of them gives null, and so
 * does type 3 subtype 2. In each decoded dump the two used slots are at list indices 0 and 1,
 * ahead of the free ones.
 */
package es.norvenor.app.activities;

import static es.norvenor.app.MemoryDumps.slot;
import static es.norvenor.app.model.JMAMemoryReader.JMAMemoryReaderPosition.STATUS_IMPROBABLE;
import static es.norvenor.app.model.JMAMemoryReader.JMAMemoryReaderPosition.STATUS_LIBRE;
import static es.norvenor.app.model.JMAMemoryReader.JMAMemoryReaderPosition.STATUS_POSIBLE;
import static es.norvenor.app.model.JMAMemoryReader.JMAMemoryReaderPosition.STATUS_PROBABLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import es.norvenor.app.MemoryDumps;
import es.norvenor.app.model.JMAMemoryReader;
import es.norvenor.app.model.JMAMemoryReader.JMAMemoryReaderPosition;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The memory read picks its decoder by the READER's type and subtype. */
@RunWith(RobolectricTestRunner.class)
public class MemoryDecodersTest {

    @Test
    public void jcmDumpGivesBothBanksSortedByStatus() {
        // Type 3, subtype 0 selects JCM; slot 5 gets counter 3 and slot 63, past the first 63
        // positions, gets counter 0xFFFF.
        JMAMemoryReader m = LeerMemoriaActivity.decodeMemory(3, 0,
                MemoryDumps.jcm(0xB7, slot(5, 0x123456, 3), slot(63, 0xABCDEF, 0xFFFF)));
        // Two banks give 126 positions, with the free ones included.
        assertEquals(126, m.getPositions().size());
        assertEquals("JCM JCM TECH", m.getTypeName());
        // The slot written with counter 0xFFFF reads back as counter 0 with POSIBLE status, and it
        // comes before slot 5 despite its higher position, because the list is ordered by status.
        assertPosition(m.getPositions().get(0), 63, 0xABCDEF, 0, STATUS_POSIBLE);
        assertPosition(m.getPositions().get(1), 5, 0x123456, 3, STATUS_PROBABLE);
        // The 126 positions minus the two used slots leave 124 free.
        assertEquals(124, m.getNumPositionsByStatus(STATUS_LIBRE));
    }

    @Test
    public void mutancodeDumpReadsLowByteFirst() {
        JMAMemoryReader m = LeerMemoriaActivity.decodeMemory(3, 1,
                MemoryDumps.mutancode(0xCAB, slot(10, 0x563412, 0), slot(406, 0x000001, 500)));
        assertEquals(407, m.getPositions().size());
        assertEquals("Mutancode", m.getTypeName());
        assertPosition(m.getPositions().get(0), 10, 0x563412, 0, STATUS_POSIBLE);
        // A counter of 500 gives IMPROBABLE, while counter 3 in the JCM dump gave PROBABLE.
        assertPosition(m.getPositions().get(1), 406, 1, 500, STATUS_IMPROBABLE);
        // The personalization passed to the dump helper comes back on the first decoded position.
        assertEquals(0xCAB, m.getPositions().get(0).getPersonalization());
    }

    @Test
    public void errekaDumpGivesInstallerAndInstallation() {
        JMAMemoryReader m = LeerMemoriaActivity.decodeMemory(3, 12,
                MemoryDumps.erreka("12abc35c", slot(7, 0x0A0B0C, 0), slot(249, 0x010203, 4)));
        assertEquals(250, m.getPositions().size());
        assertEquals("Erreka", m.getTypeName());
        assertPosition(m.getPositions().get(0), 7, 0x0A0B0C, 0, STATUS_POSIBLE);
        assertPosition(m.getPositions().get(1), 249, 0x010203, 4, STATUS_PROBABLE);
        // The expected installer and installation numbers come from the installer string passed to
        // the dump helper.
        assertEquals(944794, m.getPositions().get(0).getInstaller());
        assertEquals(117, m.getPositions().get(0).getInstallation());
    }

    @Test
    public void niceDumpReadsFullThirtyTwoBitSerials() {
        // Type 4 is Nice. Slot 0's serial 0x89ABCDEF has its top bit set, so it is passed and
        // compared as a long.
        JMAMemoryReader m = LeerMemoriaActivity.decodeMemory(4, 0,
                MemoryDumps.nice(0x1234, slot(0, 0x89ABCDEFL, 0xFFFF), slot(62, 1, 12)));
        assertEquals(63, m.getPositions().size());
        assertEquals("Nice flor", m.getTypeName());
        assertPosition(m.getPositions().get(0), 0, 0x89ABCDEFL, 0, STATUS_POSIBLE);
        // For this reader counter 12 already gives IMPROBABLE, while in the Erreka dump counter 4
        // gave PROBABLE.
        assertPosition(m.getPositions().get(1), 62, 1, 12, STATUS_IMPROBABLE);
        assertEquals(0x1234, m.getPositions().get(0).getPersonalization());
    }

    @Test
    public void blankDumpsAndUnknownReadersGiveNoMemory() {
        // Each row holds type, subtype and that reader's dump length in characters.
        int[][] types = {{3, 0, 2048}, {3, 1, 4090}, {3, 12, 3052}, {4, 0, 1024}};
        for (int[] t : types) {
            // A dump made entirely of '0', 'f' or 'F' counts as blank, with hex in either case.
            for (char blank : new char[]{'0', 'f', 'F'}) {
                char[] dump = new char[t[2]];
                Arrays.fill(dump, blank);
                assertNull(LeerMemoriaActivity.decodeMemory(t[0], t[1], new String(dump)));
            }
        }
        // A valid JCM dump under subtype 2 still gives null, because the decoder is chosen by type
        // and subtype, not by the content.
        assertNull(LeerMemoriaActivity.decodeMemory(3, 2, MemoryDumps.jcm(0xB7, slot(5, 0x123456, 3))));
    }

    /**
     * Compares one decoded position with the expected slot number, serial, counter and status;
     * serial and counter are longs, so 32-bit serials compare without sign loss.
     */
    private static void assertPosition(JMAMemoryReaderPosition p, int position, long serial, long counter, int status) {
        assertEquals(position, p.getPosition());
        assertEquals(serial, p.getSerial());
        assertEquals(counter, p.getCounter());
        assertEquals(status, p.getStatus());
    }
}
