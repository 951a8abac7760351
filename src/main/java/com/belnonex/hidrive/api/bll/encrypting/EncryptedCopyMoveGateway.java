/*
 * Copies or moves a remote item between folders while keeping client-side encryption consistent.
 * execute reads the source, its parent and the destination from the remote-file cache and picks
 * one of three paths: a plain server copy or move, an error when only one side is encrypted, or a
 * re-keying path. The re-keying path first picks a free name and decrypts the item's key with the
 * source folder key. It then performs the plain copy or move, renames the result to the name
 * encrypted under the destination key, rewrites overflow files, deletes the old key file where
 * needed and uploads a new one. copyMode is shared state that is read only while the chains run,
 * and most network steps inside the chains block.
 */
package com.belnonex.hidrive.api.bll.encrypting;

import androidx.core.util.Pair;

import com.google.inject.Inject;
import com.belnonex.hdcrypt.HDCryptNative;
import com.belnonex.hdcrypt.HDCryptNative.hdcrypt_dir_name;
import com.belnonex.hdcrypt.HDCryptNative.hdcrypt_file_name;
import com.belnonex.hdcrypt.HDCryptNative.hdcrypt_key;
import com.belnonex.hdcrypt.HDCryptNative.hdcrypt_key_file;
import com.belnonex.hdcrypt.HDCryptNative.hdcrypt_key_pair;
import com.belnonex.hidrive.api.bll.OnExist;
import com.belnonex.hidrive.api.bll.encrypting.handler.OverflowFilesHandler;
import com.belnonex.hidrive.api.bll.file.get.GetFileGateway;
import com.belnonex.hidrive.api.bll.filesystem.rename.RenameGateway;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult;
import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway;
import com.belnonex.hidrive.api.connection.gateway.interfaces.StreamReadingGateway;
import com.belnonex.hidrive.base.AppContextWrapper;
import com.belnonex.hidrive.core.api.bll.directory.get.GetDirectoryGatewayFactoryImpl;
import com.belnonex.hidrive.core.api.bll.file.get.GetFileGatewayFactory;
import com.belnonex.hidrive.core.api.bll.file.put.PutFileGatewayFactory;
import com.belnonex.hidrive.core.api.bll.filesystem.copy.CopyGatewayFactoryImpl;
import com.belnonex.hidrive.core.api.bll.filesystem.delete.DeleteGatewayFactoryImpl;
import com.belnonex.hidrive.core.api.bll.filesystem.move.MoveGatewayFactoryImpl;
import com.belnonex.hidrive.core.api.bll.filesystem.rename.RenameGatewayFactoryImpl;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;
import com.belnonex.hidrive.core.dal.decor.IFileInfoDecorator;
import com.belnonex.hidrive.core.logger.Logger;
import com.belnonex.hidrive.core.manager.interfaces.ICachedRemoteFileMgr;
import com.belnonex.hidrive.core.optional.Optional;
import com.belnonex.hidrive.core.utils.FileUtils;
import com.belnonex.hidrive.encryption.DirectoryAndKeyPair;
import com.belnonex.hidrive.encryption.RootEncryptedDirectoryAndKeyPairLoader;
import com.belnonex.hidrive.manager.EncryptionManager;
import com.belnonex.hidrive.provider.HidrivePathUtils;
import com.belnonex.hidrive.utils.EncryptionUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import roboguice.RoboGuice;

import static com.belnonex.hdcrypt.HDCryptNative.cString2String;
import static com.belnonex.hdcrypt.HDCryptNative.decKeyFromFile;
import static com.belnonex.hdcrypt.HDCryptNative.decTlKeyFromFile;
import static com.belnonex.hdcrypt.HDCryptNative.encDirName;
import static com.belnonex.hdcrypt.HDCryptNative.encFileName;
import static com.belnonex.hdcrypt.HDCryptNative.encKeyToFile;

/**
 * Gateway that emits one DomainGatewayResult per execution; the encrypted branches report failures
 * as a result carrying an IOException, not as an onError signal.
 */
public class EncryptedCopyMoveGateway implements Gateway<FileInfo> {

    /**
     * Buffer size handed to each GetFileGateway that streams a key file into memory.
     */
    private static final int CHUNK_SIZE = 1024;
    /**
     * Suffix that getAutoName inserts before the extension when the destination already holds a
     * child with the wanted name.
     */
    private static final String SOLE_FOR_EXISTED_FILE_NAME = "(1)";
    /**
     * Reported when the source's decoded-name state and the destination's encryption state
     * disagree.
     */
    private static final String UNSUPPORTED_ERROR_MESSAGE = "Moving files between encrypted/unencrypted folders not supported";

