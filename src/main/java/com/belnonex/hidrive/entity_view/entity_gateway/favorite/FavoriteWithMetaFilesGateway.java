/*
 * Loads a page of favorites and, when the network is up, reconciles each one with the server
 * before returning it. For every favorite it fetches the remote metadata and the local transfer
 * status together. It merges these into delete, insert and update lists for the favorites store,
 * plus lists of files to download or upload. It applies the store changes on the favorites
 * scheduler, and only after that starts the downloads and uploads. Offline, the stored favorites
 * are returned unchanged; online, the result holds the remote-updated entries and leaves out
 * favorites found deleted on the server.
 */
package com.belnonex.hidrive.entity_view.entity_gateway.favorite;

import android.net.Uri;

import com.sellalin.zuzik.itemsview.gateway.Gateway;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.bll.FileProcessing;
import com.belnonex.hidrive.bll.cached_file_provider.CachedFileProvider;
import com.belnonex.hidrive.core.api.bll.meta.GetFileMetadataGatewayFactoryImpl;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.optional.Optional;
import com.belnonex.hidrive.core.predicate.hidrivesdk.NotFoundApiExceptionPredicate;
import com.belnonex.hidrive.core.utils.availability.Availability;
import com.belnonex.hidrive.core.utils.file_view_display_params.SortType;
import com.belnonex.hidrive.db.dal.RemoteFileDBInfo;
import com.belnonex.hidrive.manager.FavoritesController;
import com.belnonex.hidrive.upload.UploadEditedPdfFileModel;

