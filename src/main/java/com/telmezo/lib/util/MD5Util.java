/*
 * Turns a string into a fixed-length hex fingerprint using the platform's MessageDigest.
 */
package com.telmezo.lib.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class MD5Util {

    /**
     * The MD5 digest of the string's UTF-8 bytes, as 32 lower-case hex digits; null gives null.
     */
    public static String generateHash(String input) {
        if (input == null) {
            return null;
        }

        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(input.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Each byte gives two digits, high nibble first. Masking after the shift drops the
                // sign bits, so byte -1 gives "ff" and 10 gives "0a" with its leading zero kept.
                hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms must provide MD5, so this only turns the checked exception into an
            // unchecked one.
            throw new IllegalStateException(e);
        }
    }
}
