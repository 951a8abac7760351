/*
 * Tells DiffUtil which rows of the transfer list match and whether their content changed. Job rows
 * and history rows go to their type-specific callbacks, and title rows are decided by class alone.
 */
package com.belnonex.hidrive.views.uploadstatus.adapter.diff_callback;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.belnonex.hidrive.views.uploadstatus.adapter.UploadRecyclerViewItemWrapper;

/**
 * Compares the rows of the transfer list: running jobs as ActiveJobsDiffCallback does, history
 * rows as HistoryDiffCallback does; a title row is the same as any title row of its kind.
 */
public class UploadRecyclerViewItemDiffCallback extends DiffUtil.ItemCallback<UploadRecyclerViewItemWrapper> {

    /**
     * Kept as fields so that every comparison reuses one instance of each delegate.
     */
    private final ActiveJobsDiffCallback activeJobsDiffCallback = new ActiveJobsDiffCallback();
    private final HistoryDiffCallback historyDiffCallback = new HistoryDiffCallback();

    @Override
    public boolean areItemsTheSame(@NonNull UploadRecyclerViewItemWrapper oldItem, @NonNull UploadRecyclerViewItemWrapper newItem) {
        // The job callback decides only when both rows are running-job rows; a job row compared
        // with a history row falls through to the class check.
        if (oldItem instanceof UploadRecyclerViewItemWrapper.ActiveJobItemWrapper
                && newItem instanceof UploadRecyclerViewItemWrapper.ActiveJobItemWrapper) {
            return activeJobsDiffCallback.areItemsTheSame(
                    ((UploadRecyclerViewItemWrapper.ActiveJobItemWrapper) oldItem).getJobWrapper(),
                    ((UploadRecyclerViewItemWrapper.ActiveJobItemWrapper) newItem).getJobWrapper());
        }
        if (oldItem instanceof UploadRecyclerViewItemWrapper.HistoryItemWrapper
                && newItem instanceof UploadRecyclerViewItemWrapper.HistoryItemWrapper) {
            return historyDiffCallback.areItemsTheSame(
                    ((UploadRecyclerViewItemWrapper.HistoryItemWrapper) oldItem).getHistoryItem(),
                    ((UploadRecyclerViewItemWrapper.HistoryItemWrapper) newItem).getHistoryItem());
        }
        // Reached for title rows and for mixed kinds. Two ActiveJobTitle rows give true, and
        // ActiveJobTitle against HistoryTitleWrapper gives false. ActiveJobItemWrapper against
        // HistoryItemWrapper fails the class check and also gives false.
        return oldItem.getClass() == newItem.getClass()
                && (oldItem instanceof UploadRecyclerViewItemWrapper.ActiveJobTitle
                || oldItem instanceof UploadRecyclerViewItemWrapper.HistoryTitleWrapper);
    }

    @Override
    public boolean areContentsTheSame(@NonNull UploadRecyclerViewItemWrapper oldItem, @NonNull UploadRecyclerViewItemWrapper newItem) {
        if (oldItem instanceof UploadRecyclerViewItemWrapper.ActiveJobItemWrapper
                && newItem instanceof UploadRecyclerViewItemWrapper.ActiveJobItemWrapper) {
            return activeJobsDiffCallback.areContentsTheSame(
                    ((UploadRecyclerViewItemWrapper.ActiveJobItemWrapper) oldItem).getJobWrapper(),
                    ((UploadRecyclerViewItemWrapper.ActiveJobItemWrapper) newItem).getJobWrapper());
        }
        if (oldItem instanceof UploadRecyclerViewItemWrapper.HistoryItemWrapper
                && newItem instanceof UploadRecyclerViewItemWrapper.HistoryItemWrapper) {
            return historyDiffCallback.areContentsTheSame(
                    ((UploadRecyclerViewItemWrapper.HistoryItemWrapper) oldItem).getHistoryItem(),
                    ((UploadRecyclerViewItemWrapper.HistoryItemWrapper) newItem).getHistoryItem());
        }
        // DiffUtil calls this only for pairs that areItemsTheSame accepted, so here it settles
        // title rows, which carry no data and never count as changed.
        return oldItem.getClass() == newItem.getClass();
    }
}
