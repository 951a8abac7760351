/*
 * Renames an item on the remote drive while keeping encrypted names and key files consistent.
 * execute looks up the item and its parent in the remote-file cache. If the item is not cached, it
 * falls back to a blocking listing of the parent directory. It then picks one of three paths. A
 * top-level encrypted folder gets a new random server name plus a new top-level key file. An item
 * with a decoded name inside an encrypted folder gets a new encrypted name, with its overflow and
 * key files regenerated. Anything else takes the inherited plain rename.
 */
package com.belnonex.hidrive.api.bll.encrypting;

import com.belnonex.hdcrypt.HDCryptNative;
import com.belnonex.hidrive.api.bll.OnExist;
import com.belnonex.hidrive.api.bll.encrypting.file_key.FileKeyLoader;
import com.belnonex.hidrive.api.bll.encrypting.handler.OverflowFilesHandler;
import com.belnonex.hidrive.api.bll.filesystem.rename.RenameGateway;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult;
import com.belnonex.hidrive.api.response.entity.RemoteFileInfoResponse;
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer;
import com.belnonex.hidrive.base.AppContextWrapper;
import com.belnonex.hidrive.core.api.bll.directory.get.GetDirectoryGatewayFactoryImpl;
import com.belnonex.hidrive.core.api.bll.file.get.GetFileGatewayFactory;
import com.belnonex.hidrive.core.api.bll.file.put.PutFileGatewayFactory;
import com.belnonex.hidrive.core.api.bll.file.put.PutFileGatewayFactoryImpl;
import com.belnonex.hidrive.core.api.bll.filesystem.delete.DeleteGatewayFactoryImpl;
import com.belnonex.hidrive.core.api.bll.filesystem.rename.RenameGatewayFactoryImpl;
import com.belnonex.hidrive.core.api.bll.user.UserMeGatewayFactoryImpl;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;
import com.belnonex.hidrive.core.api.dal.User;
import com.belnonex.hidrive.core.dal.decor.IFileInfoDecorator;
import com.belnonex.hidrive.core.logger.Logger;
import com.belnonex.hidrive.core.manager.interfaces.ICachedRemoteFileMgr;
import com.belnonex.hidrive.core.optional.Optional;
import com.belnonex.hidrive.encryption.DirectoryAndKeyPair;
import com.belnonex.hidrive.encryption.RootEncryptedDirectoryAndKeyPairLoader;
import com.belnonex.hidrive.manager.EncryptionManager;
import com.belnonex.hidrive.provider.HidrivePathUtils;
import com.belnonex.hidrive.utils.EncryptionUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.inject.Inject;

import roboguice.RoboGuice;

/**
 * Extends the plain rename so the fallback path can call super.execute with the same item path,
 * new name, API client and transformer given to the constructor; the encrypted paths build their
 * own gateways instead.
 */
public class EncryptedRenameGateway extends RenameGateway<FileInfo> {

    /**
     * The injected fields stay null until the constructor's injectMembersWithoutViews call, which
     * runs only after the superclass constructor has returned.
     */
    @Inject
    private IFileInfoDecorator fileInfoDecorator;
    @Inject
    private EncryptionManager encryptionManager;
    @Inject
    private EncryptionUtils encryptionUtils;
    @Inject
    private Logger logger;
    @Inject
    private ICachedRemoteFileMgr cachedRemoteFileMgr;
    @Inject
    private HidrivePathUtils pathUtils;

    private final ApiClientWrapper apiClientWrapper;
    private final GetFileGatewayFactory getFileGatewayFactory;
    /**
     * Loads an item's existing file key from its old key file; both sub-item rename paths
     * re-encrypt that key under the new plain name.
     */
    private final FileKeyLoader fileKeyLoader;
    private final PutFileGatewayFactory putFileGatewayFactory;

