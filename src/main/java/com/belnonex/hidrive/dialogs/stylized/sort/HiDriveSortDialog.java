/*
 * Shows a radio-list dialog of seven sort orders with the current one checked, and forwards each
 * chosen SortType to every registered external listener. The constructor registers for activity
 * lifecycle events when the context supports them, then builds the dialog. A configuration change
 * while the dialog is showing dismisses it, then builds and shows a new one. The sortType is fixed
 * at construction, so a rebuilt dialog checks that same type.
 */
package com.belnonex.hidrive.dialogs.stylized.sort;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.base.spyableactivity.BasicActivityLifecycleListener;
import com.belnonex.hidrive.core.base.spyableactivity.RegisterableActivity;
import com.belnonex.hidrive.core.dialogs.stylized.sort.RadioDialog;
import com.belnonex.hidrive.core.dialogs.stylized.sort.RadioItemClickListener;
import com.belnonex.hidrive.core.utils.file_view_display_params.SortType;
import com.belnonex.hidrive.core.views.sort_view.SortView;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HiDriveSortDialog implements SortView<SortType> {

    private Context context;
    private RadioDialog<SortType, HiDriveSortItem<SortType>> sortDialog;
    private SortType sortType;
    /**
     * A copy-on-write list iterates over a snapshot, so a listener may remove itself or others
     * during notification without breaking the loop.
     */
    private List<RadioItemClickListener<SortType>> externalSortDialogItemClickListener = new CopyOnWriteArrayList<>();

    private final BasicActivityLifecycleListener activityLifecycleListener = new BasicActivityLifecycleListener(){

        @Override
        public void onConfigurationChanged(Configuration configuration) {
            super.onConfigurationChanged(configuration);
            // Only a dialog that is currently showing is rebuilt.
            if (sortDialog.isShowing()) {
                recreateAndShowDialog();
            }
        }
    };
    private final RadioItemClickListener<SortType> sortDialogItemClickListener = new RadioItemClickListener<SortType>() {
        @Override
        public void onItemClick(Dialog dialog, SortType sortType) {
            // The dialog is passed on to each listener; nothing here dismisses it after a click.
            for (RadioItemClickListener<SortType> listener : externalSortDialogItemClickListener){
                listener.onItemClick(dialog, sortType);
            }
        }
    };

    public HiDriveSortDialog(Context context, SortType sortType){
        this.context = context;
        this.sortType = sortType;
        // The listener is registered only here. recreateAndShowDialog rebuilds just the dialog, so
        // a rebuild never registers twice.
        registerActivityLifecycleListener(context);
        configureDialog();
    }

    /**
     * Builds a new RadioDialog on each call but reuses the same internal click listener, so
     * external listeners survive a rebuild.
     */
    private void configureDialog() {
        sortDialog = new RadioDialog<>(context);
        sortDialog.setDialogTitle(R.string.sort_order_title);
        sortDialog.setSortAdapter(new HiDriveSortAdapter<>(context, createListItems(), sortType));
        sortDialog.setItemClickListener(sortDialogItemClickListener);
    }

    private List<HiDriveSortItem<SortType>> createListItems(){
        // The list order sets the row order. The type sort has no opposite end, so its "to" label
        // is the empty-string resource, which makes the adapter hide the arrow.
        return Arrays.asList(
                new HiDriveSortItem<>(R.string.sort_order_a, R.string.sort_order_z, SortType.NAME_ASC),
                new HiDriveSortItem<>(R.string.sort_order_z, R.string.sort_order_a, SortType.NAME_DESC),
                new HiDriveSortItem<>(R.string.sort_order_new, R.string.sort_order_old, SortType.DATE_DESC),
                new HiDriveSortItem<>(R.string.sort_order_old, R.string.sort_order_new,SortType.DATE_ASC),
                new HiDriveSortItem<>(R.string.sort_order_large, R.string.sort_order_small,SortType.SIZE_DESC),
                new HiDriveSortItem<>(R.string.sort_order_small, R.string.sort_order_large, SortType.SIZE_ASC),
                new HiDriveSortItem<>(R.string.sort_order_type, R.string.empty_string, SortType.TYPE));
    }

    @Override
    public void addItemClickListener(RadioItemClickListener<SortType> sortDialogItemClickListener) {
        // Duplicate registrations, judged by equals, are ignored, so each listener is notified at
        // most once per click.
        if (!externalSortDialogItemClickListener.contains(sortDialogItemClickListener)){
            externalSortDialogItemClickListener.add(sortDialogItemClickListener);
        }
    }

    @Override
    public void removeItemClickListener(RadioItemClickListener<SortType> sortDialogItemClickListener) {
        externalSortDialogItemClickListener.remove(sortDialogItemClickListener);
    }

    @Override
    public void show(){
        sortDialog.show();
    }

    @Override
    public void dismiss() { sortDialog.dismiss(); }

    private void registerActivityLifecycleListener(Context context) {
        // A context that is not a RegisterableActivity gets no lifecycle hook, so its dialog is
        // never rebuilt on a configuration change.
        if (context instanceof RegisterableActivity) {
            RegisterableActivity registerableActivity = (RegisterableActivity) context;
            registerableActivity.registerActivityLifecycleListener(activityLifecycleListener);
        }
    }

    private void recreateAndShowDialog() {
        // Dismisses the old dialog first, because after configureDialog the field no longer refers
        // to it.
        dismiss();
        configureDialog();
        show();
    }
}
