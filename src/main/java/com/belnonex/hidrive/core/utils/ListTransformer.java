/*
 * Maps each element of a source list through a caller-supplied function into a new list. A null or
 * empty source gives an empty list.
 */
package com.belnonex.hidrive.core.utils;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class ListTransformer<F, T> {
    public interface Transformator<F, T> {

        T apply(F item);
    }

    private List<F> source = null;

    public ListTransformer(List<F> source) {
        this.source = source;
    }

    public List<T> transform(Transformator<F, T> transformator) {
        List<T> transformedList = new ArrayList<>(source != null ? source.size() : 0);
        if (source != null && source.size() > 0) {
            for (F item : source) {
                T newItem = transformator.apply(item);
                // Null results from apply are dropped, so the result can be shorter than the
                // source.
                if (newItem != null) {
                    transformedList.add(newItem);
                }
            }
        }
        return transformedList;
    }
}
