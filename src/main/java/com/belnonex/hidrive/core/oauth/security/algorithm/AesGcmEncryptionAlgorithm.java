/*
 * Encrypts strings to bytes and back with AES-GCM under one fixed key. Only the length of the
 * AesGcmKey's IV is used here. Each encrypt draws new IV bytes from SecureRandom.
 * parameterSpecFactory turns an IV into the cipher parameters, so the tag length is set there. The
 * output is the IV followed by the cipher output, and decrypt splits it again at ivLength.
 */
package com.belnonex.hidrive.core.oauth.security.algorithm;

import com.belnonex.hidrive.core.oauth.security.key.AesGcmKey;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES in GCM mode. Every encryption takes a fresh random initialization vector (as long as the
 * key's) and puts it in front of the cipher text; decryption reads it from there.
 */
public class AesGcmEncryptionAlgorithm implements EncryptionAlgorithm {
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final String CHARSET = "UTF-8";

    private final SecretKeySpec key;
    private final int ivLength;
    private final AlgorithmParameterSpecFactory parameterSpecFactory;
    private final SecureRandom random = new SecureRandom();

    public AesGcmEncryptionAlgorithm(AesGcmKey key, AlgorithmParameterSpecFactory parameterSpecFactory) {
        this.key = new SecretKeySpec(key.getKey(), "AES");
        this.ivLength = key.getIv().length;
        this.parameterSpecFactory = parameterSpecFactory;
    }

    @Override
    public byte[] encrypt(String target) throws UnsupportedEncodingException, IllegalBlockSizeException,
            BadPaddingException, NoSuchPaddingException, NoSuchAlgorithmException,
            InvalidAlgorithmParameterException, InvalidKeyException {
        byte[] iv = new byte[ivLength];
        // A fresh IV per call keeps GCM from reusing an IV under the same key, and makes two
        // encryptions of the same text differ.
        random.nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key, parameterSpecFactory.create(iv));
        byte[] encrypted = cipher.doFinal(target.getBytes(CHARSET));
        // Example with a 12-byte IV and 20 bytes of cipher output: the result has 32 bytes, with
        // bytes 0 to 11 the IV and bytes 12 to 31 the cipher output.
        byte[] result = Arrays.copyOf(iv, iv.length + encrypted.length);
        System.arraycopy(encrypted, 0, result, iv.length, encrypted.length);
        return result;
    }

    @Override
    public String decrypt(byte[] decrypt) throws IllegalBlockSizeException, BadPaddingException,
            UnsupportedEncodingException, NoSuchPaddingException, NoSuchAlgorithmException,
            InvalidAlgorithmParameterException, InvalidKeyException {
        // Rejects input shorter than the IV before the copy below. An input of exactly ivLength
        // bytes passes this check and is left for doFinal to judge.
        if (decrypt.length < ivLength) {
            throw new IllegalBlockSizeException("Too short for an AES-GCM value");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key, parameterSpecFactory.create(Arrays.copyOf(decrypt, ivLength)));
        // doFinal checks the GCM tag before returning, so a wrong key or changed bytes throw a
        // BadPaddingException instead of giving wrong text.
        return new String(cipher.doFinal(decrypt, ivLength, decrypt.length - ivLength), CHARSET);
    }
}
