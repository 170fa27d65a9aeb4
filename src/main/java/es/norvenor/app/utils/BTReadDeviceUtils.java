/*
 * Turns a hex dump of a remote control's data into an InfoMando record. parseInfoMando upper-cases
 * the text, then setDatosMando decodes the fields selected by the first byte, then setFrecuencia
 * adds the radio frequency. Each later step reads the same string at fixed character offsets,
 * where byte k sits at characters 2k to 2k+2. For most formats the channel is found by matching
 * byte 25 (characters 50-52) against one of the CANALES tables, so those formats need at least 52
 * characters.
 */
package es.norvenor.app.utils;

import android.content.Context;

import es.norvenor.app.R;
import es.norvenor.app.model.InfoMando;

/**
 * Stateless static helpers; nothing is shared between calls except the constant channel tables.
 */
public class BTReadDeviceUtils {
    /**
     * Each row lists the byte-25 values for channels 1, 2, 3 and 4 in that order, so a value's
     * index plus one is the channel reported.
     */
    private static class CANALES{
        static final String[] V2 = {"01","02","04","08"};
        static final String[] NICE = {"01","02","04","08"};
        static final String[] DITEC = {"01","02","04","08"};
        static final String[] GO = {"00","10","20","30"};
        static final String[] CAME = {"00","20","40","60"};
        static final String[] LIFTMASTER = {"00","01","02","03"};
        static final String[] CARDIN = {"01","02","03","04"};
        static final String[] SOMFY = {"00","01","02","03"};
        static final String[] TXM = {"44","24","14","84"};
        static final String[] SMINN = {"10","20","40","80"};
        static final String[] PRASTEL = {"0E","0D","0B","07"};
        /**
         * Rows are indexed by the manufacturer byte of format 03 (byte 24), from 0x00 to 0x2B,
         * giving 44 rows; a larger byte makes setCanalKeeloq index past the end and throw. Some
         * rows hold five or eight entries instead of four.
         */
        static final String[][] KEELOQ = {
                {"20","60","40","80"},//00
                {"20","40","60","A0"},//01
                {"20","40","80","A0"},//02
                {"20","60","40","80"},//03
                {"60","40","90","D0"},//04
                {"20","40","80","C0"},//05
                {"20","40","80","10"},//06
                {"20","40","90","D0"},//07
                {"10","80","20","40"},//08
                {"20","60","40","80"},//09
                {"20","40","A0","C0"},//0A
                {"90","20","A0","C0"},//0B
                {"20","40","80","10"},//0C
                {"20","40","80","10"},//0D
                {"20","40","80","10","A0","50","90","D0"},//0E
                {"20","80","40","A0"},//0F
                {"40","20","10","80"},//10
                {"20","40","10","80"},//11
                {"20","40","90","D0"},//12
                {"80","10","20","40"},//13
                {"20","40","80","10"},//14
                {"20","40","80","10"},//15
                {"80","40","20","10"},//16
                {"90","20","40","60"},//17
                {"40","20","80","10"},//18
                {"20","40","80","10"},//19
                {"20","40","80","10"},//1A
                {"80","20","40","10"},//1B
                {"90","20","40","60"},//1C
                {"10","20","40","80"},//1D
                {"20","40","80","10"},//1E
                {"40","20","80","10"},//1F
                {"80","40","20","10"},//20
                {"60","40","20","80"},//21
                {"20","40","80","10"},//22
                {"20","40","80","10"},//23
                {"20","40","90","60","F0"},//24
                {"20","40","90","60","F0"},//25
                {"40","20","90","60","F0"},//26
                {"10","20","40","80"},//27
                {"10","20","40","80"},//28
                {"20","40","80","10","F0"},//29
                {"20","40","80","10","F0"},//2A
                {"20","40","80","10","F0"}//2B
        };
    }

    /**
     * A null hex throws at toUpperCase, and non-hex characters inside a decoded field throw
     * NumberFormatException from Integer.parseInt. Any field a branch does not set keeps whatever
     * the new InfoMando starts with.
     */
    public static InfoMando parseInfoMando(Context ctx, String hex){
        // Upper-casing lets the equals checks against literals such as "7B" or "A0" match input
        // written in lower case; Integer.parseInt would accept either case anyway.
        hex = hex.toUpperCase();
        InfoMando mando = new InfoMando();
        mando.setByteStr(hex);
        // Field decoding runs before the frequency step, so setFrecuencia's result replaces the
        // empty frequency written by the unknown-format branch.
        BTReadDeviceUtils.setDatosMando(ctx, mando,hex);
        BTReadDeviceUtils.setFrecuencia(mando, hex);
        return mando;
    }

