/*
 * Makes sure the camera upload folder exists on the remote drive. It looks the folder up first,
 * and when the lookup reports NOT_FOUND it creates each missing directory in turn, using the plain
 * or the encrypting gateway depending on the path predicate. For encrypted paths whose lookup
 * fails, it walks up the cached ancestors to the encrypted folder and rewrites the plain segments
 * of the mutable uploadFolderPath into their stored child names before looking the folder up
 * again. Results reach the caller either through a callback posted to the main looper, or through
 * a Single that also inserts the folder into the remote file cache. Several steps block on gateway
 * or repository calls, so the chains hop onto io threads before them.
 */
package com.belnonex.hidrive.cameraupload.structure;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.annimon.stream.Stream;
import com.google.inject.Inject;
import com.belnonex.hidrive.api.bll.encrypting.EncryptedCreateDirectoryGatewayFactory;
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult;
import com.belnonex.hidrive.api.connection.gateway.exceptions.ApiException;
import com.belnonex.hidrive.api.connection.gateway.exceptions.ErrorCode;
import com.belnonex.hidrive.base.AppContextWrapper;
import com.belnonex.hidrive.bll.RxExtensionsKt;
import com.belnonex.hidrive.core.api.bll.directory.create.CreateDirectoryGatewayFactory;
import com.belnonex.hidrive.core.api.bll.directory.get.GetDirectoryGatewayFactory;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;
import com.belnonex.hidrive.core.manager.interfaces.ICachedRemoteFileMgr;
import com.belnonex.hidrive.core.optional.Optional;
import com.belnonex.hidrive.core.predicate.hidrivesdk.NotFoundApiExceptionPredicate;
import com.belnonex.hidrive.dal.decor.FileInfoDecorator;
import com.belnonex.hidrive.encryption.EncryptedRemoteFilePathPredicate;
import com.belnonex.hidrive.provider.HidrivePathProvider;
import com.belnonex.hidrive.repository.RemoteFileInfoRepository;
import com.belnonex.hidrive.utils.PathUtils;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Stack;

import roboguice.RoboGuice;

import static com.belnonex.hidrive.core.utils.FileUtils.getCurrentDirName;
import static com.belnonex.hidrive.core.utils.FileUtils.getParentDirPath;

/**
 * 1. Checks if upload directory exist in user's HiDrive
 * 2. If directory doesn't exist creates it
 * 3. Put directory structure inside cache
 */

public class UploadDirectoryCreator {

    /**
     * Not final because replacePlainPathToEncrypted splices stored child names into it, and
     * findEncryptedUploadFolder then looks up the rewritten value.
     */
    private String uploadFolderPath;
    private final GetDirectoryGatewayFactory getDirectoryGatewayFactory;
    private final CreateDirectoryGatewayFactory createDirectoryGatewayFactory;
    @Inject
    private HidrivePathProvider pathProvider;
    @Inject
    private EncryptedRemoteFilePathPredicate encryptedRemoteFilePathPredicate;
    @Inject
    private FileInfoDecorator fileInfoDecorator;
    @Inject
    private RemoteFileInfoRepository remoteFileInfoRepository;
    @Inject
    private ICachedRemoteFileMgr cachedFileManager;
    private final EncryptedCreateDirectoryGatewayFactory encryptedCreateDirectoryGatewayFactory;

    public UploadDirectoryCreator(final String uploadFolderPath,
                                  final GetDirectoryGatewayFactory getDirectoryGatewayFactory,
                                  final CreateDirectoryGatewayFactory createDirectoryGatewayFactory,
                                  EncryptedCreateDirectoryGatewayFactory encryptedCreateDirectoryGatewayFactory) {
        // Fills every @Inject field from the application-wide injector; those fields stay null
        // until this call returns, so nothing may use them earlier.
        RoboGuice.getInjector(AppContextWrapper.create().getContext()).injectMembersWithoutViews(this);
        this.uploadFolderPath = uploadFolderPath;
        this.getDirectoryGatewayFactory = getDirectoryGatewayFactory;
        this.createDirectoryGatewayFactory = createDirectoryGatewayFactory;
        this.encryptedCreateDirectoryGatewayFactory = encryptedCreateDirectoryGatewayFactory;
    }

    /**
     * Receives the outcome of createUploadFolder(callback); the posting helpers at the end of the
     * class deliver each call on the main looper.
     */
    public interface OnUploadDirectoryCreatorCallback {
        /**
         * Callback gets called if upload folder already exists
         * @param remoteFileInfo - info about upload directory
         */
        void onUploadDirectoryExist(@NonNull FileInfo remoteFileInfo);

