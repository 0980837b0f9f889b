package com.jalsalin.origins.outils;

/**
 * Stand-in: HYBridge23.cipherKey hides the root URL and it stays hidden, so no decoder is written.
 * This always throws, and both callers' own catch paths answer "".
 */
public class CipherUtils {
    public static String decryptBase64Android(String cipherText) {
        throw new UnsupportedOperationException("the root URL stays hidden: no decoder here");
    }
}
