/*
 * Makes sure a remote upload folder exists and reports the outcome to a callback on the main
 * thread. createUploadFolder looks up the folder. If it is found, the callback hears that it
 * exists. If it is missing and not encrypted, each missing non-root folder on the path is created
 * in order and added to the cached file tree. Any other outcome reports an error. Everything runs
 * on an IO scheduler; creation calls block inside the stream, and errors thrown by the stream
 * become an error callback.
 */
package com.belnonex.hidrive.manager.mobileupload;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.annimon.stream.Stream;
import com.google.inject.Inject;
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult;
import com.belnonex.hidrive.base.AppContextWrapper;
import com.belnonex.hidrive.core.api.bll.directory.create.CreateDirectoryGatewayFactory;
import com.belnonex.hidrive.core.api.bll.directory.get.GetDirectoryGatewayFactory;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;
import com.belnonex.hidrive.core.manager.interfaces.ICachedRemoteFileMgr;
import com.belnonex.hidrive.core.predicate.hidrivesdk.NotFoundApiExceptionPredicate;
import com.belnonex.hidrive.encryption.EncryptedRemoteFilePathPredicate;
import com.belnonex.hidrive.provider.HidrivePathProvider;
import com.belnonex.hidrive.utils.PathUtils;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import roboguice.RoboGuice;

public class UploadDirectoryCreator {

    @Inject
    private ICachedRemoteFileMgr cachedFileManager;
    @Inject
    private HidrivePathProvider pathProvider;
    @Inject
    private EncryptedRemoteFilePathPredicate encryptedRemoteFilePathPredicate;

    private final GetDirectoryGatewayFactory getDirectoryGatewayFactory;
    private final CreateDirectoryGatewayFactory createDirectoryGatewayFactory;
    /**
     * Full remote path of the folder to find or create.
     */
    private final String uploadFolderPath;

    public interface OnUploadDirectoryCreatorCallback {
        void onUploadDirectoryCreated(@NonNull FileInfo fileInfo);

        void onUploadDirectoryExist(@NonNull FileInfo fileInfo);

        void onErrorDuringUploadDirectoryCreation();
    }

    public UploadDirectoryCreator(String uploadFolderPath,
                                  GetDirectoryGatewayFactory getDirectoryGatewayFactory,
                                  CreateDirectoryGatewayFactory createDirectoryGatewayFactory) {
        // Injection uses the application context, so this class needs no caller context.
        RoboGuice.getInjector(AppContextWrapper.create().getContext()).injectMembersWithoutViews(this);
        this.uploadFolderPath = uploadFolderPath;
        this.getDirectoryGatewayFactory = getDirectoryGatewayFactory;
        this.createDirectoryGatewayFactory = createDirectoryGatewayFactory;
    }


