package com.belnonex.hidrive.core.utils.hash;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The metadata hash (mhash) of a file or folder: a SHA-1 over its name, its size (files only) and
 * its modification time in seconds. Equal metadata gives equal hashes, which lets a local file be
 * matched to its uploaded copy.
 */
public final class Sha1Hash {

    private static final String ALGORITHM = "SHA-1";
    private static final char FIELD_SEPARATOR = '\0';

    private Sha1Hash() {
    }

    /**
     * The hash of a file.
     */
    public static String mHash(String name, long size, long lastModifiedSeconds) {
        return sha1Hex(name + FIELD_SEPARATOR + size + FIELD_SEPARATOR + lastModifiedSeconds);
    }

    /**
     * The hash of a folder, which has no size.
     */
    public static String mHash(String name, long lastModifiedSeconds) {
        return sha1Hex(name + FIELD_SEPARATOR + lastModifiedSeconds);
    }

    private static String sha1Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance(ALGORITHM).digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(ALGORITHM + " is not available", e);
        }
    }
}
