/*
 * Pairs a native hdcrypt directory key with a native hdcrypt file name in one immutable value.
 */
package com.belnonex.hidrive.api.bll.pause_uploading.encryption;

import com.belnonex.hdcrypt.HDCryptNative.hdcrypt_file_name;
import com.belnonex.hdcrypt.HDCryptNative.hdcrypt_key;

public class DirKeyFileNameBundle {
    public final hdcrypt_key dirKey;
    public final hdcrypt_file_name hdcryptFileName;

    /**
     * Stores the native references as passed, with no copying or null checks.
     */
    public DirKeyFileNameBundle(hdcrypt_key dirKey, hdcrypt_file_name hdcryptFileName) {
        this.dirKey = dirKey;
        this.hdcryptFileName = hdcryptFileName;
    }
}
