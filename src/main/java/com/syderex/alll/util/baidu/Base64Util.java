package com.syderex.alll.util.baidu;

import android.util.Base64;

/**
 * Base64 for the recognition requests (standard alphabet, padded, no line breaks).
 */
public class Base64Util {

    public static String encode(byte[] data) {
        // NO_WRAP gives one line, without the newline the encoder otherwise adds every 76
        // characters.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
