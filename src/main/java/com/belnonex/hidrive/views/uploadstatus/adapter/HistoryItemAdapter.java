/*
 * Shows upload history records as a RecyclerView list with one heading row above them. It loads
 * the records from the injected repository when constructed and reloads them after each delete.
 * The base adapter holds the item list, which submitList replaces. Every other method reads that
 * list with a one-row offset for the heading. Tapping a row's action deletes that record,
 * resubmits the fresh list and, after a short delay, tells the HistoryItemAdapterListener so the
 * screen can react.
 */
package com.belnonex.hidrive.views.uploadstatus.adapter;

import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.base.HiDriveApp;
import com.belnonex.hidrive.bll.uploadhistory.IUploadHistoryRepository;
import com.belnonex.hidrive.core.views.uploadstatus.HistoryItemAdapterListener;
import com.belnonex.hidrive.core.views.uploadstatus.IJobItemAdapter;
import com.belnonex.hidrive.core.views.uploadstatus.JobListItemViewClickListener;
import com.belnonex.hidrive.db.dal.UploadHistoryFile;
import com.belnonex.hidrive.views.uploadstatus.HistoryActionClickListener;
import com.belnonex.hidrive.views.uploadstatus.HistoryItemView;
import com.belnonex.hidrive.views.uploadstatus.TitleItemViewHolder;
import com.belnonex.hidrive.views.uploadstatus.UploadHistoryItemViewHolder;
import com.belnonex.hidrive.views.uploadstatus.UploadTitleItemView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import roboguice.RoboGuice;

public class HistoryItemAdapter extends IJobItemAdapter<UploadHistoryFile, RecyclerView.ViewHolder> {

    /**
     * View type and adapter position of the heading row; item rows use view type 1.
     */
    private static final int TITLE_POSITION = 0;

    /**
     * Receives onItemRemoved after a delete; it must be set before any delete finishes, as the
     * callback calls it without a check.
     */
    private HistoryItemAdapterListener listener;
    private HistoryActionClickListener onActionClickListener = new OnActionClickListener();

    @Inject
    private IUploadHistoryRepository uploadHistoryRepository;

    public HistoryItemAdapter(@NonNull DiffUtil.ItemCallback<UploadHistoryFile> diffCallback) {
        super(diffCallback);
        // Injection must run first, because the next statement reads the injected repository
        // field. The first read runs on the io scheduler and submits on the main thread, and
        // errors are only printed.
        RoboGuice.getInjector(HiDriveApp.getContext()).injectMembersWithoutViews(this);
        uploadHistoryRepository.readAllObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::submitList, Throwable::printStackTrace);
    }

    public void setListener(HistoryItemAdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TITLE_POSITION) {
            UploadTitleItemView titleItemView = new UploadTitleItemView(parent.getContext());
            titleItemView.setTitleText(parent.getContext().getString(R.string.upload_history_title));
            return new TitleItemViewHolder(titleItemView);
        }
        HistoryItemView itemView = new HistoryItemView(parent.getContext());
        return new UploadHistoryItemViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The heading row has no record to bind.
        if (position == TITLE_POSITION || getItemCount() == 0) {
            return;
        }
        UploadHistoryItemViewHolder itemViewHolder = (UploadHistoryItemViewHolder) holder;
        // Shifts by one for the heading: with three records, positions 1 to 3 show items 0 to 2.
        itemViewHolder.bind(getItem(position - 1), onActionClickListener);
    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows, so the heading never appears alone; three records give
        // four rows.
        return super.getItemCount() == 0 ? 0 : super.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == TITLE_POSITION && getItemCount() != 0) {
            return TITLE_POSITION;
        }
        return 1;
    }

    @Override
    public void setJobListItemViewClickListener(JobListItemViewClickListener listener) {
        // Not implemented for upload history
    }

    @Override
    public void notifyAdapter() {
        //Not implemented for upload history
    }

    private class OnActionClickListener implements HistoryActionClickListener {

        @Override
        public void onClick(UploadHistoryFile item) {
            // Deletes the record, then reads the whole table again, submits it on the main thread,
            // waits 300 ms and reports the removal. The delay operator emits on a computation
            // thread by default, hence the second observeOn before the listener is touched. A
            // failure at any step is logged at debug level and onItemRemoved is not called.
            uploadHistoryRepository.deleteAsync(item)
                    .andThen(uploadHistoryRepository.readAllObservable())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(uploadHistoryFiles -> {
                        submitList(uploadHistoryFiles);
                        // Passes the same list on unchanged, so the delay starts only after the
                        // list has been submitted.
                        return Observable.just(uploadHistoryFiles);
                    })
                    .delay(300, TimeUnit.MILLISECONDS) //Notify the listener shortly after the list update
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(jobList -> listener.onItemRemoved()
                            , t -> Log.d(getClass().getSimpleName(), String.valueOf(t.getMessage()), t));
        }
    }
}