    private final ApiClientWrapper apiClientWrapper;
    private final GetFileGatewayFactory getFileGatewayFactory;
    private final PutFileGatewayFactory putFileGatewayFactory;
    private final FileInfo source;
    private final FileInfo destinationDirectory;
    /**
     * Read only when the chains run, so setCopyMode must be called before subscribing to
     * execute(); true selects the copy endpoint and keeps a file's source key file.
     */
    private boolean copyMode = false;
    @Inject
    private EncryptionUtils encryptionUtils;
    @Inject
    private IFileInfoDecorator fileInfoDecorator;
    @Inject
    private EncryptionManager encryptionManager;
    @Inject
    private HidrivePathUtils pathUtils;
    @Inject
    private ICachedRemoteFileMgr cachedRemoteFileMgr;
    @Inject
    private Logger logger;

    EncryptedCopyMoveGateway(FileInfo source, FileInfo destinationDirectory, ApiClientWrapper apiClientWrapper, GetFileGatewayFactory getFileGatewayFactory, PutFileGatewayFactory putFileGatewayFactory) {
        // Member injection runs before any field assignment, so the injected helpers are already
        // set before any method can use them.
        RoboGuice.getInjector(AppContextWrapper.create().getContext()).injectMembersWithoutViews(this);
        this.source = source;
        this.destinationDirectory = destinationDirectory;
        this.apiClientWrapper = apiClientWrapper;
        this.getFileGatewayFactory = getFileGatewayFactory;
        this.putFileGatewayFactory = putFileGatewayFactory;
    }

    @Override
    public Observable<DomainGatewayResult<FileInfo>> execute() {
        // Wrapping the work in just(true).flatMap defers the cache lookups and key loading until
        // subscription, instead of running them inside execute() itself.
        return Observable.just(true)
                .flatMap(new Function<Boolean, ObservableSource<DomainGatewayResult<FileInfo>>>() {
                    @Override
                    public ObservableSource<DomainGatewayResult<FileInfo>> apply(Boolean aBoolean) throws Exception {
                        // The source parent is derived from the source path, while the destination
                        // directory itself serves as the new parent; both come from the cache
                        // without children or shares.
                        RemoteFileInfo sourceParentDir = cachedRemoteFileMgr.getFileFromCacheWithoutChildrenAndShares(pathUtils.getParentPath(getSource().getPath()));
                        RemoteFileInfo destinationParentDir = cachedRemoteFileMgr.getFileFromCacheWithoutChildrenAndShares(getDestinationDirectoryPath());
                        RemoteFileInfo sourceFile = cachedRemoteFileMgr.getFileFromCache(getSource().getPath());
                        // Without cached metadata nothing can be decided about encryption, so the
                        // request falls back to a plain server-side copy or move.
                        if (sourceParentDir == null || sourceFile == null || destinationParentDir == null) {
                            return executePlainGateway();
                        }
                        // Source and destination must be both encrypted or both unencrypted
                        if (sourceFile.hasDecodedName() ^ (destinationParentDir.getDirectoryKey() != null || destinationParentDir.hasDecodedName())) {
                            return getErrorGatewayResult(UNSUPPORTED_ERROR_MESSAGE);
                        }
                        // Handles an item inside one encrypted folder that goes into another; the
                        // keys of both parents come from the key cache or from a recursive lookup.
                        if (fileInfoDecorator.isEncryptedFolder(sourceParentDir) && fileInfoDecorator.isEncryptedFolder(destinationParentDir)) {
                            hdcrypt_key sourceDirKey = getDirectoryKey(sourceParentDir);
                            if (sourceDirKey == null) {
                                return getErrorGatewayResult("Can not get directory key");
                            }
                            hdcrypt_key destDirKey = getDirectoryKey(destinationParentDir);
                            if (destDirKey == null) {
                                return getErrorGatewayResult("Can not get dest directory key");
                            }
                            // The plaintext name is needed both to re-encrypt the name under the
                            // destination key and to bind the decrypted item key.
                            String fileName = encryptionUtils.tryToFindDecodedFileName(sourceParentDir, sourceDirKey, sourceFile, getFileGatewayFactory);
                            if (fileName == null) {
                                return getErrorGatewayResult("Can not decrypt file name");
                            }
                            // After the item is handled, the destination listing is refreshed in
                            // the cache and the original result is emitted again, so callers get
                            // the copy or move result rather than the refresh output.
                            return Observable.just(sourceFile.isDirectory())
                                    .flatMap(isDirectory -> isDirectory ? moveDirectory(destinationParentDir, sourceFile, sourceDirKey, destDirKey, fileName) : moveFile(sourceParentDir, destinationParentDir, sourceDirKey, destDirKey, fileName))
                                    .flatMap(objectDomainGatewayResult -> cachedRemoteFileMgr.updateDirInfo(destinationParentDir.getPath()).flatMap(deepLinkingOptionalFullDirInfoPair -> Observable.just(objectDomainGatewayResult)));
                        } else if (fileInfoDecorator.isTopLevelEncryptedFolder(sourceFile) && fileInfoDecorator.isEncryptedFolder(destinationParentDir)) {
                            // Handles a source that is itself a top-level encrypted folder; its
                            // directory info is fetched from the server instead of the cache, and
                            // its key is resolved from that fetched result.
                            return new GetDirectoryGatewayFactoryImpl(apiClientWrapper).create(sourceFile.getPath(), true).execute()
                                    .flatMap(fileInfoDomainGatewayResult -> {
                                        if (fileInfoDomainGatewayResult.getError() == null) {
                                            RemoteFileInfo directory = fileInfoDomainGatewayResult.getResult();
                                            // Unlike the first case, both keys here come only from
                                            // the recursive lookup, with no key-cache step.
                                            hdcrypt_key sourceDirKey = encryptionUtils.tryRecursiveGetDirectoryKey(directory, getFileGatewayFactory);
                                            if (sourceDirKey == null) {
                                                return getErrorGatewayResult("Can not get directory key");
                                            }
                                            hdcrypt_key destDirKey = encryptionUtils.tryRecursiveGetDirectoryKey(destinationParentDir, getFileGatewayFactory);
                                            if (destDirKey == null) {
                                                return getErrorGatewayResult("Can not get dest directory key");
                                            }
                                            String fileName = encryptionUtils.tryToFindDecodedFileName(sourceParentDir, sourceDirKey, sourceFile, getFileGatewayFactory);
                                            if (fileName == null) {
                                                return getErrorGatewayResult("Can not decrypt file name");
                                            }
                                            return Observable.just(sourceFile.isDirectory())
                                                    .flatMap(isDirectory -> isDirectory ? moveDirectory(destinationParentDir, sourceFile, sourceDirKey, destDirKey, fileName) : moveFile(sourceParentDir, destinationParentDir, sourceDirKey, destDirKey, fileName))
                                                    .flatMap(objectDomainGatewayResult -> cachedRemoteFileMgr.updateDirInfo(destinationParentDir.getPath()).flatMap(deepLinkingOptionalFullDirInfoPair -> Observable.just(objectDomainGatewayResult)));
                                        }
                                        // A failed directory fetch is not reported as an error;
                                        // the item is copied or moved without re-keying.
                                        return executePlainGateway();
                                    });
                        } else {
                            // Every other combination, such as two unencrypted folders, is handled
                            // by the server alone.
                            return executePlainGateway();
                        }
                    }
                });
    }

