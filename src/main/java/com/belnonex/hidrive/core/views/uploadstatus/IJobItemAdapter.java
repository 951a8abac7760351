/*
 * ListAdapter base for job lists. It keeps the diff callback it was built with so the callback can
 * be read back later. Subclasses must accept an item click listener and supply a refresh hook.
 */
package com.belnonex.hidrive.core.views.uploadstatus;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

public abstract class IJobItemAdapter<T, VH extends RecyclerView.ViewHolder> extends ListAdapter<T, VH> {

    protected IJobItemAdapter(@NonNull DiffUtil.ItemCallback<T> diffCallback) {
        super(diffCallback);
        this.diffCallback = diffCallback;
    }

    public abstract void setJobListItemViewClickListener(JobListItemViewClickListener clickListener);
    public abstract void notifyAdapter();
    private DiffUtil.ItemCallback<T> diffCallback;

    public DiffUtil.ItemCallback<T> getDiffCallback() {
        return diffCallback;
    }
}
