package com.belnonex.hidrive.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belnonex.hdcrypt.HDCryptNative;
import com.belnonex.hidrive.core.api.bll.file.get.GetFileGatewayFactory;
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;

/**
 * Resolves folder encryption keys and decrypts encrypted file names. Every remote lookup goes
 * through the GetFileGatewayFactory the caller passes in.
 */
public interface EncryptionUtils {

    /**
     * If key file is found in the cache, retrieve key and add to directory map.
     * It is not required to have key file for accessing some folders
     */
    @Nullable
    HDCryptNative.hdcrypt_key getDirectoryKeyFromCache(RemoteFileInfo directoryInfo);

    /**
     * Method resolves folder key.
     * HiDrive app doesn't store encryption key for each folder; so in order to get it, we have to fetch parent directories and check if they have key.
     * If key is found - encryption support path slice is formed, otherwise key is fetched from root folder.
     * All keys that got fetched along the way are stored to the cache.
     */
    @Nullable
    HDCryptNative.hdcrypt_key recursiveGetDirectoryKey(RemoteFileInfo directoryInfo, @NonNull GetFileGatewayFactory getFileGatewayFactory) throws HDCryptNative.HDCryptException;

    /**
     * Takes the same inputs as recursiveGetDirectoryKey but declares no HDCryptException, so
     * callers need no checked-exception handling. A null result still has to be handled.
     */
    @Nullable
    HDCryptNative.hdcrypt_key tryRecursiveGetDirectoryKey(RemoteFileInfo directoryInfo, @NonNull GetFileGatewayFactory getFileGatewayFactory);

    /**
     * Tio decode file fore example password.txt and return decoded file.
     * For example <code>aevJPzT05WXoEwWUV6HY5XVuVGgrEmyWu_pN1L3jKxZ4irJqaYxpeCw-</code> and gets <code>tmp-9596CC50-576D-4FEA-8847-6758044C38DB.bin</code>
     * if decoded file is <code>tmp-9596CC50-576D-4FEA-8847-6758044C38DB.bin</code> - looks for <code>password.txt</code> inside this file, returns its information.
     * Prerequisites for the method - directory has to be decoded. In other words, its' key must be known.
     * Multiple parsing methods supported:
     * 1) JSON - check if encrypted file is a json and is a HiDrive config. If it is - parse JSON and return needed file - <code>HiDriveEncryptedFile</code>
     * 2) If parsing with JSON failed - use raw value of decrypted file to get need file.
     */
    @Nullable
    RemoteFileInfo decodeEncryptedFileNameForFileInfo(RemoteFileInfo nameFileInfo, HDCryptNative.hdcrypt_key decryptionKey, RemoteFileInfo nameFileInfoParent, @NonNull GetFileGatewayFactory getFileGatewayFactory) throws HDCryptNative.HDCryptException;

    /**
     * The purpose of method is to try decode file fore example password.txt and return decoded file.
     * For example <code>aevJPzT05WXoEwWUV6HY5XVuVGgrEmyWu_pN1L3jKxZ4irJqaYxpeCw-</code> and gets <code>tmp-9596CC50-576D-4FEA-8847-6758044C38DB.bin</code>
     * if decoded file is <code>tmp-9596CC50-576D-4FEA-8847-6758044C38DB.bin</code> - looks for <code>password.txt</code> inside this file, returns its information.
     * Prerequisites for the method - directory has to be decoded. In other words, its' key must be known.
     * Multiple parsing methods supported:
     * 1) JSON - check if encrypted file is a json and is a HiDrive config. If it is - parse JSON and return needed file - <code>HiDriveEncryptedFile</code>
     * 2) If parsing with JSON failed - use raw value of decrypted file to get need file.
     */
    @Nullable
    String decodeEncryptedFileName(RemoteFileInfo nameFileInfo, HDCryptNative.hdcrypt_key decryptionKey, RemoteFileInfo nameFileInfoParent, @NonNull GetFileGatewayFactory getFileGatewayFactory) throws HDCryptNative.HDCryptException;

    /**
     * Method to get API-based decoding name.
     * @param fileNameFullPath parameter expected to be a full path of file.
     * @param encodedFileName parameter expected to be a name file of the file.
     */
    @Nullable
    String tryGetEncodedFileName(String fileNameFullPath, String encodedFileName, @NonNull GetFileGatewayFactory getFileGatewayFactory);

    String tryToFindDecodedFileName(RemoteFileInfo encodedFileInfo, HDCryptNative.hdcrypt_key decryptionKey, RemoteFileInfo encodedFileInfoParent, @NonNull GetFileGatewayFactory getFileGatewayFactory);

    /**
     * Takes no arguments, so it works on the encrypted-files cache as a whole rather than on a
     * single entry.
     */
    void removeAnyEncryptedFilesCache();
}
