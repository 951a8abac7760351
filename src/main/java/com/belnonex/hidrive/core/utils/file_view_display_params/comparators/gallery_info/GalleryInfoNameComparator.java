/*
 * Orders gallery items alphabetically by name, using an ICU collator for the German locale on
 * names that are first lowercased.
 */
package com.belnonex.hidrive.core.utils.file_view_display_params.comparators.gallery_info;

import com.ibm.icu.text.Collator;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.api.dal.interfaces.IGalleryInfo;

import java.util.Comparator;
import java.util.Locale;

public class GalleryInfoNameComparator<T extends IGalleryInfo> implements Comparator<T> {

    private final Collator collator = Collator.getInstance(Locale.GERMAN);

    @Override
    public int compare(T galleryInfo1, T galleryInfo2) {
        return collator.compare(getName(galleryInfo1), getName(galleryInfo2));
    }

    private String getName(T item) {
        // FileInfo items are compared by their decoded name and other items by getName; both are
        // lowercased in the device's default locale so upper and lower case sort together.
        if (item instanceof FileInfo) {
            return ((FileInfo) item).getDecodedName().toLowerCase(Locale.getDefault());
        } else {
            return item.getName().toLowerCase(Locale.getDefault());
        }
    }
}
