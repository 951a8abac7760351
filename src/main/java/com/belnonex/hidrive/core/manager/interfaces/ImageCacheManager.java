/*
 * Reads and writes Bitmap images, keyed by FileInfo entries or by local files.
 */
package com.belnonex.hidrive.core.manager.interfaces;

import android.graphics.Bitmap;
import android.net.Uri;

import com.belnonex.hidrive.core.api.dal.FileInfo;

import java.io.File;

public interface ImageCacheManager {
    Bitmap loadCachedImage(FileInfo file);

    void cacheImage(FileInfo file, Bitmap image);

    Uri getCaptureImageUri(String imageName);

    /**
     * Takes the compress format and quality to encode the bitmap into the given file.
     */
    void saveBitmap(FileInfo imageToOpen, Bitmap bitmap, File file, Bitmap.CompressFormat compressFormat, int quality);

    Bitmap loadBitmap(File file);
}