    EncryptedRenameGateway(FileInfo fileInfo, String newName,
                           ApiClientWrapper apiClientWrapper,
                           GetFileGatewayFactory getFileGatewayFactory,
                           PutFileGatewayFactory putFileGatewayFactory,
                           ResponseTransformer<RemoteFileInfoResponse, FileInfo> transformer) {
        // The inherited plain rename targets the same path and directory flag as the item, so
        // fileInfo must not be null.
        super(fileInfo.isDirectory(), fileInfo.getPath(), newName, apiClientWrapper, transformer);

        // Member injection needs the application context, so building this gateway depends on it
        // being available.
        RoboGuice.getInjector(AppContextWrapper.create().getContext()).injectMembersWithoutViews(this);

        this.apiClientWrapper = apiClientWrapper;
        this.getFileGatewayFactory = getFileGatewayFactory;
        this.fileKeyLoader = new FileKeyLoader(apiClientWrapper);
        this.putFileGatewayFactory = putFileGatewayFactory;
    }

    @Override
    public Observable<DomainGatewayResult<FileInfo>> execute() {
        // Nothing runs until subscription; then the lookups and remote calls run blocking on the
        // subscribing thread, and each encrypted path emits one result and completes.
        return Observable.create((ObservableEmitter<DomainGatewayResult<FileInfo>> e) -> {
            String fullPath = getPath();
            String parentFullPath = pathUtils.getParentPath(fullPath);

            // The parent is looked up separately because whether the item counts as encrypted
            // depends on the parent being an encrypted folder.
            RemoteFileInfo cachedParentRemoteFileInfo = cachedRemoteFileMgr.getDirFromCache(parentFullPath);
            RemoteFileInfo cachedItem = cachedRemoteFileMgr.getFileFromCacheWithoutChildrenAndShares(fullPath);
            // On a cache miss the parent is listed from the server, and the child whose full path
            // equals the item's path becomes the item; with no match or a listing error the item
            // stays null.
            if (cachedItem == null) {
                GetDirectoryGatewayFactoryImpl dirFactory = new GetDirectoryGatewayFactoryImpl(apiClientWrapper);
                DomainGatewayResult<RemoteFileInfo> rawDirectory = dirFactory.create(parentFullPath, true).execute().blockingFirst();
                if (rawDirectory.getError() == null) {
                    List<FileInfo> childs = rawDirectory.getResult().getChilds();
                    if (childs.size() > 0) {
                        for (FileInfo fo : childs) {
                            if (fo.getFullPath().equals(fullPath)) {
                                cachedItem = (RemoteFileInfo) fo;

                                // A cached parent wins over the fetched listing; the listing only
                                // fills in when the cache had no parent.
                                if (cachedParentRemoteFileInfo == null) {
                                    cachedParentRemoteFileInfo = rawDirectory.getResult();
                                }
                                RemoteFileInfo directory = cachedParentRemoteFileInfo;
                                // The key lookup uses the cached parent, or the fetched listing
                                // when none is cached. If no key is found, the decoded name stays
                                // unset and the item later takes the plain rename.
                                HDCryptNative.hdcrypt_key key = encryptionUtils.tryRecursiveGetDirectoryKey(directory, getFileGatewayFactory);
                                if (key != null) {
                                    // The decoded name set here is what isEncryptedSubItem checks
                                    // later, so a fetched item only takes the encrypted path if
                                    // its name could be decoded.
                                    String decodedFileName = encryptionUtils.tryToFindDecodedFileName(directory, key, cachedItem, getFileGatewayFactory);
                                    cachedItem.setDecodedName(decodedFileName);
                                }
                            }
                        }
                    }
                }
            }
            // Without both the parent and the item, encryption state can't be judged, so the plain
            // rename runs; this also happens when the item was cached but its parent was not.
            if (cachedParentRemoteFileInfo == null || cachedItem == null) {
                // The inherited observable's result is forwarded into this emitter, which is then
                // completed.
                executePlainGateway().subscribe(r -> notifyAndCompleteEmitter(e, r));
                return;
            }
            // This check runs before the sub-item check, so a top-level encrypted folder always
            // takes the top-level path whatever its parent is.
            if (isTopLevelEncryptedFolder(cachedItem)) {
                DomainGatewayResult<FileInfo> result = renameTopLevelFolder(cachedItem, getNewName());
                notifyAndCompleteEmitter(e, result);
                return;
            }

            // Items in an encrypted folder whose name was never decoded fall through to the plain
            // rename below.
            if (isEncryptedSubItem(cachedParentRemoteFileInfo, cachedItem)) {
                DomainGatewayResult<FileInfo> result = renameSubItem(encryptionUtils, cachedParentRemoteFileInfo, cachedItem);
                notifyAndCompleteEmitter(e, result);
                return;
            }

            executePlainGateway().subscribe(r -> notifyAndCompleteEmitter(e, r));
        });
    }

