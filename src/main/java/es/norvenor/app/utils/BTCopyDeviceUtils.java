package es.norvenor.app.utils;

import es.norvenor.app.R;
import es.norvenor.app.model.InfoMando;

/**
 * Turns a hex dump of a remote, two chars per byte, into InfoMando fields. Offsets below are char
 * positions, so byte n sits at chars 2n to 2n+2.
 */
public class BTCopyDeviceUtils {

    /**
     * Uppercasing lets every comparison against uppercase hex literals such as "7B" match
     * lowercase input. A null input throws here. Fields are parsed before the frequency, and both
     * read the same uppercased string. A string too short for the offsets its type uses throws
     * StringIndexOutOfBoundsException. Non-hex text in a numeric field throws
     * NumberFormatException.
     */
    public static InfoMando parseInfoMando(String byteStr) {
        byteStr = byteStr.toUpperCase();
        InfoMando info = new InfoMando();
        info.setByteStr(byteStr);
        setDatosMando(info, byteStr);
        setFrecuencia(info, byteStr);
        return info;
    }

    private static void setDatosMando(InfoMando info, String byteStr) {

        // A length of exactly 12 chars means a fixed code. Every rolling-code field is cleared, no
        // image is set, and the type byte is never read.
        if (byteStr.length() == 12) {
            info.setTipoMando("Codigo fijo");
            info.setFabricante("Codigo fijo");
            info.setNumeroDeSerieFix("");
            info.setNumeroDeSerie("");
            info.setSemilla("");
            info.setContador("");
            info.setPersonalizacion("");
            return;
        }
        // Byte 0 selects the family. An unlisted value leaves only tipoMando set, with no
        // manufacturer or counters.
        String byteTipo = byteStr.substring(0, 2);

        info.setTipoMando("Rolling Code");
        // Si es JCM
        if (byteTipo.equals("03")) {
            // Identificacion de fabricante JCM
            String byteFabricante = byteStr.substring(26, 28);
            // Byte 13 (chars 26-28) picks the brand inside type 03, so these strings need at least
            // 28 chars.
            if (byteFabricante.equals("00")) {
                info.setImageResource(R.drawable.ic_jcm);
                // Identificacion de fabricante JCM 1 generacion
                byteFabricante = byteStr.substring(14, 16);
                // First generation picks the installer from byte 7. An unlisted value falls back
                // to plain "JCM 1ªGEN".
                if (byteFabricante.equals("7B")) {
                    info.setFabricante("JCM 1ªGEN: JCM TECH");
                } else if (byteFabricante.equals("D1")) {
                    info.setFabricante("JCM 1ªGEN: FORSA");
                } else if (byteFabricante.equals("F9")) {
                    info.setFabricante("JCM 1ªGEN: EMFA");
                } else if (byteFabricante.equals("71")) {
                    info.setFabricante("JCM 1ªGEN: HIBRID PLUS");
                } else if (byteFabricante.equals("00")) {
                    info.setFabricante("JCM 1ªGEN: DMIL");
                } else if (byteFabricante.equals("A9")) {
                    info.setFabricante("JCM 1ªGEN: NUEVA CASTILLA");
                } else if (byteFabricante.equals("4B")) {
                    info.setFabricante("JCM 1ªGEN: HYDOM");
                } else if (byteFabricante.equals("03")) {
                    info.setFabricante("JCM 1ªGEN: ZIBOR");
                } else if (byteFabricante.equals("59")) {
                    info.setFabricante("JCM 1ªGEN: SAGEM(TABACO)");
                } else if (byteFabricante.equals("41")) {
                    info.setFabricante("JCM 1ªGEN: CUBELLS");
                } else if (byteFabricante.equals("0A")) {
                    info.setFabricante("JCM 1ªGEN: NORTON");
                } else if (byteFabricante.equals("11")) {
                    info.setFabricante("JCM 1ªGEN: CYACSA");
                } else if (byteFabricante.equals("A0")) {
                    info.setFabricante("JCM 1ªGEN: GANDARA");
                } else if (byteFabricante.equals("60") || byteFabricante.equals("30")) {
                    info.setFabricante("JCM 1ªGEN: GIBIDI");
                } else if (byteFabricante.equals("78")) {
                    info.setFabricante("JCM 1ªGEN: CAS");
                } else if (byteFabricante.equals("B8")) {
                    info.setFabricante("JCM 1ªGEN: PUERTAS LORENZO");
                } else if(byteFabricante.equals("C3")) {
                    info.setFabricante("JCM 1ªGEN: BALEATO");
                } else if(byteFabricante.equals("88")) {
                    info.setFabricante("JCM 1ªGEN: ANTONIO MECA");
                } else if(byteFabricante.equals("21")){
                    info.setFabricante("JCM 1ªGEN: SERVIPARKING");
                }else if(byteFabricante.equals("53")){
                    info.setFabricante("JCM 1ªGEN: PUJOL");
                }else {
                    info.setFabricante("JCM 1ªGEN");
                }
            } else if (byteFabricante.equals("01")) {
                // MUTANCODE
                info.setFabricante("MUTANCODE");
                info.setImageResource(R.drawable.ic_mutancode);
                // MUTANCODE personalization takes the low nibble of byte 4 as a type. It then
                // reads bytes 8 and 7 as a little-endian 16-bit value, keeps 12 bits, and adds
                // type*1024. For example, byte 4 "25", byte 7 "34" and byte 8 "12" give type 5 and
                // 0x1234 & 0xFFF = 564, so the result is 5*1024 + 564 = 5684. The maximum is
                // 15*1024 + 4095 = 19455.
                int tipoPersonalizacion = Integer.parseInt(byteStr.substring(8, 10), 16) & 0x0F;
                int idPersonalizacion = (Integer.parseInt(byteStr.substring(16, 18), 16) & 0xFF) << 8;
                idPersonalizacion += Integer.parseInt(byteStr.substring(14, 16), 16) & 0xFF;
                idPersonalizacion = idPersonalizacion & 0xFFF;
                idPersonalizacion = (tipoPersonalizacion << 2) * 256 + idPersonalizacion;
                info.setPersonalizacion(String.valueOf(idPersonalizacion));
            } else if (byteFabricante.equals("02")) {
                // PUJOL VARIO
                info.setFabricante("PUJOL VARIO");
                info.setImageResource(R.drawable.ic_vario);
            } else if (byteFabricante.equals("03")) {
                // ROPER
                info.setFabricante("ROPER");
                info.setImageResource(R.drawable.ic_roper);
            } else if (byteFabricante.equals("04")) {
                // CELINSA
                info.setFabricante("CELINSA");
                info.setImageResource(R.drawable.ic_celinsa);
            } else if (byteFabricante.equals("05")) {
                // GIBIDI
                info.setFabricante("GIBIDI");
                info.setImageResource(R.drawable.ic_gibidi);
            } else if (byteFabricante.equals("06")) {
                // DEA
                info.setFabricante("DEA");
                info.setImageResource(R.drawable.ic_dea);
            } else if (byteFabricante.equals("07")) {
                // SMILO
                info.setFabricante("SMILO");
                info.setImageResource(R.drawable.ic_smilo);
            } else if (byteFabricante.equals("08")) {
                // DOORMATIC
                info.setFabricante("DOORMATIC");
                info.setImageResource(R.drawable.ic_doormatic);
            } else if (byteFabricante.equals("09")) {
                // JCM 2
                info.setImageResource(R.drawable.ic_jcm);
                // Second generation also uses byte 7. Unlisted values fall back to "JCM 2ªGEN".
                byteFabricante = byteStr.substring(14, 16);
                if (byteFabricante.equals("14")) {
                    info.setFabricante("JCM 2ªGEN: CUBELLS");
                } else if (byteFabricante.equals("A0")) {
                    info.setFabricante("JCM 2ªGEN: NORTON");
                } else if (byteFabricante.equals("BB")) {
                    info.setFabricante("JCM 2ªGEN: +KOM");
                } else if (byteFabricante.equals("24")) {
                    info.setFabricante("JCM 2ªGEN: TPH");
                } else {
                    info.setFabricante("JCM 2ªGEN");
                }
            } else if (byteFabricante.equals("0A")) {
                // ALLMATIC
                info.setFabricante("BENINCA/ALLMATIC");
                info.setImageResource(R.drawable.ic_beninca);
            } else if (byteFabricante.equals("0B")) {
                // SEAV
                info.setFabricante("SEAV");
                info.setImageResource(R.drawable.ic_seav);
            } else if (byteFabricante.equals("0C")) {
                // ERREKA
                info.setFabricante("ERREKA");
                info.setImageResource(R.drawable.ic_erreka);
            } else if (byteFabricante.equals("0D")) {
                // BFT
                info.setFabricante("BFT");
                info.setImageResource(R.drawable.ic_bft);
            } else if (byteFabricante.equals("0E")) {
                // APRIMATIC TR
                info.setFabricante("APRIMATIC TR");
                info.setImageResource(R.drawable.ic_aprimatictr);
            } else if (byteFabricante.equals("0F")) {
                // AERF
                info.setImageResource(R.drawable.ic_aerf);
                // AERF uses byte 7. Unlisted values become "AERF: OTROS".
                byteFabricante = byteStr.substring(14, 16);
                if (byteFabricante.equals("17")) {
                    info.setFabricante("AERF: SABUTON");
                } else if (byteFabricante.equals("15")) {
                    info.setFabricante("AERF: TMP");
                } else if (byteFabricante.equals("0E")) {
                    info.setFabricante("AERF: HYDOM");
                } else if (byteFabricante.equals("12")) {
                    info.setFabricante("AERF: MEDVA");
                } else {
                    info.setFabricante("AERF: OTROS");
                }

            } else if (byteFabricante.equals("10")) {
                // FADINI
                info.setFabricante("FADINI");
                info.setImageResource(R.drawable.ic_fadini);
            } else if (byteFabricante.equals("11")) {
                // KEY
                info.setFabricante("KEY");
                info.setImageResource(R.drawable.ic_key);
            } else if (byteFabricante.equals("12")) {
                // MHOUSE
                info.setFabricante("MHOUSE");
                info.setImageResource(R.drawable.ic_mhouse);
            } else if (byteFabricante.equals("13")) {
                // NOVOFERM - CRAWFORD
                info.setFabricante("NOVOFERM-CRAWFORD");
                // Byte 7 goes into the personalization, not the manufacturer. "OTROS" gets no
                // image.
                byteFabricante = byteStr.substring(14, 16);
                if (byteFabricante.equals("00")) {
                    info.setPersonalizacion("NOVOFERM/TORMATIC");
                    info.setImageResource(R.drawable.ic_novoferm);
                } else if (byteFabricante.equals("01")) {
                    info.setPersonalizacion("CRAWFORD/NORMSTHAL");
                    info.setImageResource(R.drawable.ic_crawford);
                } else {
                    info.setPersonalizacion("OTROS");
                }
            } else if (byteFabricante.equals("14")) {
                // SOMMER
                info.setFabricante("SOMMER");
                info.setImageResource(R.drawable.ic_sommer);
            } else if (byteFabricante.equals("15")) {
                // CARDIN S449
                info.setFabricante("CARDIN S449");
                info.setImageResource(R.drawable.ic_cardinfm);
            } else if (byteFabricante.equals("16")) {
                // TELCOMA
                info.setFabricante("TELCOMA");
                info.setImageResource(R.drawable.ic_telcomafm);
                // Same 12-bit little-endian id as MUTANCODE but without the type term. For
                // example, "34","12" gives 0x1234 & 0xFFF = 564.
                int idPersonalizacion = (Integer.parseInt(byteStr.substring(16, 18), 16) & 0xFF) << 8;
                idPersonalizacion += Integer.parseInt(byteStr.substring(14, 16), 16) & 0xFF;
                idPersonalizacion = idPersonalizacion & 0xFFF;
                info.setPersonalizacion(String.valueOf(idPersonalizacion));
            } else if (byteFabricante.equals("17")) {
                // GENIUS
                info.setFabricante("GENIUS");
                info.setImageResource(R.drawable.ic_genius);
            } else if (byteFabricante.equals("18")) {
                // ECOSTAR
                info.setFabricante("ECOSTAR");
                info.setImageResource(R.drawable.ic_ecostar);
            } else if (byteFabricante.equals("19")) {
                // MOTORLINE
                info.setFabricante("MOTORLINE");
                info.setImageResource(R.drawable.ic_motorline);
            } else if (byteFabricante.equals("1A")) {
                // SKYMASTER
                info.setFabricante("SKYMASTER");
                info.setImageResource(R.drawable.ic_skymaster);
            } else if (byteFabricante.equals("1B")) {
                // GENIE
                info.setFabricante("GENIE");
                info.setImageResource(R.drawable.ic_genie);
            } else if (byteFabricante.equals("1C")) {
                // FAAC-RC
                info.setFabricante("FAAC-RC");
                info.setImageResource(R.drawable.ic_faacrc);
            } else if (byteFabricante.equals("1D")) {
                // STAGNOLI
                info.setFabricante("STAGNOLI");
                info.setImageResource(R.drawable.ic_stagnoli);
            } else if (byteFabricante.equals("1E")) {
                // MC GARCIA
                info.setFabricante("MC GARCIA");
                info.setImageResource(R.drawable.ic_mcgarcia);
            } else if (byteFabricante.equals("1F")) {
                // ROSSI
                info.setFabricante("ROSSI");
                info.setImageResource(R.drawable.ic_rossi);
            } else if (byteFabricante.equals("20")) {
                // MERLIN M830/M230
                info.setFabricante("MERLIN M830/M230");
                info.setImageResource(R.drawable.ic_merlin);
            } else if (byteFabricante.equals("21")) {
                // ATA PTX4
                info.setFabricante("ATA PTX4");
                info.setImageResource(R.drawable.ic_ataptx4);
            } else if (byteFabricante.equals("22")) {
                // CENTURION
                info.setFabricante("CENTURION");
                info.setImageResource(R.drawable.ic_centurion);
            } else if (byteFabricante.equals("23")) {
                // ELVOX
                info.setFabricante("ELVOX");
                info.setImageResource(R.drawable.ic_elvox);
            } else if (byteFabricante.equals("24")) {
                // SPACE
                info.setFabricante("SPACE");
                info.setImageResource(R.drawable.ic_space);
            } else if (byteFabricante.equals("25")) {
                // DTM POLAND
                info.setFabricante("DTM POLAND");
                info.setImageResource(R.drawable.ic_dtmpoland);
            } else if (byteFabricante.equals("26")) {
                // PECCININ
                info.setFabricante("PECCININ");
                info.setImageResource(R.drawable.ic_peccinin);
            } else if (byteFabricante.equals("27")) {
                // ET BLUE
                info.setFabricante("ET BLUE");
                info.setImageResource(R.drawable.ic_et);
            } else if (byteFabricante.equals("28")) {
                // ET BLUE MIX
                info.setFabricante("ET BLUE MIX");
                info.setImageResource(R.drawable.ic_etmix);
            } else if (byteFabricante.equals("29")) {
                // VEREX
                info.setFabricante("VEREX");
                info.setImageResource(R.drawable.ic_verex);
            } else if (byteFabricante.equals("2A")) {
                // ELMES
                info.setFabricante("ELMES");
                info.setImageResource(R.drawable.ic_elmes);
            } else if (byteFabricante.equals("2B")) {
                // WISNIOWSKI
                info.setFabricante("WISNIOWSKI");
                info.setImageResource(R.drawable.ic_wisniowski);
            }

            // The seed depends on the exact manufacturer strings set above, so renaming "ERREKA",
            // "TELCOMA" or "BFT" stops it being filled. The seed is bytes 12 down to 9 in reverse
            // order. For other type 03 brands the seed is not set here.
            if (info.getFabricante().equals("ERREKA") || info.getFabricante().equals("TELCOMA") || info.getFabricante().equals("BFT"))
                info.setSemilla(byteStr.substring(24, 26) + byteStr.substring(22, 24) + byteStr.substring(20, 22) + byteStr.substring(18, 20));
            // The counter is little-endian from bytes 5 and 6, range 0-65535. For example,
            // "10","27" gives 0x2710 = 10000.
            int contador = (Integer.parseInt(byteStr.substring(12, 14), 16) & 0xFF) << 8;
            contador += Integer.parseInt(byteStr.substring(10, 12), 16) & 0xFF;
            info.setContador(String.valueOf(contador));
            String numSerieFix = byteStr.substring(8, 10) + byteStr.substring(6, 8);
            // Replaces the first hex digit with "0", dropping the high nibble of byte 4. For
            // example, "A5" + "3C" becomes "053C". The low nibble of that same byte is the
            // MUTANCODE type.
            numSerieFix = "0" + numSerieFix.substring(1);
            info.setNumeroDeSerieFix(numSerieFix);
            // The serial is little-endian from bytes 1 and 2.
            int numSerie = (Integer.parseInt(byteStr.substring(4, 6), 16) & 0xFF) << 8;
            numSerie += Integer.parseInt(byteStr.substring(2, 4), 16) & 0xFF;
            info.setNumeroDeSerie(String.valueOf(numSerie));


        } else if (byteTipo.equals("04")) {
            // NICE FLOR
            info.setFabricante("NICE FLOR");
            info.setImageResource(R.drawable.ic_niceflor);
            // NICE FLOR stores the counter big-endian, the reverse of type 03. For example,
            // "27","10" gives 10000.
            int contador = (Integer.parseInt(byteStr.substring(10, 12), 16) & 0xFF) << 8;
            contador += Integer.parseInt(byteStr.substring(12, 14), 16) & 0xFF;
            info.setContador(String.valueOf(contador));
            // The fixed id is the raw hex of bytes 1 and 2 in stored order.
            String fix_id = byteStr.substring(2, 4) + byteStr.substring(4, 6);
            info.setNumeroDeSerieFix(fix_id);
            int numSerie = (Integer.parseInt(byteStr.substring(6, 8), 16) & 0xFF) << 8;
            numSerie += Integer.parseInt(byteStr.substring(8, 10), 16) & 0xFF;
            info.setNumeroDeSerie(String.valueOf(numSerie));
            // The personalization is big-endian from bytes 7 and 8.
            int personalizacion = Integer.parseInt(byteStr.substring(14, 16), 16) << 8;
            personalizacion += Integer.parseInt(byteStr.substring(16, 18), 16);
            info.setPersonalizacion(String.valueOf(personalizacion));
        } else if (byteTipo.equals("05")) {
            // AVIDSEN/V2
            if (byteStr.substring(14, 16).equals("55")) {
                info.setFabricante("AVIDSEN");
                info.setImageResource(R.drawable.ic_avidsen);
            } else {
                info.setFabricante("V2");
                info.setImageResource(R.drawable.ic_v2);
            }
            int contador = (Integer.parseInt(byteStr.substring(12, 14), 16) & 0xFF) << 8;
            contador += Integer.parseInt(byteStr.substring(10, 12), 16) & 0xFF;
            info.setContador(String.valueOf(contador));
            String fix_id = byteStr.substring(2, 4) + byteStr.substring(4, 6);
            info.setNumeroDeSerieFix(fix_id);
            int numSerie = (Integer.parseInt(byteStr.substring(8, 10), 16) & 0xFF) << 8;
            numSerie += Integer.parseInt(byteStr.substring(6, 8), 16) & 0xFF;
            info.setNumeroDeSerie(String.valueOf(numSerie));
        } else if (byteTipo.equals("06")) {
            // APRIMATIC TXM
            info.setFabricante("APRIMATIC TXM");
            info.setImageResource(R.drawable.ic_aprimatictxm);
            int contador = (Integer.parseInt(byteStr.substring(6, 8), 16) & 0xFF) << 8;
            contador += Integer.parseInt(byteStr.substring(8, 10), 16) & 0xFF;
            info.setContador(String.valueOf(contador));
            info.setNumeroDeSerieFix("");
            int numSerie = (Integer.parseInt(byteStr.substring(2, 4), 16) & 0xFF) << 8;
            numSerie += Integer.parseInt(byteStr.substring(4, 6), 16) & 0xFF;
            info.setNumeroDeSerie(String.valueOf(numSerie));
            // The personalization is byte 9 shown as a decimal number.
            info.setPersonalizacion(String.valueOf(Integer.valueOf(byteStr.substring(18, 20), 16)));
        } else if (byteTipo.equals("07")) {
            // GO
            String byteFabricante = byteStr.substring(14, 16);
            if (byteFabricante.equals("00")) {
                info.setFabricante("GO: JCM");
            } else if (byteFabricante.equals("01")) {
                info.setFabricante("GO: FORSA");
            } else if (byteFabricante.equals("02")) {
                info.setFabricante("GO: ROPER");
            } else if (byteFabricante.equals("03")) {
                info.setFabricante("GO: EMFA");
            } else if (byteFabricante.equals("04")) {
                info.setFabricante("GO: HIBRID");
            } else if (byteFabricante.equals("05")) {
                info.setFabricante("GO: DMIL");
            } else if (byteFabricante.equals("06")) {
                info.setFabricante("GO: NUEVA CASTILLA");
            } else if (byteFabricante.equals("07")) {
                info.setFabricante("GO: CYACSA");
            } else if (byteFabricante.equals("08")) {
                info.setFabricante("GO: HYDOM");
            } else if (byteFabricante.equals("09")) {
                info.setFabricante("GO: BALEATO");
            } else if (byteFabricante.equals("0A")) {
                info.setFabricante("GO: CAREN");
            } else if (byteFabricante.equals("0B")) {
                info.setFabricante("GO: NORATEK");
            } else if (byteFabricante.equals("0C")) {
                info.setFabricante("GO: ZIBOR");
            } else if (byteFabricante.equals("0D")) {
                info.setFabricante("GO: NORTON");
            } else if (byteFabricante.equals("0E")) {
                info.setFabricante("GO: GIBIDI");
            } else if (byteFabricante.equals("0F")) {
                info.setFabricante("GO: CUBELLS");
            } else if (byteFabricante.equals("10")) {
                info.setFabricante("GO: +KOM");
            } else {
                // An unlisted byte 7 leaves "GO: " with a trailing space and no name.
                info.setFabricante("GO: ");
            }
            info.setImageResource(R.drawable.ic_go);
            int contador = (Integer.parseInt(byteStr.substring(12, 14), 16) & 0xFF) << 8;
            contador += Integer.parseInt(byteStr.substring(10, 12), 16) & 0xFF;
            info.setContador(String.valueOf(contador));
            String fix_id = byteStr.substring(8, 10) + byteStr.substring(6, 8);
            info.setNumeroDeSerieFix(fix_id);
            int numSerie = (Integer.parseInt(byteStr.substring(4, 6), 16) & 0xFF) << 8;
            numSerie += Integer.parseInt(byteStr.substring(2, 4), 16) & 0xFF;
            info.setNumeroDeSerie(String.valueOf(numSerie));
            // The personalization is byte 8 in decimal.
            info.setPersonalizacion(String.valueOf(Integer.parseInt(byteStr.substring(16, 18), 16)));
        } else if (byteTipo.equals("08")) {
            // GENIUS AMIGO/FAAC
            if (String.valueOf(Integer.valueOf(byteStr.substring(12, 16), 16)).equals("6148")) {

                info.setFabricante("GENIUS AMIGO");
                info.setImageResource(R.drawable.ic_geniusamigo);
            } else {
                // FAAC
                info.setFabricante("FAAC");
                info.setImageResource(R.drawable.ic_faac);
            }
            // The seed is bytes 8-11 kept in stored order, unlike the reversed seeds of type 03
            // and SMINN.
            info.setSemilla(byteStr.substring(16, 24));
            int contador = (Integer.parseInt(byteStr.substring(8, 10), 16) & 0xFF) << 8;
            contador += Integer.parseInt(byteStr.substring(10, 12), 16) & 0xFF;
            info.setContador(String.valueOf(contador));
            // The fixed id is only byte 1.
            info.setNumeroDeSerieFix(byteStr.substring(2, 4));
            int numSerie = (Integer.parseInt(byteStr.substring(4, 6), 16) & 0xFF) << 8;
            numSerie += Integer.parseInt(byteStr.substring(6, 8), 16) & 0xFF;
            info.setNumeroDeSerie(String.valueOf(numSerie));
            int personalizacion = Integer.parseInt(byteStr.substring(12, 14), 16) << 8;
            personalizacion += Integer.parseInt(byteStr.substring(14, 16), 16);
            info.setPersonalizacion(String.valueOf(personalizacion));

        } else if (byteTipo.equals("09")) {
            // DITEC/KINGGATES/ROLLTORE
            String byteFabricante = byteStr.substring(8, 10);
            if (byteFabricante.equals("13")) {
                info.setFabricante("KING GATES STYLO 4/MYO");
                info.setImageResource(R.drawable.ic_kinggates);
            } else if (byteFabricante.equals("05")) {
                info.setFabricante("ROLLTORE MPSTP2E");
                info.setImageResource(R.drawable.ic_rolltore);
            } else {
                info.setFabricante("DITEC");
                info.setImageResource(R.drawable.ic_ditec);
            }

            int contador = (Integer.parseInt(byteStr.substring(10, 12), 16) & 0xFF) << 8;
            contador += Integer.parseInt(byteStr.substring(12, 14), 16) & 0xFF;
            info.setContador(String.valueOf(contador));
            String numSerieFix = byteStr.substring(8, 10) + byteStr.substring(6, 8);
            info.setNumeroDeSerieFix(numSerieFix);
            int numSerie = (Integer.parseInt(byteStr.substring(4, 6), 16) & 0xFF) << 8;
            numSerie += Integer.parseInt(byteStr.substring(2, 4), 16) & 0xFF;
            info.setNumeroDeSerie(String.valueOf(numSerie));
        } else if (byteTipo.equals("0A")) {
            // PRASTEL
            info.setFabricante("PRASTEL TP2E/TC4E");
            info.setImageResource(R.drawable.ic_prastel);
            int contador = (Integer.parseInt(byteStr.substring(10, 12), 16) & 0xFF) << 8;
            contador += Integer.parseInt(byteStr.substring(12, 14), 16) & 0xFF;
            info.setContador(String.valueOf(contador));
            String fix_id = byteStr.substring(2, 4) + byteStr.substring(4, 6);
            info.setNumeroDeSerieFix(fix_id);
            int numSerie = (Integer.parseInt(byteStr.substring(6, 8), 16) & 0xFF) << 8;
            numSerie += Integer.parseInt(byteStr.substring(8, 10), 16) & 0xFF;
            info.setNumeroDeSerie(String.valueOf(numSerie));
        } else if (byteTipo.equals("0B")) {
            // LIFTMASTER/CHAMBERLAIN
            info.setFabricante("CHAMBERLAIN");
            info.setImageResource(R.drawable.ic_liftmaster);
            // The counter is big-endian from bytes 7 and 8.
            int contador = (Integer.parseInt(byteStr.substring(14, 16), 16) & 0xFF) << 8;
            contador += Integer.parseInt(byteStr.substring(16, 18), 16) & 0xFF;
            info.setContador(String.valueOf(contador));
            String fix_id = byteStr.substring(2, 4) + byteStr.substring(4, 6);
            info.setNumeroDeSerieFix(fix_id);
            int numSerie = (Integer.parseInt(byteStr.substring(6, 8), 16) & 0xFF) << 8;
            numSerie += Integer.parseInt(byteStr.substring(8, 10), 16) & 0xFF;
            info.setNumeroDeSerie(String.valueOf(numSerie));
        } else if (byteTipo.equals("0C")) {
            // SOMFY
            String byteEspecial = byteStr.substring(12, 14);
            String fix_id;
            // Byte 6 equal to "0A" means KEYTIS. Anything else is shown as TELIS.
            if (byteEspecial.equals("0A")) {
                info.setFabricante("SOMFY:KEYTIS");
            } else {
                info.setFabricante("SOMFY:TELIS");
            }
            info.setImageResource(R.drawable.ic_somfy);
            int contador = (Integer.parseInt(byteStr.substring(8, 10), 16) & 0xFF) << 8;
            contador += Integer.parseInt(byteStr.substring(10, 12), 16) & 0xFF;
            info.setContador(String.valueOf(contador));
            fix_id = byteStr.substring(2, 4);
            info.setNumeroDeSerieFix(fix_id);
            int numSerie = (Integer.parseInt(byteStr.substring(4, 6), 16) & 0xFF) << 8;
            numSerie += Integer.parseInt(byteStr.substring(6, 8), 16) & 0xFF;
            info.setNumeroDeSerie(String.valueOf(numSerie));
        } else if (byteTipo.equals("0D")) {
            // CAME
            info.setFabricante("CAME");
            info.setImageResource(R.drawable.ic_cameato);
            int contador = (Integer.parseInt(byteStr.substring(10, 12), 16) & 0xFF) << 8;
            contador += Integer.parseInt(byteStr.substring(12, 14), 16) & 0xFF;
            info.setContador(String.valueOf(contador));
            String numSerieFix = byteStr.substring(2, 4) + byteStr.substring(4, 6);
            info.setNumeroDeSerieFix(numSerieFix);
            int numSerie = (Integer.parseInt(byteStr.substring(6, 8), 16) & 0xFF) << 8;
            numSerie += Integer.parseInt(byteStr.substring(8, 10), 16) & 0xFF;
            info.setNumeroDeSerie(String.valueOf(numSerie));

        } else if (byteTipo.equals("0E")) {
            // CARDIN S435
            String byteEspecial = byteStr.substring(10, 12);
            String fix_id;
            info.setImageResource(R.drawable.ic_cardins435);
            // Byte 5 equal to "B0" means AZUL. Anything else is shown as GRIS.
            if (byteEspecial.equals("B0")) {
                info.setFabricante("CARDIN:AZUL");
            } else {
                info.setFabricante("CARDIN:GRIS");
            }
            int contador = (Integer.parseInt(byteStr.substring(6, 8), 16) & 0xFF) << 8;
            contador += Integer.parseInt(byteStr.substring(8, 10), 16) & 0xFF;
            info.setContador(String.valueOf(contador));
            // CARDIN has no fixed id, so an empty string is stored.
            fix_id = "";
            info.setNumeroDeSerieFix(fix_id);
            int numSerie = (Integer.parseInt(byteStr.substring(2, 4), 16) & 0xFF) << 8;
            numSerie += Integer.parseInt(byteStr.substring(4, 6), 16) & 0xFF;
            info.setNumeroDeSerie(String.valueOf(numSerie));
        } else if (byteTipo.equals("0F")) {
            // SMINN
            info.setFabricante("SMINN");
            info.setImageResource(R.drawable.ic_sminn);
            // The seed is bytes 10 down to 7 in reverse order.
            String semilla = byteStr.substring(20, 22) + byteStr.substring(18, 20) + byteStr.substring(16, 18) + byteStr.substring(14, 16);
            info.setSemilla(semilla);
            // The personalization is the raw hex of bytes 1-3, not a number.
            String pers = byteStr.substring(2, 8);
            info.setPersonalizacion(pers);
            // The counter is 24-bit big-endian from bytes 4-6, range 0-16777215. For example,
            // "01","00","00" gives 65536.
            int contador = (Integer.parseInt(byteStr.substring(8, 10), 16) & 0xFF) << 16;
            contador += (Integer.parseInt(byteStr.substring(10, 12), 16) & 0xFF) << 8;
            contador += Integer.parseInt(byteStr.substring(12, 14), 16) & 0xFF;
            info.setContador(String.valueOf(contador));
            String fix_id = byteStr.substring(2, 4);
            info.setNumeroDeSerieFix(fix_id);
            int numSerie = (Integer.parseInt(byteStr.substring(4, 6), 16) & 0xFF) << 8;
            numSerie += Integer.parseInt(byteStr.substring(6, 8), 16) & 0xFF;
            info.setNumeroDeSerie(String.valueOf(numSerie));

        } else if (byteTipo.equals("10")) {
            // CHAMBERLAIN 2.0
            info.setFabricante("CHAMBERLAIN 2.0");
            info.setImageResource(R.drawable.ic_chamberlain2);
            // CHAMBERLAIN 2.0 uses the same byte order as type 03 for counter, fixed id and
            // serial, but without masking the fixed id.
            int contador = (Integer.parseInt(byteStr.substring(12, 14), 16) & 0xFF) << 8;
            contador += Integer.parseInt(byteStr.substring(10, 12), 16) & 0xFF;
            info.setContador(String.valueOf(contador));
            String fix_id = byteStr.substring(8, 10) + byteStr.substring(6, 8);
            info.setNumeroDeSerieFix(fix_id);
            int numSerie = (Integer.parseInt(byteStr.substring(4, 6), 16) & 0xFF) << 8;
            numSerie += Integer.parseInt(byteStr.substring(2, 4), 16) & 0xFF;
            info.setNumeroDeSerie(String.valueOf(numSerie));
        }
    }

