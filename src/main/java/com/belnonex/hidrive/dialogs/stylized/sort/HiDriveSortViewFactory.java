/*
 * Builds sort dialogs for a given current sort type and reports each choice made in them to an
 * event tracker. Each create call makes a new HiDriveSortDialog and registers one shared listener
 * on it. That listener forwards the clicked SortType to the tracker passed to the constructor.
 */
package com.belnonex.hidrive.dialogs.stylized.sort;

import android.app.Dialog;
import android.content.Context;

import com.belnonex.hidrive.core.dialogs.stylized.sort.RadioItemClickListener;
import com.belnonex.hidrive.core.utils.file_view_display_params.SortType;
import com.belnonex.hidrive.core.views.sort_view.SortView;
import com.belnonex.hidrive.core.views.sort_view.SortViewFactory;
import com.belnonex.hidrive.tracking.sort.SortTypeEventTracker;

public class HiDriveSortViewFactory implements SortViewFactory<SortType> {
    private final SortTypeEventTracker sortTypeEventTracker;

    public HiDriveSortViewFactory(SortTypeEventTracker sortTypeEventTracker) {
        this.sortTypeEventTracker = sortTypeEventTracker;
    }

    @Override
    public SortView<SortType> create(Context context, SortType sortType) {
        HiDriveSortDialog sortDialog = new HiDriveSortDialog(context, sortType);
        sortDialog.addItemClickListener(listener);
        return sortDialog;
    }

    /**
     * Set up during construction, before any create call can run, even though it is declared below
     * create.
     */
    private final RadioItemClickListener<SortType> listener = new RadioItemClickListener<SortType>() {
        @Override
        public void onItemClick(Dialog dialog, SortType itemType) {
            sortTypeEventTracker.sortTypeChanged(itemType);
        }
    };
}
