/*
 * Caches gallery image thumbnails as files in one directory per album id and image id, with one
 * file per size named "<w>x<h>.jpg". Every path is built by getAlbumImageFilePath, so lookup,
 * writing, listing, deletion and size parsing all agree on the layout. A zero width or height
 * makes hasThumbnail report false, loadThumbnail return null, and cacheThumbnail write nothing.
 * The cached sizes are recovered by parsing the file names back.
 */
package com.belnonex.hidrive.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.inject.Inject;
import com.belnonex.hidrive.core.db.dal.IGalleryImage;
import com.belnonex.hidrive.core.manager.interfaces.ThumbnailCacheManager;
import com.belnonex.hidrive.core.utils.FileUtils;
import com.belnonex.hidrive.core.utils.thumbnails.RawThumbnailSize;
import com.belnonex.hidrive.core.utils.thumbnails.ThumbnailSize;
import com.belnonex.hidrive.provider.HidrivePathProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AlbumThumbnailCacheManagerImpl implements ThumbnailCacheManager<IGalleryImage> {
    private static final String SEPARATOR = File.separator;
    private static final String JPG_EXTENSION = ".jpg";

    private final HidrivePathProvider pathProvider;

    @Inject
    public AlbumThumbnailCacheManagerImpl(HidrivePathProvider pathProvider) {
        this.pathProvider = pathProvider;
    }

    @Override
    public boolean hasThumbnail(IGalleryImage entity, int width, int height) {
        // A zero width or height never counts as cached, even if a file with such a name exists.
        if (width != 0 && height != 0) {
            File file = getThumbnailFile(entity, width, height);
            return file.exists();
        }
        return false;
    }

    @Override
    public Bitmap loadThumbnail(IGalleryImage entity, int width, int height) {
        if (width != 0 && height != 0) {
            File file = getThumbnailFile(entity, width, height);
            if (file.exists()) {
                // decodeFile returns null for an undecodable file, so callers get null for both
                // missing and unreadable thumbnails.
                return BitmapFactory.decodeFile(file.getAbsolutePath());
            }
        } else {
            return null;
        }
        return null;
    }

    @Override
    public void cacheThumbnail(IGalleryImage entity, Bitmap bitmap, int width, int height) {
        if (width != 0 && height != 0) {
            File cacheFile = getThumbnailFile(entity, width, height);
            // Creates the album and image directories on the first write. The mkdirs result is not
            // checked, so a failure surfaces as the FileNotFoundException from the stream, which
            // is caught below.
            cacheFile.getParentFile().mkdirs();
            try {
                FileOutputStream out = new FileOutputStream(cacheFile);
                bitmap.compress(Bitmap.CompressFormat.PNG, 95, out);
                out.close();
            } catch (IOException e) {
                // Write errors are only printed, and the caller is not told that caching failed.
                e.printStackTrace();
            }
        } else {
            return;
        }
    }

    @Override
    public void removeThumbnail(IGalleryImage entity) {
        // Deletes the whole image directory, which removes every cached size of that image at
        // once.
        FileUtils.deleteDir(new File(getAlbumImageFilePath(entity)));
    }

    @Override
    public File getThumbnailFile(IGalleryImage entity, int width, int height) {
        // For example, album 7, image 42 and size 200 by 150 give "<cache
        // folder>/7/42/200x150.jpg".
        return new File(getAlbumImageFilePath(entity) + SEPARATOR + width + "x" + height + JPG_EXTENSION);
    }

    @Override
    public List<File> getThumbnailFiles(IGalleryImage entity) {
        // listFiles returns null when the directory is missing or unreadable, and that becomes an
        // empty list here.
        File[] files = new File(getAlbumImageFilePath(entity)).listFiles();
        return files != null ? Arrays.asList(files) : Collections.emptyList();
    }

    /**
     * Read back from the "<w>x<h>.jpg" names; a file named otherwise is skipped.
     */
    @Override
    public List<ThumbnailSize> getThumbnailSizes(IGalleryImage entity) {
        List<ThumbnailSize> sizes = new ArrayList<>();
        for (File file : getThumbnailFiles(entity)) {
            // "200x150" splits into ["200", "150"]. A name without an x yields one element, so
            // reading index 1 throws ArrayIndexOutOfBoundsException, which the catch below
            // absorbs.
            String[] widthAndHeight = FileUtils.extractFileNameWithoutExtension(file.getPath()).split("x");
            try {
                sizes.add(new RawThumbnailSize(Integer.parseInt(widthAndHeight[0]), Integer.parseInt(widthAndHeight[1])));
            } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                // not a thumbnail of this cache
            }
        }
        return sizes;
    }

    private String getAlbumImageFilePath(IGalleryImage entity) {
        // The album id precedes the image id, so all thumbnails of one album share a parent
        // folder.
        return pathProvider.getAlbumThumbnailCacheFolderPath() + SEPARATOR + entity.getAlbum().getId() + SEPARATOR + entity.getId();
    }
}