    /**
     * Emits exactly one result and completes, so each branch must return right after calling it.
     */
    private void notifyAndCompleteEmitter(ObservableEmitter<DomainGatewayResult<FileInfo>> e,
                                          DomainGatewayResult<FileInfo> r) {
        e.onNext(r);
        e.onComplete();
    }

    /**
     * Resolves the parent's key and the item's decoded name again instead of relying on the cached
     * decoded name, so a missing key or an undecryptable name becomes an error result before any
     * remote change.
     */
    private DomainGatewayResult<FileInfo> renameSubItem(EncryptionUtils encUtils,
                                                        RemoteFileInfo cachedParentItem,
                                                        RemoteFileInfo cachedItem) {
        RemoteFileInfo directory = cachedParentItem;
        HDCryptNative.hdcrypt_key key = encUtils.tryRecursiveGetDirectoryKey(directory, getFileGatewayFactory);
        if (key == null) {
            return getEncryptionHandlingErrorGatewayResult("Can not get directory key");
        }

        String decodedFileName = encUtils.tryToFindDecodedFileName(directory, key, cachedItem, getFileGatewayFactory);
        if (decodedFileName == null) {
            return getEncryptionHandlingErrorGatewayResult("Can not decrypt file name");
        }

        RemoteFileInfo cachedItemEnc = cachedItem;
        // A directory keeps its own key and overflow files inside itself, while a file's key and
        // overflow files live in its parent, so directories and files need separate rename paths.
        if (fileInfoDecorator.isEncryptedFolder(directory) && cachedItemEnc.hasDecodedName()) {
            if (cachedItem.isDirectory()) {
                return renameDirectory(directory, cachedItem, key, decodedFileName, getNewName());
            } else {
                return renameFile(directory, cachedItem, key, decodedFileName, getNewName());
            }
        } else {
            return renameFile(directory, cachedItem, key, decodedFileName, getNewName());
        }
    }

    private boolean isEncryptedSubItem(RemoteFileInfo cachedParentRemoteFileInfo, RemoteFileInfo cachedItem) {
        return fileInfoDecorator.isEncryptedFolder(cachedParentRemoteFileInfo) && cachedItem.hasDecodedName();
    }

