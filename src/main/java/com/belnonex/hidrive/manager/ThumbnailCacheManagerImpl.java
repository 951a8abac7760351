/*
 * Stores, reads and lists thumbnails for each file on disk, keeping one WEBP image per requested
 * size inside the folder that the cache manager assigns to that file. Each size maps to a file
 * named as width, separator and height, so getThumbnailFile is the one place where a size becomes
 * a path, and getThumbnailSizes reverses that mapping by parsing the names back. Caching a
 * thumbnail applies an overlay chosen by file extension before encoding. It then hands a cache
 * clean to a time-skippable executor and invalidates Picasso's cache for the written file's
 * hierarchy.
 */
package com.belnonex.hidrive.manager;

import android.graphics.Bitmap;

import com.annimon.stream.Stream;
import com.google.inject.Inject;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.manager.TimeSkippableActionExecutor;
import com.belnonex.hidrive.core.manager.interfaces.CacheManager;
import com.belnonex.hidrive.core.manager.interfaces.ThumbnailCacheManager;
import com.belnonex.hidrive.core.utils.FileUtils;
import com.belnonex.hidrive.core.utils.thumbnails.RawThumbnailSize;
import com.belnonex.hidrive.core.utils.thumbnails.ThumbnailDecoder;
import com.belnonex.hidrive.core.utils.thumbnails.ThumbnailEncoder;
import com.belnonex.hidrive.core.utils.thumbnails.ThumbnailSize;
import com.belnonex.hidrive.manager.thumbnail.ThumbnailOverlayManager;
import com.belnonex.hidrive.utils.PicassoUtils;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ThumbnailCacheManagerImpl implements ThumbnailCacheManager<FileInfo> {

    private final static String FILE_EXTENSION = ".webp";
    private final static String SIZE_SEPARATOR = "x";
    /**
     * Passed along with the cleanup action to the time-skippable executor in cacheThumbnail, and
     * that executor decides whether a given write runs cleanCache.
     */
    private final static int CLEAN_CACHE_REPEAT_DELAY = 40000;
    private final CacheManager cacheManager;
    private final ThumbnailDecoder thumbnailDecoder;
    private final ThumbnailEncoder thumbnailEncoder;
    private final ThumbnailOverlayManager thumbnailOverlayManager;
    private final TimeSkippableActionExecutor timeSkippableActionExecutor;

    @Inject
    public ThumbnailCacheManagerImpl(CacheManager cacheManager, ThumbnailDecoder thumbnailDecoder,
                                     ThumbnailEncoder thumbnailEncoder, ThumbnailOverlayManager thumbnailOverlayManager) {
        this.cacheManager = cacheManager;
        this.thumbnailDecoder = thumbnailDecoder;
        this.thumbnailEncoder = thumbnailEncoder;
        this.thumbnailOverlayManager = thumbnailOverlayManager;
        // One executor per instance, so the cleanup timing is shared by every file cached through
        // this manager rather than tracked per file.
        timeSkippableActionExecutor = new TimeSkippableActionExecutor();
    }

    @Override
    public File getThumbnailFile(FileInfo fileInfo, int thumbnailWidth, int thumbnailHeight) {
        File fileThumbnailFolder = cacheManager.getFileThumbnailFolder(fileInfo);
        String thumbnailFileName = generateThumbnailFileNameForSize(thumbnailWidth, thumbnailHeight);
        return new File(fileThumbnailFolder, thumbnailFileName + FILE_EXTENSION);
    }

    @Override
    public boolean hasThumbnail(FileInfo fileInfo, int thumbnailWidth, int thumbnailHeight) {
        File thumbnail = getThumbnailFile(fileInfo, thumbnailWidth, thumbnailHeight);
        return thumbnail.exists();
    }

    @Override
    public void removeThumbnail(FileInfo fileInfo) {
        File fileThumbnailFolder = cacheManager.getFileThumbnailFolder(fileInfo);
        // Deletes the whole folder for the file, so every cached size for it goes at once, not
        // just one.
        FileUtils.deleteFileOrDir(fileThumbnailFolder);
    }

    @Override
    public Bitmap loadThumbnail(FileInfo fileInfo, int thumbnailWidth, int thumbnailHeight) {
        File thumbnailFile = getThumbnailFile(fileInfo, thumbnailWidth, thumbnailHeight);
        return thumbnailDecoder.decodeImage(thumbnailFile);
    }

    @Override
    public void cacheThumbnail(FileInfo fileInfo, Bitmap thumbnailBitmap, int thumbnailWidth, int thumbnailHeight) {
        File thumbnailFile = getThumbnailFile(fileInfo, thumbnailWidth, thumbnailHeight);
        String fileExtension = FileUtils.extractFileExtension(fileInfo.getPath());
        // The overlay is chosen from the extension of the original file's path, and the overlaid
        // bitmap, not the raw one, is written, so a later load returns the image with the overlay
        // already applied.
        Bitmap thumbnailWithOverlay = thumbnailOverlayManager.overlayBitmap(fileExtension, thumbnailBitmap);
        // WEBP at quality 100, matching the .webp name built by getThumbnailFile.
        thumbnailEncoder.encode(thumbnailWithOverlay, thumbnailFile, Bitmap.CompressFormat.WEBP, 100);
        // Zero and null are passed as the size and gateway factory, unlike the download path in
        // DownloadFileManager, which passes the content length and a factory.
        timeSkippableActionExecutor.execute(() -> cacheManager.cleanCache(0, null), CLEAN_CACHE_REPEAT_DELAY);
        // Runs after the encode, so the Picasso cache is invalidated only once the new file has
        // been written.
        PicassoUtils.invalidatePicassoCacheForFileHierarchy(thumbnailFile);
    }

    @Override
    public List<File> getThumbnailFiles(FileInfo fileInfo) {
        File fileThumbnailFolder = cacheManager.getFileThumbnailFolder(fileInfo);
        // listFiles returns null when the path is not a readable directory, so a missing folder
        // and a null listing both end up as an empty list.
        File[] filesList = fileThumbnailFolder.exists() ? fileThumbnailFolder.listFiles() : null;
        // Arrays.asList gives a fixed-size list backed by the array, so callers cannot add or
        // remove entries.
        return (filesList != null && filesList.length > 0) ? Arrays.asList(filesList) : Collections.emptyList();
    }

    @Override
    public List<ThumbnailSize> getThumbnailSizes(FileInfo fileInfo) {
        return Stream.of(getThumbnailFiles(fileInfo))
                .map(this::getThumbnailSize)
                .toList();
    }

    private ThumbnailSize getThumbnailSize(File thumbnail) {
        String thumbnailFileName = FileUtils.extractFileNameWithoutExtension(thumbnail.getPath());
        return extractSizeFromThumbnailFileName(thumbnailFileName);
    }

    private String generateThumbnailFileNameForSize(int width, int height) {
        return width + SIZE_SEPARATOR + height;
    }

    private ThumbnailSize extractSizeFromThumbnailFileName(String thumbnailFileName) {
        // Assumes every file in the folder has a name written by generateThumbnailFileNameForSize.
        // For example, 256x192 splits into 256 and 192, and a name without the separator or with
        // non-digits makes the parse throw.
        String[] widthAndHeightSplit = thumbnailFileName.split(SIZE_SEPARATOR);
        int width = Integer.parseInt(widthAndHeightSplit[0]);
        int height = Integer.parseInt(widthAndHeightSplit[1]);
        return new RawThumbnailSize(width, height);
    }
}
