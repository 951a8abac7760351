/*
 * Pairs a native hdcrypt file key with its native key file in one immutable value.
 */
package com.belnonex.hidrive.api.bll.pause_uploading.encryption;

import com.belnonex.hdcrypt.HDCryptNative.hdcrypt_key;
import com.belnonex.hdcrypt.HDCryptNative.hdcrypt_key_file;

public class FileKeyBundle {
    public final hdcrypt_key hdcryptFileKey;
    public final hdcrypt_key_file hdcryptKeyFile;

    /**
     * Stores the native references as passed, with no copying or null checks.
     */
    public FileKeyBundle(hdcrypt_key hdcryptFileKey, hdcrypt_key_file hdcryptKeyFile) {
        this.hdcryptFileKey = hdcryptFileKey;
        this.hdcryptKeyFile = hdcryptKeyFile;
    }
}
