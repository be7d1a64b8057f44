/*
 * Base64-encodes byte arrays, or strings through their UTF-8 bytes, into single-line text; null
 * input returns null.
 */
package com.telmezo.lib.util;

import android.util.Base64;

public class Base64Util {


    static public String encode(byte[] input) {
        if (input == null) return null;

        // NO_WRAP leaves out the line breaks that Android's default flag inserts. For example, 3
        // input bytes become exactly 4 characters.
        return Base64.encodeToString(input, Base64.NO_WRAP);
    }

    /**
     * The string's UTF-8 bytes, encoded as above.
     */
    static public String encode(String input) {
        if (input == null) return null;

        return encode(input.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

}
