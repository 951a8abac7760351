/*
 * Orders gallery items by creation time, oldest first, using Long.compare so no subtraction of the
 * two times can overflow.
 */
package com.belnonex.hidrive.core.utils.file_view_display_params.comparators.gallery_info;

import com.belnonex.hidrive.core.api.dal.interfaces.IGalleryInfo;

import java.util.Comparator;

public class GalleryInfoDateComparator<T extends IGalleryInfo> implements Comparator<T> {

    @Override
    public int compare(T galleryInfo1, T galleryInfo2) {
        return Long.compare(galleryInfo1.getCreationTime(), galleryInfo2.getCreationTime());
    }
}