    public void createUploadFolder(OnUploadDirectoryCreatorCallback callback) {
        Observable<DomainGatewayResult<RemoteFileInfo>> uploadDirObservable =
                getDirectoryObservable(uploadFolderPath).flatMap(remoteFileInfoDomainGatewayResult -> {
                    // The folder exists: the callback is posted and the lookup result passes
                    // through unchanged.
                    if (remoteFileInfoDomainGatewayResult.getResult() != null) {
                        onUploadDirectoryAlreadyExists(remoteFileInfoDomainGatewayResult.getResult(), callback);
                    } else if (isNotFoundError(remoteFileInfoDomainGatewayResult.getError())) {
                        if (encryptedRemoteFilePathPredicate.satisfied(uploadFolderPath)) {
                            // a missing encrypted upload folder is not created here
                            onError(callback);
                            return Observable.just(remoteFileInfoDomainGatewayResult);
                        } else {
                            // Creation reports through doOnNext once the chain emits its final
                            // result.
                            return createUploadDirectory(uploadFolderPath)
                                    .doOnNext(createDirectoryResult -> handleCreateDirectoryResult(createDirectoryResult, callback));
                        }
                    } else {
                        onError(callback);
                    }
                    // Lookup errors other than not-found are reported and passed on here without creating
                    // anything.
                    return Observable.just(remoteFileInfoDomainGatewayResult);
                });

        // Turns any thrown error into an error callback and a result that wraps the throwable, so
        // the subscription, which has no error handler, never receives an error.
        uploadDirObservable.onErrorReturn(throwable -> {
            onError(callback);
            return new DomainGatewayResult<>(throwable);
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    private Observable<DomainGatewayResult<RemoteFileInfo>> createUploadDirectory(String uploadFolderPath) {
        // Lookups run one path at a time through concatMap, in list order; only the paths whose
        // lookup reports not-found are kept for creation.
        return Observable.just(PathUtils.getFilesPaths(uploadFolderPath))
                .map(folderPaths -> getNotRootPaths(folderPaths)).flatMap(folderPaths -> Observable.fromIterable(folderPaths)
                        .concatMap(path -> getDirectoryObservable(path)
                                .filter(remoteFileInfoDomainGatewayResult -> isNotFoundError(remoteFileInfoDomainGatewayResult.getError()))
                                .map(__ -> path)).toList().toObservable()
                        .flatMap(path -> {
                            // Holds the most recent creation result; it stays null when no path
                            // needs creating.
                            DomainGatewayResult<RemoteFileInfo> result = null;
                            for (String p : path) {
                                result = createDirectory(p);
                                // Stops at the first failed creation and returns that result, so
                                // handleCreateDirectoryResult reports an error and the remaining
                                // paths are not tried.
                                if (result.getError() != null) {
                                    return Observable.just(result);
                                }
                                // Each created folder is added to the cached tree right away, so
                                // the cache matches the server even if a later creation fails.
                                cachedFileManager.buildMissingTreeAndInsertDir(result.getResult());
                            }

                            // A null result means no path was missing or left after filtering, and
                            // this case is reported as an error.
                            return Observable.just(result == null ? new DomainGatewayResult<RemoteFileInfo>(new RuntimeException(
                                    "Error during creation of remote file structure")) : result);
                        }));
    }

    private List<String> getNotRootPaths(List<String> folderPaths) {
        // Drops every path that appears inside the current user folder path; with a user folder
        // "/users/u1", both "/users" and "/users/u1" are removed.
        return Stream.of(folderPaths)
                .filter(s -> !pathProvider.getCurrentUserFolderPath().contains(s))
                .toList();
    }

    private void handleCreateDirectoryResult(DomainGatewayResult<RemoteFileInfo> createDirectoryResult, OnUploadDirectoryCreatorCallback callback) {
        if (createDirectoryResult.getResult() != null) {
            onUploadDirectoryCreated(createDirectoryResult.getResult(), callback);
        } else {
            onError(callback);
        }
    }

    @NonNull
    private Observable<DomainGatewayResult<RemoteFileInfo>> getDirectoryObservable(String folderPath) {
        return getDirectoryGatewayFactory.create(folderPath, true).execute();
    }

    private DomainGatewayResult<RemoteFileInfo> createDirectory(String path) {
        // Blocks the calling IO thread until the creation gateway emits, so folders are created
        // one after another.
        return createDirectoryGatewayFactory.create(path).execute().blockingFirst();
    }

    private boolean isNotFoundError(Throwable error) {
        // A null error means the lookup succeeded, so it never counts as not-found.
        return error != null && new NotFoundApiExceptionPredicate().satisfied(error);
    }

    private void onError(OnUploadDirectoryCreatorCallback callback) {
        // Posting to the main looper makes every callback run on the main thread, whichever thread
        // found the error.
        new Handler(Looper.getMainLooper()).post(callback::onErrorDuringUploadDirectoryCreation);
    }

    private void onUploadDirectoryAlreadyExists(@NonNull final FileInfo loadingProcessRoot, OnUploadDirectoryCreatorCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onUploadDirectoryExist(loadingProcessRoot));
    }

    private void onUploadDirectoryCreated(@NonNull final FileInfo loadingProcessRoot, OnUploadDirectoryCreatorCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onUploadDirectoryCreated(loadingProcessRoot));
    }
}