    /**
     * Byte 0 picks the format. Each rolling-code branch sets a type, a manufacturer label and
     * whichever of seed, channel, counter, serial and personalization that layout carries. Any
     * value not listed goes to the final else.
     */
    private static  void setDatosMando(Context ctx, InfoMando mando, String hex){
        // Only the first two characters are read here, so a fixed-code dump need not reach the 52
        // characters that the rolling-code branches slice.
        String aux = hex.substring(0,2);
        String comp;
        // Fixed code clears only type, seed, channel and personalization. Manufacturer, counter
        // and serials are left untouched.
        if (aux.equals("02")) {
            mando.setTipoMando("Codigo fijo");
            mando.setSemilla("");
            mando.setCanal("");
            mando.setPersonalizacion("");
        } else if (aux.equals("03")) {
            mando.setTipoMando("Rolling Code");
            // aux is reused to hold the manufacturer byte (byte 24). It stays that way after the
            // chain, because setCanalKeeloq takes it as the table row.
            aux = hex.substring(48, 50);
            if(aux.equals("00")){
                mando.setFabricante("JCM 1ªGEN");
                // Byte 16 selects the personalization label. Two values share one label a few
                // lines down, and any unmatched value falls through to "OTROS".
                comp = hex.substring(32,34);
                if (comp.equals("7B")){
                    mando.setPersonalizacion("JCM TECH");
                }else if (comp.equals("D1")) {
                   mando.setPersonalizacion("FORSA");
                }else if (comp.equals("F9")) {
                    mando.setPersonalizacion("EMFA");
                }else if (comp.equals("71")) {
                    mando.setPersonalizacion("HIBRID PLUS");
                }else if (comp.equals("00")) {
                    mando.setPersonalizacion("DMIL");
                }else if (comp.equals("A9")) {
                    mando.setPersonalizacion("NUEVA CASTILLA");
                }else if (comp.equals("4B")) {
                    mando.setPersonalizacion("HYDOM");
                }else if (comp.equals("03")) {
                    mando.setPersonalizacion("ZIBOR");
                }else if (comp.equals("59")) {
                    mando.setPersonalizacion("SAGEM(TABACO)");
                }else if (comp.equals("41")) {
                    mando.setPersonalizacion("CUBELLS");
                }else if (comp.equals("0A")) {
                    mando.setPersonalizacion("NORTON");
                }else if (comp.equals("11")) {
                    mando.setPersonalizacion("CYACSA");
                }else if (comp.equals("A0")) {
                    mando.setPersonalizacion("GANDARA");
                }else if (comp.equals("60")||comp.equals("30")) {
                    mando.setPersonalizacion("GIBIDI");
                }else if (comp.equals("78")) {
                    mando.setPersonalizacion("CAS");
                }else if (comp.equals("B8")) {
                    mando.setPersonalizacion("PUERTAS LORENZO");
                }else if (comp.equals("C3")) {
                    mando.setPersonalizacion("BALEATO");
                }else if (comp.equals("88")) {
                    mando.setPersonalizacion("JUAN EJEMPLO");
                }else if (comp.equals("21")) {
                   mando.setPersonalizacion("SERVIPARKING");
                }else if (comp.equals("53")) {
                    mando.setPersonalizacion("PUJOL");
                }else {
                    mando.setPersonalizacion("OTROS");
                }
            }else if(aux.equals("01")) {
                mando.setFabricante("MUTANCODE");
                // Personalization = (low nibble of byte 4, shifted left by 2) × 256 + the low 12
                // bits of the little-endian word in bytes 7-8. Example: byte 4 = 0x23 gives 3 << 2
                // = 12, and 12 × 256 = 3072; bytes 7,8 = 0x34,0x12 give 0x1234 & 0xFFF = 0x234 =
                // 564; the result is "3636".
                mando.setPersonalizacion(String.valueOf(  ((  (Integer.parseInt(hex.substring(8,10),16)) & 0xF  )<<2)*256
                                                        + ((  ((  ((Integer.parseInt(hex.substring(16,18),16))&0xFF  )<<8) +  (  (Integer.parseInt(hex.substring(14,16),16)) & 0xFF  ))) & 0xFFF)  ));
            }
            else if(aux.equals("02"))
                mando.setFabricante("PUJOL VARIO");
            else if(aux.equals("03"))
                mando.setFabricante("ROPER");
            else if(aux.equals("04"))
                mando.setFabricante("CELINSA");
            else if(aux.equals("05"))
                mando.setFabricante("GIBIDI");
            else if(aux.equals("06"))
                mando.setFabricante("DEA");
            else if(aux.equals("07"))
                mando.setFabricante("SMILO");
            else if(aux.equals("08"))
                mando.setFabricante("DOORMATIC");
            else if(aux.equals("09")){
                mando.setFabricante("JCM 2ªGEN");
                // This manufacturer, and the two others below that do the same, take the
                // personalization from byte 19 (characters 38-40) instead of byte 16.
                comp = hex.substring(38,40);
                if(comp.equals("14")){
                    mando.setPersonalizacion("CUBELLS");
                }else if (comp.equals("A0")) {
                    mando.setPersonalizacion("NORTON");
                }else if (comp.equals("BB")) {
                    mando.setPersonalizacion("+KOM");
                }else if (comp.equals("24")) {
                    mando.setPersonalizacion("TPH");
                }else {
                    mando.setPersonalizacion("OTROS");
                }
            }else if(aux.equals("0A"))
                mando.setFabricante("BENINCA/ALLMATIC");
            else if(aux.equals("0B"))
                mando.setFabricante("SEAV");
            else if(aux.equals("0C")) {
                mando.setFabricante("ERREKA");
                // Bytes 9-12 are written in reverse order, so input "11223344" at characters 18-26
                // becomes "44332211". The check on byte 23 below may write the same value again.
                mando.setSemilla(hex.substring(24,26) + hex.substring(22,24) + hex.substring(20,22) + hex.substring(18,20));
            }else if(aux.equals("0D"))
                mando.setFabricante("BFT");
            else if(aux.equals("0E"))
                mando.setFabricante("APRIMATIC TR");
            else if(aux.equals("0F")) {
                mando.setFabricante("AERF");
                comp = hex.substring(38,40);
                if(comp.equals("17")){
                    mando.setPersonalizacion("SABUTON");
                }else if (comp.equals("15")) {
                    mando.setPersonalizacion("TMP");
                }else if (comp.equals("0E")) {
                    mando.setPersonalizacion("HYDOM");
                }else if (comp.equals("12")) {
                    mando.setPersonalizacion("MEDVA");
                }else {
                    mando.setPersonalizacion("OTROS");
                }
            }else if(aux.equals("10"))
                mando.setFabricante("FADINI");
            else if(aux.equals("11"))
                mando.setFabricante("KEY");
            else if(aux.equals("12"))
                mando.setFabricante("MHOUSE");
            else if(aux.equals("13")){
                mando.setFabricante("NOVOFERM-CRAWFORD");
                comp = hex.substring(38,40);
                if (comp.equals("00")) {
                    mando.setPersonalizacion("NOVOFERM/TORMATIC");
                }else if (comp.equals("01")) {
                    mando.setPersonalizacion("CRAWFORD/NORMSTHAL");
                }else {
                    mando.setPersonalizacion("OTROS");
                }
            }else if(aux.equals("14"))
                mando.setFabricante("SOMMER");
            else if(aux.equals("15"))
                mando.setFabricante("CARDIN S449");
            else if(aux.equals("16")) {
                mando.setFabricante("TELCOMA");
                // Little-endian word from bytes 7 (low) and 8 (high), cut to 12 bits. Example:
                // byte 7 = 0xCD and byte 8 = 0xAB give 0xABCD & 0xFFF = 0xBCD = "3021".
                mando.setPersonalizacion(String.valueOf(((  ((Integer.parseInt(hex.substring(16,18),16))&0xFF  )<<8) +  (  (Integer.parseInt(hex.substring(14,16),16)) & 0xFF  )) & 0xFFF));
            }
            else if(aux.equals("17"))
                mando.setFabricante("GENIUS BRAVO");
            else if(aux.equals("18"))
                mando.setFabricante("ECOSTAR");
            else if(aux.equals("19"))
                mando.setFabricante("MOTORLINE");
            else if(aux.equals("1A"))
                mando.setFabricante("SKYMASTER");
            else if(aux.equals("1B"))
                mando.setFabricante("GENIE");
            else if(aux.equals("1C"))
                mando.setFabricante("FAAC-RC");
            else if(aux.equals("1D"))
                mando.setFabricante("STAGNOLI");
            else if(aux.equals("1E"))
                mando.setFabricante("MC GARCIA");
            else if(aux.equals("1F"))
                mando.setFabricante("ROSSI");
            else if(aux.equals("20"))
                mando.setFabricante("MERLIN M830/M230");
            else if(aux.equals("21"))
                mando.setFabricante("ATA PTX4");
            else if(aux.equals("22"))
                mando.setFabricante("CENTURION");
            else if(aux.equals("23"))
                mando.setFabricante("ELVOX");
            else if(aux.equals("24"))
                mando.setFabricante("SPACE");
            else if(aux.equals("25"))
                mando.setFabricante("DTM POLAND");
            else if(aux.equals("26"))
                mando.setFabricante("PECCININ");
            else if(aux.equals("27"))
                mando.setFabricante("ET BLUE");
            else if(aux.equals("28"))
                mando.setFabricante("ET BLUE MIX");
            else if(aux.equals("29"))
                mando.setFabricante("VEREX");
            else if(aux.equals("2A"))
                mando.setFabricante("ELMES");
            else if(aux.equals("2B"))
                mando.setFabricante("WISNIOWSKI");
            // Applies to every manufacturer in this format: a nonzero byte 23 means a seed is
            // present. It is read from bytes 9-12 in reverse, as above.
            if(!hex.substring(46, 48).equals("00")) {
                mando.setSemilla(hex.substring(24,26) + hex.substring(22,24) + hex.substring(20,22) + hex.substring(18,20));
            }
            // The manufacturer byte is also the KEELOQ row index. A byte that matched no branch
            // above still reaches this call, with no manufacturer set.
            setCanalKeeloq(mando,hex,CANALES.KEELOQ,Integer.parseInt(aux,16));
            // Counter is the little-endian word in bytes 5-6. Characters 10-14 = "3412" give
            // 0x1234 = "4660".
            mando.setContador(String.valueOf(   ((  ((Integer.parseInt(hex.substring(12,14),16))&0xFF  )<<8) +  (  (Integer.parseInt(hex.substring(10,12),16)) & 0xFF  )))  );
            // Byte 4 then byte 3 are joined and the first hex digit is replaced with "0". Bytes
            // "5A" and "3C" give "5A3C", which becomes "0A3C".
            mando.setNumeroDeSerieFix("0" + (hex.substring(8,10)+hex.substring(6,8)).substring(1));
            // Decimal serial from bytes 1 (low) and 2 (high): characters 2-6 = "1027" give 0x2710
            // = "10000".
            mando.setNumeroDeSerie(String.valueOf(   (  ((Integer.parseInt(hex.substring(4,6),16))&0xFF  )<<8) +  (  (Integer.parseInt(hex.substring(2,4),16)) & 0xFF  )));
        } else if (aux.equals("04")) {   //Formato NICE_FLOR
            mando.setTipoMando("Rolling Code");
            mando.setFabricante("NICE FLOR");
            // The channel must be set before anything else reads getCanal; in this branch nothing
            // else does, but format 05 below depends on it.
            setCanal(mando,hex,CANALES.NICE);
            mando.setContador(String.valueOf(   ((  ((Integer.parseInt(hex.substring(12,14),16))&0xFF  )<<8) +  (  (Integer.parseInt(hex.substring(10,12),16)) & 0xFF  )))  );
            // The fixed serial is bytes 1-2 copied as text. The numeric serial is the big-endian
            // word in bytes 3-4.
            mando.setNumeroDeSerieFix(hex.substring(2,4)+hex.substring(4,6));
            mando.setNumeroDeSerie(String.valueOf(   (  ((Integer.parseInt(hex.substring(6,8),16))&0xFF  )<<8) +  (  (Integer.parseInt(hex.substring(8,10),16)) & 0xFF  )));
            // No 0xFF mask is applied here; two hex digits already parse to 0-255, so the result
            // matches the masked form used elsewhere.
            mando.setPersonalizacion(String.valueOf( ((Integer.parseInt(hex.substring(14,16),16))<<8) + (Integer.parseInt(hex.substring(16,18),16))  ));
        } else if (aux.equals("05")) {
            mando.setTipoMando("Rolling Code");
            if (hex.substring(32,34).equals("55")){
                mando.setFabricante("AVIDSEN");
            }else{
                mando.setFabricante("V2");
            }
            setCanal(mando,hex,CANALES.V2);
            // The counter's position depends on the channel just found. Channel 1 gives inic = 12
            // and fin = 14 (bytes 6-7), channel 2 gives 16 and 18, and channel 4 gives 28 and 30.
            // It relies on setCanal having matched a value on the previous line.
            int inic = ((Integer.valueOf(mando.getCanal()) - 1) * 2 + 6) * 2; //Posicion canal configurado
            int fin = ((Integer.valueOf(mando.getCanal())- 1)* 2 + 7) * 2;
            // The byte at inic is the high byte and the byte at fin is the low byte of the
            // counter.
            mando.setContador(String.valueOf(   ((  ((Integer.parseInt(hex.substring(inic,inic+2),16))&0xFF  )<<8) +  (  (Integer.parseInt(hex.substring(fin,fin+2),16)) & 0xFF  )))  );
            mando.setNumeroDeSerieFix(hex.substring(2,4)+hex.substring(4,6));
            mando.setNumeroDeSerie(String.valueOf(   (  ((Integer.parseInt(hex.substring(8,10),16))&0xFF  )<<8) +  (  (Integer.parseInt(hex.substring(6,8),16)) & 0xFF  )));
        } else if (aux.equals("06")) {
            mando.setTipoMando("Rolling Code");
            mando.setFabricante("APRIMATIC TXM");
            // The seed is bytes 3-6 in their original order, unlike the reversed seeds of other
            // formats.
            mando.setSemilla(hex.substring(6,14));
            setCanal(mando,hex,CANALES.TXM);
            // Counter is big-endian from bytes 1-2. Serial is big-endian from bytes 7-8, and
            // personalization is byte 9 as a decimal number.
            mando.setContador(String.valueOf( ((Integer.parseInt(hex.substring(2,4),16)&0xFF)<<8) + (  (Integer.parseInt(hex.substring(4,6),16)) & 0xFF  )));
            mando.setNumeroDeSerieFix("");
            mando.setNumeroDeSerie(String.valueOf(   (  ((Integer.parseInt(hex.substring(14,16),16))&0xFF  )<<8) +  (  (Integer.parseInt(hex.substring(16,18),16)) & 0xFF  )));
            mando.setPersonalizacion(String.valueOf(Integer.valueOf(hex.substring(18,20),16)));
        } else if (aux.equals("07")) {
            mando.setTipoMando("Rolling Code");
            // Byte 8 picks the label. An unlisted value leaves only the "GO: " prefix.
            aux = hex.substring(16,18);
            if(aux.equals("00"))
                mando.setFabricante("GO: JCM");
            else if(aux.equals("01"))
                mando.setFabricante("GO: FORSA");
            else if(aux.equals("02"))
                mando.setFabricante("GO: ROPER");
            else if(aux.equals("03"))
                mando.setFabricante("GO: EMFA");
            else if(aux.equals("04"))
                mando.setFabricante("GO: HIBRID");
            else if(aux.equals("05"))
                mando.setFabricante("GO: DMIL");
            else if(aux.equals("06"))
                mando.setFabricante("GO: NUEVA CASTILLA");
            else if(aux.equals("07"))
                mando.setFabricante("GO: CYACSA");
            else if(aux.equals("08"))
                mando.setFabricante("GO: HYDOM");
            else if(aux.equals("09"))
                mando.setFabricante("GO: BALEATO");
            else if(aux.equals("0A"))
                mando.setFabricante("GO: CAREN");
            else if(aux.equals("0B"))
                mando.setFabricante("GO: NORATEK");
            else if(aux.equals("0C"))
                mando.setFabricante("GO: ZIBOR");
            else if(aux.equals("0D"))
                mando.setFabricante("GO: NORTON");
            else if(aux.equals("0E"))
                mando.setFabricante("GO: GIBIDI");
            else if(aux.equals("0F"))
                mando.setFabricante("GO: CUBELLS");
            else if(aux.equals("10"))
                mando.setFabricante("GO: +KOM");
            else
                mando.setFabricante("GO: ");
            setCanal(mando,hex,CANALES.GO);
            mando.setContador(String.valueOf(   ((  ((Integer.parseInt(hex.substring(12,14),16))&0xFF  )<<8) +  (  (Integer.parseInt(hex.substring(10,12),16)) & 0xFF  )))  );
            mando.setNumeroDeSerieFix(hex.substring(8,10)+hex.substring(6,8));
            mando.setNumeroDeSerie(String.valueOf(   (  ((Integer.parseInt(hex.substring(4,6),16))&0xFF  )<<8) +  (  (Integer.parseInt(hex.substring(2,4),16)) & 0xFF  )));
            // Personalization is byte 7 alone as a decimal number; the fixed serial is bytes 4
            // then 3.
            mando.setPersonalizacion(String.valueOf(Integer.parseInt(hex.substring(14,16),16)));
        } else if (aux.equals("08")) {
            mando.setTipoMando("Rolling Code");
            // Bytes 7-8 are read as one big-endian number in decimal, so "6148" matches characters
            // 14-18 = "1804" (0x1804 = 4096 + 2048 + 4).
            aux = String.valueOf(Integer.valueOf(hex.substring(14,18),16));
            if (aux.equals("6148")){
                mando.setFabricante("GENIUS AMIGO");
            }else{
                mando.setFabricante("FAAC");
            }
            // Seed is bytes 9-12 as text, and the counter is the big-endian word in bytes 5-6.
            // Only byte 1 is kept as the fixed serial.
            mando.setSemilla(hex.substring(18,26));
            mando.setContador(String.valueOf(  ((  ((Integer.parseInt(hex.substring(10,12),16))&0xFF  )<<8) +  (  (Integer.parseInt(hex.substring(12,14),16)) & 0xFF  ))) );
            mando.setNumeroDeSerieFix(hex.substring(2,4));
            mando.setNumeroDeSerie(String.valueOf(  ((  ((Integer.parseInt(hex.substring(4,6),16))&0xFF  )<<8) +  (  (Integer.parseInt(hex.substring(6,8),16)) & 0xFF  ))));
            // This recomputes the same bytes 7-8 value tested above, so for either label the
            // personalization equals that decimal number.
            mando.setPersonalizacion( String.valueOf((Integer.parseInt(hex.substring(14,16),16)<<8) + (Integer.parseInt(hex.substring(16,18),16)) ));
        } else if (aux.equals("09")) {
            mando.setTipoMando("Rolling Code");
            // Byte 4 both selects the label and forms the second half of the fixed serial set
            // below.
            aux = hex.substring(8,10);
            if (aux.equals("13"))
                mando.setFabricante("KING GATES STYLO 4/MYO");
            else if (aux.equals("05"))
                mando.setFabricante("ROLLTORE MPSTP2E");
            else
                mando.setFabricante("DITEC");
            setCanal(mando,hex, CANALES.DITEC);
            mando.setContador(String.valueOf(   ((  ((Integer.parseInt(hex.substring(12,14),16))&0xFF  )<<8) +  (  (Integer.parseInt(hex.substring(10,12),16)) & 0xFF  )))  );
            mando.setNumeroDeSerieFix(hex.substring(2,4)+hex.substring(8,10));
            mando.setNumeroDeSerie(String.valueOf(   (  ((Integer.parseInt(hex.substring(4,6),16))&0xFF  )<<8) +  (  (Integer.parseInt(hex.substring(6,8),16)) & 0xFF  )));
        } else if (aux.equals("0A")) {
            mando.setTipoMando("Rolling Code");
            mando.setFabricante("PRASTEL TP2E/TC4E");
            setCanal(mando,hex,CANALES.PRASTEL);
            // The counter here is big-endian (byte 5 high, byte 6 low), the reverse of the format
            // 03 counter at the same offsets.
            mando.setContador(String.valueOf(   ((  ((Integer.parseInt(hex.substring(10,12),16))&0xFF  )<<8) +  (  (Integer.parseInt(hex.substring(12,14),16)) & 0xFF  )))  );
            mando.setNumeroDeSerieFix(hex.substring(2,4)+hex.substring(4,6));
            mando.setNumeroDeSerie(String.valueOf(   (  ((Integer.parseInt(hex.substring(6,8),16))&0xFF  )<<8) +  (  (Integer.parseInt(hex.substring(8,10),16)) & 0xFF  )));
            // 24-bit big-endian personalization from bytes 7, 8 and 9. For example "010203" gives
            // 65536 + 512 + 3 = "66051".
            mando.setPersonalizacion(String.valueOf(    (  ((Integer.parseInt(hex.substring(14,16),16))&0xFF  )<<16)
                                                      + (  ((Integer.parseInt(hex.substring(16,18),16))&0xFF  )<<8)
                                                      + (  (Integer.parseInt(hex.substring(18,20),16)) & 0xFF  )         )  );
        } else if (aux.equals("0B")) {
            mando.setTipoMando("Rolling Code");
            mando.setFabricante("CHAMBERLAIN");
            setCanal(mando,hex,CANALES.LIFTMASTER);
            // This format and format 10 share the same channel table and the same layout: counter
            // big-endian from bytes 7-8, serial big-endian from bytes 3-4.
            mando.setContador(String.valueOf(   ((  ((Integer.parseInt(hex.substring(14,16),16))&0xFF  )<<8) +  (  (Integer.parseInt(hex.substring(16,18),16)) & 0xFF  )))  );
            mando.setNumeroDeSerieFix(hex.substring(2,4)+hex.substring(4,6));
            mando.setNumeroDeSerie(String.valueOf(   (  ((Integer.parseInt(hex.substring(6,8),16))&0xFF  )<<8) +  (  (Integer.parseInt(hex.substring(8,10),16)) & 0xFF  )));
        } else if (aux.equals("0C")) {
            mando.setTipoMando("Rolling Code");
            // Byte 6 picks between the two labels. The counter is big-endian from bytes 4-5.
            aux = hex.substring(12,14);
            if (aux.equals("0A"))
                mando.setFabricante("SOMFY:KEYTIS");
            else
                mando.setFabricante("SOMFY:TELIS");
            setCanal(mando,hex,CANALES.SOMFY);
            mando.setContador(String.valueOf(   ((  ((Integer.parseInt(hex.substring(8,10),16))&0xFF  )<<8) +  (  (Integer.parseInt(hex.substring(10,12),16)) & 0xFF  )))  );
            mando.setNumeroDeSerieFix(hex.substring(2,4));
            mando.setNumeroDeSerie(String.valueOf(   (  ((Integer.parseInt(hex.substring(4,6),16))&0xFF  )<<8) +  (  (Integer.parseInt(hex.substring(6,8),16)) & 0xFF  )));
        } else if (aux.equals("0D")) {
            mando.setTipoMando("Rolling Code");
            mando.setFabricante("CAME ATO");
            setCanal(mando,hex,CANALES.CAME);
            mando.setContador(String.valueOf(   ((  ((Integer.parseInt(hex.substring(10,12),16))&0xFF  )<<8) +  (  (Integer.parseInt(hex.substring(12,14),16)) & 0xFF  )))  );
            // Characters 2-6 give the same text as joining bytes 1 and 2.
            mando.setNumeroDeSerieFix(hex.substring(2,6));
            mando.setNumeroDeSerie(String.valueOf(   (  ((Integer.parseInt(hex.substring(6,8),16))&0xFF  )<<8) +  (  (Integer.parseInt(hex.substring(8,10),16)) & 0xFF  )));
        } else if (aux.equals("0E")) {
            mando.setTipoMando("Rolling Code");
            // The subtype byte is read before setCanal; the order does not matter, because
            // setCanal only reads byte 25.
            aux = hex.substring(10,12);
            setCanal(mando,hex, CANALES.CARDIN);
            if (aux.equals("B0"))
                mando.setFabricante("CARDIN:AZUL");
            else
                mando.setFabricante("CARDIN:GRIS");
            // Counter is little-endian (byte 3 low, byte 4 high), while the serial from bytes 1-2
            // is big-endian.
            mando.setContador(String.valueOf(   ((  ((Integer.parseInt(hex.substring(8,10),16))&0xFF  )<<8) +  (  (Integer.parseInt(hex.substring(6,8),16)) & 0xFF  )))  );
            mando.setNumeroDeSerieFix("");
            mando.setNumeroDeSerie(String.valueOf(   (  ((Integer.parseInt(hex.substring(2,4),16))&0xFF  )<<8) +  (  (Integer.parseInt(hex.substring(4,6),16)) & 0xFF  )));
        } else if (aux.equals("0F")) {
            mando.setTipoMando("Rolling Code");
            mando.setFabricante("SMINN");
            setCanal(mando,hex, CANALES.SMINN);
            // Seed is bytes 9-12 reversed. Personalization is bytes 13-15 reversed, so "AABBCC" at
            // characters 26-32 gives "CCBBAA".
            mando.setSemilla(hex.substring(24,26)+hex.substring(22,24)+hex.substring(20,22)+hex.substring(18,20));
            mando.setPersonalizacion(hex.substring(30,32)+hex.substring(28,30)+hex.substring(26,28));
            // 24-bit big-endian counter from bytes 4, 5 and 6. The serial below is little-endian
            // from bytes 1-2.
            mando.setContador(String.valueOf(  (  ((Integer.parseInt(hex.substring(8,10),16))&0xFF  )<<16)
                                             + (  ((Integer.parseInt(hex.substring(10,12),16))&0xFF  )<<8)
                                             + (  (Integer.parseInt(hex.substring(12,14),16)) & 0xFF  )       )  );
            mando.setNumeroDeSerieFix(hex.substring(6,8));
            mando.setNumeroDeSerie(String.valueOf(  ((  ((Integer.parseInt(hex.substring(4,6),16))&0xFF  )<<8) +  (  (Integer.parseInt(hex.substring(2,4),16)) & 0xFF  ))) );
        }else if (aux.equals("10")) {
            mando.setTipoMando("Rolling Code");
            mando.setFabricante("CHAMBERLAIN 2.0");
            setCanal(mando,hex,CANALES.LIFTMASTER);
            mando.setContador(String.valueOf(   ((  ((Integer.parseInt(hex.substring(14,16),16))&0xFF  )<<8) +  (  (Integer.parseInt(hex.substring(16,18),16)) & 0xFF  )))  );
            mando.setNumeroDeSerieFix(hex.substring(2,4)+hex.substring(4,6));
            mando.setNumeroDeSerie(String.valueOf(   (  ((Integer.parseInt(hex.substring(6,8),16))&0xFF  )<<8) +  (  (Integer.parseInt(hex.substring(8,10),16)) & 0xFF  )));
        } else {
            // For an unknown format every field is blanked and the type comes from a string
            // resource. setFrecuencia still runs afterwards and may fill in a frequency from bytes
            // 20-22.
            mando.setTipoMando(ctx.getString(R.string.read_nocode));
            mando.setFabricante("");
            mando.setNumeroDeSerieFix("");
            mando.setNumeroDeSerie("");
            mando.setContador("");
            mando.setSemilla("");
            mando.setPersonalizacion("");
            mando.setCanal("");
            mando.setFrecuencia("");
        }
    }