        /**
         * Callback gets called if upload folder was created successfully
         * @param remoteFileInfo - info about upload directory
         */
        void onUploadDirectoryCreated(@NonNull FileInfo remoteFileInfo);

        /**
         * Callback gets called if creation of upload folder failed
         */
        void onErrorDuringUploadDirectoryCreation(Throwable error);
    }

    @NonNull
    public final Single<FileInfo> createUploadFolder() {
        // Bridges the callback API to a Single; both success callbacks emit the same way, so
        // callers cannot tell an existing folder from a newly created one.
        return Single.<FileInfo>create(emitter -> createUploadFolder(new OnUploadDirectoryCreatorCallback() {
            @Override
            public void onUploadDirectoryExist(@NonNull FileInfo remoteFileInfo) {
                RxExtensionsKt.tryOnSuccess(emitter, remoteFileInfo);
            }

            @Override
            public void onUploadDirectoryCreated(@NonNull FileInfo remoteFileInfo) {
                RxExtensionsKt.tryOnSuccess(emitter, remoteFileInfo);
            }

            @Override
            public void onErrorDuringUploadDirectoryCreation(Throwable throwable) {
                // tryOnError drops an error that arrives after the Single has already terminated
                // instead of routing it to the global RxJava error handler.
                emitter.tryOnError(throwable);
            }
        })).doOnSuccess(fileInfo -> {
            // Runs where the emitter was signalled, which is the main thread because the callbacks
            // are posted there. Only RemoteFileInfo values are inserted into the cache together
            // with their missing ancestors; other FileInfo types skip this step.
            if (fileInfo instanceof RemoteFileInfo){
                cachedFileManager.buildMissingTreeAndInsertDir((RemoteFileInfo) fileInfo);
            }
        });
    }

    /**
     * Creates upload update folder if it doesn't exist.
     */
    @SuppressLint("CheckResult")
    public void createUploadFolder(OnUploadDirectoryCreatorCallback callback) {
        // The lookup result decides the path: a value reports an existing folder, NOT_FOUND
        // switches to the creation chain, and any other error is reported. The emitted values
        // themselves are discarded by subscribe.
        checkDirectoryExists(uploadFolderPath)
                .flatMap(domainGatewayResult -> {
                    // Example: if the folder is already present, getResult() is non-null and
                    // onUploadDirectoryExist is posted without any creation attempt.
                    if (domainGatewayResult.getResult() != null) {
                        onUploadDirectoryAlreadyExists(domainGatewayResult.getResult(), callback);
                    } else {
                        final Throwable error = domainGatewayResult.getError();
                        if (isNotFoundError(error)) {
                            // Reads the field at this moment, so any segments rewritten by
                            // findEncryptedUploadFolder during the check are used for creation.
                            return createRemoteDirectory(uploadFolderPath, callback);
                        } else {
                            onError(callback, error);
                        }
                    }
                    // Keeps the flatMap typed on the lookup result for the branches that only post
                    // a callback.
                    return Observable.just(domainGatewayResult);

                })
                .onErrorReturn(error -> {
                    // Catches errors thrown by the lookup or the creation chain, reports them, and
                    // turns them into a result so the stream completes normally.
                    onError(callback, error);
                    return new DomainGatewayResult<>(error);
                })
                .subscribeOn(Schedulers.io())
                .subscribe(Object::toString,
                        error -> {
                            // Reached only for errors raised after onErrorReturn, since earlier
                            // ones are already converted into results.
                            onError(callback, error);
                        });
    }

    /**
     * Checks encryption of the file system at this upload path and if it is encrypted
     * it resolves the encrypted remote path for correct checking and uploading.
     * @param encryptedPath remote path of directory.
     * @return check result for directory.
     */
    @NonNull
    private Observable<DomainGatewayResult<RemoteFileInfo>> checkDirectoryExists
            (@NonNull final String encryptedPath) {
        // For encrypted paths, a lookup without a value triggers the ancestor walk instead of
        // being passed on directly.
        if (encryptedRemoteFilePathPredicate.satisfied(encryptedPath)) {
            // The look-up below blocks; it runs on a thread of its own, as the thread that
            // delivers a NOT_FOUND result may be handed to the next io task while it is blocked.
            return getDirectoryObservable(encryptedPath)
                    .observeOn(Schedulers.io())
                    .map(result -> {
                        if (result.getResult() != null) {
                            return result;
                        } else {
                            final Optional<RemoteFileInfo> encryptedUploadFolder =
                                    findEncryptedUploadFolder(encryptedPath);
                            if (encryptedUploadFolder.isPresent()) {
                                return new DomainGatewayResult<>(encryptedUploadFolder.get());
                            } else {
                                // Any failed lookup whose walk finds nothing is reported as
                                // NOT_FOUND, whatever its original error was, so
                                // createUploadFolder then goes on to creation.
                                return new DomainGatewayResult<>(new ApiException(
                                        ErrorCode.NOT_FOUND, "Can't find folder:" + encryptedPath));
                            }
                        }
                    });
        } else {
            return getDirectoryObservable(encryptedPath);
        }
    }