    /**
     * Checks the key cache first and then the recursive lookup; returns null when neither yields a
     * key.
     */
    private hdcrypt_key getDirectoryKey(RemoteFileInfo parentDir) {
        hdcrypt_key result = encryptionUtils.getDirectoryKeyFromCache(parentDir);
        if (result != null) {
            return result;
        }

        return encryptionUtils.tryRecursiveGetDirectoryKey(parentDir, getFileGatewayFactory);
    }

    /**
     * Copy addresses the source by path and move addresses it by id; both target the destination
     * directory path and convert the RemoteFileInfo result into a FileInfo result.
     */
    private Observable<DomainGatewayResult<FileInfo>> executePlainGateway() {
        if (isCopyMode()) {
            return new CopyGatewayFactoryImpl(apiClientWrapper)
                    .create(getSource().getPath(), getDestinationDirectoryPath())
                    .execute()
                    .map(new Function<DomainGatewayResult<RemoteFileInfo>, DomainGatewayResult<FileInfo>>() {
                        @Override
                        public DomainGatewayResult<FileInfo> apply(DomainGatewayResult<RemoteFileInfo> remoteFileInfoDomainGatewayResult) throws Exception {
                            return transformRemoteFileInfoGatewayResultToFileInfoGatewayResult(remoteFileInfoDomainGatewayResult);
                        }
                    });
        } else {
            return new MoveGatewayFactoryImpl(apiClientWrapper)
                    .create(getSource().getId(), getDestinationDirectoryPath())
                    .execute()
                    .map(new Function<DomainGatewayResult<RemoteFileInfo>, DomainGatewayResult<FileInfo>>() {
                        @Override
                        public DomainGatewayResult<FileInfo> apply(DomainGatewayResult<RemoteFileInfo> remoteFileInfoDomainGatewayResult) throws Exception {
                            return transformRemoteFileInfoGatewayResultToFileInfoGatewayResult(remoteFileInfoDomainGatewayResult);
                        }
                    });
        }
    }

    /**
     * A non-null result wins; otherwise the error is carried over, even when that error is itself
     * null.
     */
    private DomainGatewayResult<FileInfo> transformRemoteFileInfoGatewayResultToFileInfoGatewayResult(DomainGatewayResult<RemoteFileInfo> remoteFileInfoDomainGatewayResult) {
        if (remoteFileInfoDomainGatewayResult.getResult() != null) {
            return new DomainGatewayResult<>(remoteFileInfoDomainGatewayResult.getResult());
        } else {
            return new DomainGatewayResult<>(remoteFileInfoDomainGatewayResult.getError());
        }
    }

