/*
 * compare maps each item to a category string through getCategory and orders the two with
 * String.compareTo, putting a null category after every known one. getCategory takes the text
 * after the last dot of the name and lowercases it. It looks that text up in Android's MimeTypeMap
 * and keeps the part of the MIME type before '/'.
 */
package com.belnonex.hidrive.core.utils.file_view_display_params.comparators.gallery_info;

import android.webkit.MimeTypeMap;

import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.api.dal.interfaces.IGalleryInfo;

import java.util.Comparator;
import java.util.Locale;

/**
 * Groups items by the kind of file their extension names (the top-level MIME type: application,
 * audio, image, text, video), in that alphabetical order; items of an unknown kind come last.
 */
public class GalleryInfoFileCategoryComparator<T extends IGalleryInfo> implements Comparator<T> {

    private static final char EXTENSION_SEPARATOR = '.';
    private static final char MIME_TYPE_SEPARATOR = '/';

    @Override
    public int compare(T galleryInfo1, T galleryInfo2) {
        String category1 = getCategory(galleryInfo1);
        String category2 = getCategory(galleryInfo2);
        // Example: "notes" has no dot and gives null, while "a.png" gives "image", so comparing
        // them returns 1 and "notes" sorts after.
        if (category1 == null) {
            return category2 == null ? 0 : 1;
        } else if (category2 == null) {
            return -1;
        }
        return category1.compareTo(category2);
    }

    private String getCategory(T item) {
        // A FileInfo is categorized by its decoded name, any other item by getName.
        String name = item instanceof FileInfo ? ((FileInfo) item).getDecodedName() : item.getName();
        int lastDotPos = name == null ? -1 : name.lastIndexOf(EXTENSION_SEPARATOR);
        if (lastDotPos < 0) {
            return null;
        }
        // Lowercasing with Locale.ROOT makes "PHOTO.JPG" look up "jpg", whatever the device
        // locale. A name ending in a dot looks up an empty extension.
        String extension = name.substring(lastDotPos + 1).toLowerCase(Locale.ROOT);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (mimeType == null) {
            return null;
        }
        int separatorPos = mimeType.indexOf(MIME_TYPE_SEPARATOR);
        // A MIME type without '/' is used whole as the category.
        return separatorPos < 0 ? mimeType : mimeType.substring(0, separatorPos);
    }
}
