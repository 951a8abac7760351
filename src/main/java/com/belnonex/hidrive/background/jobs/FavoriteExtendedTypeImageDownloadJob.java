/*
 * Downloads a favorite image twice at once on the IO scheduler, once as the full file into the
 * local cache and once as a thumbnail, and reports their combined progress. Each download pushes
 * ProgressInfo into its own BehaviorSubject. combineLatest sums the two values, so it emits only
 * once both have a value, which startLoading ensures by seeding both with zeros. zip waits for
 * both loads and passes one result to the parent's onLoadingResult. The thumbnail setup overrides
 * the parent's hook: it only redirects thumbnail progress and does not set the force-original
 * flag.
 */
package com.belnonex.hidrive.background.jobs;

import android.graphics.Bitmap;

import com.belnonex.hidrive.api.bll.encrypting.EncryptedAndCachedGetThumbnailGateway;
import com.belnonex.hidrive.api.bll.encrypting.EncryptedAndCachedGetThumbnailGatewayFactory;
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult;
import com.belnonex.hidrive.api.connection.gateway.interfaces.StreamReadingGateway;
import com.belnonex.hidrive.core.api.bll.file.get.GetFileGatewayFactory;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.manager.ProgressInfo;
import com.belnonex.hidrive.core.manager.interfaces.FileCacheManager;
import com.belnonex.hidrive.core.utils.thumbnails.ThumbnailSizeCalculator;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FavoriteExtendedTypeImageDownloadJob extends FavoriteImageDownloadJob {

    private final BehaviorSubject<ProgressInfo> fileProgress = BehaviorSubject.create();

    private final BehaviorSubject<ProgressInfo> thumbnailProgress = BehaviorSubject.create();

    private final GetFileGatewayFactory getFileGatewayFactory;

    private final FileCacheManager fileCacheManager;


    public FavoriteExtendedTypeImageDownloadJob(FileInfo fileInfo, ThumbnailSizeCalculator thumbnailSizeCalculator,
                                                EncryptedAndCachedGetThumbnailGatewayFactory getThumbnailGatewayFactory,
                                                GetFileGatewayFactory getFileGatewayFactory,
                                                FileCacheManager fileCacheManager) {
        super(fileInfo, thumbnailSizeCalculator, getThumbnailGatewayFactory);
        this.getFileGatewayFactory = getFileGatewayFactory;
        this.fileCacheManager = fileCacheManager;
    }

    @Override
    void startLoading() {
        onProgress();
        // Seeding both subjects lets combineLatest emit as soon as the first real update arrives
        // from either download.
        fileProgress.onNext(new ProgressInfo(0, 0));
        thumbnailProgress.onNext(new ProgressInfo(0, 0));
        // Both disposables go into the parent's CompositeDisposable, so cancelLoading stops
        // progress reporting and both downloads together.
        addSubscriptions(
                subscribeToProgressUpdate(),
                loadContent());
    }

    private Disposable subscribeToProgressUpdate() {
        return Observable.combineLatest(fileProgress, thumbnailProgress,
                this::sumProgressInfo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(progressInfo -> onProgress(progressInfo.downloadedSize, progressInfo.totalSize));
    }

    /**
     * Example: a file at 300 of 1000 bytes and a thumbnail at 50 of 200 give 350 of 1200.
     */
    private ProgressInfo sumProgressInfo(ProgressInfo fileProgressInfo, ProgressInfo thumbnailProgressInfo) {
        return new ProgressInfo(
                fileProgressInfo.downloadedSize + thumbnailProgressInfo.downloadedSize,
                fileProgressInfo.totalSize + thumbnailProgressInfo.totalSize);
    }

    private Disposable loadContent() {
        return Observable.zip(loadFile(), loadThumbnail(),
                this::zipLoadingResults)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLoadingResult);
    }

    private DomainGatewayResult zipLoadingResults(DomainGatewayResult<Boolean> fileResult, DomainGatewayResult<Bitmap> thumbnailResult) {
        // The file result is chosen unless the file succeeded and the thumbnail failed. So a file
        // error always wins, and when both succeed the file's Boolean result is passed on.
        return fileResult.getError() == null && thumbnailResult.getError() != null ? thumbnailResult : fileResult;
    }

    private Observable<DomainGatewayResult<Boolean>> loadFile() {
        return getFileGatewayFactory
                .create(getRemotePath(), createGetFileGatewayListener())
                .execute()
                .onErrorReturn(DomainGatewayResult::new)
                .subscribeOn(Schedulers.io());
    }

    @Override
    void setupGetThumbnailGateway(EncryptedAndCachedGetThumbnailGateway gateway) {
        // Thumbnail progress goes into its own subject instead of straight to onProgress, so it
        // can be added to the file progress.
        gateway.setProgressListener((downloaded, total) -> thumbnailProgress.onNext(new ProgressInfo(downloaded, total)));
    }

    private StreamReadingGateway.Listener createGetFileGatewayListener() {
        return new StreamReadingGateway.Listener() {
            @Override
            public OutputStream onPrepareOutputStream() throws IOException {
                File file = fileCacheManager.cacheFile(getFileInfo());
                // Creates missing parent folders of the cache file. The mkdirs result is ignored,
                // so a folder that already exists causes no failure.
                file.getParentFile().mkdirs();
                return new BufferedOutputStream(new FileOutputStream(file));
            }

            @Override
            public void onDownloadProgress(long downloadedSize, long totalSize) {
                fileProgress.onNext(new ProgressInfo(downloadedSize, totalSize));
            }
        };
    }
}