    /**
     * Fixed codes read the band, step and AM/FM bytes at chars 4-10. Rolling codes read them from
     * the last six chars, whatever the length. For example, band "55" with step "28" (40) gives
     * 868.0 + 40*0.025 = 869.0, shown as "869.0 MHz  FM".
     */
    private static void setFrecuencia(InfoMando info, String byteStr) {
        // Si 12 caracteres es codigo fijo, seteo frecuencia y AMFM
        String byteAMFM;
        int byteFrecuencia;
        String byteBanda;
        // A fixed code keeps band, step and AM/FM at bytes 2, 3 and 4.
        if (byteStr.length() == 12) {
            byteAMFM = byteStr.substring(8, 10);
            byteFrecuencia = Integer.valueOf(byteStr.substring(6, 8), 16);
            byteBanda = byteStr.substring(4, 6);
        } else {
            // Any string that is not 12 chars takes its last three bytes as band, step and AM/FM.
            // A string shorter than six chars throws here.
            byteAMFM = byteStr.substring(byteStr.length() - 2, byteStr.length());
            byteFrecuencia = Integer.valueOf(byteStr.substring(byteStr.length() - 4, byteStr.length() - 2), 16);
            byteBanda = byteStr.substring(byteStr.length() - 6, byteStr.length() - 4);
        }

        float frecuencia;
        if (byteBanda.equals("FF")) {
            frecuencia = (float) (433.3 + (byteFrecuencia * 0.025));
        } else if (byteBanda.equals("55")) {
            frecuencia = (float) (868.0 + (byteFrecuencia * 0.025));
        } else if (byteBanda.equals("30") || byteBanda.equals("30")) {
            frecuencia = (float) (299.0 + (byteFrecuencia * 0.025));
        } else if (byteBanda.equals("31")) {
            frecuencia = (float) (280.0 + (byteFrecuencia * 0.1));
        } else if (byteBanda.equals("32")) {
            frecuencia = (float) (300.0 + (byteFrecuencia * 0.1));
        } else if (byteBanda.equals("33")) {
            frecuencia = (float) (320.0 + (byteFrecuencia * 0.1));
        } else if (byteBanda.equals("34")) {
            frecuencia = (float) (340.0 + (byteFrecuencia * 0.1));
        } else if (byteBanda.equals("35")) {
            frecuencia = (float) (380.0 + (byteFrecuencia * 0.1));
        } else {
            frecuencia = 0.0F;
        }
        // An unknown band byte leaves the frequency at 0, which is stored as an empty string. Any
        // AM/FM byte other than "FF" is shown as FM.
        if (frecuencia > 0) {
            info.setFrecuencia(String.valueOf(frecuencia) + " MHz  " + ((byteAMFM.equals("FF")) ? "AM" : "FM"));
        } else {
            info.setFrecuencia("");
        }
    }