    /**
     * The item key is read from the old key file in the source parent before anything changes on
     * the server. That file is deleted only after the copy or move, rename and overflow steps have
     * succeeded, and the new key file is written last.
     */
    private Observable<DomainGatewayResult<FileInfo>> moveFile(RemoteFileInfo sourceParentDir, RemoteFileInfo destinationParentDir, hdcrypt_key sourceKey, hdcrypt_key destKey, String fileName) {
        // autoName is the plaintext name that is free in the destination; it is encrypted under
        // destKey, while the old name is still built from the original fileName under sourceKey.
        return getAutoName(destinationParentDir.getPath(), fileName)
                .flatMapObservable(autoName -> Observable.just(getNewToOldNamesPair(sourceKey, destKey, fileName, autoName))
                        .flatMap((Function<Pair<hdcrypt_file_name, hdcrypt_file_name>, Observable<hdcrypt_key>>) pair -> {
                            // A null in either slot means encFileName failed, so the chain errors
                            // before any server change is made.
                            if (pair.first != null && pair.second != null) {
                                return getHdcryptKey(sourceParentDir, sourceKey, fileName, pair.second);
                            } else {
                                return Observable.error(new IOException("Can not encrypt file name"));
                            }
                        })
                        .flatMap(hdcrypt_dir_keyStringDomainGatewayResultFunction -> {
                            // Blocking copy or move on the current thread; an error result stops
                            // the chain here and is emitted as is.
                            DomainGatewayResult<FileInfo> newFileInfoResult = moveOrCopySource();
                            if (newFileInfoResult.getError() != null && newFileInfoResult.getError() != null) {
                                return Observable.just(newFileInfoResult);
                            }
                            // The encrypted names are computed again rather than taken from the
                            // first step; second is the old name under sourceKey and first is the
                            // new name under destKey.
                            Pair<hdcrypt_file_name, hdcrypt_file_name> pair = getNewToOldNamesPair(sourceKey, destKey, fileName, autoName);
                            final hdcrypt_file_name oldName = pair.second;
                            final hdcrypt_file_name newName = pair.first;
                            if (newName == null || oldName == null) {
                                return getErrorGatewayResult("Can not encrypt file name");
                            }
                            // Files are renamed with OVERWRITE, so an item that already holds this
                            // encrypted data name in the destination is replaced.
                            DomainGatewayResult<FileInfo> renameDomainGatewayResult = renameSource(newFileInfoResult.getResult(), cString2String(newName.data_file_name), true);
                            if (renameDomainGatewayResult.getError() != null) {
                                return Observable.just(renameDomainGatewayResult);
                            }
                            try {
                                // Overflow files sit beside the data file in the destination
                                // folder; the handler receives the old and new overflow names and
                                // flags plus the new overflow data.
                                new OverflowFilesHandler(apiClientWrapper, putFileGatewayFactory)
                                        .handleOverflowFiles(destinationParentDir.getPath(),
                                                oldName.needOverflowFile(), cString2String(oldName.overflow_file_name),
                                                newName.needOverflowFile(), cString2String(newName.overflow_file_name),
                                                newName.overflow_data);
                            } catch (IOException e) {
                                return getErrorGatewayResult(e.getMessage());
                            }
                            // When copying, the source key file stays because the source item
                            // still depends on it; a move deletes it from the source parent.
                            if (!isCopyMode()) {
                                removeOldKeyFile(sourceParentDir.getPath() + File.separator + cString2String(oldName.key_file_name));
                            }
                            try {
                                // The decrypted item key is re-encrypted under destKey and bound
                                // to autoName, which matches the encrypted name the item was just
                                // renamed to.
                                uploadFileKey(destinationParentDir, destKey, cString2String(newName.key_file_name), hdcrypt_dir_keyStringDomainGatewayResultFunction, autoName);
                            } catch (IOException e) {
                                return getErrorGatewayResult(e.getMessage());
                            }
                            final DomainGatewayResult<FileInfo> result = renameDomainGatewayResult;
                            ((RemoteFileInfo) result.getResult()).setDecodedName(fileName);

                            return Observable.just(result);
                        }).onErrorReturn(throwable -> new DomainGatewayResult<>(new IOException("Can not encrypt file name")))
                );
    }

