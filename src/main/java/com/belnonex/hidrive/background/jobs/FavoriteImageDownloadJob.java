/*
 * Downloads a favorite image by fetching it through the thumbnail gateway with the original image
 * forced, on a new thread after a free-space check. The gateway result arrives on the main thread
 * and ends the job; a missing result is treated as a failure unless the error is an
 * unsupported-media-type API error. All subscriptions go into one CompositeDisposable, which
 * cancel clears before removing the file from favorites. Several package-private methods are hooks
 * that the extended-type subclass reuses or overrides.
 */
package com.belnonex.hidrive.background.jobs;

import android.graphics.Bitmap;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.api.bll.ThumbnailMode;
import com.belnonex.hidrive.api.bll.encrypting.EncryptedAndCachedGetThumbnailGateway;
import com.belnonex.hidrive.api.bll.encrypting.EncryptedAndCachedGetThumbnailGatewayFactory;
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult;
import com.belnonex.hidrive.api.connection.gateway.exceptions.ApiException;
import com.belnonex.hidrive.api.connection.gateway.exceptions.ErrorCode;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.api.dal.ImageInfo;
import com.belnonex.hidrive.core.background.jobs.BackgroundJobType;
import com.belnonex.hidrive.core.background.jobs.BaseBackgroundJob;
import com.belnonex.hidrive.core.exception.NoFreeLocalSpaceException;
import com.belnonex.hidrive.core.utils.FileUtils;
import com.belnonex.hidrive.core.utils.thumbnails.ThumbnailSize;
import com.belnonex.hidrive.core.utils.thumbnails.ThumbnailSizeCalculator;
import com.belnonex.hidrive.manager.FavoritesController;
import com.belnonex.hidrive.utils.DisplayMessageOnUIThreadAction;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Objects;

public class FavoriteImageDownloadJob extends BaseBackgroundJob implements FavoriteDownloadJob {

    /**
     * Square aspect ratio, used when the file has no image dimensions.
     */
    private static final float DEFAULT_SRC_ASPECT_RATIO = 1f;

    private final CompositeDisposable subscriptions = new CompositeDisposable();

    private final FileInfo fileInfo;

    private final ThumbnailSizeCalculator thumbnailSizeCalculator;

    private final EncryptedAndCachedGetThumbnailGatewayFactory getThumbnailGatewayFactory;

    public FavoriteImageDownloadJob(FileInfo fileInfo, ThumbnailSizeCalculator thumbnailSizeCalculator,
                                    EncryptedAndCachedGetThumbnailGatewayFactory getThumbnailGatewayFactory) {
        this.fileInfo = fileInfo;
        this.thumbnailSizeCalculator = thumbnailSizeCalculator;
        this.getThumbnailGatewayFactory = getThumbnailGatewayFactory;
    }

    @Override
    public FileInfo getFileInfo() {
        return fileInfo;
    }

    @Override
    public BackgroundJobType getType() {
        return BackgroundJobType.FAVORITE;
    }

    @Override
    public String getRemotePath() {
        return fileInfo.getPath();
    }

    @Override
    protected boolean isEqual(Object e) {
        return e instanceof FavoriteImageDownloadJob
                && ((FavoriteImageDownloadJob) e).fileInfo.equals(fileInfo);
    }

    @Override
    protected int calculateHashCode() {
        return Objects.hash(fileInfo);
    }

    @Override
    public void start() {
        // Strict comparison, as in DownloadJob: the content length must be below the free space.
        // Otherwise onFail runs on the calling thread and nothing is loaded.
        if (fileInfo.getContentLength() < FileUtils.getAvailableExternalStorageSizeInBytes()) {
            new Thread(this::startLoading).start();
        } else {
            new DisplayMessageOnUIThreadAction().execute(R.string.msg_download_file_no_free_space);
            onFail(new NoFreeLocalSpaceException());
        }
    }

    void startLoading() {
        onProgress();
        addSubscriptions(
                loadThumbnail()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onLoadingResult));
    }

    void addSubscriptions(Disposable... disposables) {
        subscriptions.addAll(disposables);
    }

    @SuppressWarnings("unchecked")
    void onLoadingResult(DomainGatewayResult result) {
        // A non-null result means success. A null result with an unsupported-media-type error also
        // counts as success. A null result with any other error, or with no error at all, calls
        // onFail.
        if (result.getResult() == null && !isUnsupportedMediaTypeError(result.getError())) {
            onFail(result.getError());
        } else {
            onSuccess();
        }
    }

    private boolean isUnsupportedMediaTypeError(Throwable throwable) {
        // False for null, since instanceof fails, so a null error is never treated as unsupported
        // media type.
        return throwable instanceof ApiException && ((ApiException) throwable).getErrorCode().equals(ErrorCode.UNSUPPORTED_MEDIA_TYPE);
    }

    Observable<DomainGatewayResult<Bitmap>> loadThumbnail() {
        ImageInfo imageInfo = fileInfo.getImageInfo();
        ThumbnailSize size;
        // Uses the real width and height when ImageInfo is present, and otherwise sizes the
        // thumbnail from a 1:1 ratio.
        if (imageInfo != null) {
            size = thumbnailSizeCalculator.calcMaxSize(imageInfo.getWidth(), imageInfo.getHeight());
        } else {
            size = thumbnailSizeCalculator.calcMaxSize(DEFAULT_SRC_ASPECT_RATIO);
        }
        EncryptedAndCachedGetThumbnailGateway gateway = getThumbnailGatewayFactory.create(
                fileInfo, size.getWidth(), size.getHeight(), ThumbnailMode.COVER);
        // The hook runs before execute so the listener and flags are in place when the download
        // starts.
        setupGetThumbnailGateway(gateway);
        return gateway.execute()
                .onErrorReturn(DomainGatewayResult::new)
                .subscribeOn(Schedulers.io());
    }

    void setupGetThumbnailGateway(EncryptedAndCachedGetThumbnailGateway gateway) {
        gateway.setForceDownloadOriginalImage(true);
        gateway.setProgressListener((downloaded, total) -> onProgress(downloaded, total));
    }

    @Override
    protected void cancelLoading() {
        // clear disposes the current subscriptions but leaves the container usable. The favorite
        // entry is then removed through the shared controller instance, by path.
        subscriptions.clear();
        FavoritesController.getInstance().removeFromFavorites(fileInfo.getPath());
    }

    @Override
    protected Completable cancelLoadingCompletable() {
        return Completable.fromAction(this::cancelLoading);
    }
}