import hu.akarnokd.rxjava.interop.RxJavaInterop;
import io.reactivex.BackpressureStrategy;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class FavoriteWithMetaFilesGateway implements Gateway<List<FileInfo>> {

    private final FavoritesController favoritesController;
    private final FileProcessing fileProcessing;
    private final UploadEditedPdfFileModel uploadEditedFileModel;
    private final CachedFileProvider<FileInfo> cachedFileProvider;
    private final ApiClientWrapper apiClientWrapper;
    private final Availability networkAvailability;
    /**
     * Decides whether a metadata error means the file no longer exists on the server.
     */
    private final NotFoundApiExceptionPredicate notFoundApiExceptionPredicate;
    private final SortType sortType;
    private final int offset;
    private final int limit;

    FavoriteWithMetaFilesGateway(FavoritesController favoritesController,
                                 FileProcessing fileProcessing,
                                 UploadEditedPdfFileModel uploadEditedFileModel,
                                 CachedFileProvider<FileInfo> cachedFileProvider,
                                 ApiClientWrapper apiClientWrapper,
                                 Availability networkAvailability,
                                 SortType sortType) {
        // Delegates with offset 0 and limit 0; how getInRange treats these values is up to the
        // controller.
        this(favoritesController, fileProcessing, uploadEditedFileModel,
                cachedFileProvider, apiClientWrapper, networkAvailability, sortType, 0, 0);
    }

    FavoriteWithMetaFilesGateway(FavoritesController favoritesController,
                                 FileProcessing fileProcessing,
                                 UploadEditedPdfFileModel uploadEditedFileModel,
                                 CachedFileProvider<FileInfo> cachedFileProvider,
                                 ApiClientWrapper apiClientWrapper,
                                 Availability networkAvailability,
                                 SortType sortType,
                                 int offset,
                                 int limit) {
        this.favoritesController = favoritesController;
        this.fileProcessing = fileProcessing;
        this.uploadEditedFileModel = uploadEditedFileModel;
        this.cachedFileProvider = cachedFileProvider;
        this.apiClientWrapper = apiClientWrapper;
        this.networkAvailability = networkAvailability;
        this.notFoundApiExceptionPredicate = new NotFoundApiExceptionPredicate();
        this.sortType = sortType;
        this.offset = offset;
        this.limit = limit;
    }

    @Override
    public rx.Observable<List<FileInfo>> execute() {
        // Each list from getInRange goes through flatMap, so every later emission starts another
        // full reconciliation pass.
        return RxJavaInterop.toV1Observable(favoritesController.getInRange(offset, limit, sortType).toObservable().flatMap(
                fileInfos -> {
                    // Availability is checked once per emitted list, when that list arrives.
                    if (networkAvailability.available()) {
                        return createFavoriteMetaLoaderObservable(fileInfos);
                    } else {
                        return Observable.just(fileInfos);
                    }
                }), BackpressureStrategy.BUFFER);
    }

    private Observable<List<FileInfo>> createFavoriteMetaLoaderObservable(final List<FileInfo> fileInfos) {
        // Order matters here. toList waits for every per-file result, and merge runs on the whole
        // batch. The doOnSuccess hooks fire only after the store update completes; if the update
        // fails, both hooks are skipped and the error reaches the subscriber. flatMap can emit
        // per-file results in completion order, so the final list need not keep getInRange's
        // order. An empty input gives an empty list and empty merge lists.
        return Observable.fromIterable(fileInfos)
                .flatMap(this::loadFileMetadata)
                .toList()
                .map(this::merge)
                .flatMap(this::applyMergeResult)
                .doOnSuccess(this::startUpdatingDataFromServer)
                .doOnSuccess(this::startUploadingDataToServer)
                .toObservable()
                .map(mergeResult -> new ArrayList<FileInfo>(mergeResult.filesToReturn));
    }

    /**
     * zip pairs the first metadata result with the first status value for the same file. If either
     * source completes empty, nothing is emitted for this file and it drops out of the batch.
     */
    private Observable<FavoritesEntityToMerge> loadFileMetadata(final FileInfo fi) {
        return Observable.zip(
                new GetFileMetadataGatewayFactoryImpl(apiClientWrapper)
                        .create(fi.getPath())
                        .execute(),
                isFileProcessing(fi),
                (remote, isFileProcessing) -> {
                    return new FavoritesEntityToMerge(fi, remote, isFileProcessing);
                });
    }

    /**
     * Work lists filled by merge. One entry can sit in several lists, e.g. in both filesToReturn
     * and filesToUpdate.
     */
    private static class MergeResult {
        List<RemoteFileDBInfo> filesToReturn = new ArrayList<>();
        List<RemoteFileDBInfo> filesToDelete = new ArrayList<>();
        List<RemoteFileDBInfo> filesToInsert = new ArrayList<>();
        List<RemoteFileDBInfo> filesToUpdate = new ArrayList<>();
        List<RemoteFileDBInfo> filesToUpdateDataFromServer = new ArrayList<>();
        List<RemoteFileDBInfo> filesForUploadToServer = new ArrayList<>();
    }

    /**
     * Builds a new RemoteFileDBInfo from any FileInfo, so the merge lists hold objects distinct
     * from their inputs.
     */
    private static RemoteFileDBInfo copyOf(FileInfo fileInfo) {
        RemoteFileDBInfo copy = new RemoteFileDBInfo();
        copy.copyInfoFrom(fileInfo);
        return copy;
    }

    private MergeResult merge(final List<FavoritesEntityToMerge> entitiesToMerge) {
        MergeResult mergeResult = new MergeResult();
        for (FavoritesEntityToMerge etm : entitiesToMerge) {
            Throwable error = etm.getRemote().getError();
            // Despite its name, localFileSize holds a modification time: the cached file's
            // lastModified when that file exists, otherwise the stored favorite's value. It is
            // compared with the remote lastModified below.
            RemoteFileDBInfo remoteFileDBInfoLocal = copyOf(etm.getFileInfo());
            File file = cachedFileProvider.provide(remoteFileDBInfoLocal);
            long localFileSize;
            if (file != null && file.exists()) {
                localFileSize = file.lastModified();
            } else {
                localFileSize = remoteFileDBInfoLocal.getLastModified();
            }
            // Only a not-found error marks a deletion. Every other case, including other errors,
            // goes through the copy-and-compare branch.
            if (error != null && notFoundApiExceptionPredicate.satisfied(error)) {
                //The file has been deleted from HiDrive
                mergeResult.filesToDelete.add(remoteFileDBInfoLocal);
            } else {
                // The remote view starts as a copy of the local entry, and the remote metadata is
                // then copied over it. The local object itself is left unchanged for use in the
                // delete list.
                RemoteFileDBInfo remoteFileDBInfoRemote = copyOf(remoteFileDBInfoLocal);
                remoteFileDBInfoRemote.copyInfoFrom(etm.getRemote().getResult());

                mergeResult.filesToReturn.add(remoteFileDBInfoRemote);

                // Same path means an update in place. A changed path sends the old entry to the
                // delete list and the new one to the insert list.
                if (remoteFileDBInfoLocal.getPath().equals(remoteFileDBInfoRemote.getPath())) {
                    //The file has been edited on HiDrive
                    mergeResult.filesToUpdate.add(remoteFileDBInfoRemote);
                } else {
                    //The file has been moved to another directory or renamed on HiDrive.
                    mergeResult.filesToDelete.add(remoteFileDBInfoLocal);
                    mergeResult.filesToInsert.add(remoteFileDBInfoRemote);
                }

                // Example: a cached time of 2000 against a remote 1500 queues an upload unless the
                // file is downloading or uploading; a remote 2500 queues a download; equal times
                // queue neither.
                if (localFileSize < remoteFileDBInfoRemote.getLastModified()) {
                    //local data are out of date and need to be updated from server.
                    mergeResult.filesToUpdateDataFromServer.add(remoteFileDBInfoRemote);
                } else if ((localFileSize > remoteFileDBInfoRemote.getLastModified()) && (!etm.isFileProcessing())) {
                    //local data are not in sync with server data and need to be uploaded to server.
                    mergeResult.filesForUploadToServer.add(remoteFileDBInfoRemote);
                }
            }

        }
        return mergeResult;
    }

    private Single<MergeResult> applyMergeResult(final MergeResult mergeResult) {
        // The store work runs delete, then insert, then update. When it completes, toSingle emits
        // the same MergeResult, so later steps see the lists unchanged. subscribeOn moves the
        // store work onto the favorites scheduler.
        return favoritesController.deleteThanInsertThanUpdate(mergeResult.filesToDelete,
                mergeResult.filesToInsert,
                mergeResult.filesToUpdate)
                .toSingle(() -> mergeResult)
                .subscribeOn(favoritesController.getFavoritesScheduler());
    }

    private void startUpdatingDataFromServer(final MergeResult mergeResult) {
        List<RemoteFileDBInfo> filesForUpdatingDataFromServer = mergeResult.filesToUpdateDataFromServer;
        // Skips the controller call when nothing is stale; all stale files are sent in one batch
        // call.
        if (!filesForUpdatingDataFromServer.isEmpty()) {
            favoritesController.startUpdatingDataFromServer(filesForUpdatingDataFromServer);
        }
    }

    private void startUploadingDataToServer(final MergeResult mergeResult) {
        // Each upload uses the cached file's Uri. Entries whose cached file is missing are skipped
        // without notice, and the second upload argument is always absent.
        for (FileInfo fileInfoFromCache : mergeResult.filesForUploadToServer) {
            Uri uriForCachedFile = null;
            File file = cachedFileProvider.provide(fileInfoFromCache);
            if (file != null && file.exists()) {
                uriForCachedFile = Uri.fromFile(file);
            }
            if (uriForCachedFile != null) {
                uploadEditedFileModel.upload(uriForCachedFile, Optional.absent());
            }
        }
    }

    private Observable<Boolean> isFileProcessing(final FileInfo fileInfo) {
        // Maps the status to true only for FILE_IS_DOWNLOADING or FILE_IS_UPLOADING; merge uses
        // this to hold back uploads for files that are mid-transfer.
        return fileProcessing
                .getFileProcessingStatus(fileInfo)
                .map((FileProcessing.FileProcessingStatus fileProcessingStatus)
                        -> fileProcessingStatus.equals(FileProcessing.FileProcessingStatus.FILE_IS_DOWNLOADING)
                        || fileProcessingStatus.equals(FileProcessing.FileProcessingStatus.FILE_IS_UPLOADING))
                .toObservable();
    }
}
