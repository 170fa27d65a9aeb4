package es.norvenor.app.utils;

import es.norvenor.app.model.InfoMando;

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
}