    /**
     * Chooses the creator with the same predicate as checkDirectoryExists. The doOnNext reports
     * each creation result to the callback; the item then reaches the subscriber, which ignores
     * it.
     */
    @NonNull
    private Observable<DomainGatewayResult<RemoteFileInfo>>
    createRemoteDirectory(@NonNull final String encryptedPath,
                          @NonNull final OnUploadDirectoryCreatorCallback callback) {
        final Observable<DomainGatewayResult<RemoteFileInfo>> createDirectoryObservable;
        if (encryptedRemoteFilePathPredicate.satisfied(encryptedPath)) {
            createDirectoryObservable = createEncryptedUploadDirectory(encryptedPath);

        } else {
            createDirectoryObservable = createPlainUploadDirectory(encryptedPath);
        }
        return createDirectoryObservable.doOnNext(createDirectoryResult ->
                handleCreateDirectoryResult(createDirectoryResult, callback));
    }

    @NonNull
    private Optional<RemoteFileInfo>
    findEncryptedUploadFolder(@NonNull final String folderPath) {
        // Example: for "/u/enc/Camera/Phone", "Phone" is pushed and the walk starts at
        // "/u/enc/Camera". If that folder is not encrypted, "Camera" is pushed and the walk moves
        // to "/u/enc". If that one is encrypted, the stack holds "Camera" on top of "Phone".
        final Stack<String> plainDirNames = new Stack<>();
        String currentPath = getParentDirPath(folderPath);
        plainDirNames.push(getCurrentDirName(folderPath));
        RemoteFileInfo currentFileInfo = getFileInfoWithDirKey(currentPath);
        // The walk ends when isEncryptedFolder returns true for an ancestor, or at the root, where
        // no encrypted ancestor was found.
        while (!fileInfoDecorator.isEncryptedFolder(currentFileInfo)) {
            if (currentPath.equals(getParentDirPath(currentPath))) {
                return Optional.absent();
            }
            plainDirNames.push(getCurrentDirName(currentPath));
            currentPath = getParentDirPath(currentPath);
            currentFileInfo = getFileInfoWithDirKey(currentPath);
        }

        // we found encrypted folder. Now map the plain directory names to their encrypted ones
        replacePlainPathToEncrypted(currentPath, plainDirNames);
        // Looks up the field rather than folderPath, so the stored names substituted by
        // replacePlainPathToEncrypted are used. Any segment with no matching child keeps its plain
        // name. blockingGet blocks, which is why checkDirectoryExists observes on io first.
        return remoteFileInfoRepository.getRemoteFileInfo(uploadFolderPath).blockingGet();
    }

    /**
     * Returns null when the directory is not cached at all. A cached directory is returned as is
     * if a child name contains the fixed substring below; otherwise a fresh listing is fetched.
     */
    private RemoteFileInfo getFileInfoWithDirKey(final String path) {
        RemoteFileInfo currentFileInfo;
        currentFileInfo = cachedFileManager.getDirFromCache(path);
        if (currentFileInfo == null) {
            return null;
        }

        if (currentFileInfo.getChilds() != null) {
            for (FileInfo fileInfo : currentFileInfo.getChilds()) {
                if (fileInfo.getName().contains(".-.0.k")) {
                    return currentFileInfo;
                }
            }
        }

        // blockingFirst waits for the server listing and returns its first emission.
        currentFileInfo = cachedFileManager.updateDirInfo(path).blockingFirst();
        return currentFileInfo;
    }

