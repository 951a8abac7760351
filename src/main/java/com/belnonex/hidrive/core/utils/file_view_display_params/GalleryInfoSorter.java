/*
 * Turns a SortType into a comparator for gallery items by chaining comparators into a
 * CompositeComparator: a folder comparator always comes first, then the comparator for the chosen
 * field, and for date, size and type sorts a name comparator last. The name comparator is reversed
 * when the date or size order is descending.
 */
package com.belnonex.hidrive.core.utils.file_view_display_params;

import com.belnonex.hidrive.core.api.dal.interfaces.IGalleryInfo;
import com.belnonex.hidrive.core.utils.file_view_display_params.comparators.CompositeComparator;
import com.belnonex.hidrive.core.utils.file_view_display_params.comparators.gallery_info.GalleryInfoDateComparator;
import com.belnonex.hidrive.core.utils.file_view_display_params.comparators.gallery_info.GalleryInfoFileCategoryComparator;
import com.belnonex.hidrive.core.utils.file_view_display_params.comparators.gallery_info.GalleryInfoFileFolderComparator;
import com.belnonex.hidrive.core.utils.file_view_display_params.comparators.gallery_info.GalleryInfoNameComparator;
import com.belnonex.hidrive.core.utils.file_view_display_params.comparators.gallery_info.GalleryInfoSizeComparator;
import com.belnonex.hidrive.core.utils.file_view_display_params.comparators.gallery_info.GalleryInfoTypeComparator;

import java.util.Collections;
import java.util.Comparator;

public class GalleryInfoSorter<T extends IGalleryInfo> extends Sorter<T> {
    @Override
    public Comparator<T> getComparator(SortType sortType) {
        switch (sortType) {
            case DATE_ASC:
                return createGalleryInfoCompositeComparatorWithFoldersPriorityAndNameSorting(new GalleryInfoDateComparator<T>());
            // Two files with the same date are thus put in the opposite name order under DATE_DESC
            // to the one they get under DATE_ASC.
            case DATE_DESC:
                return createGalleryInfoCompositeComparatorWithFoldersPriorityAndReversedNameSorting(Collections.<T>reverseOrder(new GalleryInfoDateComparator()));
            case NAME_ASC:
                return createGalleryInfoCompositeComparatorWithFoldersPriority(new GalleryInfoNameComparator<T>());
            // Name sorts get no comparator beyond the folder comparator and the name comparator
            // itself.
            case NAME_DESC:
                return createGalleryInfoCompositeComparatorWithFoldersPriority(Collections.<T>reverseOrder(new GalleryInfoNameComparator()));
            case SIZE_ASC:
                return createGalleryInfoCompositeComparatorWithFoldersPriorityAndNameSorting(new GalleryInfoSizeComparator<T>());
            case SIZE_DESC:
                return createGalleryInfoCompositeComparatorWithFoldersPriorityAndReversedNameSorting(Collections.<T>reverseOrder(new GalleryInfoSizeComparator()));
            // TYPE compares file category first and type second, as a nested CompositeComparator,
            // with name as the last step.
            case TYPE:
                return createGalleryInfoCompositeComparatorWithFoldersPriorityAndNameSorting(
                        getCompositeComparator(new GalleryInfoFileCategoryComparator<T>(), new GalleryInfoTypeComparator<T>()));
            // Any sort type without a case lands here and throws a RuntimeException naming the
            // type, so each new SortType constant needs a case.
            default:
                throw new RuntimeException(GalleryInfoSorter.class.getSimpleName() + " for " + sortType.toString() + " isn't implemented");
        }
    }

    private CompositeComparator<T> createGalleryInfoCompositeComparatorWithFoldersPriority(Comparator<T> galleryComparator) {
        return getCompositeComparator(new GalleryInfoFileFolderComparator<T>(), galleryComparator);
    }

    private CompositeComparator<T> createGalleryInfoCompositeComparatorWithFoldersPriorityAndNameSorting(Comparator<T> galleryComparator) {
        return getCompositeComparator(new GalleryInfoFileFolderComparator<T>(), galleryComparator, new GalleryInfoNameComparator<T>());
    }

    private CompositeComparator<T> createGalleryInfoCompositeComparatorWithFoldersPriorityAndReversedNameSorting(Comparator<T> galleryComparator) {
        return getCompositeComparator(new GalleryInfoFileFolderComparator<T>(), galleryComparator, Collections.<T>reverseOrder(new GalleryInfoNameComparator()));
    }

    @SafeVarargs
    private final CompositeComparator<T> getCompositeComparator(Comparator<T>... comparators) {
        return new CompositeComparator<T>(comparators);
    }
}
