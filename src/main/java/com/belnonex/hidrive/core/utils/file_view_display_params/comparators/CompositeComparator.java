/*
 * Comparators are tried in the order given to the constructor, so each one only breaks ties left
 * by the ones before it.
 */
package com.belnonex.hidrive.core.utils.file_view_display_params.comparators;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Compares with each comparator in turn; the first that does not tie decides.
 */
public class CompositeComparator<T> implements Comparator<T> {

    private final List<Comparator<T>> comparators;

    @SafeVarargs
    public CompositeComparator(Comparator<T>... comparators) {
        // Arrays.asList wraps the varargs array as a fixed-size list.
        this.comparators = Arrays.asList(comparators);
    }

    @Override
    public int compare(T first, T second) {
        for (Comparator<T> comparator : comparators) {
            int result = comparator.compare(first, second);
            if (result != 0) {
                return result;
            }
        }
        // Reached when every comparator tied, or when none were given.
        return 0;
    }
}
