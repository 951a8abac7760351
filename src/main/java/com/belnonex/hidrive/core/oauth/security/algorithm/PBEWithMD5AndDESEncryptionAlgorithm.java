/*
 * Password-based string cipher that derives one key from the given password, a fixed salt and an
 * iteration count. The constructor prepares an encrypting and a decrypting Cipher once. encrypt
 * and decrypt then reuse those two objects, since each doFinal call resets a Cipher to its
 * initialized state for the next call. Strings pass through as UTF-8 bytes in both directions.
 */
package com.belnonex.hidrive.core.oauth.security.algorithm;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

public class PBEWithMD5AndDESEncryptionAlgorithm implements EncryptionAlgorithm {
    /**
     * Set only in the constructor; both share the same key and parameter spec and differ only in
     * mode.
     */
    private Cipher ecipher;
    private Cipher dcipher;

    public PBEWithMD5AndDESEncryptionAlgorithm(String password) {
        // salt placeholder
        byte[] salt = new byte[] { (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
                                   (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00 };

        // Iteration count used in both the key spec and the parameter spec. Data encrypted earlier
        // can only be decrypted with the same password, salt and count, so this value must stay
        // unchanged.
        int count = 19;
        try {
            PBEKeySpec pbeKeySpec =
                    new PBEKeySpec(password.toCharArray(), salt, count);
            SecretKeyFactory skf = SecretKeyFactory.getInstance("PBEWithMD5AndDES");
            SecretKey key = skf.generateSecret(pbeKeySpec);

            // The transformation name comes from the generated key's algorithm, so both ciphers
            // match the key factory's algorithm.
            ecipher = Cipher.getInstance(key.getAlgorithm());
            dcipher = Cipher.getInstance(key.getAlgorithm());
            // The same salt and count go to both ciphers, so decrypt can reverse what encrypt
            // produced.
            PBEParameterSpec paramSpec = new PBEParameterSpec(salt, count);
            ecipher.init(Cipher.ENCRYPT_MODE, key, paramSpec);
            dcipher.init(Cipher.DECRYPT_MODE, key, paramSpec);
        } catch (InvalidAlgorithmParameterException e) {
            System.out.println("EXCEPTION: InvalidAlgorithmParameterException");
        } catch (InvalidKeySpecException e) {
            System.out.println("EXCEPTION: InvalidKeySpecException");
        } catch (NoSuchPaddingException e) {
            System.out.println("EXCEPTION: NoSuchPaddingException");
        } catch (NoSuchAlgorithmException e) {
            System.out.println("EXCEPTION: NoSuchAlgorithmException");
        } catch (InvalidKeyException e) {
            System.out.println("EXCEPTION: InvalidKeyException");
        }
    }

    @Override
    public byte[] encrypt(String target) throws UnsupportedEncodingException, IllegalBlockSizeException, BadPaddingException {
        // Encodes the text as UTF-8 before encryption, the same charset decrypt uses to rebuild
        // the string.
        byte[] utf8 = target.getBytes("UTF8");
        return ecipher.doFinal(utf8);
    }

    @Override
    public String decrypt(byte[] encrypted) throws IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
        // Input not produced by encrypt under the same password may fail here with
        // BadPaddingException.
        byte[] utf8 = dcipher.doFinal(encrypted);
        return new String(utf8, "UTF8");
    }
}
