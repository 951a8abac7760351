/*
 * Keeps hdcrypt key pairs per path name, both in an in-memory cache and as password-protected
 * files at crpt/<path>/.key under the app's files directory. Saving exports a pair with a password
 * derived by PBKDF2. That derivation takes a random hex token kept in preferences and a salt built
 * from the user name and device build fields. Loading imports with the same derived password, so a
 * saved file loads only while the token, user name and build fields are unchanged. getKeyPair
 * checks the cache before the file and caches what it loads. clean and removeAllKeys release every
 * cached pair natively before emptying the map.
 */
package com.belnonex.hidrive.manager;

import android.content.Context;
import android.os.Build;

import com.belnonex.hdcrypt.HDCryptNative;
import com.belnonex.hdcrypt.HDCryptNative.hdcrypt_key_pair;
import com.belnonex.hidrive.activity.settings.PreferenceSettingsManager;
import com.belnonex.hidrive.core.optional.Supplier;
import com.belnonex.hidrive.core.utils.FileUtils;
import com.belnonex.hidrive.core.utils.StreamUtils;
import com.belnonex.hidrive.utils.EncryptionUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Collection;
import java.util.LinkedHashMap;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class EncryptionManager {
    /**
     * Path name of the global key; hasAtLeastOneKey checks it together with
     * LAST_SAVED_KEY_DIR_NAME.
     */
    public static final String GLOBAL_KEY_DIR_NAME = "root";
    /**
     * Each saveKeyPair whose main file is written also writes a copy under this path name, so it
     * holds the pair saved most recently.
     */
    public static final String LAST_SAVED_KEY_DIR_NAME = "last";

    private static final String KEYS_DIR_NAME = "crpt";
    private static final String KEY_FILE_NAME = ".key";

    /**
     * PBKDF2 output length used by getStrongPassword; 128 bits gives 16 derived bytes.
     */
    public static final int KEY_LENGTH = 128; // bits
    public static final int ITERATION_COUNT = 1000;
    public static final String ALGORITHM = "PBKDF2WithHmacSHA1";
    /**
     * Byte count of the random token; its hex string is up to 32 characters, and shorter when
     * leading bytes are zero because BigInteger drops leading zeros.
     */
    public static final int PASSWORD_LENGTH = 16;

    private final Context context;
    private final Supplier<EncryptionUtils> encryptionUtilsSupplier;

    /**
     * Path name to key pair; getKeyPair treats a cached pair whose key_data is 0 as absent and
     * reloads it from disk.
     */
    private final LinkedHashMap<String, hdcrypt_key_pair> cachedKeyPairs = new LinkedHashMap<>();


    public EncryptionManager(Context context, Supplier<EncryptionUtils> encryptionUtilsSupplier) {
        this.context = context;
        this.encryptionUtilsSupplier = encryptionUtilsSupplier;
    }

    /**
     * Returns null when no key file exists for the path; otherwise reads the whole file into
     * memory and imports it with the derived password. getKeyPair catches and logs any exception
     * thrown here.
     */
    private hdcrypt_key_pair loadKeyPair(String path) throws IOException {
        File fileToRead = new File(getKeyFileName(path));
        if (!fileToRead.exists()) {
            return null;
        }

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        InputStream inputStream = new FileInputStream(fileToRead);

        StreamUtils.stream2stream(inputStream, byteArrayOutputStream);
        return HDCryptNative.importKeyPair(byteArrayOutputStream.toByteArray(), getStrongPassword());
    }

    /**
     * Example: path "root" gives <filesDir>/crpt/root/.key, so each path name gets its own
     * directory holding one file.
     */
    protected String getKeyFileName(String path) {
        return getKeysDirectory() + File.separator + path + File.separator + KEY_FILE_NAME;
    }

    public String getKeysDirectory() {
        return context.getFilesDir() + File.separator + KEYS_DIR_NAME;
    }

    public boolean hasUserKey(String path) {
        hdcrypt_key_pair keyPair = getKeyPair(path);
        return keyPair != null;
    }

    /**
     * On first use the preference is empty, so a random token is generated and stored. Later calls
     * return the stored value, which keeps the derived password stable across sessions.
     */
    private String getOrCreateEncryptionKeyPasswordFromPreferences() {
        String encryptionKey = PreferenceSettingsManager.getEncryptionImportKeyPassword();

        String passwordToReturn = encryptionKey;

        if (encryptionKey.isEmpty()) {
            String generatedPassword = generateRandomHexToken(EncryptionManager.PASSWORD_LENGTH);
            passwordToReturn = generatedPassword;
            PreferenceSettingsManager.setEncryptionImportKeyPassword(generatedPassword);
        }
        return passwordToReturn;
    }

    private static String generateRandomHexToken(int byteLength) {
        SecureRandom secureRandom = new SecureRandom();
        byte[] token = new byte[byteLength];
        secureRandom.nextBytes(token);
        // Signum 1 reads the bytes as a non-negative number, so the hex string never starts with a
        // minus sign.
        return new BigInteger(1, token).toString(16);
    }

    /**
     * Derives the export/import password. The preference token is the PBKDF2 password, and the
     * concatenated app, user and build strings below are the salt.
     */
    private String getStrongPassword() {
        String passwordToEncryptSecretKey = getOrCreateEncryptionKeyPasswordFromPreferences();
        // Changing the user name or any of these build fields changes the salt and therefore the
        // derived password.
        String box = "com.belnonex.hidrive"
                + PreferenceSettingsManager.getUserName()
                + Build.BOARD +
                Build.BRAND +
                Build.CPU_ABI +
                Build.DEVICE +
                Build.DISPLAY +
                Build.HOST +
                Build.MANUFACTURER +
                Build.MODEL +
                Build.PRODUCT +
                Build.TAGS +
                Build.TYPE +
                Build.USER;

        String sPbkKey = passwordToEncryptSecretKey;

        try {
            PBEKeySpec keySpec = new PBEKeySpec(sPbkKey.toCharArray(), box.getBytes(), ITERATION_COUNT, KEY_LENGTH);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM);
            // The 16 derived bytes become a String through the platform default charset, and that
            // String is passed to hdcrypt.
            return new String(keyFactory.generateSecret(keySpec).getEncoded());
        } catch (InvalidKeySpecException | NoSuchAlgorithmException exception) {
            exception.printStackTrace();
            // If PBKDF2 fails, the stored token itself is returned, so a file written under one
            // outcome loads only under the same outcome.
            return  passwordToEncryptSecretKey;
        }
    }

    /**
     * The pair is cached before any file is written. If writing the key file fails, an unchecked
     * exception is thrown, and getKeyPair still returns the pair for as long as this instance lives.
     */
    public void saveKeyPair(String path, hdcrypt_key_pair keyPair) {

        cachedKeyPairs.put(path, keyPair);

        File fileToWrite = new File(getKeyFileName(path));

        if (!fileToWrite.getParentFile().exists()) {
            fileToWrite.getParentFile().mkdirs();
        }

        // Removes any earlier file, or a directory of that name, before the new export is written.
        FileUtils.deleteFileOrDir(fileToWrite);

        byte[] exportedKeyPair = HDCryptNative.exportKeyPair(getStrongPassword(), keyPair);

        try {
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(exportedKeyPair);
            FileOutputStream fileOutputStream = new FileOutputStream(fileToWrite);

            StreamUtils.stream2stream(byteArrayInputStream, fileOutputStream, true);
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalStateException("Could not write key file", e);
        }

        // Failures writing the last-saved copy are only logged. Its cache entry is set only after
        // the copy has been written.
        try {
            File fileToWrite2 = new File(getKeyFileName(LAST_SAVED_KEY_DIR_NAME));

            if (!fileToWrite2.getParentFile().exists()) {
                fileToWrite2.getParentFile().mkdirs();
            }


            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(exportedKeyPair);
            FileOutputStream fileOutputStream = new FileOutputStream(fileToWrite2);
            StreamUtils.stream2stream(byteArrayInputStream, fileOutputStream, true);
            cachedKeyPairs.put(LAST_SAVED_KEY_DIR_NAME, keyPair);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public hdcrypt_key_pair getKeyPair(String path) {
        // A cached pair with key_data 0 falls through to a reload from the file.
        if (cachedKeyPairs.containsKey(path) && cachedKeyPairs.get(path).key_data != 0) {
            return cachedKeyPairs.get(path);
        }

        hdcrypt_key_pair keyPair = null;

        try {
            keyPair = loadKeyPair(path);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Null results are not cached, so a missing file is looked for again on every call.
        if (keyPair != null) {
            cachedKeyPairs.put(path, keyPair);
        }

        return keyPair;
    }

    /**
     * Deletes the keys directory first, then releases every cached pair natively and empties the
     * cache.
     */
    public void clean() {
        FileUtils.deleteDir(new File(context.getFilesDir() + File.separator + KEYS_DIR_NAME));

        Collection<hdcrypt_key_pair> keyPairs = cachedKeyPairs.values();

        for (hdcrypt_key_pair keyPair : keyPairs) {
            HDCryptNative.cleanupKeyPair(keyPair);
        }

        cachedKeyPairs.clear();
    }

    /**
     * Releases the cached pair for this path natively, drops it from the cache and deletes its key
     * file; the last-saved copy is left in place.
     */
    public void removePath(String path) {
        HDCryptNative.cleanupKeyPair(cachedKeyPairs.get(path));
        cachedKeyPairs.remove(path);

        File fileToRead = new File(getKeyFileName(path));
        if (fileToRead.exists()) {
            FileUtils.deleteFileOrDir(fileToRead);
        }
    }


    public boolean hasAtLeastOneKey() {
        // Either pair counts. Both checks go through getKeyPair, so this call may load pairs from
        // disk and cache them.
        return hasUserKey(GLOBAL_KEY_DIR_NAME) || hasUserKey(LAST_SAVED_KEY_DIR_NAME);
    }

    /**
     * Like clean, but releases cached pairs before deleting files and also clears encrypted file
     * caches. The supplier is resolved only here.
     */
    public void removeAllKeys() {

        Collection<hdcrypt_key_pair> keyPairs = cachedKeyPairs.values();

        for (hdcrypt_key_pair keyPair : keyPairs) {
            HDCryptNative.cleanupKeyPair(keyPair);
        }

        cachedKeyPairs.clear();

        File fileToDelete = new File(getKeysDirectory());

        FileUtils.deleteFileOrDir(fileToDelete);

        encryptionUtilsSupplier.get().removeAnyEncryptedFilesCache();
    }
}
