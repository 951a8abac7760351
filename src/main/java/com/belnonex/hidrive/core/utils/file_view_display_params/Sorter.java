package com.belnonex.hidrive.core.utils.file_view_display_params;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Sorts items in place by a SortType; subclasses give the comparator for each order.
 */
public abstract class Sorter<T> {

    public abstract Comparator<T> getComparator(SortType sortType);

    public void sort(List<T> items, SortType sortType) {
        Collections.sort(items, getComparator(sortType));
    }
}