    /**
     * Renames a top-level encrypted folder by giving it a fresh random server name and writing a
     * new top-level key file, wrapped with the root key pair, that carries the new plain name and
     * the folder's existing directory key.
     */
    private DomainGatewayResult<FileInfo> renameTopLevelFolder(RemoteFileInfo cachedItem, String newName) {

        HDCryptNative.hdcrypt_key_pair keyPair = encryptionManager.getKeyPair("root");
        HDCryptNative.hdcrypt_key key;
        try {
            RootEncryptedDirectoryAndKeyPairLoader dirAndPairLoader;
            dirAndPairLoader = new RootEncryptedDirectoryAndKeyPairLoader(apiClientWrapper, fileInfoDecorator);
            // Any exception while locating the first encrypted directory for the item or reading
            // its key ends in the same "Can not decrypt key file" error, before anything on the
            // server changes.
            Optional<DirectoryAndKeyPair> loadResult = dirAndPairLoader.tryLoadWithBlocking(cachedItem);
            RemoteFileInfo firstEncryptedDirectory = (RemoteFileInfo) loadResult.get().directory;
            key = encryptionUtils.recursiveGetDirectoryKey(firstEncryptedDirectory, getFileGatewayFactory);
        } catch (Exception e) {
            return getEncryptionHandlingErrorGatewayResult("Can not decrypt key file");
        }

        UserMeGatewayFactoryImpl gatewayFactory = new UserMeGatewayFactoryImpl(apiClientWrapper);
        // The account id feeds the top-level key file name, so a failed account lookup stops the
        // rename before any server change.
        DomainGatewayResult<User> userResult = gatewayFactory.create().execute().blockingFirst();
        if (userResult.getError() != null) {
            return getEncryptionHandlingErrorGatewayResult("Can't read user account id");
        }

        // The server name is random and unrelated to the new plain name, which on the server is
        // kept only inside the key file encrypted just below.
        String encName = HDCryptNative.getRandDirName();
        String encKeyFileName = HDCryptNative.getTlDirKeyName(userResult.getResult().getAccount());

        HDCryptNative.hdcrypt_key_file keyFile;
        try {
            // The key file is built before the rename, so an encryption failure leaves the folder
            // untouched.
            keyFile = HDCryptNative.encTlKeyToFile(keyPair, key, newName, encName);
        } catch (HDCryptNative.HDCryptException hdCryptException) {
            return getEncryptionHandlingErrorGatewayResult("Can not encrypt key to file");
        }

        RenameGatewayFactoryImpl renameGatewayFactory = new RenameGatewayFactoryImpl(apiClientWrapper);
        DomainGatewayResult<RemoteFileInfo> encRenameResult =
                renameGatewayFactory.create(cachedItem.isDirectory(), cachedItem.getPath(), encName)
                        .execute().blockingFirst();
        if (encRenameResult.getError() != null) {
            return getEncryptionHandlingErrorGatewayResult("Can't rename folder");
        }
        RemoteFileInfo encItem = encRenameResult.getResult();

        PutFileGatewayFactoryImpl putFileGatewayFactory = new PutFileGatewayFactoryImpl(apiClientWrapper);
        // The key file is uploaded into the renamed folder's path under the account-derived name,
        // so it only happens after the rename succeeded.
        DomainGatewayResult<RemoteFileInfo> uploadResult
                = putFileGatewayFactory.create(encItem.getPath(), encKeyFileName, keyFile.data).
                execute().blockingFirst();
        if (uploadResult.getError() != null) {
            return getEncryptionHandlingErrorGatewayResult("Can't upload new key file");
        }
        // The returned item carries the new plain name as its decoded name so callers can show it
        // without decrypting again.
        encRenameResult.getResult().setDecodedName(newName);
        return new DomainGatewayResult<FileInfo>(encRenameResult.getResult());
    }

    private boolean isTopLevelEncryptedFolder(RemoteFileInfo cachedItem) {
        return fileInfoDecorator.isEncryptedFolder(cachedItem) &&
                fileInfoDecorator.isTopLevelEncryptedFolder(cachedItem);
    }

    private Observable<DomainGatewayResult<FileInfo>> executePlainGateway() {
        return super.execute();
    }

