package com.belnonex.hidrive.core.oauth.security.key;

/**
 * An AES key with the initialization vector made with it.
 */
public final class AesGcmKey {
    private final byte[] key;
    private final byte[] iv;

    public AesGcmKey(byte[] key, byte[] iv) {
        this.key = key.clone();
        this.iv = iv.clone();
    }

    public byte[] getKey() {
        return key.clone();
    }

    public byte[] getIv() {
        return iv.clone();
    }
}
