/*
 * Chooses how the info panel gets a file's metadata, going by the file's extension.
 */
package com.belnonex.hidrive.views.picturegallery;

import android.content.Context;

import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.manager.predicate.AllowedImagesFormatPredicate;

import java.util.Locale;

/**
 * Pictures get their EXIF data from the server (PictureMetaInfoProvider); every other file gets the
 * metadata the file info itself carries (FilesExifInfoProvider).
 */
public final class ExifInfoProviderFactory {

    private static final char EXTENSION_SEPARATOR = '.';

    private ExifInfoProviderFactory() {
    }

    public static ExifInfoProvider createProvider(Context context, FileInfo fileInfo) {
        return isPicture(fileInfo)
                ? new PictureMetaInfoProvider(context, fileInfo)
                : new FilesExifInfoProvider(context, fileInfo);
    }

    /**
     * Directories and names without a dot are never pictures. Otherwise the text after the last
     * dot is lowercased with Locale.ROOT and given to the image-format predicate: "Photo.JPG" is
     * tested as "jpg", "a.tar.gz" as "gz", and a name ending in a dot as the empty string.
     */
    private static boolean isPicture(FileInfo fileInfo) {
        if (fileInfo.isDirectory()) {
            return false;
        }
        String name = fileInfo.getName();
        int lastDotPos = name == null ? -1 : name.lastIndexOf(EXTENSION_SEPARATOR);
        return lastDotPos >= 0 && new AllowedImagesFormatPredicate()
                .satisfied(name.substring(lastDotPos + 1).toLowerCase(Locale.ROOT));
    }
}
