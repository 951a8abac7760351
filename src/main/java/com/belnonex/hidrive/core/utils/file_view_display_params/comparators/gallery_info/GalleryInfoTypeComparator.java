/*
 * Orders gallery items by file extension, which comes from the decoded name for FileInfo items and
 * from getName otherwise. Items that have an extension sort before items that have none, and
 * extensions are compared without regard to case.
 */
package com.belnonex.hidrive.core.utils.file_view_display_params.comparators.gallery_info;

import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.api.dal.interfaces.IGalleryInfo;

import java.util.Comparator;

public class GalleryInfoTypeComparator<T extends IGalleryInfo> implements Comparator<T> {

    private static final char EXTENSION_SEPARATOR = '.';

    @Override
    public int compare(T galleryInfo1, T galleryInfo2) {
        String extension1 = getExtension(galleryInfo1);
        String extension2 = getExtension(galleryInfo2);
        // Example: "a.PNG" against "b" gives -1 because only the first has an extension; "a.jpg"
        // against "b.PNG" compares "jpg" with "png", ignores case, and gives a negative result.
        if (!extension1.isEmpty() && extension2.isEmpty()) {
            return -1;
        } else if (extension1.isEmpty() && !extension2.isEmpty()) {
            return 1;
        } else {
            return extension1.compareToIgnoreCase(extension2);
        }
    }

    private String getExtension(T item) {
        String name = getName(item);
        // Only the last dot counts, so "x.tar.gz" yields "gz" and ".hidden" yields "hidden"; a
        // name that ends in a dot yields "" and sorts like a name with no extension.
        int lastDotPos = name.lastIndexOf(EXTENSION_SEPARATOR);
        if (lastDotPos >= 0) {
            return name.substring(lastDotPos + 1);
        } else {
            return "";
        }
    }

    private String getName(T item) {
        if (item instanceof FileInfo) {
            return ((FileInfo) item).getDecodedName();
        } else {
            return item.getName();
        }
    }
}