    private void replacePlainPathToEncrypted(@NonNull final String currentFolderPath,
                                             @NonNull final Stack<String> plainDirNames) {
        // Empty stack ends the recursion once every level has been mapped.
        if (plainDirNames.empty()) {
            return;
        }
        // Pops one plain name per level and matches it against the decoded names of that level's
        // children.
        final Optional<RemoteFileInfo> info = remoteFileInfoRepository.getRemoteFileInfo(currentFolderPath).blockingGet();
        String plainPathToReplace = plainDirNames.pop();
        if (info.isPresent()) {
            final List<FileInfo> childs = info.get().getChilds();
            for (FileInfo folder : childs) {
                if (folder.getDecodedName().equals(getCurrentDirName(plainPathToReplace))) {
                    // Example: uploadFolderPath "/u/enc/Camera/Phone" with currentFolderPath
                    // "/u/enc" gives start 6. "/Camera" matches at offset 6, so a stored child
                    // name "X1" yields "/u/enc/X1/Phone".
                    final int start = currentFolderPath.length();
                    final String plainSegment = "/" + folder.getDecodedName();
                    if (uploadFolderPath.startsWith(plainSegment, start)) {
                        uploadFolderPath = uploadFolderPath.substring(0, start) + "/" + folder.getName()
                                + uploadFolderPath.substring(start + plainSegment.length());
                    }
                    // Recurses with the child's full path, whose length becomes the next splice
                    // offset. If no child matches or the info is absent, the walk stops and the
                    // remaining segments stay plain.
                    replacePlainPathToEncrypted(folder.getFullPath(), plainDirNames);
                    return;
                }
            }

        }
    }

    /**
     * Returns all remote paths for files to upload that do not exist in HiDrive.
     *
     * @param fileUrl - path of camera upload folder.
     * @return list of real paths.
     */
    @NonNull
    private Observable<List<String>> getNotExistedFoldersPaths(final String fileUrl) {
        // concatMap queries paths one at a time and keeps their order. Only paths answering
        // NOT_FOUND are kept, and existing paths and other errors are dropped. The list is handed
        // on on a thread of its own, as the creators block on it.
        return Observable.just(PathUtils.getFilesPaths(fileUrl))
                .map(this::getNotRootPaths)
                .flatMap(folders ->
                        Observable.fromIterable(folders)
                                .concatMap(path -> getDirectoryObservable(path)
                                        .filter(result -> isNotFoundError(result.getError()))
                                        .map(result -> path))
                                .toList()
                                .toObservable())
                .observeOn(Schedulers.io());
    }

    @SuppressWarnings("ConstantConditions")
    @NonNull
    private Observable<DomainGatewayResult<RemoteFileInfo>> createPlainUploadDirectory(@NonNull String fileUrl) {
        return getNotExistedFoldersPaths(fileUrl)
                .flatMap(filePaths -> {
                    // Example: the list [root, root/Phone] is refused with NOT_FOUND and nothing
                    // is created, while [root] alone is still created.
                    if (rootUploadDirNotExistsAndNeedCreateSubfolders(filePaths)) {
                        return Observable.just(new DomainGatewayResult<>(new ApiException(ErrorCode.NOT_FOUND, "")));
                    }

                    DomainGatewayResult<RemoteFileInfo> result = null;

                    // Creates paths in list order and stops at the first error, returning that
                    // result.
                    for (final String path : filePaths) {
                        result = createDirectory(path);
                        if (result.getError() != null) {
                            return Observable.just(result);
                        }
                    }

                    // Reached when the list is empty because every queried path already existed or
                    // answered with another error.
                    if (result == null) {
                        result = new DomainGatewayResult<>(new RuntimeException("Error during creation of remote file structure"));
                    }
                    return Observable.just(result);
                });
    }

    private boolean rootUploadDirNotExistsAndNeedCreateSubfolders(List<String> filePaths) {
        // Compares against the configured or default upload root from UploadPathsProvider.
        return filePaths.contains(UploadPathsProvider.getInstance().getUploadDirPath())
                && filePaths.size() > 1;
    }