    /**
     * Renames an encrypted file in its parent directory. Both plain names are encrypted, and the
     * file is renamed to the new encrypted data file name. The overflow files are then swapped,
     * and the file key is re-encrypted under the new name into a new key file. Finally the old key
     * file is deleted.
     */
    private DomainGatewayResult<FileInfo> renameFile(RemoteFileInfo directory,
                                                     RemoteFileInfo fileToRename, HDCryptNative.hdcrypt_key key,
                                                     String oldPlainName, String toPlainName) {
        // Request to encrypt old name. Encrypted name needed to generate overflow file later.
        HDCryptNative.hdcrypt_file_name oldEncryptedFileName = null;
        try {
            oldEncryptedFileName = HDCryptNative.encFileName(key, oldPlainName);
        } catch (HDCryptNative.HDCryptException hdCryptException) {
            logger.printStackTrace(hdCryptException);
        }
        if (oldEncryptedFileName == null) {
            return getEncryptionHandlingErrorGatewayResult("Can not encrypt file name");
        }

        // Request to encrypt new name.
        HDCryptNative.hdcrypt_file_name encryptedFileName = null;
        try {
            encryptedFileName = HDCryptNative.encFileName(key, toPlainName);
        } catch (HDCryptNative.HDCryptException hdCryptException) {
            logger.printStackTrace(hdCryptException);
        }
        if (encryptedFileName == null) {
            return getEncryptionHandlingErrorGatewayResult("Can not encrypt file name");
        }

        // Rename encrypted file
        RenameGatewayFactoryImpl renameGatewayFactory = new RenameGatewayFactoryImpl(apiClientWrapper);
        RenameGateway renameGateway = renameGatewayFactory.create(fileToRename.isDirectory(),
                fileToRename.getPath(),
                HDCryptNative.cString2String(encryptedFileName.data_file_name));
        // OVERWRITE replaces any existing item at the new encrypted name instead of failing the
        // rename.
        renameGateway.setOnExists(OnExist.OVERWRITE);
        DomainGatewayResult<FileInfo> encRenameResult
                = (DomainGatewayResult<FileInfo>) renameGateway.execute().blockingFirst();
        if (encRenameResult.getError() != null) {
            // The rename's own error is passed through unchanged, not wrapped in an IOException
            // like the other failures here.
            return new DomainGatewayResult<>(encRenameResult.getError());
        }

        try {
            String newOverflowFileName = HDCryptNative.cString2String(encryptedFileName.overflow_file_name);
            String oldOverflowFileName = HDCryptNative.cString2String(oldEncryptedFileName.overflow_file_name);
            OverflowFilesHandler overflowFilesHandler = new OverflowFilesHandler(apiClientWrapper, putFileGatewayFactory);
            // The handler receives the parent directory and, for the old and the new encrypted
            // name, whether each needs an overflow file and its file name, plus the new overflow
            // data; an IOException from it becomes an error result.
            overflowFilesHandler.handleOverflowFiles(directory.getPath(),
                    oldEncryptedFileName.needOverflowFile(), oldOverflowFileName,
                    encryptedFileName.needOverflowFile(), newOverflowFileName,
                    encryptedFileName.overflow_data);
        } catch (IOException e) {
            return getEncryptionHandlingErrorGatewayResult(e.getMessage());
        }

        // The old key file sits next to the file in the parent, e.g. parent path /d and old key
        // file name K give /d/K, since File.separator is '/' on Android.
        String oldKeyFilePath = directory.getPath() +
                File.separator +
                HDCryptNative.cString2String(oldEncryptedFileName.key_file_name);
        RemoteFileInfo oldKeyFile = new RemoteFileInfo(oldKeyFilePath);

        try {
            // The existing file key is read from the old key file using the old plain name, then
            // wrapped again with the directory key under the new plain name.
            HDCryptNative.hdcrypt_key_file newKeyFile = HDCryptNative.encKeyToFile(key,
                    fileKeyLoader.getFileKey(key, oldKeyFilePath, oldPlainName), toPlainName);
            // The new key file is uploaded under the new encrypted key file name, using the
            // parent's full path rather than its path.
            DomainGatewayResult<RemoteFileInfo> renameResult = putFileGatewayFactory
                    .create(directory.getFullPath(),
                            HDCryptNative.cString2String(encryptedFileName.key_file_name),
                            newKeyFile.data)
                    .execute().blockingFirst();
            if (renameResult.getError() != null) {
                return getEncryptionHandlingErrorGatewayResult("Can not rename key file");
            }
        } catch (IOException e) {
            return getEncryptionHandlingErrorGatewayResult("Can not rename key file");
        }

        // The old key file is deleted only after the new one was uploaded, so a failure earlier
        // leaves the old key file in place.
        DeleteGatewayFactoryImpl deleteGatewayFactory = new DeleteGatewayFactoryImpl(apiClientWrapper);
        DomainGatewayResult<RemoteFileInfo> deleteResult = deleteGatewayFactory.create(oldKeyFile).execute()
                .blockingFirst();
        if (deleteResult.getError() != null) {
            return getEncryptionHandlingErrorGatewayResult("Can not delete key file");
        }

        ((RemoteFileInfo) encRenameResult.getResult()).setDecodedName(toPlainName);
        // Only the rename result is returned; the upload and delete results are checked just for
        // their errors.
        return new DomainGatewayResult<FileInfo>(encRenameResult.getResult());
    }

