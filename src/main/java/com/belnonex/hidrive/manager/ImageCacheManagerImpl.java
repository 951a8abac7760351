/*
 * Stores image bitmaps in a local cache folder and reads them back. cacheImage asks the
 * CacheManager for a FileInfo's cache file, and saveBitmap writes the compressed bitmap to that
 * file. loadCachedImage resolves the same file and hands it to loadBitmap, which scales the image
 * down toward the screen size and deletes files that fail to decode. getCaptureImageUri exposes a
 * .jpg path in the cache folder as a FileProvider content URI.
 */
package com.belnonex.hidrive.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.base.AppContextWrapper;
import com.belnonex.hidrive.base.HiDriveApp;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.manager.interfaces.CacheManager;
import com.belnonex.hidrive.core.manager.interfaces.ImageCacheManager;
import com.belnonex.hidrive.core.utils.ScreenUtils;
import com.belnonex.hidrive.provider.HidrivePathProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public class ImageCacheManagerImpl implements ImageCacheManager {

    private static final String JPG_EXTENSION = ".jpg";
    private static final String PNG_EXTENSION = ".png";

    private final HidrivePathProvider pathProvider;
    private final CacheManager cacheManager;


    @Inject
    public ImageCacheManagerImpl(HidrivePathProvider pathProvider, CacheManager cacheManager) {
        this.pathProvider = pathProvider;
        this.cacheManager = cacheManager;
    }

    /**
     * Replaces any existing outFile and creates missing parent folders first. Errors are logged
     * rather than thrown. A null bitmap still leaves an empty file, because the stream is opened
     * before the null check. The FileInfo argument is used only in log messages.
     */
    @Override
    public void saveBitmap(FileInfo file, Bitmap bmImage, File outFile, Bitmap.CompressFormat format, int quality) {
        if (outFile.getParentFile().exists()) {
            if (outFile.exists()){
                outFile.delete();
            }
        } else {
            outFile.getParentFile().mkdirs();
        }

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(outFile);
            if (bmImage != null)
                bmImage.compress(format, quality, out);

        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "fail to save image:" + file.getName(), e);
        } finally {
            // Closing in finally releases the file handle even when compress throws.
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                Log.e(getClass().getSimpleName(), "saveBitmap: can't close file:" + file.getName(), e);
            }
        }
    }

    /**
     * Returns null when the file is missing or cannot be decoded, and deletes an unreadable file
     * so later calls do not decode it again.
     */
    @Override
    public Bitmap loadBitmap(File file) {
        if (!file.exists()) {
            return null;
        }

        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions; BitmapFactory leaves outWidth and outHeight at
        // -1 when it cannot parse the file.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);

        if (options.outWidth == -1 || options.outHeight == -1) {
            file.delete();
            return null;
        }

        final int displayWidth = ScreenUtils.getDisplayWidth(HiDriveApp.getContext());
        final int displayHeight = ScreenUtils.getDisplayHeight(HiDriveApp.getContext());

        options.inJustDecodeBounds = false;
        options.inScaled = false;

        // Example: a 4000x3000 image on a 1080x1920 display gives widthRatio 4000/1080 = 3 and
        // heightRatio 3000/1920 = 1, so inSampleSize is 3. Because the ratios use integer
        // division, an image less than twice the display size gets ratio 1 and is not downsampled.
        if (options.outWidth > displayWidth || options.outHeight > displayHeight) {
            int widthRatio = options.outWidth / displayWidth;
            int heightRatio = options.outHeight / displayHeight;
            options.inSampleSize = Math.round(Math.max(widthRatio, heightRatio));
        }

        Bitmap cachedBitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (cachedBitmap == null || cachedBitmap.getWidth() == -1) {
            file.delete();
            return null;
        } else {
            return cachedBitmap;
        }
    }

    @Override
    public Bitmap loadCachedImage(FileInfo imageFile) {
        File cachedFile = cacheManager.getCacheFile(imageFile);
        return loadBitmap(cachedFile);
    }

    /**
     * cleanCache runs before the target file is resolved. Quality 95 matters only for JPEG; PNG
     * output is lossless and ignores it.
     */
    @Override
    public void cacheImage(FileInfo imageFile, Bitmap realImage) {
        cacheManager.cleanCache(0,null);
        File cacheFile = cacheManager.getCacheFile(imageFile);
        cacheManager.checkOrCreateNomediaFile(cacheFile);
        saveBitmap(imageFile, realImage, cacheFile, getCompressFormat(imageFile.getName()), 95);
    }

    /**
     * Only builds the path and does not create the file. FileProvider throws
     * IllegalArgumentException if the cache folder is not among the paths configured for that
     * authority.
     */
    @Override
    public Uri getCaptureImageUri(String fileNameWithoutExtension) {
        final Context context = AppContextWrapper.create().getContext();
        final File imageFolder = new File(pathProvider.getCacheFolderPath());
        final File newFile = new File(imageFolder, fileNameWithoutExtension + JPG_EXTENSION);
        final String authority = context.getString(R.string.file_provider_authority);
        return FileProvider.getUriForFile(context, authority, newFile);
    }

    /**
     * Example: 'Photo.PNG' lowercases to 'photo.png' and gives PNG, while 'scan.gif' or a name
     * with no extension falls back to JPEG.
     */
    private Bitmap.CompressFormat getCompressFormat(String fileName) {
        if (fileName.toLowerCase(Locale.getDefault()).endsWith(PNG_EXTENSION)) {
            return Bitmap.CompressFormat.PNG;
        } else {
            return Bitmap.CompressFormat.JPEG;
        }
    }
}
