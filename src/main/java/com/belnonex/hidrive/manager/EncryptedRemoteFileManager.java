/*
 * Wraps another remote file manager and adds decryption for encrypted folders: directory listings
 * from the wrapped manager are passed through decryptContent, which removes key helper files from
 * the children and sets a decoded name and directory key on each remaining child. Folder keys are
 * resolved by recursiveGetDirectoryKey. It finds key-file pairs through the file info decorator,
 * downloads a key file when none is cached, and decrypts top-level keys with stored user key
 * pairs. Nested keys are decrypted with the parent folder's key, which is resolved recursively up
 * the tree. Results are written onto the RemoteFileInfo objects in memory and saved to the
 * repository in the background. Several steps block on Rx results and downloads, so the caller's
 * thread waits for them.
 */
package com.belnonex.hidrive.manager;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.google.inject.Inject;
import com.belnonex.hdcrypt.HDCryptNative;
import com.belnonex.hdcrypt.HDCryptNative.HDCryptException;
import com.belnonex.hdcrypt.HDCryptNative.hdcrypt_key;
import com.belnonex.hdcrypt.HDCryptNative.hdcrypt_key_file;
import com.belnonex.hdcrypt.HDCryptNative.hdcrypt_key_pair;
import com.belnonex.hdcrypt.exceptions.WrongUserKeyException;
import com.belnonex.hidrive.api.annotations.Default;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult;
import com.belnonex.hidrive.api.connection.gateway.interfaces.StreamReadingGateway;
import com.belnonex.hidrive.base.AppContextWrapper;
import com.belnonex.hidrive.core.api.bll.file.get.GetFileGatewayFactory;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;
import com.belnonex.hidrive.core.dal.decor.IFileInfoDecorator;
import com.belnonex.hidrive.core.manager.interfaces.CacheManager;
import com.belnonex.hidrive.core.manager.interfaces.ICachedRemoteFileMgr;
import com.belnonex.hidrive.core.manager.interfaces.IFavoritesController;
import com.belnonex.hidrive.core.manager.interfaces.IRemoteFileManager;
import com.belnonex.hidrive.core.optional.Optional;
import com.belnonex.hidrive.core.utils.FileUtils;
import com.belnonex.hidrive.core.utils.file_view_display_params.SortType;
import com.belnonex.hidrive.provider.HidrivePathProvider;
import com.belnonex.hidrive.provider.HidrivePathUtils;
import com.belnonex.hidrive.repository.RemoteFileInfoRepository;
import com.belnonex.hidrive.utils.EncryptionUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import roboguice.RoboGuice;

public class EncryptedRemoteFileManager implements IRemoteFileManager, EncryptionUtils {
    private final IFileInfoDecorator fileInfoDecorator;
    private final EncryptionManager encryptionManager;
    private final ApiClientWrapper apiClientWrapper;
    /**
     * The wrapped manager whose listings are decrypted; every getDirInfo overload forwards its
     * arguments here unchanged.
     */
    private final IRemoteFileManager remoteFileManager;
    private final RemoteFileInfoRepository remoteFileInfoRepository;
    private final HidrivePathUtils hidrivePathUtils;
    private final CacheManager cacheManager;
    private final IFavoritesController favoritesController;
    /**
     * Used only to locate the current user's root folder when encryption caches are cleared.
     */
    private final HidrivePathProvider pathProvider;

    @Inject
    public EncryptedRemoteFileManager(IFileInfoDecorator fileInfoDecorator, EncryptionManager encryptionManager,
                                      @Default ApiClientWrapper apiClientWrapper, @Default IRemoteFileManager remoteFileManager,
                                      RemoteFileInfoRepository remoteFileInfoRepository, HidrivePathUtils hidrivePathUtils,
                                      CacheManager cacheManager, IFavoritesController favoritesController, HidrivePathProvider pathProvider) {
        this.fileInfoDecorator = fileInfoDecorator;
        this.encryptionManager = encryptionManager;
        this.apiClientWrapper = apiClientWrapper;
        this.remoteFileManager = remoteFileManager;
        this.remoteFileInfoRepository = remoteFileInfoRepository;
        this.hidrivePathUtils = hidrivePathUtils;
        this.cacheManager = cacheManager;
        this.favoritesController = favoritesController;
        this.pathProvider = pathProvider;
    }

