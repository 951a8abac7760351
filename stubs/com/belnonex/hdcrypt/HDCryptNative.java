// Stand-in for com.belnonex.hdcrypt.HDCryptNative of the app's crypto library (served by no
// registry), written from its callers in src/main/java with the JDK's javax.crypto:
// - file contents: AES-256-CTR keyed by the file key, so a byte keeps its position and any range
//   can be read, resumed or streamed; crypt size equals plain size;
// - names: deterministic AES-CTR with a synthetic IV (HMAC-SHA256), base32, checked on decoding;
// - key files: AES-256-GCM under the folder key, bound to the plain name;
// - top-level key files: RSA-OAEP wraps an AES-GCM key under the user's key pair;
// - exported key pairs: AES-GCM under a PBKDF2 key from the password.
// A key, key pair or password that doesn't fit is refused with WrongUserKeyException.
package com.belnonex.hdcrypt;

import com.belnonex.hdcrypt.exceptions.WrongUserKeyException;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.AEADBadTagException;
import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PSource;
import javax.crypto.spec.SecretKeySpec;

public final class HDCryptNative {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final int KEY_SIZE = 32;
    private static final int GCM_IV_SIZE = 12;
    private static final int GCM_TAG_BITS = 128;
    private static final int SIV_SIZE = 16;
    /** Longest encrypted name kept in the name itself; longer ones go to an overflow file. */
    private static final int MAX_NAME_LENGTH = 160;
    private static final String OVERFLOW_MARK = "-o";
    private static final String DATA_FILE_EXTENSION = ".0.d";
    private static final String FILE_KEY_EXTENSION = ".-.0.k";
    private static final String OVERFLOW_EXTENSION = ".n";
    private static final String TL_DIR_PREFIX = "D_HDTLRN_";
    private static final String TL_KEY_PREFIX = "{B72CB30E-D9C5-4475-8BD2-664E03A5DF62}.";
    private static final byte[] KEY_PAIR_MAGIC = "HDKP1".getBytes(StandardCharsets.US_ASCII);
    private static final int PBKDF2_ITERATIONS = 20000;

