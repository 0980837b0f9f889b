package com.jalsalin.origins.outils;

/** Stand-in: the root URL in HYBridge23.cipherKey stays hidden. This throws; its callers answer "". */
public class CipherUtils {
    public static String decryptBase64Android(String cipherText) {
        throw new UnsupportedOperationException("no decoder here");
    }
}
