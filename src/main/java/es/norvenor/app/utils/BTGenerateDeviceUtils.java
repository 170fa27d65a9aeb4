package es.norvenor.app.utils;

import es.norvenor.app.model.InfoMando;

/**
 * Stand-in: cleanInfoCopiedMando returns the remote unchanged until the real cleaning is written.
 */
public class BTGenerateDeviceUtils {

    public static InfoMando cleanInfoCopiedMando(InfoMando infoMando) {
        return infoMando;
    }
}