    /** Key pairs live here; a pair object carries only the handle, so it can cross an Intent. */
    private static final Map<Long, KeyPairData> KEY_PAIRS = new HashMap<>();
    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1);

    private HDCryptNative() {
    }

    // ---------------------------------------------------------------- types

    /** Any failure of the library; unchecked, as callers catch it only where they act on it. */
    public static class HDCryptException extends RuntimeException {
        public HDCryptException(String message) {
            super(message);
        }

        public HDCryptException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    /** A symmetric key: of a folder (encrypts names and key files) or of a file (its content). */
    public static class hdcrypt_key {
        final byte[] key;

        hdcrypt_key(byte[] key) {
            this.key = key;
        }
    }

    /** The user's key pair, by handle. public_key_only is 1 when the private half is absent. */
    public static class hdcrypt_key_pair {
        public final int public_key_only;
        public final long key_data;

        public hdcrypt_key_pair(int public_key_only, long key_data) {
            this.public_key_only = public_key_only;
            this.key_data = key_data;
        }
    }

    /**
     * The bytes of a key file as stored on the server; the app keeps it with the folder's cached
     * entry, serialized (RemoteFileInfoDatabaseEntityEncryptionKeyConverter).
     */
    public static class hdcrypt_key_file implements java.io.Serializable {
        private static final long serialVersionUID = 1L;
        public final int size;
        public final byte[] data;

        public hdcrypt_key_file(int size, byte[] data) {
            this.size = size;
            this.data = data;
        }
    }

    /** A name as the library returns it; read with cString2String. */
    public static class cString {
        final byte[] bytes;

        cString(String value) {
            this.bytes = value.getBytes(StandardCharsets.UTF_8);
        }
    }

    /** An encrypted file name with the names of its key file and, if needed, its overflow file. */
    public static class encryptedfilename {
        public cString data_file_name;
        public cString key_file_name;
        public cString overflow_file_name;
        public byte[] overflow_data;

        public boolean needOverflowFile() {
            return overflow_data != null;
        }
    }

    public static class hdcrypt_file_name extends encryptedfilename {
    }

    /** An encrypted folder name with the names of its key file and, if needed, its overflow file. */
    public static class hdcrypt_dir_name {
        public cString directory_name;
        public cString key_file_name;
        public cString overflow_file_name;
        public byte[] overflow_data;

        public boolean needOverflowFile() {
            return overflow_data != null;
        }
    }

    /** Where to read a plain range in the encrypted file. */
    public static class hdcrypt_offsets_read {
        public long plain_offset;
        public long plain_size;
        public long plain_file_size;
        public long crypt_read_offset;
        public long crypt_read_size;
        public long crypt_file_size;
    }

    /** Where a plain range lands when written encrypted. */
    public static class hdcrypt_offsets_write {
        public long plain_offset;
        public long plain_size;
        public long crypt_write_offset;
        public long crypt_write_size;
        public long crypt_file_size;
    }

    private static class KeyPairData {
        final PublicKey publicKey;
        final PrivateKey privateKey;

        KeyPairData(PublicKey publicKey, PrivateKey privateKey) {
            this.publicKey = publicKey;
            this.privateKey = privateKey;
        }
    }

    // ---------------------------------------------------------------- keys

    public static hdcrypt_key generateKey() {
        byte[] key = new byte[KEY_SIZE];
        RANDOM.nextBytes(key);
        return new hdcrypt_key(key);
    }

    /** Stores key encrypted under dirKey, bound to the plain name of its file or folder. */
    public static hdcrypt_key_file encKeyToFile(hdcrypt_key dirKey, hdcrypt_key key, String plainName) {
        byte[] data = gcmEncrypt(dirKey.key, key.key, aad("key", plainName));
        return new hdcrypt_key_file(data.length, data);
    }

    public static hdcrypt_key decKeyFromFile(hdcrypt_key dirKey, hdcrypt_key_file keyFile, String plainName) {
        requireKeyFile(keyFile);
        byte[] key = gcmDecrypt(dirKey.key, keyFile.data, aad("key", plainName));
        if (key.length != KEY_SIZE) {
            throw new HDCryptException("Key file holds no key");
        }
        return new hdcrypt_key(key);
    }

    /**
     * The key file of a top-level folder: its key and plain name, sealed with the user's public
     * key and bound to the folder's random server name.
     */
    public static hdcrypt_key_file encTlKeyToFile(hdcrypt_key_pair keyPair, hdcrypt_key key, String plainDirName, String randomDirName) {
        KeyPairData pair = pair(keyPair);
        try {
            byte[] wrapKey = new byte[KEY_SIZE];
            RANDOM.nextBytes(wrapKey);
            Cipher rsa = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding");
            rsa.init(Cipher.ENCRYPT_MODE, pair.publicKey, oaep());
            byte[] wrapped = rsa.doFinal(wrapKey);

            ByteArrayOutputStream payload = new ByteArrayOutputStream();
            payload.write(key.key);
            payload.write(plainDirName.getBytes(StandardCharsets.UTF_8));
            byte[] sealed = gcmEncrypt(wrapKey, payload.toByteArray(), aad("tl", randomDirName));

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream data = new DataOutputStream(out);
            data.writeShort(wrapped.length);
            data.write(wrapped);
            data.write(sealed);
            data.flush();
            byte[] bytes = out.toByteArray();
            return new hdcrypt_key_file(bytes.length, bytes);
        } catch (GeneralSecurityException | IOException e) {
            throw new HDCryptException("Can't write top level key", e);
        }
    }

    public static hdcrypt_key decTlKeyFromFile(hdcrypt_key_pair keyPair, hdcrypt_key_file keyFile, String randomDirName) {
        byte[] payload = openTlKeyFile(keyPair, keyFile, randomDirName);
        return new hdcrypt_key(Arrays.copyOf(payload, KEY_SIZE));
    }

    public static String decTlDirNameFromFile(hdcrypt_key_pair keyPair, hdcrypt_key_file keyFile, String randomDirName) {
        byte[] payload = openTlKeyFile(keyPair, keyFile, randomDirName);
        return new String(payload, KEY_SIZE, payload.length - KEY_SIZE, StandardCharsets.UTF_8);
    }

    private static byte[] openTlKeyFile(hdcrypt_key_pair keyPair, hdcrypt_key_file keyFile, String randomDirName) {
        requireKeyFile(keyFile);
        KeyPairData pair = pair(keyPair);
        if (pair.privateKey == null) {
            throw new HDCryptException("Key pair holds only the public key");
        }
        byte[] wrapKey;
        byte[] sealed;
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(keyFile.data));
            int wrappedLength = in.readUnsignedShort();
            byte[] wrapped = new byte[wrappedLength];
            in.readFully(wrapped);
            sealed = Arrays.copyOfRange(keyFile.data, 2 + wrappedLength, keyFile.data.length);
            Cipher rsa = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding");
            rsa.init(Cipher.DECRYPT_MODE, pair.privateKey, oaep());
            wrapKey = rsa.doFinal(wrapped);
        } catch (IOException e) {
            throw new HDCryptException("Top level key file is damaged", e);
        } catch (GeneralSecurityException e) {
            throw new WrongUserKeyException("Key pair does not open this key file", e);
        }
        byte[] payload = gcmDecrypt(wrapKey, sealed, aad("tl", randomDirName));
        if (payload.length < KEY_SIZE) {
            throw new HDCryptException("Top level key file holds no key");
        }
        return payload;
    }

    /**
     * Reads a key pair exported with exportKeyPair. A wrong password is refused with
     * WrongUserKeyException.
     */
    public static hdcrypt_key_pair importKeyPair(byte[] exported, String password) {
        if (exported == null || exported.length < KEY_PAIR_MAGIC.length + 16 + GCM_IV_SIZE
                || !Arrays.equals(Arrays.copyOf(exported, KEY_PAIR_MAGIC.length), KEY_PAIR_MAGIC)) {
            throw new HDCryptException("Not an exported key pair");
        }
        int pos = KEY_PAIR_MAGIC.length;
        byte[] salt = Arrays.copyOfRange(exported, pos, pos + 16);
        byte[] sealed = Arrays.copyOfRange(exported, pos + 16, exported.length);
        byte[] payload = gcmDecrypt(passwordKey(password, salt), sealed, KEY_PAIR_MAGIC);
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(payload));
            byte[] publicBytes = new byte[in.readInt()];
            in.readFully(publicBytes);
            byte[] privateBytes = new byte[in.readInt()];
            in.readFully(privateBytes);
            KeyFactory factory = KeyFactory.getInstance("RSA");
            PublicKey publicKey = factory.generatePublic(new X509EncodedKeySpec(publicBytes));
            PrivateKey privateKey = privateBytes.length == 0 ? null : factory.generatePrivate(new PKCS8EncodedKeySpec(privateBytes));
            return register(new KeyPairData(publicKey, privateKey));
        } catch (IOException | GeneralSecurityException e) {
            throw new HDCryptException("Exported key pair is damaged", e);
        }
    }

    public static byte[] exportKeyPair(String password, hdcrypt_key_pair keyPair) {
        KeyPairData pair = pair(keyPair);
        try {
            ByteArrayOutputStream payload = new ByteArrayOutputStream();
            DataOutputStream data = new DataOutputStream(payload);
            byte[] publicBytes = pair.publicKey.getEncoded();
            byte[] privateBytes = pair.privateKey == null ? new byte[0] : pair.privateKey.getEncoded();
            data.writeInt(publicBytes.length);
            data.write(publicBytes);
            data.writeInt(privateBytes.length);
            data.write(privateBytes);
            data.flush();

            byte[] salt = new byte[16];
            RANDOM.nextBytes(salt);
            byte[] sealed = gcmEncrypt(passwordKey(password, salt), payload.toByteArray(), KEY_PAIR_MAGIC);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(KEY_PAIR_MAGIC);
            out.write(salt);
            out.write(sealed);
            return out.toByteArray();
        } catch (IOException e) {
            throw new HDCryptException("Can't export key pair", e);
        }
    }

    /** Forgets the key pair behind the handle; the pair can't be used afterwards. */
    public static void cleanupKeyPair(hdcrypt_key_pair keyPair) {
        if (keyPair == null) {
            return;
        }
        synchronized (KEY_PAIRS) {
            KEY_PAIRS.remove(keyPair.key_data);
        }
    }

    private static hdcrypt_key_pair register(KeyPairData data) {
        long handle = NEXT_HANDLE.getAndIncrement();
        synchronized (KEY_PAIRS) {
            KEY_PAIRS.put(handle, data);
        }
        return new hdcrypt_key_pair(data.privateKey == null ? 1 : 0, handle);
    }

    private static KeyPairData pair(hdcrypt_key_pair keyPair) {
        if (keyPair == null) {
            throw new HDCryptException("No key pair");
        }
        KeyPairData data;
        synchronized (KEY_PAIRS) {
            data = KEY_PAIRS.get(keyPair.key_data);
        }
        if (data == null) {
            throw new HDCryptException("Key pair is not loaded");
        }
        return data;
    }

    // ---------------------------------------------------------------- names

    /** A random server name for a top-level encrypted folder. */
    public static String getRandDirName() {
        byte[] random = new byte[16];
        RANDOM.nextBytes(random);
        return TL_DIR_PREFIX + base32(random) + ".c";
    }

    /** The name of the key file of a top-level folder of the given account. */
    public static String getTlDirKeyName(String accountId) {
        return TL_KEY_PREFIX + hex(sha256(accountId.getBytes(StandardCharsets.UTF_8))).substring(0, 16) + ".0.k";
    }

    public static hdcrypt_file_name encFileName(hdcrypt_key dirKey, String plainName) {
        hdcrypt_file_name result = new hdcrypt_file_name();
        String token = encryptName(dirKey, plainName);
        String shortName = shortName(token);
        // The app's callers read a file's three names as siblings: data "x.0.d", key "x.-.0.k",
        // overflow "x.n" (the download factory decrypts paths ending in ".d").
        result.data_file_name = new cString(shortName + DATA_FILE_EXTENSION);
        result.key_file_name = new cString(shortName + FILE_KEY_EXTENSION);
        result.overflow_file_name = new cString(getOverflowFileName(shortName));
        result.overflow_data = shortName.equals(token) ? null : token.getBytes(StandardCharsets.US_ASCII);
        return result;
    }

    public static hdcrypt_dir_name encDirName(hdcrypt_key dirKey, String plainName) {
        hdcrypt_dir_name result = new hdcrypt_dir_name();
        String token = encryptName(dirKey, plainName);
        String dataName = shortName(token);
        result.directory_name = new cString(dataName);
        result.key_file_name = new cString("B" + nameTag(dirKey, "dir-key", plainName) + ".-.0.k");
        result.overflow_file_name = new cString(getOverflowFileName(dataName));
        result.overflow_data = dataName.equals(token) ? null : token.getBytes(StandardCharsets.US_ASCII);
        return result;
    }

    /**
     * True when the encrypted name was shortened and its full form is in an overflow file.
     * Throws for a name this library did not make.
     */
    public static boolean isCryptedNameShouldHaveOverflow(hdcrypt_key dirKey, String cryptedName) {
        cryptedName = withoutDataExtension(cryptedName);
        boolean overflow = cryptedName.endsWith(OVERFLOW_MARK);
        String token = overflow ? cryptedName.substring(0, cryptedName.length() - OVERFLOW_MARK.length()) : cryptedName;
        if (token.isEmpty() || !token.matches("[a-z2-7]+")) {
            throw new HDCryptException("Not an encrypted name: " + cryptedName);
        }
        return overflow;
    }

    public static String getOverflowFileName(String cryptedName) {
        return withoutDataExtension(cryptedName) + OVERFLOW_EXTENSION;
    }

    private static String withoutDataExtension(String cryptedName) {
        return cryptedName.endsWith(DATA_FILE_EXTENSION)
                ? cryptedName.substring(0, cryptedName.length() - DATA_FILE_EXTENSION.length()) : cryptedName;
    }

    /**
     * The plain name of an encrypted name; overflowData holds the full encrypted name when the
     * name itself was shortened. A name made under another key is refused.
     */
    public static byte[] decName(hdcrypt_key dirKey, String cryptedName, byte[] overflowData) {
        String token = overflowData != null ? new String(overflowData, StandardCharsets.US_ASCII).trim() : withoutDataExtension(cryptedName);
        byte[] bytes = unbase32(token);
        if (bytes.length < SIV_SIZE) {
            throw new HDCryptException("Not an encrypted name: " + cryptedName);
        }
        byte[] siv = Arrays.copyOf(bytes, SIV_SIZE);
        byte[] plain = ctr(subKey(dirKey.key, "name-enc"), siv, 0, bytes, SIV_SIZE, bytes.length - SIV_SIZE);
        byte[] check = Arrays.copyOf(hmac(subKey(dirKey.key, "name-mac"), plain), SIV_SIZE);
        if (!MessageDigest.isEqual(siv, check)) {
            throw new WrongUserKeyException();
        }
        return plain;
    }

    public static String cString2String(cString value) {
        return value == null ? null : new String(value.bytes, StandardCharsets.UTF_8);
    }

    private static String encryptName(hdcrypt_key dirKey, String plainName) {
        byte[] plain = plainName.getBytes(StandardCharsets.UTF_8);
        byte[] siv = Arrays.copyOf(hmac(subKey(dirKey.key, "name-mac"), plain), SIV_SIZE);
        byte[] encrypted = ctr(subKey(dirKey.key, "name-enc"), siv, 0, plain, 0, plain.length);
        byte[] token = new byte[SIV_SIZE + encrypted.length];
        System.arraycopy(siv, 0, token, 0, SIV_SIZE);
        System.arraycopy(encrypted, 0, token, SIV_SIZE, encrypted.length);
        return base32(token);
    }

    private static String shortName(String token) {
        return token.length() <= MAX_NAME_LENGTH ? token : token.substring(0, MAX_NAME_LENGTH) + OVERFLOW_MARK;
    }

    private static String nameTag(hdcrypt_key dirKey, String purpose, String plainName) {
        return hex(hmac(subKey(dirKey.key, purpose), plainName.getBytes(StandardCharsets.UTF_8))).substring(0, 40);
    }

    // ---------------------------------------------------------------- data

    public static long convertPlainToCryptSize(long plainSize) {
        return plainSize;
    }

    public static long convertCryptToPlainSize(long cryptSize) {
        return cryptSize;
    }

    public static hdcrypt_offsets_read calculateOffsetsCryptRead(long plainOffset, long plainSize, long cryptFileSize) {
        long plainFileSize = convertCryptToPlainSize(cryptFileSize);
        if (plainOffset < 0 || plainSize < 0 || plainOffset > plainFileSize) {
            throw new HDCryptException("Range " + plainOffset + "+" + plainSize + " outside file of " + plainFileSize);
        }
        hdcrypt_offsets_read offsets = new hdcrypt_offsets_read();
        offsets.plain_offset = plainOffset;
        offsets.plain_size = Math.min(plainSize, plainFileSize - plainOffset);
        offsets.plain_file_size = plainFileSize;
        offsets.crypt_read_offset = plainOffset;
        offsets.crypt_read_size = offsets.plain_size;
        offsets.crypt_file_size = cryptFileSize;
        return offsets;
    }

    public static hdcrypt_offsets_write calculateOffsetsPlainWrite(long plainOffset, long plainSize, long plainFileSize) {
        if (plainOffset < 0 || plainSize < 0 || plainOffset > plainFileSize) {
            throw new HDCryptException("Range " + plainOffset + "+" + plainSize + " outside file of " + plainFileSize);
        }
        hdcrypt_offsets_write offsets = new hdcrypt_offsets_write();
        offsets.plain_offset = plainOffset;
        offsets.plain_size = Math.min(plainSize, plainFileSize - plainOffset);
        offsets.crypt_write_offset = convertPlainToCryptSize(plainOffset);
        offsets.crypt_write_size = offsets.plain_size;
        offsets.crypt_file_size = convertPlainToCryptSize(plainFileSize);
        return offsets;
    }

    /**
     * Decrypts cryptSize bytes of data, which start at plainOffset of the file, into plain.
     * Returns the number of plain bytes.
     */
    public static int decData(hdcrypt_key fileKey, long plainOffset, long cryptFileSize, int cryptSize, byte[] data, int plainSize, byte[] plain) {
        int length = Math.min(cryptSize, plainSize);
        if (plainOffset + length > convertCryptToPlainSize(cryptFileSize)) {
            throw new HDCryptException("Range outside file");
        }
        byte[] result = cryptData(fileKey, plainOffset, data, 0, length);
        System.arraycopy(result, 0, plain, 0, length);
        return length;
    }

    /** Encrypts or decrypts (the same in CTR) bytes that start at position of the file. */
    static byte[] cryptData(hdcrypt_key fileKey, long position, byte[] data, int offset, int length) {
        byte[] iv = Arrays.copyOf(hmac(fileKey.key, "data-iv".getBytes(StandardCharsets.US_ASCII)), 16);
        return ctr(subKey(fileKey.key, "data"), iv, position, data, offset, length);
    }

    // ---------------------------------------------------------------- primitives

    private static byte[] ctr(byte[] key, byte[] iv, long position, byte[] data, int offset, int length) {
        try {
            BigInteger counter = new BigInteger(1, iv).add(BigInteger.valueOf(position / 16));
            byte[] counterBytes = counter.toByteArray();
            byte[] block = new byte[16];
            int copy = Math.min(16, counterBytes.length);
            System.arraycopy(counterBytes, counterBytes.length - copy, block, 16 - copy, copy);
            Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(block));
            int skip = (int) (position % 16);
            if (skip > 0) {
                cipher.update(new byte[skip]);
            }
            byte[] out = cipher.update(data, offset, length);
            return out != null ? out : new byte[0];
        } catch (GeneralSecurityException e) {
            throw new HDCryptException("AES-CTR unavailable", e);
        }
    }

    private static byte[] gcmEncrypt(byte[] key, byte[] plain, byte[] aad) {
        try {
            byte[] iv = new byte[GCM_IV_SIZE];
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(GCM_TAG_BITS, iv));
            cipher.updateAAD(aad);
            byte[] sealed = cipher.doFinal(plain);
            byte[] out = new byte[GCM_IV_SIZE + sealed.length];
            System.arraycopy(iv, 0, out, 0, GCM_IV_SIZE);
            System.arraycopy(sealed, 0, out, GCM_IV_SIZE, sealed.length);
            return out;
        } catch (GeneralSecurityException e) {
            throw new HDCryptException("AES-GCM unavailable", e);
        }
    }

    private static byte[] gcmDecrypt(byte[] key, byte[] sealed, byte[] aad) {
        if (sealed == null || sealed.length < GCM_IV_SIZE + GCM_TAG_BITS / 8) {
            throw new HDCryptException("Encrypted data is too short");
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"),
                    new GCMParameterSpec(GCM_TAG_BITS, sealed, 0, GCM_IV_SIZE));
            cipher.updateAAD(aad);
            return cipher.doFinal(sealed, GCM_IV_SIZE, sealed.length - GCM_IV_SIZE);
        } catch (AEADBadTagException e) {
            throw new WrongUserKeyException("Key does not open this data", e);
        } catch (GeneralSecurityException e) {
            throw new HDCryptException("AES-GCM failed", e);
        }
    }

    private static byte[] passwordKey(String password, byte[] salt) {
        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
            char[] chars = password == null ? new char[0] : password.toCharArray();
            return factory.generateSecret(new PBEKeySpec(chars, salt, PBKDF2_ITERATIONS, KEY_SIZE * 8)).getEncoded();
        } catch (GeneralSecurityException e) {
            throw new HDCryptException("PBKDF2 unavailable", e);
        }
    }

    private static OAEPParameterSpec oaep() {
        return new OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, PSource.PSpecified.DEFAULT);
    }

    private static byte[] subKey(byte[] key, String purpose) {
        return hmac(key, purpose.getBytes(StandardCharsets.US_ASCII));
    }

    private static byte[] hmac(byte[] key, byte[] data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new HDCryptException("HMAC unavailable", e);
        }
    }

    private static byte[] sha256(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (GeneralSecurityException e) {
            throw new HDCryptException("SHA-256 unavailable", e);
        }
    }

    private static byte[] aad(String purpose, String name) {
        return (purpose + ":" + (name == null ? "" : name)).getBytes(StandardCharsets.UTF_8);
    }

    private static void requireKeyFile(hdcrypt_key_file keyFile) {
        if (keyFile == null || keyFile.data == null) {
            throw new HDCryptException("No key file");
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            builder.append(String.format(Locale.ROOT, "%02x", b));
        }
        return builder.toString();
    }

    private static final String BASE32 = "abcdefghijklmnopqrstuvwxyz234567";

    private static String base32(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        int buffer = 0;
        int bits = 0;
        for (byte b : bytes) {
            buffer = (buffer << 8) | (b & 0xff);
            bits += 8;
            while (bits >= 5) {
                out.append(BASE32.charAt((buffer >> (bits - 5)) & 31));
                bits -= 5;
            }
        }
        if (bits > 0) {
            out.append(BASE32.charAt((buffer << (5 - bits)) & 31));
        }
        return out.toString();
    }

    private static byte[] unbase32(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int buffer = 0;
        int bits = 0;
        for (int i = 0; i < text.length(); i++) {
            int value = BASE32.indexOf(text.charAt(i));
            if (value < 0) {
                throw new HDCryptException("Not an encrypted name: " + text);
            }
            buffer = (buffer << 5) | value;
            bits += 5;
            if (bits >= 8) {
                out.write((buffer >> (bits - 8)) & 0xff);
                bits -= 8;
            }
        }
        return out.toByteArray();
    }
}
