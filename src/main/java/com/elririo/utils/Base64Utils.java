/*
 * Turns bytes into a single-line Base64 string with the platform encoder.
 */
package com.elririo.utils;

import android.util.Base64;

public class Base64Utils {

    /**
     * Standard alphabet with padding and no line breaks.
     */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
