package es.norvenor.app.utils;

import android.content.Context;

import es.norvenor.app.model.InfoMando;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BTGenerateDeviceUtils {

    /**
     * Gives a remote parsed from a copy (BTCopyDeviceUtils) the naming of a read
     * (BTReadDeviceUtils), which VerificarCopiaActivity compares it with. The copy joins the
     * personalization to the manufacturer ("JCM 1ªGEN: JCM TECH", "AERF: TMP", "GO: JCM"), the read
     * keeps them apart, with "OTROS" for an unlisted JCM code; GO stays "GO" with its name as
     * personalization, VerificarCopia joins them again. A fixed code loses the 12 chars of its copy
     * header, so that its byte string starts with the code, as the read one does.
     */
    public static InfoMando cleanInfoCopiedMando(InfoMando infoMando) {
        String fabricante = infoMando.getFabricante() == null ? "" : infoMando.getFabricante();
        if (fabricante.equals("Codigo fijo")) {
            infoMando.setByteStr(infoMando.getByteStr().substring(12));
        } else if (fabricante.startsWith("JCM 1ªGEN") || fabricante.startsWith("JCM 2ªGEN")
                || fabricante.startsWith("AERF") || fabricante.startsWith("GO:")) {
            int separador = fabricante.indexOf(": ");
            String personalizacion = separador < 0 ? "OTROS" : fabricante.substring(separador + 2);
            infoMando.setFabricante(separador < 0 ? fabricante : fabricante.substring(0, separador));
            // The two parsers name the JCM code 88 differently
            infoMando.setPersonalizacion(personalizacion.equals("ANTONIO MECA") ? "JUAN EJEMPLO" : personalizacion);
        } else if (fabricante.equals("GENIUS")) {
            infoMando.setFabricante("GENIUS BRAVO");
        } else if (fabricante.equals("CAME")) {
            infoMando.setFabricante("CAME ATO");
        } else {
            // An unknown type has no manufacturer in the copy and "" in the read
            infoMando.setFabricante(fabricante);
        }
        return infoMando;
    }

    //region generacion

    /**
     * The frames built here are the 26-byte read frames of BTReadDeviceUtils (formats 03 and 04).
     * Every code that the read parser maps to a name (manufacturer, personalisation, channel,
     * band and step) is looked up by parsing trial frames, so a generated remote reads back as
     * the remote it was generated from.
     */
    private static final int BYTES_TRAMA = 26;
    private static final int MAX_FABRICANTE_KEELOQ = 0x2B;
    private static final String[] BANDAS = {"FF", "55", "30", "31", "32", "33", "34", "35"};

    /** Command that stores a frame on button 1..4 of the device: 0x60..0x63 and the 26 bytes. */
    private static final int COMANDO_GENERAR = 0x60;

    private static final int CAMPO_FABRICANTE = 0;
    private static final int CAMPO_PERSONALIZACION = 1;
    private static final int CAMPO_CANAL = 2;
    private static final int CAMPO_FRECUENCIA = 3;

    /** Manufacturers that can be generated: the KeeLoq family (format 03) and NICE FLOR (04). */
    public static List<String> getFabricantes(Context ctx) {
        List<String> fabricantes = new ArrayList<>();
        for (int i = 0; i <= MAX_FABRICANTE_KEELOQ; i++) {
            fabricantes.add(campo(ctx, tramaVacia("03", i), CAMPO_FABRICANTE));
        }
        fabricantes.add(campo(ctx, tramaVacia("04", 0), CAMPO_FABRICANTE));
        return fabricantes;
    }

    /**
     * The personalisations the read frame names for this manufacturer (JCM 1ªGEN, JCM 2ªGEN,
     * AERF, NOVOFERM-CRAWFORD); empty when its personalisation is a number or absent.
     */
    public static List<String> getTipos(Context ctx, String fabricante) {
        int indice = getFabricantes(ctx).indexOf(fabricante);
        int pos = indice < 0 || indice > MAX_FABRICANTE_KEELOQ ? -1 : posicionTipo(ctx, indice);
        return pos < 0 ? new ArrayList<String>() : new ArrayList<>(getCodigosTipo(ctx, indice, pos).keySet());
    }

    /** ERREKA seed for an installer and installation: the inverse of BTCopyDeviceUtils. */
    public static String getSemillaErreka(int instalador, int instalacion) {
        String h = hex4(instalador - 940000);
        String g = hex4(instalacion + 50000);
        return "" + h.charAt(1) + h.charAt(0) + h.substring(2) + g.charAt(1) + g.charAt(0) + g.substring(2);
    }

    /**
     * The read frame (52 hex chars) of the remote, or null when it cannot be generated: an unknown
     * manufacturer, personalisation or frequency, or a field that is not a valid number.
     */
    public static String generarTrama(Context ctx, InfoMando mando) {
        try {
            int fabricante = getFabricantes(ctx).indexOf(mando.getFabricante());
            if (fabricante < 0) return null;
            byte[] trama;
            if (fabricante <= MAX_FABRICANTE_KEELOQ) {
                trama = tramaVacia("03", fabricante);
                // Serial little-endian in bytes 1-2, fixed id in bytes 3-4 (its first digit is
                // not stored), counter little-endian in bytes 5-6
                putLE(trama, 1, Integer.parseInt(mando.getNumeroDeSerie()));
                putLE(trama, 3, Integer.parseInt(mando.getNumeroDeSerieFix(), 16) & 0xFFF);
                putLE(trama, 5, Integer.parseInt(mando.getContador()));
                int pos = posicionTipo(ctx, fabricante);
                if (pos >= 0) {
                    Map<String, Integer> tipos = getCodigosTipo(ctx, fabricante, pos);
                    if (!tipos.containsKey(mando.getPersonalizacion())) return null;
                    trama[pos] = (byte) tipos.get(mando.getPersonalizacion()).intValue();
                } else if (personalizacionNumerica(ctx, trama)) {
                    // Bytes 7-8 hold what the personalisation adds to its value with them at zero
                    int base = Integer.parseInt(campo(ctx, trama, CAMPO_PERSONALIZACION));
                    putLE(trama, 7, Integer.parseInt(mando.getPersonalizacion()) - base);
                }
                String semilla = mando.getSemilla();
                if (!semilla.equals("X") && !semilla.isEmpty()) {
                    if (semilla.length() != 8) return null;
                    // The seed is stored from byte 12 down to byte 9; byte 23 says there is one
                    for (int i = 0; i < 4; i++) {
                        trama[12 - i] = (byte) Integer.parseInt(semilla.substring(i * 2, i * 2 + 2), 16);
                    }
                    trama[23] = 1;
                }
            } else {
                trama = tramaVacia("04", 0);
                // NICE FLOR: fixed id as written in bytes 1-2, serial big-endian in 3-4, counter
                // little-endian in 5-6, personalisation big-endian in 7-8
                putBE(trama, 1, Integer.parseInt(mando.getNumeroDeSerieFix(), 16));
                putBE(trama, 3, Integer.parseInt(mando.getNumeroDeSerie()));
                putLE(trama, 5, Integer.parseInt(mando.getContador()));
                putBE(trama, 7, Integer.parseInt(mando.getPersonalizacion()));
            }
            if (!setFrecuencia(ctx, trama, mando.getFrecuencia())) return null;
            int canal = Math.max(1, Integer.parseInt(mando.getCanal()));
            int codigoCanal = buscarCodigo(ctx, trama, 25, CAMPO_CANAL, String.valueOf(canal));
            if (codigoCanal < 0) return null;
            trama[25] = (byte) codigoCanal;
            return BTUtils.bytesToHex(trama).toUpperCase();
        } catch (Exception e) {
            return null;
        }
    }

    /** The command that stores the frame on button 1..4 of the device. */
    public static byte[] comandoGenerar(String trama, int boton) {
        byte[] comando = new byte[BYTES_TRAMA + 1];
        comando[0] = (byte) (COMANDO_GENERAR + boton - 1);
        System.arraycopy(BTUtils.hexStringToByteArray(trama), 0, comando, 1, BYTES_TRAMA);
        return comando;
    }

    /**
     * Modulation in byte 20 (FF = AM), step in byte 21 and band in byte 22: the first band and
     * step that read back as the frequency given as "434.3 MHz  AM".
     */
    private static boolean setFrecuencia(Context ctx, byte[] trama, String frecuencia) {
        float mhz = Float.parseFloat(frecuencia.substring(0, frecuencia.indexOf(" ")));
        trama[20] = (byte) (frecuencia.trim().endsWith("AM") ? 0xFF : 0x00);
        for (String banda : BANDAS) {
            trama[22] = (byte) Integer.parseInt(banda, 16);
            for (int paso = 0; paso < 256; paso++) {
                trama[21] = (byte) paso;
                String leida = campo(ctx, trama, CAMPO_FRECUENCIA);
                if (!leida.isEmpty() && Float.parseFloat(leida.substring(0, leida.indexOf(" "))) == mhz) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The byte (16 or 19) whose value names the personalisation of this manufacturer, or -1. */
    private static int posicionTipo(Context ctx, int fabricante) {
        for (int pos : new int[]{16, 19}) {
            if (getCodigosTipo(ctx, fabricante, pos).size() > 1) return pos;
        }
        return -1;
    }

    /** The personalisations the values of byte pos read as, each with the first such value. */
    private static Map<String, Integer> getCodigosTipo(Context ctx, int fabricante, int pos) {
        byte[] trama = tramaVacia("03", fabricante);
        Map<String, Integer> tipos = new LinkedHashMap<>();
        for (int codigo = 0; codigo < 256; codigo++) {
            trama[pos] = (byte) codigo;
            String tipo = campo(ctx, trama, CAMPO_PERSONALIZACION);
            if (!tipos.containsKey(tipo)) tipos.put(tipo, codigo);
        }
        return tipos;
    }

    private static boolean personalizacionNumerica(Context ctx, byte[] trama) {
        byte[] prueba = trama.clone();
        prueba[7] = 1;
        return !campo(ctx, trama, CAMPO_PERSONALIZACION).equals(campo(ctx, prueba, CAMPO_PERSONALIZACION));
    }

    /** The first value of byte pos that reads back as the given field value, or -1. */
    private static int buscarCodigo(Context ctx, byte[] trama, int pos, int campo, String valor) {
        byte[] prueba = trama.clone();
        for (int codigo = 0; codigo < 256; codigo++) {
            prueba[pos] = (byte) codigo;
            if (valor.equals(campo(ctx, prueba, campo))) return codigo;
        }
        return -1;
    }

    private static String campo(Context ctx, byte[] trama, int campo) {
        InfoMando leido = BTReadDeviceUtils.parseInfoMando(ctx, BTUtils.bytesToHex(trama));
        switch (campo) {
            case CAMPO_FABRICANTE:
                return leido.getFabricante();
            case CAMPO_PERSONALIZACION:
                return leido.getPersonalizacion();
            case CAMPO_CANAL:
                return leido.getCanal();
            default:
                return leido.getFrecuencia();
        }
    }

    private static byte[] tramaVacia(String formato, int fabricante) {
        byte[] trama = new byte[BYTES_TRAMA];
        trama[0] = (byte) Integer.parseInt(formato, 16);
        trama[24] = (byte) fabricante;
        return trama;
    }

    private static void putLE(byte[] trama, int pos, int valor) {
        if (valor < 0 || valor > 0xFFFF) throw new IllegalArgumentException();
        byte[] b = BTUtils.intToByteArray4(valor);
        trama[pos] = b[3];
        trama[pos + 1] = b[2];
    }

    private static void putBE(byte[] trama, int pos, int valor) {
        if (valor < 0 || valor > 0xFFFF) throw new IllegalArgumentException();
        byte[] b = BTUtils.intToByteArray4(valor);
        trama[pos] = b[2];
        trama[pos + 1] = b[3];
    }

    private static String hex4(int valor) {
        String hex = "000" + BTUtils.decimal2hex(valor);
        return hex.substring(hex.length() - 4);
    }

    //endregion
}
