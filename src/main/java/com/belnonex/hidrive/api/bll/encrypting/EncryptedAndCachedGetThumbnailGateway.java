/*
 * Produces a bitmap for one file, returns it wrapped in a DomainGatewayResult and stores each
 * newly made bitmap in the thumbnail cache under the requested width and height. A normal request
 * tries four sources in order: the cached thumbnail of that size, a larger cached thumbnail scaled
 * down, a fully cached favourite original, and finally the remote thumbnail gateway. When forced,
 * and the file is native image content, it instead downloads the original into the cache file,
 * decodes it whole and corrects its EXIF orientation. All of this work runs blocking inside the
 * callable, and failures come back as results rather than as stream errors.
 */
package com.belnonex.hidrive.api.bll.encrypting;

import android.graphics.Bitmap;

import androidx.exifinterface.media.ExifInterface;

import com.google.inject.Inject;
import com.belnonex.hdcrypt.HDCryptNative;
import com.belnonex.hidrive.api.bll.encrypting.listener.NullProgressListener;
import com.belnonex.hidrive.api.bll.encrypting.listener.ProgressListener;
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult;
import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway;
import com.belnonex.hidrive.api.connection.gateway.interfaces.StreamReadingGateway;
import com.belnonex.hidrive.base.AppContextWrapper;
import com.belnonex.hidrive.core.api.bll.file.get.GetFileGatewayFactory;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.exception.CorruptedBitmapException;
import com.belnonex.hidrive.core.exception.FileIsNotFullyCachedException;
import com.belnonex.hidrive.core.manager.FileProcessingManager;
import com.belnonex.hidrive.core.manager.interfaces.CacheManager;
import com.belnonex.hidrive.core.manager.interfaces.IFavoritesController;
import com.belnonex.hidrive.core.manager.interfaces.ThumbnailCacheManager;
import com.belnonex.hidrive.core.optional.Optional;
import com.belnonex.hidrive.core.utils.BitmapUtils;
import com.belnonex.hidrive.core.utils.thumbnails.ScalingStrategy;
import com.belnonex.hidrive.core.utils.thumbnails.ThumbnailDecoder;
import com.belnonex.hidrive.core.utils.thumbnails.ThumbnailSize;
import com.belnonex.hidrive.dal.decor.FileInfoDecorator;

import io.reactivex.Observable;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import roboguice.RoboGuice;

public class EncryptedAndCachedGetThumbnailGateway implements Gateway<Bitmap> {

    private final FileInfo fileInfo;
    private final int width;
    private final int height;
    private final ScalingStrategy scalingStrategy;
    private final Gateway<Bitmap> getThumbnailGateway;
    private final GetFileGatewayFactory getFileGatewayFactory;

    /**
     * The injected fields stay null until the constructor's RoboGuice call runs, which is why that
     * call comes first; every load path below depends on them.
     */
    @Inject
    private ThumbnailDecoder thumbnailDecoder;
    @Inject
    private ThumbnailCacheManager<FileInfo> thumbnailCacheManager;
    @Inject
    private IFavoritesController favoritesController;
    @Inject
    private CacheManager cacheManager;
    @Inject
    private FileInfoDecorator fileInfoDecorator;

    /**
     * Starts as a no-op listener, so download progress can be reported without a null check.
     */
    private ProgressListener progressListener = NullProgressListener.INSTANCE;
    /**
     * This flag is read when the returned Observable is subscribed, not when execute is called. It
     * only takes effect for native image content; for other content the thumbnail path runs.
     */
    private boolean isForceDownloadOriginalImage = false;

