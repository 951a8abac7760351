/*
 * Creates an AesGcmKey from a random 16-byte key and a random 12-byte IV, each filled from a new
 * SecureRandom.
 */
package com.belnonex.hidrive.core.oauth.security.key;

import java.security.SecureRandom;

public class AesGcmKeyGenerator {
    private final int KEY_LENGTH = 16;
    private final int IV_LENGTH = 12;

    /**
     * Each call yields new values; nothing is cached between calls.
     */
    public final AesGcmKey generate() {
        return new AesGcmKey(
            generateRandomSecure(KEY_LENGTH), generateRandomSecure(IV_LENGTH));
    }

    private byte[] generateRandomSecure(int length) {
        SecureRandom random = new SecureRandom();

        byte[] value = new byte[length];
        random.nextBytes(value);

        return value;
    }
}
