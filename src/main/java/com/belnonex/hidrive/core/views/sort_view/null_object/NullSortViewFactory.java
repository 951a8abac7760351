/*
 * A factory that ignores its context and selected item and hands back the shared do-nothing sort
 * view; the factory itself is a single shared instance.
 */
package com.belnonex.hidrive.core.views.sort_view.null_object;

import android.content.Context;

import com.belnonex.hidrive.core.views.sort_view.SortView;
import com.belnonex.hidrive.core.views.sort_view.SortViewFactory;

public class NullSortViewFactory<SortItem> implements SortViewFactory<SortItem> {

    private static final NullSortViewFactory INSTANCE = new NullSortViewFactory<>();

    public static <SortItem> NullSortViewFactory<SortItem> getInstance() {
        return INSTANCE;
    }

    private NullSortViewFactory() {
    }

    @Override
    public SortView<SortItem> create(Context context, SortItem selectedSortItem) {
        // Every call returns the same object, and listeners added to it are never stored.
        return NullSortView.getInstance();
    }
}
