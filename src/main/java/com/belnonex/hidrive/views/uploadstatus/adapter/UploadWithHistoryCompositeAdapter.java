/*
 * Joins two job adapters into one RecyclerView list: all rows of the active-uploads adapter, then
 * all rows of the history adapter. Each position goes to the child that owns it, with history
 * positions shifted down by the active row count. When holders are made, the composite's four view
 * types are turned back into each child's own title and item types. Row counts are read from the
 * children on every call, so the RecyclerView only picks up a child's changes after notifyAdapter
 * is called.
 */
package com.belnonex.hidrive.views.uploadstatus.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonex.hidrive.core.upload.job_wrapper.JobWrapper;
import com.belnonex.hidrive.core.views.uploadstatus.IJobItemAdapter;
import com.belnonex.hidrive.core.views.uploadstatus.JobListItemViewClickListener;

public class UploadWithHistoryCompositeAdapter extends IJobItemAdapter {

    /**
     * Composite view types; each one stands for one child and one of that child's own types.
     */
    private final int ACTIVE_TITLE = 0;
    private final int ACTIVE_ITEM = 1;
    private final int HISTORY_TITLE = 2;
    private final int HISTORY_ITEM = 3;

    private final int TITLE_POSITION = 0;
    /**
     * Child view types, matching HistoryItemAdapter's title type 0 and item type 1.
     */
    private final int CHILD_TITLE = 0;
    private final int CHILD_ITEM = 1;

    private IJobItemAdapter activeUploadsAdapter;
    private IJobItemAdapter historyAdapter;

    public UploadWithHistoryCompositeAdapter(IJobItemAdapter activeUploadsAdapter,
                                             IJobItemAdapter historyAdapter) {
        // The callback is built before super returns, so it captures the constructor parameters
        // rather than the fields. It uses the active adapter's callback when the old item is a
        // JobWrapper and the history callback for anything else.
        super(new DiffUtil.ItemCallback() {
            @Override
            public boolean areItemsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {
                if(oldItem instanceof JobWrapper){
                    return activeUploadsAdapter
                            .getDiffCallback().areItemsTheSame(oldItem, newItem);
                }
                return historyAdapter
                        .getDiffCallback().areItemsTheSame(oldItem, newItem);
            }

            @Override
            public boolean areContentsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {
                if (oldItem instanceof JobWrapper) {
                    return activeUploadsAdapter
                            .getDiffCallback().areContentsTheSame(oldItem, newItem);
                }
                return historyAdapter
                        .getDiffCallback().areContentsTheSame(oldItem, newItem);
            }
        });

        this.activeUploadsAdapter = activeUploadsAdapter;
        this.historyAdapter = historyAdapter;
    }

    @Override
    public void setJobListItemViewClickListener(JobListItemViewClickListener listener) {
        // Only active rows get this listener; history rows handle their own actions.
        activeUploadsAdapter.setJobListItemViewClickListener(listener);
    }

    @Override
    public void notifyAdapter() {
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case ACTIVE_TITLE:
                return activeUploadsAdapter.onCreateViewHolder(parent, TITLE_POSITION);
            case ACTIVE_ITEM:
                return activeUploadsAdapter.onCreateViewHolder(parent, CHILD_ITEM);
            case HISTORY_TITLE:
                return historyAdapter.onCreateViewHolder(parent, CHILD_TITLE);
            case HISTORY_ITEM:
                return historyAdapter.onCreateViewHolder(parent, CHILD_ITEM);
            default:
                throw new AssertionError("Unsupported item type");
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Positions below the active count belong to the active adapter; with three active rows,
        // position 5 binds history position 2.
        if(position < activeUploadsAdapter.getItemCount()){
            activeUploadsAdapter.onBindViewHolder(holder, position);
        } else {
            // Tapping any history row refreshes the whole composite list.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyAdapter();
                }
            });
            historyAdapter.onBindViewHolder(holder, position - activeUploadsAdapter.getItemCount());
        }
    }

    @Override
    public int getItemCount() {
        return activeUploadsAdapter.getItemCount() + historyAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // This is checked before the position-0 test, so when the active adapter has no rows,
        // position 0 is the history heading. With three active and four history rows, 0 is the
        // active heading, 1 and 2 are active items, 3 is the history heading and 4 to 6 are
        // history items.
        if(position == activeUploadsAdapter.getItemCount()){
            return HISTORY_TITLE;
        } else if(position == TITLE_POSITION){
            return ACTIVE_TITLE;
        } else if(position < activeUploadsAdapter.getItemCount()){
            return ACTIVE_ITEM;
        }else {
            return HISTORY_ITEM;
        }
    }
}