    /**
     * Returns (new, old): new is newFileName under destKey and old is fileName under sourceKey. An
     * exception leaves the remaining slots null. For example, a failure on the new name yields
     * (null, null), and a failure on the old name yields (new, null).
     */
    private Pair<hdcrypt_file_name, hdcrypt_file_name> getNewToOldNamesPair(hdcrypt_key sourceKey, hdcrypt_key destKey, String fileName, String newFileName) {
        hdcrypt_file_name newName = null, oldName = null;
        try {
            newName = encFileName(destKey, newFileName);
            oldName = encFileName(sourceKey, fileName);
        } catch (HDCryptNative.HDCryptException e) {
            logger.printStackTrace(e);
        }
        return new Pair<>(newName, oldName);
    }

    /**
     * Builds the path of the item's key file beside it in parentDir from the encrypted name's
     * key_file_name, then downloads and decrypts that file.
     */
    private Observable<hdcrypt_key> getHdcryptKey(RemoteFileInfo parentDir, hdcrypt_key key, String fileName, hdcrypt_file_name name) {
        return getFileKey(key, parentDir.getPath() + File.separator
                + HDCryptNative.cString2String(name.key_file_name), fileName);
    }

    /**
     * Where the directory key comes from depends on the folder kind. A top-level folder's key file
     * comes from the loaded root pair and is decrypted with a user key pair; pair.get() is reached
     * only then, when the pair is present. An inner folder's key file sits inside the folder under
     * its old encrypted key-file name and is decrypted with sourceKey.
     */
    private Observable<hdcrypt_key> getFileKey(RemoteFileInfo movedDir, String fileName, hdcrypt_key sourceKey, hdcrypt_dir_name oldDirName, boolean isTopLevelDir, Optional<DirectoryAndKeyPair> pair) {
        try {
            if (isTopLevelDir) {
                return Observable.just(
                        getRootDirKey(movedDir, downloadKeyFile(pair.get().directoryKeyFile, getFileGatewayFactory))
                );
            } else {
                return Observable.just(
                        getDirectoryKey(sourceKey, movedDir.getPath() + File.separator
                                + cString2String(oldDirName.key_file_name), fileName)
                );
            }
        } catch (IOException e) {
            // An IOException from the download becomes a stream error, which moveDirectory's
            // onErrorReturn converts into a result.
            return Observable.error(new Exception("Can not get file key"));
        }
    }

    /**
     * Picks a free plaintext name in the destination before the directory is re-keyed.
     */
    private Observable<DomainGatewayResult<FileInfo>> moveDirectory(RemoteFileInfo destinationParentDir, RemoteFileInfo movedDir, hdcrypt_key sourceKey, hdcrypt_key destKey, String fileName) {
        return getAutoName(destinationParentDir.getPath(), fileName)
                .flatMapObservable(autoName -> moveDirectory(destinationParentDir, movedDir, sourceKey, destKey, fileName, autoName));
    }

