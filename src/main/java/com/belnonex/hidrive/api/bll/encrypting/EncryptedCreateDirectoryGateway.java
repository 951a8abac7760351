/*
 * Creates a remote directory, encrypting its name and uploading a key file when the parent folder
 * is encrypted. execute finds the parent directory, from cache or by a blocking refresh, and picks
 * one of three routes: an encrypted child of an encrypted parent, a new encrypted root folder when
 * one is requested and a "root" user key pair exists, or plain creation by the superclass. The
 * encrypted routes rewrite the inherited path field to the on-server name before calling the
 * superclass execute, then upload their key files into the new directory. Every route hands its
 * outcome to notifyAndCompleteEmitter.
 */
package com.belnonex.hidrive.api.bll.encrypting;

import com.belnonex.hdcrypt.HDCryptNative;
import com.belnonex.hidrive.api.bll.directory.create.CreateDirectoryGateway;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult;
import com.belnonex.hidrive.api.response.entity.RemoteFileInfoResponse;
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer;
import com.belnonex.hidrive.base.AppContextWrapper;
import com.belnonex.hidrive.core.api.bll.file.get.GetFileGatewayFactory;
import com.belnonex.hidrive.core.api.bll.file.put.PutFileGatewayFactoryImpl;
import com.belnonex.hidrive.core.api.bll.user.UserMeGatewayFactoryImpl;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;
import com.belnonex.hidrive.core.api.dal.User;
import com.belnonex.hidrive.core.dal.decor.IFileInfoDecorator;
import com.belnonex.hidrive.core.logger.Logger;
import com.belnonex.hidrive.core.manager.interfaces.ICachedRemoteFileMgr;
import com.belnonex.hidrive.core.utils.FileUtils;
import com.belnonex.hidrive.manager.EncryptedRemoteFileManager;
import com.belnonex.hidrive.manager.EncryptionManager;
import com.belnonex.hidrive.provider.HidrivePathUtils;
import com.belnonex.hidrive.utils.EncryptionUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;

import javax.inject.Inject;

import roboguice.RoboGuice;

public class EncryptedCreateDirectoryGateway extends CreateDirectoryGateway<RemoteFileInfo> {
    @Inject
    private ICachedRemoteFileMgr cachedRemoteFileMgr;
    @Inject
    private Logger logger;
    @Inject
    private HidrivePathUtils pathUtils;
    @Inject
    private IFileInfoDecorator fileInfoDecorator;
    @Inject
    private EncryptedRemoteFileManager encryptedRemoteFileManager;
    @Inject
    private EncryptionManager encryptionManager;
    @Inject
    private EncryptionUtils encryptionUtils;

    /**
     * Used only when the parent is not an encrypted folder and a "root" user key pair exists;
     * otherwise the directory is created under its plain name.
     */
    private boolean createEncryptedRootFolder = false;
    /**
     * Taken from the original path in the constructor, because the encrypted routes overwrite path
     * with the encrypted or random name before the directory is created.
     */
    private final String decodedFolderName;
    /**
     * Passed to encryptionUtils when the parent's directory key is not already held on the cached
     * parent.
     */
    private final GetFileGatewayFactory getFileGatewayFactory;
    private final ApiClientWrapper apiClientWrapper;

    /**
     * Package-private, so gateways are built through EncryptedCreateDirectoryGatewayFactoryImpl.
     */
    EncryptedCreateDirectoryGateway(String path, boolean createEncryptedRootFolder, GetFileGatewayFactory getFileGatewayFactory, ApiClientWrapper apiClientWrapper, ResponseTransformer<RemoteFileInfoResponse, RemoteFileInfo> responseTransformer) {
        super(path, apiClientWrapper, responseTransformer);
        this.apiClientWrapper = apiClientWrapper;
        decodedFolderName = FileUtils.getCurrentDirName(path);
        // Fills the @Inject fields, which the injector cannot do itself because the gateway is
        // built with new; they are null until this line runs.
        RoboGuice.getInjector(AppContextWrapper.create().getContext()).injectMembersWithoutViews(this);
        this.createEncryptedRootFolder = createEncryptedRootFolder;
        this.getFileGatewayFactory = getFileGatewayFactory;
    }

