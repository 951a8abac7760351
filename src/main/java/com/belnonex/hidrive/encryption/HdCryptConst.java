/*
 * Shared string markers for recognizing encrypted folders, key files, data files and overflow
 * files by name. KEY_FILE_POSTFIX itself ends with ROOT_KEY_FILE_POSTFIX, so a suffix test for the
 * root postfix also matches subdirectory key files.
 */
package com.belnonex.hidrive.encryption;

public final class HdCryptConst {
    public static final String TOP_LEVEL_DIR_PREFIX = "D_HDTLRN_";
    public static final String TOP_LEVEL_DIR_PREFIX_SUFFIX = ".c";
    public static final String ROOT_KEY_FILE_POSTFIX = ".0.k";
    public static final String ROOT_ENCRYPTED_DIR_KEY_PREFIX = "{B72CB30E-D9C5-4475-8BD2-664E03A5DF62}.";

    public static final String DATA_FILE_EXTENSION = ".0.d";
    public static final String KEY_FILE_POSTFIX = ".-.0.k";
    public static final String ENCRYPTED_SUBDIR_KEY_PREFIX = "B";
    public static final String OVERFLOW_FILE_SUFFIX = ".n";
}
