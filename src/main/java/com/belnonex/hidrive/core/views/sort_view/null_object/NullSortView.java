/*
 * A sort view where every method does nothing, so callers can show it, dismiss it and register
 * listeners without null checks.
 */
package com.belnonex.hidrive.core.views.sort_view.null_object;

import com.belnonex.hidrive.core.dialogs.stylized.sort.RadioItemClickListener;
import com.belnonex.hidrive.core.views.sort_view.SortView;

public class NullSortView<SortItem> implements SortView<SortItem> {

    private static final NullSortView INSTANCE =new NullSortView<>();


    /**
     * No method touches a SortItem, so the one raw-typed instance is handed out for every type
     * argument, and only this package can get it.
     */
    static <SortItem> NullSortView<SortItem> getInstance() {
        return INSTANCE;
    }

    private NullSortView() {
    }

    @Override
    public void show() {

    }

    @Override
    public void dismiss() {

    }

    @Override
    public void addItemClickListener(RadioItemClickListener<SortItem> listener) {

    }

    @Override
    public void removeItemClickListener(RadioItemClickListener<SortItem> listener) {

    }

}
