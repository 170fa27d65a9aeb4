/*
 * Tests BTGenerateDeviceUtils by round trips through the two parsers. Frames read by
 * BTReadDeviceUtils must generate back unchanged, and a copy-format frame parsed by
 * BTCopyDeviceUtils must generate a frame that reads back with the same fields. The ERREKA seed
 * must give back the installer and installation it was built from, and values outside the frame's
 * reach must make generarTrama return null. Because one utility's output feeds the next, a fault
 * in either side shows up as a mismatch.
 */
package es.norvenor.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import es.norvenor.app.model.InfoMando;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The generation logic against the parsers, on known frames. */
@RunWith(RobolectricTestRunner.class)
public class BTGenerateDeviceUtilsTest {

    /**
     * The application context that the read parser and the generator both take.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    /** Read frames generate back to themselves: JCM 1ªGEN (byte 16), AERF (byte 19), NICE FLOR. */
    @Test
    public void aReadRemoteGeneratesItsOwnFrame() {
        // Each frame is 26 bytes as 52 uppercase hex characters, so exact equality requires
        // generarTrama to emit the same case and length.
        String[] frames = {
                "033930AB0C10270000000000000000007B000000FF28FF000020",
                "03D204050E0A0000000000000000000000000015002855000FA0",
                "04ABCD04D21027000300000000000000000000000028FF000004"};
        for (String frame : frames) {
            // Parses and then generates, so a field the parser drops or the generator rebuilds
            // differently breaks the equality.
            assertEquals(frame, BTGenerateDeviceUtils.generarTrama(ctx, BTReadDeviceUtils.parseInfoMando(ctx, frame)));
        }
    }

    /** A copy in the copy format becomes the read frame of the same remote, seed included. */
    @Test
    public void aCopiedRemoteGeneratesTheReadFrameOfTheSameRemote() {
        // The expected values fix what the copy parser reads from this frame, so the round trip
        // below is checked against known fields and not only against itself.
        InfoMando copia = BTCopyDeviceUtils.parseInfoMando("033930AB0C10270000112233440CFF28FF");
        assertEquals("ERREKA", copia.getFabricante());
        assertEquals("12345", copia.getNumeroDeSerie());
        assertEquals("0CAB", copia.getNumeroDeSerieFix());
        assertEquals("10000", copia.getContador());
        assertEquals("44332211", copia.getSemilla());
        assertEquals("434.3 MHz  AM", copia.getFrecuencia());

        // The installer is compared too, though not asserted above, so it must survive the trip
        // whatever its value.
        InfoMando leido = BTReadDeviceUtils.parseInfoMando(ctx, BTGenerateDeviceUtils.generarTrama(ctx, copia));
        assertEquals(copia.getFabricante(), leido.getFabricante());
        assertEquals(copia.getNumeroDeSerie(), leido.getNumeroDeSerie());
        assertEquals(copia.getNumeroDeSerieFix(), leido.getNumeroDeSerieFix());
        assertEquals(copia.getContador(), leido.getContador());
        assertEquals(copia.getSemilla(), leido.getSemilla());
        assertEquals(copia.getFrecuencia(), leido.getFrecuencia());
        assertEquals(copia.getInstalador(), leido.getInstalador());
    }

    /** The seed made from an ERREKA installer and installation gives them back. */
    @Test
    public void theErrekaSeedGivesBackItsInstallerAndInstallation() {
        // The cases include a negative installation and an installer above a million, so sign and
        // every digit must survive the seed string.
        int[][] casos = {{990123, 1234}, {940000, -50000}, {1005535, 15535}};
        for (int[] caso : casos) {
            String semilla = BTGenerateDeviceUtils.getSemillaErreka(caso[0], caso[1]);
            // String.valueOf gives plain decimal, so each decoder must return the number without
            // padding, for example "1234" and not "01234".
            assertEquals(String.valueOf(caso[0]), BTCopyDeviceUtils.getInstaladorErrekaFromSemilla(semilla));
            assertEquals(String.valueOf(caso[1]), BTCopyDeviceUtils.getInstalacionErrekaFromSemilla(semilla));
        }
    }

    /** Values the read frame cannot hold make no frame. */
    @Test
    public void aRemoteTheFrameCannotHoldMakesNoFrame() {
        // The frame is parsed afresh before each change, so each case differs from a valid remote
        // in one field only.
        String demo = "033930AB0C10270000000000000000007B000000FF28FF000020";
        InfoMando mando = BTReadDeviceUtils.parseInfoMando(ctx, demo);
        // 65536 is one more than a 16-bit value can hold.
        mando.setContador("65536");
        assertNull(BTGenerateDeviceUtils.generarTrama(ctx, mando));
        mando = BTReadDeviceUtils.parseInfoMando(ctx, demo);
        // Written in the same text form getFrecuencia returns, two spaces before the modulation,
        // so only the value is out of reach.
        mando.setFrecuencia("500.0 MHz  AM");
        assertNull(BTGenerateDeviceUtils.generarTrama(ctx, mando));
        mando = BTReadDeviceUtils.parseInfoMando(ctx, demo);
        // A maker string the generator has no frame for must also give null.
        mando.setFabricante("GO: JCM");
        assertNull(BTGenerateDeviceUtils.generarTrama(ctx, mando));
    }
}
