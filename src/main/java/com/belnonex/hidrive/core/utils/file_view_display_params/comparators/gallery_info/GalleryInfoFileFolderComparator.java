/*
 * Orders gallery items so that directories come before non-directories; two directories or two
 * files compare as equal, so any finer order must come from another comparator.
 */
package com.belnonex.hidrive.core.utils.file_view_display_params.comparators.gallery_info;

import com.belnonex.hidrive.core.api.dal.interfaces.IGalleryInfo;

import java.util.Comparator;

public class GalleryInfoFileFolderComparator<T extends IGalleryInfo> implements Comparator<T> {

    @Override
    public int compare(T galleryInfo1, T galleryInfo2) {
        return galleryInfo1.isDirectory() && !galleryInfo2.isDirectory() ? -1 : (!galleryInfo1.isDirectory() && galleryInfo2.isDirectory()) ? 1 : 0;
    }
}
