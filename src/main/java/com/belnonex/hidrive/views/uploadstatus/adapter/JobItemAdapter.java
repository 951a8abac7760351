/*
 * Shows one flat RecyclerView list made of two sections, active jobs and upload history, each
 * headed by a title row. getItemViewType maps each item's wrapper subclass to one of four
 * view-type ints, and onCreateViewHolder builds the matching view. onBindViewHolder then passes
 * job items to the listener from setJobListItemViewClickListener, and passes history items to an
 * inner listener that deletes the entry through the injected repository. Working out which items
 * changed is left to the DiffUtil callback given to the constructor.
 */
package com.belnonex.hidrive.views.uploadstatus.adapter;

import com.belnonex.hidrive.core.views.uploadstatus.JobListItemViewClickListener;
import android.util.Log;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.base.HiDriveApp;
import com.belnonex.hidrive.bll.uploadhistory.IUploadHistoryRepository;
import com.belnonex.hidrive.db.dal.UploadHistoryFile;
import com.belnonex.hidrive.views.uploadstatus.HistoryActionClickListener;
import com.belnonex.hidrive.views.uploadstatus.HistoryItemView;
import com.belnonex.hidrive.views.uploadstatus.JobItemViewHolder;
import com.belnonex.hidrive.views.uploadstatus.JobListItemView;
import com.belnonex.hidrive.views.uploadstatus.TitleItemViewHolder;
import com.belnonex.hidrive.views.uploadstatus.UploadHistoryItemViewHolder;
import com.belnonex.hidrive.views.uploadstatus.UploadTitleItemView;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import roboguice.RoboGuice;

public class JobItemAdapter extends ListAdapter<UploadRecyclerViewItemWrapper, RecyclerView.ViewHolder> {
    /**
     * View-type ids shared by getItemViewType and onCreateViewHolder; the two must stay paired.
     */
    private static final int ACTIVE_JOBS_TITLE = 1;
    private static final int ACTIVE_JOBS_ITEM = 2;
    private static final int HISTORY_ITEMS_TITLE = 3;
    private static final int HISTORY_JOBS_ITEM = 4;
    private JobListItemViewClickListener activeItemsListener;

    /**
     * Filled in by the constructor's RoboGuice call, because the adapter itself is created with
     * new.
     */
    @Inject
    private IUploadHistoryRepository uploadHistoryRepository;
    /**
     * One shared listener instance, handed to every bound history row.
     */
    private HistoryActionClickListener onActionClickListener = new OnActionClickListener();

    public JobItemAdapter(DiffUtil.ItemCallback<UploadRecyclerViewItemWrapper> diffCallback) {
        super(diffCallback);
        // Fills the @Inject fields once at construction, before any row can be bound.
        RoboGuice.getInjector(HiDriveApp.getContext()).injectMembersWithoutViews(this);
    }

    public void setJobListItemViewClickListener(JobListItemViewClickListener listener) {
        this.activeItemsListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (ACTIVE_JOBS_TITLE == viewType) {
            UploadTitleItemView titleItemView = new UploadTitleItemView(parent.getContext());
            // Title text is set once here, so title rows need no later binding.
            titleItemView.setTitleText(parent.getContext().getString(R.string.upload_active_title));
            return new TitleItemViewHolder(titleItemView);
        }

        if (ACTIVE_JOBS_ITEM == viewType) {
            JobListItemView jobListItemView = new JobListItemView(parent.getContext());
            return new JobItemViewHolder(jobListItemView);
        }

        if (HISTORY_ITEMS_TITLE == viewType) {
            UploadTitleItemView titleItemView = new UploadTitleItemView(parent.getContext());
            titleItemView.setTitleText(parent.getContext().getString(R.string.upload_history_title));
            return new TitleItemViewHolder(titleItemView);
        }

        // Any other type, in practice the history item type, falls through to a history row.
        HistoryItemView historyItemView = new HistoryItemView(parent.getContext());
        return new UploadHistoryItemViewHolder(historyItemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Position 0 is never bound, since it is taken to hold a title; title holders elsewhere
        // match neither branch below and stay as created.
        if (position == 0 || getItemCount() == 0) return;

        // The casts depend on getItemViewType having given this holder the matching wrapper type.
        if (holder instanceof JobItemViewHolder) {
            ((JobItemViewHolder) holder).bind(((UploadRecyclerViewItemWrapper.ActiveJobItemWrapper) getItem(position)).getJobWrapper(), activeItemsListener);
        } else if (holder instanceof UploadHistoryItemViewHolder) {
            ((UploadHistoryItemViewHolder) holder).bind(((UploadRecyclerViewItemWrapper.HistoryItemWrapper) getItem(position)).getHistoryItem(), onActionClickListener);
        }
    }

    @Override
    public int getItemViewType(int position) {

        if (getItem(position) instanceof UploadRecyclerViewItemWrapper.ActiveJobTitle) {
            return ACTIVE_JOBS_TITLE;
        }

        if (getItem(position) instanceof UploadRecyclerViewItemWrapper.ActiveJobItemWrapper) {
            return ACTIVE_JOBS_ITEM;
        }

        if (getItem(position) instanceof UploadRecyclerViewItemWrapper.HistoryTitleWrapper) {
            return HISTORY_ITEMS_TITLE;
        }

        if (getItem(position) instanceof UploadRecyclerViewItemWrapper.HistoryItemWrapper) {
            return HISTORY_JOBS_ITEM;
        }

        // A wrapper subclass not matched above fails loudly instead of getting a wrong view.
        throw new RuntimeException("unreachable");
    }

    private class OnActionClickListener implements HistoryActionClickListener {
        @Override
        public void onClick(UploadHistoryFile uploadHistoryFile) {
            // The delete runs on the io scheduler and its success does nothing here; failures are
            // only logged, with String.valueOf turning a null message into text.
            uploadHistoryRepository.deleteAsync(uploadHistoryFile)
                    .subscribeOn(Schedulers.io())
                    .subscribe(() -> {
                            },
                            new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    Log.d(getClass().getSimpleName(), String.valueOf(throwable.getMessage()), throwable);
                                }
                            });
        }
    }
}
