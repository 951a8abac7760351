/*
 * Orders gallery items by content length, smallest first, returning 1, -1 or 0 from two explicit
 * comparisons instead of subtracting the lengths.
 */
package com.belnonex.hidrive.core.utils.file_view_display_params.comparators.gallery_info;

import com.belnonex.hidrive.core.api.dal.interfaces.IGalleryInfo;

import java.util.Comparator;

public class GalleryInfoSizeComparator<T extends IGalleryInfo> implements Comparator<T> {
    @Override
    public int compare(T galleryInfo1, T galleryInfo2) {
        return galleryInfo1.getContentLength() > galleryInfo2.getContentLength() ? 1 :
                galleryInfo1.getContentLength() < galleryInfo2.getContentLength() ? -1 : 0;
    }
}