    /**
     * Works like renameFile, except that the overflow and key files live inside the directory, so
     * they are handled under the renamed directory's path after the server rename.
     */
    private DomainGatewayResult<FileInfo> renameDirectory(RemoteFileInfo directory, RemoteFileInfo directoryToRename,
                                                          HDCryptNative.hdcrypt_key key, String oldPlainName, String newPlainName) {
        HDCryptNative.hdcrypt_dir_name oldName = null;
        try {
            oldName = HDCryptNative.encDirName(key, oldPlainName);
        } catch (HDCryptNative.HDCryptException hdCryptException) {
            logger.printStackTrace(hdCryptException);
        }
        if (oldName == null) {
            return getEncryptionHandlingErrorGatewayResult("Can not encrypt file name");
        }

        HDCryptNative.hdcrypt_dir_name newName = null;
        try {
            newName = HDCryptNative.encDirName(key, newPlainName);
        } catch (HDCryptNative.HDCryptException hdCryptException) {
            logger.printStackTrace(hdCryptException);
        }
        if (newName == null) {
            return getEncryptionHandlingErrorGatewayResult("Can not encrypt file name");
        }

        // Unlike renameFile, no OnExist policy is set on this rename.
        RenameGatewayFactoryImpl renameGatewayFactory = new RenameGatewayFactoryImpl(apiClientWrapper);
        DomainGatewayResult<RemoteFileInfo> renameResult;
        renameResult = renameGatewayFactory.create(directoryToRename.isDirectory(),
                directoryToRename.getPath(),
                HDCryptNative.cString2String(newName.directory_name))
                .execute().blockingFirst();
        if (renameResult.getError() != null) {
            return new DomainGatewayResult<>(renameResult.getError());
        }

        RemoteFileInfo encRenameItem = renameResult.getResult();
        String renamedDirectoryPath = encRenameItem.getPath();
        try {
            OverflowFilesHandler overflowFilesHandler = new OverflowFilesHandler(apiClientWrapper, putFileGatewayFactory);
            overflowFilesHandler.handleOverflowFiles(renamedDirectoryPath,
                    oldName.needOverflowFile(), HDCryptNative.cString2String(oldName.overflow_file_name),
                    newName.needOverflowFile(), HDCryptNative.cString2String(newName.overflow_file_name),
                    newName.overflow_data);
        } catch (IOException e) {
            return getEncryptionHandlingErrorGatewayResult(e.getMessage());
        }

        // The old key file is looked up inside the already renamed directory, because the rename
        // moved it along with the directory.
        String oldKeyFilePath = renamedDirectoryPath +
                File.separator +
                HDCryptNative.cString2String(oldName.key_file_name);
        String encKeyFileName = HDCryptNative.cString2String(newName.key_file_name);
        RemoteFileInfo oldKeyFile = new RemoteFileInfo(oldKeyFilePath);

        HDCryptNative.hdcrypt_key_file encKeyFile;
        try {
            encKeyFile = HDCryptNative.encKeyToFile(key, fileKeyLoader.getFileKey(key, oldKeyFilePath, oldPlainName),
                    newPlainName);
        } catch (IOException e) {
            return getEncryptionHandlingErrorGatewayResult("Can't re-encrypt folders key file");
        }
        // This local shadows the putFileGatewayFactory field with a new instance on the same API
        // client.
        PutFileGatewayFactoryImpl putFileGatewayFactory = new PutFileGatewayFactoryImpl(apiClientWrapper);
        DomainGatewayResult<RemoteFileInfo> uploadResult
                = putFileGatewayFactory.create(renamedDirectoryPath, encKeyFileName, encKeyFile.data)
                .execute().blockingFirst();
        if (uploadResult.getError() != null) {
            return getEncryptionHandlingErrorGatewayResult("Can't upload new key file");
        }

        // The old key file is deleted through the encrypted delete gateway here, while renameFile
        // uses the plain delete gateway.
        EncryptedDeleteGatewayFactoryImpl deleteGatewayFactory = new EncryptedDeleteGatewayFactoryImpl(apiClientWrapper);
        DomainGatewayResult<FileInfo> deleteResult = deleteGatewayFactory.create(oldKeyFile).execute()
                .blockingFirst();
        if (deleteResult.getError() != null) {
            return getEncryptionHandlingErrorGatewayResult("Can't delete old key file");
        }

        encRenameItem.setDecodedName(newPlainName);
        return new DomainGatewayResult<FileInfo>(encRenameItem);
    }

    /**
     * Wraps the message in an IOException inside a result, so these failures reach the caller
     * through onNext rather than onError.
     */
    private DomainGatewayResult<FileInfo> getEncryptionHandlingErrorGatewayResult(String msg) {
        return new DomainGatewayResult<FileInfo>(new IOException(msg));
    }
}