    /**
     * newNamePath holds the plaintext name chosen by getAutoName. Both names are encrypted up
     * front, so an encryption failure is reported before any server change.
     */
    private Observable<DomainGatewayResult<FileInfo>> moveDirectory(RemoteFileInfo destinationParentDir, RemoteFileInfo movedDir, hdcrypt_key sourceKey, hdcrypt_key destKey, String fileName, String newNamePath) {
        hdcrypt_dir_name oldDirName, newDirName;
        try {
            oldDirName = encDirName(sourceKey, fileName);
        } catch (HDCryptNative.HDCryptException e) {
            logger.printStackTrace(e);
            return getErrorGatewayResult("Can not encrypt file name");
        }
        try {
            newDirName = encDirName(destKey, newNamePath);
        } catch (HDCryptNative.HDCryptException e) {
            logger.printStackTrace(e);
            return getErrorGatewayResult("Can not encrypt file name");
        }
        // Blocking load of the encrypted root directory and its key file for movedDir; movedDir
        // counts as top level only when that root is movedDir itself.
        Optional<DirectoryAndKeyPair> pair = new RootEncryptedDirectoryAndKeyPairLoader(apiClientWrapper, fileInfoDecorator).tryLoadWithBlocking(movedDir);
        boolean isTopLevelDir = pair.isPresent() && pair.get().directory.isEqual(movedDir);
        return Observable.just(true)
                .flatMap(aBoolean -> getFileKey(movedDir, fileName, sourceKey, oldDirName, isTopLevelDir, pair))
                .flatMap(hdcrypt_dir_keyStringDomainGatewayResultFunction -> {
                    // Blocking server copy or move; on error its result is emitted and no later
                    // step runs.
                    DomainGatewayResult<FileInfo> newFileInfoResult = moveOrCopySource();
                    if (newFileInfoResult.getError() != null && newFileInfoResult.getError() != null) {
                        return Observable.just(newFileInfoResult);
                    }
                    // Directories are renamed without OVERWRITE, so an existing item with that
                    // encrypted name makes the rename fail.
                    DomainGatewayResult<FileInfo> renameDomainGatewayResult = renameSource(newFileInfoResult.getResult(), cString2String(newDirName.directory_name), false);
                    if (renameDomainGatewayResult.getError() != null) {
                        return Observable.just(renameDomainGatewayResult);
                    }
                    try {
                        // Unlike files, a directory's overflow files are handled inside the
                        // renamed directory, where its key file also lives.
                        new OverflowFilesHandler(apiClientWrapper, putFileGatewayFactory)
                                .handleOverflowFiles(renameDomainGatewayResult.getResult().getPath(),
                                        oldDirName.needOverflowFile(), cString2String(oldDirName.overflow_file_name),
                                        newDirName.needOverflowFile(), cString2String(newDirName.overflow_file_name),
                                        newDirName.overflow_data);
                    } catch (IOException e) {
                        return getErrorGatewayResult(e.getMessage());

                    }
                    // The old key file travels with the directory, so it is addressed at the new
                    // location. For a top-level folder it is found by the loaded key file's name
                    // under destinationParentDir/renamedName; otherwise by the old encrypted
                    // key-file name inside the renamed path.
                    String oldKeyFilePath;
                    if (isTopLevelDir) {
                        oldKeyFilePath = destinationParentDir.getPath() + File.separator
                                + renameDomainGatewayResult.getResult().getName() + File.separator
                                + pair.get().directoryKeyFile.getName();
                    } else {
                        oldKeyFilePath = renameDomainGatewayResult.getResult().getPath() + File.separator + cString2String(oldDirName.key_file_name);
                    }
                    // Deleted in both copy and move mode, because the handled directory carries
                    // its own copy of the old key file.
                    removeOldKeyFile(oldKeyFilePath);
                    try {
                        // The new key file is stored inside the renamed directory itself and bound
                        // to the plaintext auto name.
                        uploadDirectoryKey((RemoteFileInfo) renameDomainGatewayResult.getResult(), destKey, cString2String(newDirName.key_file_name), hdcrypt_dir_keyStringDomainGatewayResultFunction, newNamePath);
                    } catch (IOException e) {
                        return getErrorGatewayResult(e.getMessage());
                    }
                    final DomainGatewayResult<FileInfo> result = renameDomainGatewayResult;
                    ((RemoteFileInfo) result.getResult()).setDecodedName(fileName);

                    return Observable.just(result);
                }).onErrorReturn(throwable -> new DomainGatewayResult<>(new IOException(throwable.getMessage())));
    }

    /**
     * Tries up to three user key pairs in order: the one stored for movedDir's path, then "last",
     * then "root". The first successful decryption wins, and null means none of them worked.
     */
    private hdcrypt_key getRootDirKey(RemoteFileInfo movedDir, hdcrypt_key_file downloadKeyFile) {
        hdcrypt_key rootKey = null;
        if (encryptionManager.hasUserKey(movedDir.getPath())) {
            rootKey = tryDecodeTlDirKey(downloadKeyFile, encryptionManager.getKeyPair(movedDir.getPath()), movedDir.getName());
        }
        if (rootKey == null && encryptionManager.hasUserKey("last")) {
            rootKey = tryDecodeTlDirKey(downloadKeyFile, encryptionManager.getKeyPair("last"), movedDir.getName());
        }
        if (rootKey == null && encryptionManager.hasUserKey("root")) {
            rootKey = tryDecodeTlDirKey(downloadKeyFile, encryptionManager.getKeyPair("root"), movedDir.getName());
        }
        return rootKey;
    }

