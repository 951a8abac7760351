package com.belnonex.hidrive.core.oauth.settings;

import com.belnonex.hidrive.core.oauth.security.Base64;
import com.belnonex.hidrive.core.oauth.security.algorithm.EncryptionAlgorithm;

/**
 * Encrypts preference values to Base64 text and back.
 */
public class SecureEncryptor {
    private final EncryptionAlgorithm algorithm;

    public SecureEncryptor(EncryptionAlgorithm algorithm) {
        this.algorithm = algorithm;
    }

    /**
     * Throws IllegalStateException when the value can't be encrypted.
     */
    public String encrypt(String value) {
        try {
            return Base64.encodeBytes(algorithm.encrypt(value));
        } catch (Exception e) {
            throw new IllegalStateException("Can not encrypt the value", e);
        }
    }

    /**
     * Throws IllegalStateException when the text is no value this encryptor made.
     */
    public String decrypt(String encrypted) {
        try {
            return algorithm.decrypt(Base64.decode(encrypted));
        } catch (Exception e) {
            throw new IllegalStateException("Can not decrypt the value", e);
        }
    }
}