    @Override
    public Observable<DomainGatewayResult<RemoteFileInfo>> execute() {
        // Nothing runs until subscription, and the parent lookup and both encrypted routes block
        // on network calls on the subscribing thread.
        return Observable.create(emitter -> {
            RemoteFileInfo parentDir = getFileInfoWithDirKey(FileUtils.getParentDirPath(path));

            if (parentDir != null) {
                if (fileInfoDecorator.isEncryptedFolder(parentDir)) {
                    DomainGatewayResult<RemoteFileInfo> result = executeForEncryptedParentDirectory(parentDir);

                    // A null result means no parent key could be found or name and key encryption
                    // failed, so the directory is created unencrypted under its plain name.
                    if (result == null) {
                        EncryptedCreateDirectoryGateway.super.execute().subscribe(
                                booleanDomainGatewayResult -> notifyAndCompleteEmitter(emitter, booleanDomainGatewayResult)
                        );
                    } else {
                        notifyAndCompleteEmitter(emitter, result);
                    }
                } else {
                    // The root route needs a stored key pair under the name "root" to wrap the new
                    // folder's key.
                    if (createEncryptedRootFolder && encryptionManager.hasUserKey("root")) {
                        DomainGatewayResult<RemoteFileInfo> result = createEncryptedRootDirectory();
                        notifyAndCompleteEmitter(emitter, result);
                    } else {
                        EncryptedCreateDirectoryGateway.super.execute().subscribe(
                                booleanDomainGatewayResult -> notifyAndCompleteEmitter(emitter, booleanDomainGatewayResult)
                        );
                    }
                }
            } else {
                // No parent info could be obtained, so plain creation is the only option.
                EncryptedCreateDirectoryGateway.super.execute().subscribe(
                        booleanDomainGatewayResult -> notifyAndCompleteEmitter(emitter, booleanDomainGatewayResult)
                );
            }
        });
    }

    /**
     * Returns the cached directory only if one of its cached children has the key marker in its
     * name, so the cached entry can be used as is. Otherwise it asks the cache manager to refresh
     * the directory and blocks for the first emitted value. For example, a cached directory whose
     * only child is "a.txt" is refreshed.
     */
    private RemoteFileInfo getFileInfoWithDirKey(String path) {
        RemoteFileInfo dir = cachedRemoteFileMgr.getDirFromCache(path);
        if (dir != null && dir.getChilds() != null) {
            for (FileInfo file : dir.getChilds()) {
                // a cached child with the top level key suffix means the cached entry is usable as is
                if (file.getName().contains(".-.0.k")) {
                    return dir;
                }
            }
        }
        // RxJava's blockingFirst throws if the refresh completes without emitting, and that
        // failure reaches the emitter in execute.
        return cachedRemoteFileMgr.updateDirInfo(path).blockingFirst();
    }

    /**
     * The Observable carries exactly one result; values emitted after onComplete are dropped.
     */
    private void notifyAndCompleteEmitter(ObservableEmitter<DomainGatewayResult<RemoteFileInfo>> emitter, DomainGatewayResult<RemoteFileInfo> result) {
        emitter.onNext(result);
        emitter.onComplete();
    }

    /**
     * Generates a fresh key and wraps it with the user's "root" key pair into a key file tied to
     * the requested name and a random on-server name. The account id from the user lookup names
     * the key file. The directory is created under the random name, and the key file is uploaded
     * into it.
     */
    private DomainGatewayResult<RemoteFileInfo> createEncryptedRootDirectory() {
        HDCryptNative.hdcrypt_key_pair keys = encryptionManager.getKeyPair("root");
        HDCryptNative.hdcrypt_key key = HDCryptNative.generateKey();

        String randomName = HDCryptNative.getRandDirName();
        HDCryptNative.hdcrypt_key_file cryptKeyFile;
        try {
            // The key file is built before any network call, so an encryption failure returns an
            // error and creates nothing.
            cryptKeyFile = HDCryptNative.encTlKeyToFile(keys, key, FileUtils.extractDirectoryName(path), randomName);
        } catch (HDCryptNative.HDCryptException exception) {
            logger.printStackTrace(exception);
            return new DomainGatewayResult<>(new IOException("Can't generate top level key"));
        }

        DomainGatewayResult<User> userResult = new UserMeGatewayFactoryImpl(apiClientWrapper)
                .create()
                .execute()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .blockingFirst();
        // Stops before creating the directory, so a failed account lookup leaves nothing behind on
        // the server.
        if (userResult.getError() != null) {
            return new DomainGatewayResult<>(new IOException("Can't read user account id"));
        }
        String accountId = userResult.getResult().getAccount();

        String tlDirKeyName = HDCryptNative.getTlDirKeyName(accountId);

        // The plain name is replaced by the random one; for example "/docs/Secret" becomes
        // "/docs/" followed by the value from getRandDirName.
        path = FileUtils.getParentDirPath(path) + File.separator + randomName;
        DomainGatewayResult<RemoteFileInfo> result = super.execute().blockingFirst();
        RemoteFileInfo info = result.getResult();
        // The key file is uploaded only after the directory exists; if that upload fails, its
        // error result is returned in place of the creation result.
        if (result.getError() == null && info != null) {
            DomainGatewayResult<RemoteFileInfo> putKeyResult = new PutFileGatewayFactoryImpl(apiClientWrapper)
                    .create(path, tlDirKeyName, cryptKeyFile.data)
                    .execute()
                    .blockingFirst();
            if (putKeyResult.getError() != null) {
                return putKeyResult;
            }
        }
        return result;
    }

