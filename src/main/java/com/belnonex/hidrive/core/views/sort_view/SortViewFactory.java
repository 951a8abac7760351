/*
 * Builds a sort view for a context, with the given item preselected.
 */
package com.belnonex.hidrive.core.views.sort_view;

import android.content.Context;

public interface SortViewFactory<SortItem> {

    SortView<SortItem> create(Context context, SortItem selectedSortItem);

}
