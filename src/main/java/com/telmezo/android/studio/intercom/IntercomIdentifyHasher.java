package com.telmezo.android.studio.intercom;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Builds the user hash of Intercom identity verification: the HMAC-SHA256 of the user id keyed
 * with the verification secret, in lower-case hex.
 */
public final class IntercomIdentifyHasher {

    public static final IntercomIdentifyHasher INSTANCE = new IntercomIdentifyHasher();

    private IntercomIdentifyHasher() {
    }

    public String createHash(String secret, String userId) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hash = new StringBuilder();
            for (byte b : mac.doFinal(userId.getBytes(StandardCharsets.UTF_8))) {
                hash.append(String.format("%02x", b));
            }
            return hash.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
