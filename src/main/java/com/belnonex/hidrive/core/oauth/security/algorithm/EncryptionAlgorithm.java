/*
 * Defines a symmetric string cipher: encrypt turns a string into ciphertext bytes, and decrypt
 * turns those bytes back into a string. The migration strategies take two instances and re-encrypt
 * stored values from one to the other. That only works if decrypt accepts exactly what the
 * matching encrypt produced.
 */
package com.belnonex.hidrive.core.oauth.security.algorithm;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public interface EncryptionAlgorithm {
    byte[] encrypt(String target)
            throws UnsupportedEncodingException, IllegalBlockSizeException, BadPaddingException, NoSuchPaddingException,
            NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeyException;

    /**
     * The parameter named decrypt holds the ciphertext to turn back into text.
     */
    String decrypt(byte[] decrypt)
            throws IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException, NoSuchPaddingException,
            NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeyException;
}