    EncryptedAndCachedGetThumbnailGateway(FileInfo fileInfo, int width, int height, ScalingStrategy scalingStrategy,
                                          Gateway<Bitmap> getThumbnailGateway, GetFileGatewayFactory getFileGatewayFactory) {
        RoboGuice.getInjector(AppContextWrapper.create().getContext()).injectMembersWithoutViews(EncryptedAndCachedGetThumbnailGateway.this);
        this.fileInfo = fileInfo;
        this.width = width;
        this.height = height;
        this.scalingStrategy = scalingStrategy;
        this.getThumbnailGateway = getThumbnailGateway;
        this.getFileGatewayFactory = getFileGatewayFactory;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setForceDownloadOriginalImage(boolean isForceDownloadOriginalImage) {
        this.isForceDownloadOriginalImage = isForceDownloadOriginalImage;
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public Observable<DomainGatewayResult<Bitmap>> execute() {
        // fromCallable delays all work until subscription and runs it on the subscribing thread,
        // including the blockingFirst waits further down.
        return Observable.fromCallable(() -> {
            try {
                return isForceDownloadOriginalImage && FileProcessingManager.isNativeTypeImageContent(fileInfo)
                        ? loadAndCacheOriginalImage() : loadAndCacheThumbnail();
            } catch (Throwable throwable) {
                // Catching Throwable means every failure, even an Error, is delivered as a result
                // that carries the throwable, so this code never signals onError.
                return new DomainGatewayResult<>(throwable);
            }
        });
    }

    private DomainGatewayResult<Bitmap> loadAndCacheOriginalImage() {
        final File cachedFile = cacheManager.getCacheFile(fileInfo);
        // An existing non-empty file is reused without a new download. If that file is partial,
        // the length check below fails and the result is FileIsNotFullyCachedException.
        if (!(cachedFile.exists() && cachedFile.length() != 0)) {
            // The download writes into the cache file through the listener from
            // createGetFileGateway, and blockingFirst waits for its first result.
            DomainGatewayResult<Boolean> result = createGetFileGateway().execute().blockingFirst();
            if (result.getError() != null) {
                // The partly written file is removed so that the next attempt downloads again
                // instead of reusing it.
                cachedFile.delete();
                return new DomainGatewayResult<>(new IOException("Error while caching image"));
            }
        }
        if (isOriginalImageFullyCached(cachedFile, fileInfo)) {
            Bitmap bitmap = FileProcessingManager.isVideoStreamedContent(fileInfo) ?
                    thumbnailDecoder.decodeVideo(cachedFile) : thumbnailDecoder.decodeImage(cachedFile);
            if (bitmap != null) {
                bitmap = transformAccordingToOrientation(cachedFile, bitmap);
            }
            // The original is kept only for favourites; for any other file it is deleted after
            // decoding, whether or not the decode produced a bitmap.
            if (!favoritesController.isInFavorites(fileInfo)) {
                cachedFile.delete();
            }
            if (bitmap != null) {
                // The whole decoded image is stored under the requested width and height, not
                // under its own dimensions.
                thumbnailCacheManager.cacheThumbnail(fileInfo, bitmap, getWidth(), getHeight());
                return new DomainGatewayResult<>(bitmap);
            } else {
                return new DomainGatewayResult<>(new CorruptedBitmapException("Can not load image from cache"));
            }
        } else {
            return new DomainGatewayResult<>(new FileIsNotFullyCachedException());
        }
    }

    /**
     * If the EXIF data cannot be read, the stack trace is printed and the bitmap is returned
     * unchanged.
     */
    private Bitmap transformAccordingToOrientation(File file, Bitmap bitmap) {
        try {
            final ExifInterface originalExifInterface = new ExifInterface(file.getAbsolutePath());
            bitmap = new BitmapUtils().transformBitmapAccordingToExifOrientation(bitmap, originalExifInterface);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private StreamReadingGateway<Boolean> createGetFileGateway() {
        return getFileGatewayFactory.create(fileInfo.getPath(), new StreamReadingGateway.Listener() {
            @Override
            public OutputStream onPrepareOutputStream() throws IOException {
                File cacheFile = cacheManager.getCacheFile(fileInfo);
                // The parent folders are created and the cache manager's nomedia check runs before
                // the stream opens. The FileOutputStream truncates any earlier content of the
                // file.
                cacheFile.getParentFile().mkdirs();
                cacheManager.checkOrCreateNomediaFile(cacheFile);
                return new BufferedOutputStream(new FileOutputStream(cacheFile));
            }

            @Override
            public void onDownloadProgress(long nowDownloaded, long fileSize) {
                progressListener.onProgressChange(nowDownloaded, fileSize);
            }
        });
    }

    private DomainGatewayResult<Bitmap> loadAndCacheThumbnail() {
        Bitmap thumbnail = null;
        // hasThumbnail and loadThumbnail are separate calls, and a null load falls through to the
        // next source rather than failing.
        if (thumbnailCacheManager.hasThumbnail(fileInfo, getWidth(), getHeight())) {
            thumbnail = thumbnailCacheManager.loadThumbnail(fileInfo, getWidth(), getHeight());
        }

        if (thumbnail != null) {
            return new DomainGatewayResult<>(thumbnail);
        }

        Optional<ThumbnailSize> existingThumbnail = getLargerThumbnailSizeIfExists();
        if (existingThumbnail.isPresent()) {
            thumbnail = createThumbnailFromExistingOne(existingThumbnail.get());
            if (thumbnail != null) {
                return new DomainGatewayResult<>(thumbnail);
            }
        }

        final File originalImage = cacheManager.getCacheFile(fileInfo);
        // Only favourites count as fully cached here. Their length is compared with the stored
        // content length, converted to the plain size for encrypted files.
        if (isFullyCached(originalImage, fileInfo)) {
            thumbnail = createThumbnailFromFavorite(originalImage);
            if (thumbnail != null) {
                return new DomainGatewayResult<>(thumbnail);
            }
        }
        return loadRemoteThumbnail();
    }

    private boolean isFullyCached(File file, FileInfo fileInfo) {
        return favoritesController.isInFavorites(fileInfo) && isOriginalImageFullyCached(file, fileInfo);
    }

    private boolean isOriginalImageFullyCached(File file, FileInfo fileInfo) {
        long contentLength = fileInfoDecorator.isFileContentEncrypted(fileInfo)
                ? HDCryptNative.convertCryptToPlainSize(fileInfo.getContentLength()) : fileInfo.getContentLength();
        // The lengths must be exactly equal, so a file one byte shorter or longer than the
        // expected length is not treated as cached.
        return file.length() == contentLength;
    }

    private Optional<ThumbnailSize> getLargerThumbnailSizeIfExists() {
        // The first size that covers both dimensions wins, in the order the cache manager returns
        // them, not the closest size. For a 200x200 request and sizes 100x100, 800x600 and
        // 400x400, the 800x600 size is chosen.
        for (ThumbnailSize size : thumbnailCacheManager.getThumbnailSizes(fileInfo)) {
            if (size.getWidth() >= getWidth() && size.getHeight() >= getHeight()) {
                return Optional.of(size);
            }
        }
        return Optional.absent();
    }

    /**
     * The larger thumbnail is decoded at the requested size with the scaling strategy, and a null
     * decode makes the caller move on to the next source. For example, a 400x400 source with a
     * 200x200 request gives a 200x200 result, which differs from the source and is cached.
     */
    private Bitmap createThumbnailFromExistingOne(ThumbnailSize existingThumbnailSize) {
        final int width = existingThumbnailSize.getWidth();
        final int height = existingThumbnailSize.getHeight();
        final File existingThumbnail = thumbnailCacheManager.getThumbnailFile(fileInfo, width, height);
        final Bitmap thumbnail = thumbnailDecoder.decodeImage(existingThumbnail, getWidth(), getHeight(), scalingStrategy);
        if (thumbnail != null && (thumbnail.getWidth() != width || thumbnail.getHeight() != height)) {
            // Cache the resized copy under the requested size
            thumbnailCacheManager.cacheThumbnail(fileInfo, thumbnail, getWidth(), getHeight());
        }
        return thumbnail;
    }

    /**
     * Decodes the cached favourite original at the requested size, using the video decoder for
     * streamed video content. It then fixes the orientation before caching, and the original file
     * stays in place.
     */
    private Bitmap createThumbnailFromFavorite(File originalImage) {
        Bitmap thumbnail;
        if (FileProcessingManager.isVideoStreamedContent(fileInfo)) {
            thumbnail = thumbnailDecoder.decodeVideo(originalImage, getWidth(), getHeight(), scalingStrategy);
        } else {
            thumbnail = thumbnailDecoder.decodeImage(originalImage, getWidth(), getHeight(), scalingStrategy);
        }
        if (thumbnail != null) {
            thumbnail = transformAccordingToOrientation(originalImage, thumbnail);
            thumbnailCacheManager.cacheThumbnail(fileInfo, thumbnail, getWidth(), getHeight());
        }
        return thumbnail;
    }

    private DomainGatewayResult<Bitmap> loadRemoteThumbnail() {
        // The remote result is returned as it is, error included; only a non-null bitmap is
        // cached, under the requested size.
        DomainGatewayResult<Bitmap> result = getThumbnailGateway.execute().blockingFirst();
        Bitmap thumbnail = result.getResult();
        if (thumbnail != null) {
            thumbnailCacheManager.cacheThumbnail(fileInfo, thumbnail, getWidth(), getHeight());
        }
        return result;
    }
}