    /**
     * Swaps the two hex digits of the first seed byte and appends the second byte, then reads the
     * result as 16-bit hex. For example, "2134…" gives "1234", which is 4660, and 4660 + 990000 -
     * 50000 = 944660. Any failure, including null, a short string or non-hex text, returns "0".
     */
    public static String getInstaladorErrekaFromSemilla(String byteStr) {

        try {
            String instalador = byteStr.substring(1, 2) + byteStr.substring(0, 1) + byteStr.substring(2, 4);
            int code = Integer.valueOf(instalador, 16);
            code = code + 990000 - 50000;
            return String.valueOf(code);
        } catch (Exception e) {
            return "0";
        }
    }

    /**
     * Same digit swap on the third seed byte plus the fourth byte, minus 50000, so the result can
     * be negative. For example, chars 4-8 "5678" give "6578", which is 25976, and 25976 - 50000 =
     * -24024. Any failure returns "0".
     */
    public static String getInstalacionErrekaFromSemilla(String byteStr) {

        try {
            String instalacion = byteStr.substring(5, 6) + byteStr.substring(4, 5) + byteStr.substring(6, 8);
            int code = Integer.valueOf(instalacion, 16);
            code = code - 50000;
            return String.valueOf(code);
        } catch (Exception e) {
            return "0";
        }
    }

}
