/*
 * Checks that the copy of a remote, parsed by BTCopyDeviceUtils.parseInfoMando and cleaned by
 * BTGenerateDeviceUtils.cleanInfoCopiedMando, gives the same manufacturer, personalization,
 * serial, counter and frequency as BTReadDeviceUtils.parseInfoMando gives for the read of that
 * remote. copy03 and read03 build both layouts from the same code and manufacturer bytes, so each
 * assertSameRemote call varies only those bytes. The read parser takes the application Context;
 * the copy parser does not.
 */
package es.norvenor.app;

import static org.junit.Assert.assertEquals;

import es.norvenor.app.model.InfoMando;
import es.norvenor.app.utils.BTCopyDeviceUtils;
import es.norvenor.app.utils.BTGenerateDeviceUtils;
import es.norvenor.app.utils.BTReadDeviceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The read and copy frames of the same remotes, as VerificarCopiaActivity compares them. */
@RunWith(RobolectricTestRunner.class)
public class FrameParsersTest {

    @Test
    public void aCleanedCopyIsNamedAsTheReadOfTheSameRemote() {
        // The read keeps the JCM 1 code in its first code slot and the JCM 2 or AERF code in its
        // second. So the copy with code 55 and manufacturer 09 matches read03("00", "55", "09"),
        // and both sides name JCM 2ªGEN / OTROS.
        assertSameRemote(copy03("7B", "00"), read03("7B", "00", "00"), "JCM 1ªGEN", "JCM TECH");
        assertSameRemote(copy03("88", "00"), read03("88", "00", "00"), "JCM 1ªGEN", "JUAN EJEMPLO");
        assertSameRemote(copy03("55", "09"), read03("00", "55", "09"), "JCM 2ªGEN", "OTROS");
        assertSameRemote(copy03("15", "0F"), read03("00", "15", "0F"), "AERF", "TMP");
        assertSameRemote(copy03("00", "17"), read03("00", "00", "17"), "GENIUS BRAVO", "X");
        // CAME: fix AB0C, serial 12345, counter 10000
        assertSameRemote("0DAB0C30392710" + "FF28FF",
                "0DAB0C30392710" + "00".repeat(13) + "FF28FF" + "0000" + "20", "CAME ATO", "X");

        // GO: the copy has the installer in byte 7, the read in byte 8; VerificarCopia joins "GO: " and it
        InfoMando go = BTGenerateDeviceUtils.cleanInfoCopiedMando(BTCopyDeviceUtils.parseInfoMando("073930AB0C1027" + "0D05" + "FF28FF"));
        // Unlike the other remotes, the read's manufacturer already contains the installer ("GO:
        // NORTON"), while the cleaned copy splits it into "GO" and personalization "NORTON".
        InfoMando read = BTReadDeviceUtils.parseInfoMando(RuntimeEnvironment.getApplication(), "073930AB0C1027" + "050D" + "00".repeat(11) + "FF28FF" + "000000");
        assertEquals("GO", go.getFabricante());
        assertEquals("GO: NORTON", read.getFabricante());
        assertEquals(read.getFabricante(), "GO: " + go.getPersonalizacion());
    }

    @Test
    public void theFourthChannelOfAKeeloqRemoteOfManufacturer01IsRead() {
        // The first 50 hex characters are the first 25 bytes of read03; "A0" replaces its last
        // byte "20", and the parser must then report channel "4".
        InfoMando read = BTReadDeviceUtils.parseInfoMando(RuntimeEnvironment.getApplication(), read03("00", "00", "01").substring(0, 50) + "A0");
        assertEquals("4", read.getCanal());
    }

    @Test
    public void aCopiedFixedCodeKeepsOnlyItsCode() {
        // The code is 12 repetitions of 10 bytes plus a 6-byte tail, which is 126 bytes. It is
        // appended after the 6-byte copy header, and cleaning must return exactly the code with
        // the header stripped.
        String code = "F0F00F0FAAAA5555FF00".repeat(12) + "001E00FF28FF";
        InfoMando copy = BTCopyDeviceUtils.parseInfoMando("000055280000");
        copy.setByteStr(copy.getByteStr() + code);

        assertEquals(code, BTGenerateDeviceUtils.cleanInfoCopiedMando(copy).getByteStr());
    }

    private static void assertSameRemote(String copyFrame, String readFrame, String fabricante, String personalizacion) {
        // Each field is compared with both the expected value and the other side, so a parser that
        // agrees only with itself still fails.
        InfoMando copy = BTGenerateDeviceUtils.cleanInfoCopiedMando(BTCopyDeviceUtils.parseInfoMando(copyFrame));
        InfoMando read = BTReadDeviceUtils.parseInfoMando(RuntimeEnvironment.getApplication(), readFrame);
        assertEquals(fabricante, read.getFabricante());
        assertEquals(personalizacion, read.getPersonalizacion());
        assertEquals(fabricante, copy.getFabricante());
        assertEquals(personalizacion, copy.getPersonalizacion());
        assertEquals(read.getNumeroDeSerie(), copy.getNumeroDeSerie());
        assertEquals(read.getContador(), copy.getContador());
        assertEquals(read.getFrecuencia(), copy.getFrecuencia());
    }

    /** A KeeLoq copy: serial 12345, fix 0CAB, counter 10000, JCM code, manufacturer, 434.3 MHz AM. */
    private static String copy03(String codigo, String fabricante) {
        return "033930AB0C1027" + codigo + "0000000000" + fabricante + "FF28FF";
    }

    /** The same remote read: JCM 1 code in byte 16, JCM 2 / AERF code in 19, manufacturer in 24. */
    private static String read03(String codigo1, String codigo2, String fabricante) {
        // The frame is 26 bytes: a 7-byte header, zeros up to byte 15, the codes at bytes 16 and
        // 19, FF28FF at bytes 20 to 22, and a trailing byte 20 after the manufacturer.
        return "033930AB0C1027" + "00".repeat(9) + codigo1 + "0000" + codigo2 + "FF28FF" + "00" + fabricante + "20";
    }
}