    @SuppressWarnings("ConstantConditions")
    @NonNull
    private Observable<DomainGatewayResult<RemoteFileInfo>>
    createEncryptedUploadDirectory(@NonNull String fileUrl) {
        return getNotExistedFoldersPaths(fileUrl)
                .flatMap(filePaths -> {
                    DomainGatewayResult<RemoteFileInfo> result = null;

                    // The final result is the one for the last path, which is the deepest folder.
                    for (int i = 0; i < filePaths.size(); i++) {
                        String path = filePaths.get(i);
                        // After a successful step, the previous plain path inside the current path
                        // is replaced with the created folder's full path. Example:
                        // "/u/enc/Camera" created as "/u/enc/X1" turns "/u/enc/Camera/Phone" into
                        // "/u/enc/X1/Phone".
                        if (result != null && result.getResult() != null) {
                            final String previousDirName = filePaths.get(i - 1);
                            final String createdDirName = result.getResult().getFullPath();
                            path = path.replace(previousDirName, createdDirName);
                        }
                        result = createEncryptedDirectory(path);
                        if (result.getError() != null) {
                            // CONFLICT means the folder is already there; a fresh listing of the
                            // parent is searched for a child with the same decoded name, and that
                            // child becomes the result.
                            if (isConflictError(result.getError())) {
                                String currentDirName = getCurrentDirName(path);
                                final FileInfo dirResult = cachedFileManager
                                        .updateDirInfo(getParentDirPath(path)).blockingFirst();
                                // If no child matches, the CONFLICT result stays. The loop
                                // continues, but the next path skips the replacement because the
                                // result has no value.
                                for (FileInfo folder : dirResult.getChilds()) {
                                    if (folder.getDecodedName().equals(currentDirName)) {
                                        result = new DomainGatewayResult<>((RemoteFileInfo) folder);
                                        break;
                                    }
                                }
                            } else {
                                // Any error other than CONFLICT stops the loop and is returned as
                                // is.
                                return Observable.just(result);
                            }
                        }
                    }

                    if (result == null) {
                        result = new DomainGatewayResult<>(new RuntimeException("Error during creation of remote file structure"));
                    }

                    return Observable.just(result);
                });
    }

    private boolean isConflictError(Throwable error) {
        // Only an ApiException carrying CONFLICT counts; other exception types never do.
        return error instanceof ApiException && ((ApiException) error).getErrorCode() == ErrorCode.CONFLICT;
    }

    private List<String> getNotRootPaths(List<String> folders) {
        // Drops every path that occurs as a substring of the user folder path, such as that folder
        // and its ancestors, so they are never queried or created.
        return Stream.of(folders)
                .filter(path -> !pathProvider.getCurrentUserFolderPath().contains(path))
                .toList();
    }

    private void handleCreateDirectoryResult(
            @NonNull final DomainGatewayResult<RemoteFileInfo> createDirectoryResult,
            @NonNull final OnUploadDirectoryCreatorCallback callback) {

        // A value is reported as created; otherwise the error is reported.
        if (createDirectoryResult.getResult() != null) {
            onUploadDirectoryCreated(createDirectoryResult.getResult(), callback);
        } else {
            onError(callback, createDirectoryResult.getError());
        }
    }


    @NonNull
    private Observable<DomainGatewayResult<RemoteFileInfo>> getDirectoryObservable(@NonNull String fileUrl) {
        // Builds a fresh gateway on each call, so every query hits the gateway anew.
        return getDirectoryGatewayFactory.create(fileUrl, true).execute();
    }

    private DomainGatewayResult<RemoteFileInfo> createDirectory(@NonNull String fileUrl) {
        final Observable<DomainGatewayResult<RemoteFileInfo>> observable = createDirectoryGatewayFactory.create(fileUrl).execute();
        // Blocks the calling thread and keeps only the first emission.
        return observable.blockingFirst();
    }

    private DomainGatewayResult<RemoteFileInfo> createEncryptedDirectory(@NonNull String fileUrl) {
        final Observable<DomainGatewayResult<RemoteFileInfo>> observable = encryptedCreateDirectoryGatewayFactory.create(fileUrl, false).execute();
        // Blocks like createDirectory, but goes through the encrypting gateway.
        return observable.blockingFirst();
    }

    private boolean isNotFoundError(Throwable throwable) {
        // A null error yields false, so results carrying a value are never treated as NOT_FOUND.
        return throwable != null && new NotFoundApiExceptionPredicate().satisfied(throwable);
    }

    private void onError(@NonNull OnUploadDirectoryCreatorCallback callback,
                                @NonNull Throwable throwable) {
        // Posting keeps callback code off the io thread, and callbacks run on the main thread in
        // the order they were posted.
        new Handler(Looper.getMainLooper()).post(() ->
                callback.onErrorDuringUploadDirectoryCreation(throwable));
    }

    private void onUploadDirectoryAlreadyExists(@NonNull FileInfo remoteFileInfo,
                                                @NonNull OnUploadDirectoryCreatorCallback callback) {
        // Posts the existing folder's info to the main looper.
        new Handler(Looper.getMainLooper()).post(() ->
                callback.onUploadDirectoryExist(remoteFileInfo));
    }

    private void onUploadDirectoryCreated(@NonNull FileInfo remoteFileInfo,
                                          @NonNull OnUploadDirectoryCreatorCallback callback) {
        // Posts the created folder's info to the main looper.
        new Handler(Looper.getMainLooper()).post(() ->
                callback.onUploadDirectoryCreated(remoteFileInfo));
    }

}