    @Override
    public Observable<FileInfo> getDirInfo(String path, GetFileGatewayFactory getFileGatewayFactory) {
        // Each public overload forwards to the wrapped manager and pipes the resulting observable
        // through the private getDirInfo with the same gateway factory.
        return getDirInfo(remoteFileManager.getDirInfo(path, getFileGatewayFactory), getFileGatewayFactory);
    }

    @Override
    public Observable<FileInfo> getDirInfo(String path, GetFileGatewayFactory getFileGatewayFactory, SortType sortType) {
        return getDirInfo(remoteFileManager.getDirInfo(path, getFileGatewayFactory, sortType), getFileGatewayFactory);
    }

    @Override
    public Observable<FileInfo> getDirInfo(String path, GetFileGatewayFactory getFileGatewayFactory, int offset, int limit, SortType sortType) {
        return getDirInfo(remoteFileManager.getDirInfo(path, getFileGatewayFactory, offset, limit, sortType), getFileGatewayFactory);
    }

    /**
     * Every emitted item must be a RemoteFileInfo, or the cast fails inside the stream.
     * decryptContent mutates that same object, so the item passed downstream is the listing with
     * decoded children, and an HDCryptException becomes onError.
     */
    private Observable<FileInfo> getDirInfo(Observable<FileInfo> getDirInfoObservable, GetFileGatewayFactory getFileGatewayFactory) {
        return getDirInfoObservable.map(fileInfo -> (RemoteFileInfo) fileInfo)
                .flatMap(parentDirInfo -> {
                    try {
                        // Runs on whatever thread the wrapped observable emits on and blocks there
                        // while keys and overflow files are fetched.
                        decryptContent(parentDirInfo, getFileGatewayFactory);
                        return Observable.just(parentDirInfo);
                    } catch (HDCryptException e) {
                        return Observable.error(e);
                    }
                });
    }

    /**
     * Returns null when the parent path has no entry in the repository.
     */
    private RemoteFileInfo findParent(FileInfo fileInfo) {
        return findFileWithPath(hidrivePathUtils.getParentPath(fileInfo.getPath()));
    }

    private RemoteFileInfo findFileWithPath(String path) {
        // Blocks on the repository read; a read error becomes absent, so callers get null instead
        // of an exception.
        return remoteFileInfoRepository.getRemoteFileInfo(path).onErrorReturn(throwable -> Optional.absent()).blockingGet().orNull();
    }

    @Nullable
    private RemoteFileInfo findDirWithChildren(String path) {
        RemoteFileInfo dirInfo = findFileWithPath(path);
        // Returns the entry only if it is a directory whose child list is loaded, because callers
        // need the children to be present.
        return (dirInfo != null && dirInfo.isDirectory() && dirInfo.getChilds() != null)? dirInfo : null;
    }

