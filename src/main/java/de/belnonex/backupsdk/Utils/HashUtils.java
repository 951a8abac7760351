/*
 * Produces MD5 hex fingerprints for files and strings. Above a size threshold, the file variant
 * hashes only three sampled chunks instead of the whole content. The chunk size comes from
 * Constants for the given Version, and the result carries that version's fingerprintPrefix, so a
 * file fingerprint depends on the version as well as the bytes.
 */
package de.belnonex.backupsdk.Utils;

import android.util.Log;

import de.belnonex.backupsdk.Backup.Models.Version;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {

    private static final String TAG = "MD5";

    public static String getHashFromFile(String filePath, Version version) throws IOException //#fingerprint #MD5 #hash #createFingerPrint
    {
        int hashingChunkSize = Constants.getHashingChunkSize(version);
        // The buffer holds exactly three chunks: the start, the middle and the end of the file.
        int byteBufferSize = 3 * hashingChunkSize;

        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException ex) {
            Log.e(TAG, "Exception while getting digest", ex);
            // Callers get null instead of an exception when MD5 is unavailable, and the file has
            // not been opened yet at this point.
            return null;
        }

        File file = new File(filePath);
        InputStream is = new FileInputStream(file);
        byte[] byteBuffer = new byte[byteBufferSize];
        long filesize = file.length();

        // For example, with a chunk size of 4 and a 20-byte file: the buffer is 12 bytes and pos =
        // 10 - 2 = 8. Bytes 0-3 are read, skip(8 - 4) reaches byte 8 and bytes 8-11 are read. Then
        // offsetRight = 20 - 4 - 12 = 4 skips to byte 16, and bytes 16-19 are read. Bytes 4-7 and
        // 12-15 never affect the hash.
        if (filesize > byteBufferSize) //check if file is larger than byteBufferSize before using the "offset-neglect" algorithm
        {
            long pos = (filesize / 2) - (hashingChunkSize / 2);
            int offset = 0;

            //add first part to byteBuffer
            long bytesToProcess = hashingChunkSize;
            long position_previous = offset;
            long position = offset + bytesToProcess - 1;
            long delta = position - position_previous + 1;
            is.read(byteBuffer, offset, hashingChunkSize);
            offset += delta;

            //add middle part to byteBuffer
            is.skip(pos - offset);
            is.read(byteBuffer, hashingChunkSize, hashingChunkSize);

            //add last part to byteBuffer
            long offsetRight = filesize - bytesToProcess - (pos + bytesToProcess);//#offsetRight
            is.skip(offsetRight);
            is.read(byteBuffer, 2 * hashingChunkSize, hashingChunkSize);

            digest.update(byteBuffer, 0, byteBufferSize);
        }
        else { //if file is not larger than byteBufferSize, add everything to bytebuffer
            // Here the whole file fits in the buffer; for an empty file len is 0 and the digest
            // covers no bytes.
            int len = is.read(byteBuffer, 0, (int) filesize);
            digest.update(byteBuffer, 0, len);
        }

        is.close();

        byte[] md5sum = digest.digest();

        // Signum 1 keeps the digest non-negative. toString(16) drops leading zero nibbles, so a
        // digest starting with 0x0a would print only 31 characters; the %32s padding and the
        // replace restore a fixed 32-character hex string.
        BigInteger bigInt = new BigInteger(1, md5sum);
        String output = bigInt.toString(16);
        output = String.format("%32s", output).replace(' ', '0');
        return version.fingerprintPrefix() + output;
    }

    public static String hashFromString(String input) {
        // UTF-8 encoding keeps the hash independent of the platform charset; unlike the file
        // variant, no version prefix is added.
        return hashFromBytes(input.getBytes(StandardCharsets.UTF_8));
    }

    private static String hashFromBytes(byte[] input){

        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException ex) {
            Log.e(TAG, "Exception while getting digest", ex);
            return null;
        }
        digest.update(input);
        byte[] md5sum = digest.digest();

        BigInteger bigInt = new BigInteger(1, md5sum);
        String output = bigInt.toString(16);
        output = String.format("%32s", output).replace(' ', '0');
        return output;
    }
}
