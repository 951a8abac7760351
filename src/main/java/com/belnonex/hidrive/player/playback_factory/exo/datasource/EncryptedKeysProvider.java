/*
 * Resolves decryption keys for files in one encrypted remote directory, whose path is given at
 * construction. findDirectoryKey reads that directory's key from its cached record, or derives the
 * key through EncryptionUtils when the record holds none. findFileKey takes that directory key and
 * the parsed encrypted file name, downloads the file's key file from the same directory into
 * memory, and decrypts the per-file key from it. Lookup failures become an absent Optional rather
 * than an error, so callers check for presence instead of catching.
 */
package com.belnonex.hidrive.player.playback_factory.exo.datasource;

import com.belnonex.hdcrypt.HDCryptNative;
import com.belnonex.hdcrypt.HDCryptNative.HDCryptException;
import com.belnonex.hdcrypt.HDCryptNative.hdcrypt_file_name;
import com.belnonex.hdcrypt.HDCryptNative.hdcrypt_key;
import com.belnonex.hdcrypt.HDCryptNative.hdcrypt_key_file;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult;
import com.belnonex.hidrive.api.connection.gateway.interfaces.StreamReadingGateway;
import com.belnonex.hidrive.core.api.bll.file.get.GetFileGatewayFactory;
import com.belnonex.hidrive.core.api.bll.file.get.GetFileGatewayFactoryImpl;
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;
import com.belnonex.hidrive.core.manager.interfaces.ICachedRemoteFileMgr;
import com.belnonex.hidrive.core.optional.Optional;
import com.belnonex.hidrive.utils.EncryptionUtils;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

public class EncryptedKeysProvider {

    private final ApiClientWrapper apiClientWrapper;
    private final ICachedRemoteFileMgr cachedRemoteFileMgr;
    private final EncryptionUtils encryptionUtils;
    /**
     * Both lookups work against this remote directory; key file paths are built as this path, a
     * slash and the key file name.
     */
    private final String originalRemoteDirectory;

    public EncryptedKeysProvider(ApiClientWrapper apiClientWrapper, ICachedRemoteFileMgr cachedRemoteFileMgr, EncryptionUtils encryptionUtils, String remoteFileDirectory) {
        this.apiClientWrapper = apiClientWrapper;
        this.cachedRemoteFileMgr = cachedRemoteFileMgr;
        this.encryptionUtils = encryptionUtils;
        this.originalRemoteDirectory = remoteFileDirectory;
    }

    public Optional<hdcrypt_key> findDirectoryKey(GetFileGatewayFactory getFileGatewayFactory) {
        // Only a directory already in the cache can be used; an uncached directory returns absent
        // at once.
        RemoteFileInfo dirFromCache = cachedRemoteFileMgr.getDirFromCache(originalRemoteDirectory);
        if (dirFromCache == null) {
            return Optional.absent();
        }

        // A key already stored on the cached record is returned as is; otherwise it is derived
        // recursively, and an HDCryptException during derivation becomes absent.
        hdcrypt_key directoryKey = (hdcrypt_key) dirFromCache.getDirectoryKey();
        if (directoryKey == null) {
            try {
                return Optional.of(encryptionUtils.recursiveGetDirectoryKey(dirFromCache, getFileGatewayFactory));
            } catch (HDCryptException e) {
                return Optional.absent();
            }
        }

        return Optional.of(directoryKey);
    }

    public Single<Optional<hdcrypt_key>> findFileKey(String originalRemoteFile, hdcrypt_key directoryKey, hdcrypt_file_name encryptedFileInfo) {
        // Each call gets a fresh in-memory buffer; the gateway listener writes the download into
        // it, and the chain below reads it once the result arrives.
        ByteArrayOutputStream keyFileData = new ByteArrayOutputStream();
        GetFileGatewayFactory getFileGatewayFactory = new GetFileGatewayFactoryImpl(apiClientWrapper);
        // The key file name comes from the encrypted name's C string, so a key file named K is
        // fetched from originalRemoteDirectory + "/" + K.
        Observable<DomainGatewayResult<Boolean>> getKeySingle = getFileGatewayFactory.create(originalRemoteDirectory + "/" + HDCryptNative.cString2String(encryptedFileInfo.key_file_name), new StreamReadingGateway.Listener() {
            @Override
            public OutputStream onPrepareOutputStream() {
                return keyFileData;
            }

            @Override
            public void onDownloadProgress(long downloadedBytes, long totalBytes) {

            }
        }).execute();

        // singleOrError fails the Single unless the gateway emits exactly one result; a result
        // that carries an error maps to absent.
        return getKeySingle.singleOrError()
                .flatMap((Function<DomainGatewayResult, SingleSource<Optional<ByteArrayOutputStream>>>) domainGatewayResult -> {
                    if (domainGatewayResult.getError() != null) {
                        return Single.just(Optional.absent());
                    }

                    return Single.just(Optional.of(keyFileData));
                })
                .flatMap((Function<Optional<ByteArrayOutputStream>, SingleSource<Optional<hdcrypt_key>>>) keyFileDataOptional -> {
                    if (keyFileDataOptional.isPresent()) {
                        // An empty download counts as no key file, so decryption is attempted only
                        // on non-empty data.
                        if (keyFileDataOptional.get().size() > 0) {
                            hdcrypt_key_file keyFile = new hdcrypt_key_file(keyFileDataOptional.get().size(), keyFileDataOptional.get().toByteArray());
                            // The per-file key is decrypted with the directory key and the remote
                            // file path passed in by the caller.
                            hdcrypt_key decryptedSecret = HDCryptNative.decKeyFromFile(directoryKey, keyFile, originalRemoteFile);
                            return Single.just(Optional.of(decryptedSecret));
                        } else {
                            return Single.just(Optional.absent());
                        }

                    } else {
                        return Single.just(Optional.absent());
                    }
                });
    }

}