    /**
     * Reports the first matching index plus one as the channel. If byte 25 matches no entry,
     * setCanal is never called and the channel keeps its previous value.
     */
    private static void setCanal(InfoMando mando, String hex, String[] canales){
        for (int i=0 ; i<canales.length ; i++){
            // Byte 25 is sliced on every pass, so a string shorter than 52 characters throws
            // StringIndexOutOfBoundsException here.
            if (canales[i].equals(hex.substring(50,52))){
                mando.setCanal(String.valueOf(i+1));
                break;
            }
        }
    }

    /**
     * Searches only the row for the manufacturer byte. Example: row 0x0E with byte 25 = "50"
     * matches at index 5, which gives canal 1 and reports channel "2". In five-entry rows the
     * fifth value, "F0", reports channel 1.
     */
    private static void setCanalKeeloq(InfoMando mando, String hex, String[][] canales, int posManu){
        for (int i=0 ; i<canales[posManu].length ; i++){
            if (canales[posManu][i].equals(hex.substring(50,52))){
                // Entries past the fourth map back onto channels 1-4
                int canal = i>3 ? i-4 : i;
                mando.setCanal(String.valueOf(canal+1));
                break;
            }
        }
    }

    /**
     * Combines a band marker, a step count and a modulation byte into text such as "433.6 MHz
     * AM". If the band marker is unknown, the frequency is set to an empty string.
     */
    private static void setFrecuencia(InfoMando mando, String hex){
        String modulation;
        int freqcode;
        String freqmando;
        // Fixed-code dumps keep these fields in their last six bytes, so they need at least 12
        // characters. Of those bytes, the first is the modulation, the second is the step count
        // and the sixth is the band.
        if(hex.startsWith("02")){  //Codigos fijos
            String aux = hex.substring(hex.length()-12);
            modulation = aux.substring(0,2);
            freqcode = Integer.parseInt(aux.substring(2,4),16);
            freqmando = aux.substring(10,12);
        } else{                     //Rolling Code
            // Rolling-code dumps keep modulation, step count and band in bytes 20, 21 and 22 for
            // every format.
            modulation = hex.substring( 40, 42 );
            freqcode = Integer.parseInt ( hex.substring( 42, 44 ),16 );
            freqmando = hex.substring( 44, 46 );
        }
        // f stays 0 when the band byte matches none of the cases, and that is what selects the
        // empty result below.
        float f = 0;
        // Each band has a base in MHz plus a step size. With band "FF" and step byte 0x0C = 12, f
        // ≈ 433.3 + 12 × 0.025 = 433.6.
        if (freqmando.equals("FF")){
            f = (float)(433.3 + freqcode * (0.025));
        }else if (freqmando.equals("55")){
            f = (float)(868.0 + freqcode * (0.025));
        }else if (freqmando.equals("30")){
            f = (float)(299.0 + freqcode * (0.025) );
        }else if (freqmando.equals("31")){
            // These bands use 0.1 MHz steps. For example band "31" with step byte 0x32 = 50 gives
            // 280.0 + 5.0 = 285.0.
            f = (float)(280.0 + freqcode * (0.1) );
        }else if (freqmando.equals("32")){
            f = (float)(300.0 + freqcode * (0.1) );
        }else if (freqmando.equals("33")){
            f = (float)(320.0 + freqcode * (0.1) );
        }else if (freqmando.equals("34")){
            f = (float)(340.0 + freqcode * (0.1) );
        }else if (freqmando.equals("35")){
            f = (float)(380.0 + freqcode * (0.1) );
        }
        if(f > 0 ) {
            // A modulation byte of "FF" is shown as AM, and any other value as FM.
            mando.setFrecuencia( String.valueOf(f) + " MHz  " + (modulation.equals("FF") ? "AM" : "FM") );
        }else{
            mando.setFrecuencia("");
        }
    }
}