    /**
     * Returns null when no directory key can be obtained for the parent or name or key encryption
     * fails, and the caller then falls back to plain creation. Otherwise it returns the creation
     * result, or the error of a failed key or overflow upload.
     */
    private DomainGatewayResult<RemoteFileInfo> executeForEncryptedParentDirectory(RemoteFileInfo parentDir) {
        // A key already held on the cached parent saves the recursive lookup through
        // getFileGatewayFactory.
        HDCryptNative.hdcrypt_key directoryKey = (HDCryptNative.hdcrypt_key) parentDir.getDirectoryKey();
        if (directoryKey == null) {
            try {
                directoryKey = encryptionUtils.recursiveGetDirectoryKey(parentDir, getFileGatewayFactory);
            } catch (HDCryptNative.HDCryptException e) {
                logger.printStackTrace(e);
            }
        }
        if (directoryKey != null) {
            String name = FileUtils.extractDirectoryName(path);

            HDCryptNative.hdcrypt_dir_name encryptedDirectoryName = null;
            HDCryptNative.hdcrypt_key key = null;
            HDCryptNative.hdcrypt_key_file keyFile = null;
            try {
                encryptedDirectoryName = HDCryptNative.encDirName(directoryKey, name);
                key = HDCryptNative.generateKey();

                keyFile = HDCryptNative.encKeyToFile(directoryKey, key, name);
            } catch (HDCryptNative.HDCryptException e) {
                logger.printStackTrace(e);
            }

            // All three values are needed: the encrypted name for the path, the key for the cache
            // entry, and the key file for the upload.
            if (encryptedDirectoryName != null && key != null && keyFile != null) {
                // The directory is created under the parent's path plus the encrypted name, not
                // the name the caller passed.
                path = parentDir.getPath() + File.separator + HDCryptNative.cString2String(encryptedDirectoryName.directory_name);

                DomainGatewayResult<RemoteFileInfo> result = super.execute().blockingFirst();

                RemoteFileInfo info = result.getResult();
                if (result.getError() == null && info != null) {
                    // The new entry gets its plain name and keys and goes into the cache before
                    // the key upload. A failed upload therefore still leaves the directory cached
                    // with its keys.
                    info.setDecodedName(decodedFolderName);
                    info.setExportedDirectoryKey(keyFile);
                    info.setDirectoryKey(key);
                    cachedRemoteFileMgr.buildMissingTreeAndInsertDir(info);

                    // The wrapped key is stored as a file inside the new directory, named by
                    // key_file_name from encDirName.
                    DomainGatewayResult<RemoteFileInfo> putKeyResult = new PutFileGatewayFactoryImpl(apiClientWrapper)
                            .create(
                                    path,
                                    HDCryptNative.cString2String(encryptedDirectoryName.key_file_name),
                                    keyFile.data
                            )
                            .execute()
                            .blockingFirst();

                    if (putKeyResult.getError() != null) {
                        return putKeyResult;
                    } else {
                        // The uploaded key file is added to the cache tree too, so later lookups
                        // see it without a refresh.
                        cachedRemoteFileMgr.buildMissingTreeAndInsertDir(putKeyResult.getResult());

                        // The overflow file is written only when encDirName reports it is needed,
                        // and only after the key upload succeeds.
                        if (encryptedDirectoryName.needOverflowFile()) {
                            DomainGatewayResult<RemoteFileInfo> putOverflowResult = new PutFileGatewayFactoryImpl(apiClientWrapper)
                                    .create(
                                            path,
                                            HDCryptNative.cString2String(encryptedDirectoryName.overflow_file_name),
                                            encryptedDirectoryName.overflow_data
                                    )
                                    .execute()
                                    .blockingFirst();

                            if (putOverflowResult.getError() != null) {
                                return putOverflowResult;
                            }
                        }
                    }
                }

                // The creation result is returned even when creation failed, because the key
                // uploads were skipped.
                return result;
            }
        }

        return null;
    }
}
