/*
 * The checks run in order: a null item or a directory returns false before image info is read, and
 * the name is parsed only when the file has no image info.
 */
package com.belnonex.hidrive.core.views.filemanager.external_resource_availability;

import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ExternalResourceAvailability;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.manager.predicate.AllowedImagesFormatPredicate;

import java.util.Locale;

/**
 * A thumbnail is loaded only for files that are images: files with image info, or whose
 * extension names an image format.
 */
public class OnlyFileInfoImagesExternalResourceAvailability implements ExternalResourceAvailability<FileInfo> {

    private static final char EXTENSION_SEPARATOR = '.';

    private final AllowedImagesFormatPredicate imagesFormatPredicate = new AllowedImagesFormatPredicate();

    @Override
    public boolean isAvailable(FileInfo item) {
        if (item == null || item.isDirectory()) {
            return false;
        }
        if (item.hasImageInfo()) {
            return true;
        }
        String name = item.getName();
        // A null name or a name without a dot gives -1, so no thumbnail. For "Photo.JPG" the last
        // dot is at 5, so "jpg" is tested. Locale.ROOT lowercases the same way in every device
        // locale.
        int lastDotPos = name == null ? -1 : name.lastIndexOf(EXTENSION_SEPARATOR);
        return lastDotPos >= 0
                && imagesFormatPredicate.satisfied(name.substring(lastDotPos + 1).toLowerCase(Locale.ROOT));
    }
}