    /**
     * A null key means no key could be resolved for this folder, and the listing is then left as
     * it is.
     */
    private void decryptContent(final RemoteFileInfo parentDirInfo, GetFileGatewayFactory getFileGatewayFactory) throws HDCryptException {
        hdcrypt_key encFolderDecryptionKey = recursiveGetDirectoryKey(parentDirInfo, getFileGatewayFactory);
        if (encFolderDecryptionKey == null)
            return;
        List<FileInfo> fileInfoList = parentDirInfo.getChilds();
        List<RemoteFileInfo> updatedChildren = new ArrayList<>();
        // Walking backwards lets remove(i) drop an entry without shifting the ones still to be
        // visited; as a side effect, updatedChildren ends up in reverse listing order.
        for (int i = fileInfoList.size() - 1; i >= 0; i--) {
            FileInfo childFileInfo = fileInfoList.get(i);
            // Drop encryption helper files from the visible children
            if (!fileInfoDecorator.isLookLikeEncryptedFolderRootKeyFile(childFileInfo) && !childFileInfo.getName().startsWith("B") &&
                    (childFileInfo.getName().endsWith(".-.0.k") || childFileInfo.getName().endsWith(".0.k") || childFileInfo.getName().endsWith(".n"))) {
                // This removes the entry from parentDirInfo's own child list, which is the object
                // handed to subscribers.
                fileInfoList.remove(i);
            } else {
                // A subdirectory takes its exported key from the cached manager's copy, so later
                // key lookups can reuse it; the key is null when that copy is missing.
                if (childFileInfo.isDirectory()) {
                    ((RemoteFileInfo)childFileInfo).setExportedDirectoryKey(getExportedDirectoryKeyIfExists(childFileInfo.getPath()));
                }
                // The child object is updated in place with its decoded name and the folder key
                // before it is collected for saving.
                updatedChildren.add(decodeEncryptedFileNameForFileInfo(parentDirInfo, encFolderDecryptionKey, (RemoteFileInfo) childFileInfo, getFileGatewayFactory));
            }
        }
        RemoteFileInfo[] remoteFileInfoArray = updatedChildren.toArray(new RemoteFileInfo[0]);
        // Save errors are logged and swallowed so the parent can still be re-read. The chain runs
        // in the background, and decryptContent returns before it finishes.
        remoteFileInfoRepository.updateRemoteFileInfo(remoteFileInfoArray)
                .doOnError(Throwable::printStackTrace)
                .onErrorComplete()
                .observeOn(Schedulers.io())
                .andThen(remoteFileInfoRepository.getRemoteFileInfo(parentDirInfo.getPath()))
                .subscribe(new Consumer<Optional<RemoteFileInfo>>() {
                           @Override
                           public void accept(Optional<RemoteFileInfo> fileInfoOptional) throws Exception {
                               // Falls back to the in-memory parent when the repository has no
                               // entry for it.
                               RemoteFileInfo parentDirInfoFromDb = fileInfoOptional.or(parentDirInfo);
                               if (fileInfoDecorator.isTopLevelEncryptedFolder(parentDirInfoFromDb)) {
                                   if (!parentDirInfoFromDb.hasDecodedName()) {
                                       // Only a top-level encrypted folder still lacking a decoded
                                       // name gets its own name resolved, with key downloads
                                       // allowed.
                                       decodeTopLevelDirName(parentDirInfoFromDb, true, getFileGatewayFactory);
                                   }
                               }
                           }
                       },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // If the re-read fails, the same name check runs on the in-memory
                                // parent instead.
                                if (fileInfoDecorator.isTopLevelEncryptedFolder(parentDirInfo)) {
                                    if (!parentDirInfo.hasDecodedName()) {
                                        decodeTopLevelDirName(parentDirInfo, true, getFileGatewayFactory);
                                    }
                                }
                            }
                        });
    }

    /**
     * Decodes the name, saves the updated entry in the background with errors only printed, and
     * returns the decoded name. Returns null when decoding could not start or an overflow download
     * failed.
     */
    @Override
    public String decodeEncryptedFileName(RemoteFileInfo parent, hdcrypt_key encFolderDecryptionKey, RemoteFileInfo child, GetFileGatewayFactory getFileGatewayFactory) throws HDCryptException {
        RemoteFileInfo decodedFileInfo = decodeEncryptedFileNameForFileInfo(parent, encFolderDecryptionKey, child, getFileGatewayFactory);
        if (decodedFileInfo == null) {
            return null;
        }
        remoteFileInfoRepository.updateRemoteFileInfo(decodedFileInfo).subscribe(
                new Action() {
                    @Override
                    public void run() throws Exception {
                    }
                },
                new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable fileInfoThrowable) throws Exception {
                        fileInfoThrowable.printStackTrace();
                    }
                });
        return decodedFileInfo.getDecodedName();
    }

    @Override
    public hdcrypt_key getDirectoryKeyFromCache(RemoteFileInfo fileInfo) {
        try {
            Object keyFile = fileInfo.getExportedDirectoryKey();
            if (keyFile != null) {
                if (fileInfoDecorator.isTopLevelEncryptedFolder(fileInfo)) {
                    return HDCryptNative.decTlKeyFromFile(encryptionManager.getKeyPair("root"), (hdcrypt_key_file) keyFile, fileInfo.getName());
                } else {
                    // java.io.File gives the parent string, e.g. "/a/b/c" yields "/a/b"; the
                    // exact-path cache lookup then needs that same spelling.
                    String parentPath = new File(fileInfo.getPath()).getParent();
                    ICachedRemoteFileMgr cachedRemoteFileMgr = getCachedRemoteFileMgr();
                    RemoteFileInfo parentInfoFromExactCache = cachedRemoteFileMgr.getFileFromCacheWithoutChildrenAndShares(parentPath);
                    // The recursion climbs the cached parents until it reaches a top-level folder
                    // or a level that is not cached or has no exported key.
                    hdcrypt_key parentDecKey = parentInfoFromExactCache != null ? getDirectoryKeyFromCache(parentInfoFromExactCache) : null;
                    if (parentDecKey != null) {
                        // The decoded name is passed here, so a nested folder needs its decoded
                        // name already set for this to work.
                        return HDCryptNative.decKeyFromFile(parentDecKey, (hdcrypt_key_file) keyFile, fileInfo.getDecodedName());
                    }
                }
            }
        } catch (HDCryptException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Resolved from the application injector on each call, not held as a field.
     */
    private ICachedRemoteFileMgr getCachedRemoteFileMgr() {
        return RoboGuice.getInjector(AppContextWrapper.create().getContext()).getInstance(ICachedRemoteFileMgr.class);
    }

    @Override
    public RemoteFileInfo decodeEncryptedFileNameForFileInfo(RemoteFileInfo parent, hdcrypt_key directoryKey, RemoteFileInfo child, GetFileGatewayFactory getFileGatewayFactory) throws HDCryptException {
        byte[] overflowFileContent = null;
        boolean cryptedNameShouldHaveOverflow;
        try {
            cryptedNameShouldHaveOverflow = HDCryptNative.isCryptedNameShouldHaveOverflow(directoryKey, child.getName());
        } catch (HDCryptException ex) {
            return null;
        }
        if (cryptedNameShouldHaveOverflow) {
            final String overflowFileName = HDCryptNative.getOverflowFileName(child.getName());
            final ByteArrayOutputStream inMemoryOutputStream = new ByteArrayOutputStream();
            DomainGatewayResult result = (DomainGatewayResult) getFileGatewayFactory.create(getOverflowFilePath(parent, child, overflowFileName), new StreamReadingGateway.Listener() {

                @Override
                public OutputStream onPrepareOutputStream() throws IOException {
                    return inMemoryOutputStream;
                }

                @Override
                public void onDownloadProgress(long current, long total) {

                }
            }).execute().blockingFirst();
            if (result.getError() != null) {
                return null;
            }
            overflowFileContent = inMemoryOutputStream.toByteArray();
        }
        byte[] decName = HDCryptNative.decName(directoryKey, child.getName(), overflowFileContent);
        // Bytes are turned into a String with the platform default charset.
        String decodedFileName = new String(decName);
        child.setDecodedName(decodedFileName);
        child.setDirectoryKey(directoryKey);
        return child;
    }

    private String getOverflowFilePath(RemoteFileInfo parentFileInfo, RemoteFileInfo child, String overflowFileName) {
        // A directory's overflow file sits inside that directory, and a file's sits next to it in
        // the parent. With parent "/p", child "X" and overflow name "O", a directory gives
        // "/p/X/O" and a file gives "/p/O".
        if (child.isDirectory())
            return parentFileInfo.getPath() + File.separator + child.getName() + File.separator + overflowFileName;
        else
            return parentFileInfo.getPath() + File.separator + overflowFileName;
    }

    @Nullable
    @Override
    public String tryToFindDecodedFileName(RemoteFileInfo parentDirInfo, hdcrypt_key key, RemoteFileInfo childFileInfo, GetFileGatewayFactory getFileGatewayFactory) {
        // A decoded name already on the child is returned without any crypto. Otherwise the name
        // is decoded and saved, and a crypto failure yields null.
        if (childFileInfo.hasDecodedName()) {
            return childFileInfo.getDecodedName();
        } else {
            String decodedName;
            try {
                decodedName = decodeEncryptedFileName(parentDirInfo, key, childFileInfo, getFileGatewayFactory);
            } catch (HDCryptException e) {
                return null;
            }
            return decodedName;
        }
    }

    @Nullable
    private hdcrypt_key_file downloadKeyFile(FileInfo keyFileInfo, GetFileGatewayFactory getFileGatewayFactory) {
        if (keyFileInfo == null) {
            return null;
        }
        final ByteArrayOutputStream inMemoryOutputStream = new ByteArrayOutputStream((int) keyFileInfo.getContentLength());
        DomainGatewayResult result = (DomainGatewayResult) getFileGatewayFactory.create(keyFileInfo.getPath(), new StreamReadingGateway.Listener() {

            @Override
            public OutputStream onPrepareOutputStream() throws IOException {
                return inMemoryOutputStream;
            }

            @Override
            public void onDownloadProgress(long current, long total) {

            }
        }).execute().blockingFirst();
        if (result.getError() != null) {
            return null;
        }
        return new hdcrypt_key_file(inMemoryOutputStream.size(), inMemoryOutputStream.toByteArray());
    }

    @Override
    public hdcrypt_key recursiveGetDirectoryKey(RemoteFileInfo dirInfo, GetFileGatewayFactory getFileGatewayFactory) throws HDCryptException {
        return recursiveGetDirectoryKey(dirInfo, true, getFileGatewayFactory);
    }

    private void decodeTopLevelDirName(RemoteFileInfo remoteFileInfoFromDb, boolean allowKeyDownload, GetFileGatewayFactory getFileGatewayFactory) {
        // Looks up key-file pairs for the parent folder and keeps only those whose folder has this
        // entry's id. Processing them decodes top-level names among the parent's children, this
        // folder included.
        List<Pair<FileInfo, FileInfo>> keysToDecodeTopLevelDirNames = Stream.of(findEncryptedFolderKeyFileWithBlocking(remoteFileInfoFromDb != null ? findParent(remoteFileInfoFromDb) : null))
                .filter(value -> value.first.getId().equals(remoteFileInfoFromDb.getId())).collect(Collectors.toList());
        tryToGetKeysAndDecodeTopLevelDirNames(keysToDecodeTopLevelDirNames, remoteFileInfoFromDb, allowKeyDownload, getFileGatewayFactory);
    }

    /**
     * Returns null at once when no root key pair is stored. Otherwise it processes every key-file
     * pair found for dirInfo and then reads the key back from dirInfo itself, not from the pairs.
     * The recursion happens through getDirKey, which calls this method for the parent, so the
     * chain climbs until a top-level key file is decrypted with a user key pair.
     */
    private hdcrypt_key recursiveGetDirectoryKey(final RemoteFileInfo dirInfo, boolean allowKeyDownload, GetFileGatewayFactory getFileGatewayFactory) {
    	if (encryptionManager.getKeyPair("root") == null) {
    		return null;
    	}

        List<Pair<FileInfo, FileInfo>> encFolderKeyFiles = findEncryptedFolderKeyFileWithBlocking(dirInfo);
        if (!tryToGetKeysAndDecodeTopLevelDirNames(encFolderKeyFiles == null ? new ArrayList<>() : encFolderKeyFiles, dirInfo, allowKeyDownload, getFileGatewayFactory)) {
            return null;
        }
        return (hdcrypt_key) dirInfo.getDirectoryKey();
    }

    /**
     * Subscribes on the io scheduler, collects every pair into a list and blocks; any exception
     * yields an empty list, so callers never get null from here.
     */
    private List<Pair<FileInfo, FileInfo>> findEncryptedFolderKeyFileWithBlocking(FileInfo fileInfo) {
        try {
            return (List) fileInfoDecorator.findEncryptedFolderKeyFile(fileInfo, apiClientWrapper)
                    .subscribeOn(Schedulers.io())
                    .toList().blockingGet();
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * Each pair holds a folder entry and its key file. The key file comes from the entry's
     * exported key, or is downloaded and cached when allowed. A root key file is decrypted with
     * the user key pairs, and any other key file through the parent's key. A missing download or
     * an undecodable nested key returns false and abandons the remaining pairs. An
     * HDCryptException only skips the current pair, and an empty list returns true.
     */
    private boolean tryToGetKeysAndDecodeTopLevelDirNames(List<Pair<FileInfo, FileInfo>> encFolderKeyFiles, RemoteFileInfo dirInfo, boolean allowKeyDownload, GetFileGatewayFactory getFileGatewayFactory) {
        for (Pair<FileInfo, FileInfo> dirKeyFilePair : encFolderKeyFiles) {
            if (dirKeyFilePair != null) {
                try {
                    FileInfo keyFile = dirKeyFilePair.second;
                    RemoteFileInfo fileInfoForDirKeyFile = (RemoteFileInfo) dirKeyFilePair.first;
                    hdcrypt_key_file decKeyFile = (hdcrypt_key_file) fileInfoForDirKeyFile.getExportedDirectoryKey();
                    if (decKeyFile == null) {
                        // With downloads disallowed, as in tryGetEncodedFileName, a folder without
                        // a cached key file ends the search with false.
                        if (!allowKeyDownload) {
                            return false;
                        }
                        decKeyFile = downloadKeyFile(keyFile, getFileGatewayFactory);
                        if (decKeyFile == null) {
                            return false;
                        }
                        fileInfoForDirKeyFile.setExportedDirectoryKey(decKeyFile);
                        // The downloaded key file is saved in the background, and only if a stored
                        // entry exists and differs.
                        updateChangedFileInfoInCacheKey(fileInfoForDirKeyFile);
                    }

                    hdcrypt_key decKey = null;
                    if (fileInfoDecorator.isLookLikeEncryptedFolderRootKeyFile(keyFile)) {
                        decKey = getTlDirKey(fileInfoForDirKeyFile, decKeyFile, encryptionManager);
                    } else {
                        decKey = getDirKey(dirInfo, allowKeyDownload, getFileGatewayFactory, fileInfoForDirKeyFile, decKeyFile);
                        if (decKey == null) {
                            return false;
                        }
                    }

                    // The key is attached to the pair's folder entry, which may or may not be the
                    // same object as dirInfo.
                    fileInfoForDirKeyFile.setDirectoryKey(decKey);

                    hdcrypt_key_pair kp = encryptionManager.getKeyPair("root");
                    if (!(kp == null)) {
                        // For a non-directory or a folder that is not top-level, top-level names
                        // are decoded among dirInfo's own children. For a top-level folder they
                        // are decoded among its parent's children, where that folder and its
                        // siblings are listed.
                        if (!dirInfo.isDirectory() || !fileInfoDecorator.isTopLevelEncryptedFolder(dirInfo)) {
                            decodeTopLevelDirNames(dirInfo, fileInfoForDirKeyFile, kp);
                            continue;
                        }
                        RemoteFileInfo dirInfoForDirKeyFile = findParent(dirInfo);
                        if (dirInfoForDirKeyFile == null) {
                            // With no cached parent, name decoding is skipped, but the key set
                            // above stays in place.
                            continue;
                        }
                        decodeTopLevelDirNames(dirInfoForDirKeyFile, fileInfoForDirKeyFile, kp);
                    }
                } catch (HDCryptException ignored) {}
            }
        }

        return true;
    }


    /**
     * Reads the stored entry in the background and writes this one only when a stored entry exists
     * and differs by equals or decoded name; entries not yet stored are not inserted.
     */
    private void updateChangedFileInfoInCacheName(RemoteFileInfo fileInfo) {
        remoteFileInfoRepository.getRemoteFileInfo(fileInfo.getPath())
                .filter(fileInfoOptional -> fileInfoOptional.isPresent()
                        && (!fileInfoOptional.get().equals(fileInfo) || !fileInfoOptional.get().getDecodedName().equals(fileInfo.getDecodedName())))
                .flatMapCompletable(fileInfoOptional -> remoteFileInfoRepository.updateRemoteFileInfo(fileInfo))
                .subscribeOn(Schedulers.io())
                .subscribe(() -> {}, e -> e.printStackTrace());
    }

    /**
     * Same conditional write, here triggered by a changed exported key. A decoded name present
     * only on the stored copy is copied over first, so the write does not erase it.
     */
    private void updateChangedFileInfoInCacheKey(RemoteFileInfo fileInfo) {
        remoteFileInfoRepository.getRemoteFileInfo(fileInfo.getPath())
                .filter(fileInfoOptional -> fileInfoOptional.isPresent()
                        && (!fileInfoOptional.get().equals(fileInfo) || !fileInfo.getExportedDirectoryKey().equals(fileInfoOptional.get().getExportedDirectoryKey())))
                .flatMapCompletable(fileInfoOptional -> {
                    if (fileInfoOptional.get().hasDecodedName() && !fileInfo.hasDecodedName()) {
                        fileInfo.setDecodedName(fileInfoOptional.get().getDecodedName());
                    }
                    return remoteFileInfoRepository.updateRemoteFileInfo(fileInfo);
                })
                .subscribeOn(Schedulers.io())
                .subscribe(() -> {}, e -> e.printStackTrace());
    }

    private void decodeTopLevelDirNames(RemoteFileInfo dirInfoForChildren, RemoteFileInfo fileInfoForDirKeys, hdcrypt_key_pair kp) {
        // For each top-level encrypted subdirectory, the name is decrypted with the root key pair
        // and the exported key file of fileInfoForDirKeys. A child that fails to decrypt is
        // skipped without notice.
        Stream.of(dirInfoForChildren.getChilds())
                .filter(fileInfo -> fileInfo.isDirectory() && fileInfoDecorator.isTopLevelEncryptedFolder(fileInfo))
                .map(info -> (RemoteFileInfo) info)
                .forEach(remoteFileInfo -> {
                    try {
                        String stringName = HDCryptNative.decTlDirNameFromFile(kp, (hdcrypt_key_file) fileInfoForDirKeys.getExportedDirectoryKey(), remoteFileInfo.getName());
                        remoteFileInfo.setDecodedName(stringName);
                        updateChangedFileInfoInCacheName(remoteFileInfo);
                    } catch (HDCryptException ignored) {}
                });
    }

    /**
     * Finds the parent of the key file's owner and resolves that parent's key recursively. It then
     * decodes dirInfo's name inside that parent and decrypts the key file with the parent key and
     * that name. Any step that yields null makes the result null.
     */
    private hdcrypt_key getDirKey(RemoteFileInfo dirInfo, boolean allowKeyDownload, GetFileGatewayFactory getFileGatewayFactory, RemoteFileInfo fileInfoForDirKeyFile, hdcrypt_key_file decKeyFile) throws HDCryptException {
        RemoteFileInfo dirInfoForDirKeyFile = findParent(fileInfoForDirKeyFile);
        if (dirInfoForDirKeyFile == null) {
            return null;
        }

        hdcrypt_key encFolderDecryptionKey = recursiveGetDirectoryKey(dirInfoForDirKeyFile, allowKeyDownload, getFileGatewayFactory);
        if (encFolderDecryptionKey == null) {
            return null;
        }
        String fileName = decodeEncryptedFileName(dirInfoForDirKeyFile, encFolderDecryptionKey, dirInfo, getFileGatewayFactory);
        if (fileName == null) {
            return null;
        }
        return HDCryptNative.decKeyFromFile(encFolderDecryptionKey, decKeyFile, fileName);
    }

    /**
     * Tries key pairs in order: the one saved under this folder's path, then the one under "last",
     * then the one under "root". A fallback that works is saved under the folder path. Example: no
     * path pair, "last" fails, "root" succeeds, so the root pair is copied to the path and the
     * next lookup succeeds at the first step. Only a stored root pair that also fails throws; with
     * no root pair the result is null.
     */
    private hdcrypt_key getTlDirKey(RemoteFileInfo fileInfoForDirKeyFile, hdcrypt_key_file decKeyFile, EncryptionManager encryptionManager) throws WrongUserKeyException {
        hdcrypt_key decKey = null;
        if (encryptionManager.hasUserKey(fileInfoForDirKeyFile.getPath())) {
            decKey = tryDecodeTlDirKey(decKeyFile, encryptionManager.getKeyPair(fileInfoForDirKeyFile.getPath()), fileInfoForDirKeyFile.getName());
        }
        if (decKey == null && encryptionManager.hasUserKey("last")) {
            decKey = tryDecodeTlDirKey(decKeyFile, encryptionManager.getKeyPair("last"), fileInfoForDirKeyFile.getName());
            if (decKey != null) {
                saveFallbackKeyPair(fileInfoForDirKeyFile.getPath(), encryptionManager, "last");
            }
        }
        if (decKey == null && encryptionManager.hasUserKey("root")) {
            decKey = tryDecodeTlDirKey(decKeyFile, encryptionManager.getKeyPair("root"), fileInfoForDirKeyFile.getName());
            if (decKey == null) {
                throw new WrongUserKeyException();
            } else {
                saveFallbackKeyPair(fileInfoForDirKeyFile.getPath(), encryptionManager, "root");
            }
        }
        return decKey;
    }

    private void saveFallbackKeyPair(String path, EncryptionManager encryptionManager, String fallbackPath) {
        // The pair is kept under fallbackPath already, so a failed write only costs the shortcut.
        try {
            encryptionManager.saveKeyPair(path, encryptionManager.getKeyPair(fallbackPath));
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Any exception means this pair does not fit; returning null lets getTlDirKey move on to the
     * next pair.
     */
    private hdcrypt_key tryDecodeTlDirKey(hdcrypt_key_file decKeyFile, hdcrypt_key_pair keyPair, String fileName) {
        hdcrypt_key key = null;
        try {
            key = HDCryptNative.decTlKeyFromFile(keyPair, decKeyFile, fileName);
        } catch (Exception ignore) {
            // wrong key
        }
        return key;
    }

    @Nullable
    @Override
    public hdcrypt_key tryRecursiveGetDirectoryKey(RemoteFileInfo parentDirInfo, GetFileGatewayFactory getFileGatewayFactory) {
        hdcrypt_key encFolderDecryptionKey = null;
        try {
            encFolderDecryptionKey = recursiveGetDirectoryKey(parentDirInfo, getFileGatewayFactory);
        } catch (HDCryptException ignored) {
        }
        return encFolderDecryptionKey;
    }

    @Nullable
	@Override
	public String tryGetEncodedFileName(String dirPath, String name, GetFileGatewayFactory getFileGatewayFactory) {
    	RemoteFileInfo dirInfoWithChildren = findDirWithChildren(dirPath);
        if (dirInfoWithChildren == null || dirInfoWithChildren.getExportedDirectoryKey() == null) {
            return null;
        }

		try {
			hdcrypt_key directoryKey = recursiveGetDirectoryKey(dirInfoWithChildren, false, getFileGatewayFactory);
			if (directoryKey == null) {
				return null;
			}
			return HDCryptNative.cString2String(HDCryptNative.encFileName(directoryKey, name).data_file_name);
		} catch (HDCryptException ignored) {
		}

		return null;
	}

    @Override
    public void removeAnyEncryptedFilesCache() {
        RemoteFileInfo rootRemoteFileInfo = findFileWithPath(pathProvider.getCurrentUserFolderPath());
        if (rootRemoteFileInfo != null) {
            removeAnyEncryptedFilesCacheFromFolder(rootRemoteFileInfo);
        }
        remoteFileInfoRepository.clearEncryptionData().subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * The method returns at once for an entry with no loaded children.
     */
    private void removeAnyEncryptedFilesCacheFromFolder(RemoteFileInfo remoteFileInfo) {
        List<FileInfo> childList = remoteFileInfo.getChilds();
        if (childList == null) {
            return;
        }
        // Iterating in reverse keeps indexes still to be visited unaffected by removals in deleteFavoriteChildren.
        for (int i = childList.size() - 1; i >= 0; i--) {
            RemoteFileInfo child = (RemoteFileInfo) childList.get(i);
            if (child.isDirectory()) {
                // Recursion goes into the in-memory child, and only when the repository still has
                // an entry for its path.
                if (findFileWithPath(child.getPath()) != null) {
                    removeAnyEncryptedFilesCacheFromFolder(child);
                }
                if (child.getExportedDirectoryKey() != null) {
                    child.setExportedDirectoryKey(null);
                    child.setDirectoryKey(null);
                }
                child.setDecodedName(null);
                // Every directory child is rewritten, even one whose name and keys were already
                // empty.
                rewriteFileInfo(child);
            }
            // Every child, directory or not, is passed on; only qualifying files are actually
            // removed.
            deleteFavoriteChildren(childList, child, i);
        }
    }

    private void rewriteFileInfo(RemoteFileInfo child) {
        // Deletes, then puts the cleared entry, on the io scheduler; the caller does not wait for
        // it and errors are not handled.
        remoteFileInfoRepository.deleteRemoteFileInfo(child).andThen(remoteFileInfoRepository.putRemoteFileInfo(child)).
                subscribeOn(Schedulers.io()).subscribe();
    }

    private void deleteFavoriteChildren(List<FileInfo> childList, RemoteFileInfo child, int indexOfChild) {
        // Runs in the background after the favorites check. A non-directory child with a decoded
        // name that is not a favorite has its local cache copy deleted. It is then removed from
        // the list while holding the list's lock.
        favoritesController.isInFavoritesSingle(child.getPath()).subscribeOn(Schedulers.io()).subscribe(isInFavorites -> {
            if (child.hasDecodedName() && !isInFavorites && !child.isDirectory()) {
                FileUtils.deleteDir(cacheManager.getCacheFile(child));
                synchronized (childList) {
                    childList.remove(child);
                }
            }
        }, e -> {
            e.printStackTrace();
        });
    }
    /**
     * Reads the exported key from the cached manager's copy; any exception, including a path that
     * is not cached, yields null.
     */
    private Object getExportedDirectoryKeyIfExists(String path) {
        try {
            return getCachedRemoteFileMgr().getFileFromCacheWithoutChildrenAndShares(path).getExportedDirectoryKey();
        } catch (Exception e) {
            return null;
        }
    }
}