    /**
     * Any exception yields null, so getRootDirKey can go on to the next key pair.
     */
    private hdcrypt_key tryDecodeTlDirKey(hdcrypt_key_file downloadKeyFile, hdcrypt_key_pair keyPair, String name) {
        try {
            return decTlKeyFromFile(keyPair, downloadKeyFile, name);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Recursive: while the cached listing of parentDirectory has a child called newName, "(1)" is
     * inserted before the extension and the check repeats. Example: if report.pdf is taken it
     * becomes report(1).pdf, and if that is also taken it becomes report(1)(1).pdf. A name without
     * an extension, such as notes, becomes notes(1).
     */
    private Single<String> getAutoName(final String parentDirectory, final String newName) {
        return cachedRemoteFileMgr.dirContainsChildWithName(parentDirectory, newName)
                .flatMap(new Function<Boolean, SingleSource<String>>() {
                    @Override
                    public SingleSource<String> apply(Boolean isExists) throws Exception {
                        if (isExists) {
                            if (FileUtils.extractFileExtension(newName).isEmpty()) {
                                return getAutoName(parentDirectory, FileUtils.extractFileNameWithoutExtension(newName).concat(SOLE_FOR_EXISTED_FILE_NAME));
                            } else {
                                return getAutoName(parentDirectory, FileUtils.extractFileNameWithoutExtension(newName).concat(SOLE_FOR_EXISTED_FILE_NAME)
                                        .concat(".").concat(FileUtils.extractFileExtension(newName)));
                            }
                        } else {
                            return Single.just(newName);
                        }
                    }
                });
    }

    /**
     * The deletion starts on the io scheduler and is not awaited, so the caller continues before
     * it finishes, and its outcome never reaches the caller's result.
     */
    private void removeOldKeyFile(String oldKeyFilePath) {
        RemoteFileInfo oldKeyFile = new RemoteFileInfo(oldKeyFilePath);
        new DeleteGatewayFactoryImpl(apiClientWrapper).create(oldKeyFile)
                .execute()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DomainGatewayResult<RemoteFileInfo>>() {
                    @Override
                    public void accept(DomainGatewayResult<RemoteFileInfo> booleanDomainGatewayResult) {
                        if (booleanDomainGatewayResult.getError() != null) {
                            getErrorGatewayResult("Can not delete old key file");
                        }
                    }
                });
    }

    /**
     * Encrypts the item key under destKey, bound to newFileName, and uploads it with a blocking
     * call as keyFileName into destinationParentDir; an encode or upload failure becomes an
     * IOException.
     */
    private void uploadFileKey(RemoteFileInfo destinationParentDir, hdcrypt_key destKey, String keyFileName, hdcrypt_key hdcrypt_key, String newFileName) throws IOException {
        hdcrypt_key_file keyFile;
        try {
            keyFile = encKeyToFile(destKey, hdcrypt_key, newFileName);
        } catch (HDCryptNative.HDCryptException e) {
            logger.printStackTrace(e);
            throw new IOException("Can not encode file key");
        }
        DomainGatewayResult<RemoteFileInfo> putFileDomainGatewayResult = putFileGatewayFactory.create(destinationParentDir.getPath(),
                keyFileName, keyFile.data).execute().blockingFirst();
        if (putFileDomainGatewayResult.getError() != null) {
            throw new IOException("Can not upload key file");
        }
    }

    /**
     * Works like uploadFileKey, but the caller passes the renamed directory, so the key file is
     * stored inside that directory.
     */
    private void uploadDirectoryKey(RemoteFileInfo destinationParentDir, hdcrypt_key destKey, String keyFileName, hdcrypt_key hdcrypt_key, String newFileName) throws IOException {
        hdcrypt_key_file keyFile;
        try {
            keyFile = encKeyToFile(destKey, hdcrypt_key, newFileName);
        } catch (HDCryptNative.HDCryptException e) {
            logger.printStackTrace(e);
            throw new IOException("Can not encode file key");
        }
        DomainGatewayResult<RemoteFileInfo> putFileDomainGatewayResult = putFileGatewayFactory.create(destinationParentDir.getPath(),
                keyFileName, keyFile.data).execute().blockingFirst();
        if (putFileDomainGatewayResult.getError() != null) {
            throw new IOException("Can not upload key file");
        }
    }

    /**
     * Blocking wrapper around the plain gateway, so the encrypted chains wait for the server
     * result before renaming.
     */
    private DomainGatewayResult<FileInfo> moveOrCopySource() {
        return executePlainGateway().blockingFirst();
    }

    /**
     * canOverwrite sets OnExist.OVERWRITE. Any rename error is replaced by a generic "Can not
     * rename file" result, and the cast assumes the rename gateway emits FileInfo results.
     */
    private DomainGatewayResult<FileInfo> renameSource(FileInfo newFileInfo, String newName, boolean canOverwrite) {
        RenameGateway renameGateway = new RenameGatewayFactoryImpl(apiClientWrapper).create(newFileInfo.isDirectory(),
                newFileInfo.getPath(), newName);
        if (canOverwrite)
            renameGateway.setOnExists(OnExist.OVERWRITE);
        DomainGatewayResult<FileInfo> renameDomainGatewayResult = (DomainGatewayResult<FileInfo>) renameGateway.execute().blockingFirst();
        if (renameDomainGatewayResult.getError() != null) {
            return getErrorGatewayResult("Can not rename file").blockingFirst();
        }
        return new DomainGatewayResult<>(renameDomainGatewayResult.getResult());
    }

    /**
     * Downloads the key file into memory and decrypts it with key, bound to the plaintext
     * fileName. A download error or an empty body fails with "Can not load file key"; a failed
     * decryption fails with "Can not decode file key".
     */
    private Observable<hdcrypt_key> getFileKey(hdcrypt_key key, String keyFilePath, String fileName) {
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        GetFileGateway getFileGateway = new GetFileGateway(keyFilePath, new StreamReadingGateway.Listener() {
            @Override
            public void onDownloadProgress(long downloadedBytes, long totalBytesToDownload) {
            }

            @Override
            public OutputStream onPrepareOutputStream() throws IOException {
                return baos;
            }
        }, apiClientWrapper, CHUNK_SIZE);
        return getFileGateway
                .execute()
                .flatMap(new Function<DomainGatewayResult<Boolean>, ObservableSource<hdcrypt_key>>() {
                    @Override
                    public ObservableSource<hdcrypt_key> apply(DomainGatewayResult<Boolean> fileInfoDomainGatewayResult) throws Exception {
                        if (fileInfoDomainGatewayResult.getError() == null && baos.size() != 0) {
                            hdcrypt_key resultKey = null;
                            hdcrypt_file_name fileNameMeta = null;
                            try {
                                // encFileName acts only as a check that fileName can be encrypted
                                // with key before the key file is decrypted; its output is not
                                // used otherwise.
                                fileNameMeta = encFileName(key, fileName);
                            } catch (HDCryptNative.HDCryptException e) {
                                logger.printStackTrace(e);
                            }
                            if (fileNameMeta != null) {
                                // The whole in-memory buffer, its size and bytes, forms the key
                                // file passed to the native decryption.
                                hdcrypt_key_file keyFile = new hdcrypt_key_file(baos.size(), baos.toByteArray());
                                try {
                                    resultKey = decKeyFromFile(key, keyFile, fileName);
                                } catch (HDCryptNative.HDCryptException e) {
                                    logger.printStackTrace(e);
                                }
                                if (resultKey == null) {
                                    throw new IOException("Can not decode file key");
                                }
                            }
                            return Observable.just(resultKey);
                        } else {
                            throw new IOException("Can not load file key");
                        }
                    }
                });
    }

    /**
     * Blocking counterpart of getFileKey for directory key files. It checks the name with
     * encDirName and throws IOException when the download or the decryption fails.
     */
    private hdcrypt_key getDirectoryKey(hdcrypt_key key, String keyFilePath, String fileName) throws IOException {
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        GetFileGateway getFileGateway = new GetFileGateway(keyFilePath, new StreamReadingGateway.Listener() {
            @Override
            public void onDownloadProgress(long downloadedBytes, long totalBytesToDownload) {
            }

            @Override
            public OutputStream onPrepareOutputStream() throws IOException {
                return baos;
            }
        }, apiClientWrapper, CHUNK_SIZE);
        DomainGatewayResult<Boolean> getFileInfoResult = getFileGateway.execute().blockingFirst();
        if (getFileInfoResult.getError() != null || baos.size() == 0) {
            throw new IOException("Can not load file key");
        }
        hdcrypt_key result = null;
        hdcrypt_dir_name dirNameMeta = null;
        try {
            dirNameMeta = encDirName(key, fileName);
        } catch (HDCryptNative.HDCryptException e) {
            logger.printStackTrace(e);
        }
        if (dirNameMeta != null) {
            hdcrypt_key_file keyFile = new hdcrypt_key_file(baos.size(), baos.toByteArray());
            try {
                result = decKeyFromFile(key, keyFile, fileName);
            } catch (HDCryptNative.HDCryptException e) {
                logger.printStackTrace(e);
                throw new IOException("Can not decode file key");
            }
        }
        return result;
    }

    /**
     * The error is emitted as a value in a one-item stream, not through onError, so callers must
     * check getError().
     */
    private Observable<DomainGatewayResult<FileInfo>> getErrorGatewayResult(String message) {
        IOException error = new IOException(message);
        return Observable.just(new DomainGatewayResult<>(error));
    }

    private boolean isCopyMode() {
        return copyMode;
    }

    /**
     * Must be called before execute() is subscribed, since copyMode is read only when the chains
     * run.
     */
    public void setCopyMode(boolean copyMode) {
        this.copyMode = copyMode;
    }

    public FileInfo getSource() {
        return source;
    }

    private String getDestinationDirectoryPath() {
        return destinationDirectory.getPath();
    }

    /**
     * Returns null for a missing key file or a failed download; otherwise it wraps every byte
     * received.
     */
    private hdcrypt_key_file downloadKeyFile(FileInfo keyFile, GetFileGatewayFactory getFileGatewayFactory) {
        if (keyFile == null) {
            return null;
        }
        // The content length is cast to int only for the initial capacity; the buffer still grows
        // if more bytes arrive.
        final ByteArrayOutputStream baos = new ByteArrayOutputStream((int) keyFile.getContentLength());

        StreamReadingGateway<Boolean> fileGateway = getFileGatewayFactory.create(keyFile.getPath(), new StreamReadingGateway.Listener() {
            @Override
            public void onDownloadProgress(long downloadedBytes, long totalBytesToDownload) {
            }

            @Override
            public OutputStream onPrepareOutputStream() throws IOException {
                return baos;
            }
        });

        DomainGatewayResult<Boolean> getFileResult = fileGateway.execute().blockingFirst();


        if (getFileResult.getError() != null) {
            return null;
        }
        return new hdcrypt_key_file(baos.size(), baos.toByteArray());
    }
}
