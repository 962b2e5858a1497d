package com.jalnoren.aiolos.system;

import android.util.Base64;

/**
 * Turns the encrypted payload into text for the form field (standard Base64, one line).
 */
public class EncodeUtils {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
