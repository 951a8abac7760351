/*
 * Each getComparator call builds the FileInfo comparator for the sort type once, from a
 * GalleryInfoSorter. It wraps that comparator in one that takes each link's file before comparing.
 */
package com.belnonex.hidrive.core.utils.file_view_display_params;

import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.api.dal.ShareLinkEntity;

import java.util.Comparator;

/**
 * Orders share links by the files they share, the way GalleryInfoSorter orders files; a link
 * without its file sorts last.
 */
public class ShareEntitySorter extends Sorter<ShareLinkEntity> {

    private final GalleryInfoSorter<FileInfo> fileSorter = new GalleryInfoSorter<>();

    @Override
    public Comparator<ShareLinkEntity> getComparator(SortType sortType) {
        // Fetched once here rather than once per comparison.
        final Comparator<FileInfo> fileComparator = fileSorter.getComparator(sortType);
        return new Comparator<ShareLinkEntity>() {
            @Override
            public int compare(ShareLinkEntity first, ShareLinkEntity second) {
                FileInfo firstFile = first.getFile();
                FileInfo secondFile = second.getFile();
                if (firstFile == null || secondFile == null) {
                    // Two fileless links tie. Otherwise the fileless one gets the higher value and
                    // sorts after: (null, file) gives 1 and (file, null) gives -1, for every sort
                    // type.
                    return firstFile == secondFile ? 0 : (firstFile == null ? 1 : -1);
                }
                return fileComparator.compare(firstFile, secondFile);
            }
        };
    }
}
