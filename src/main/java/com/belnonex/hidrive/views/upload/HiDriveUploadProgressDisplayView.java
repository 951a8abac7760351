/*
 * Shows active upload jobs and the upload history in one RecyclerView list, with a placeholder
 * when that list is empty. Job data pushed through onDataChanged goes into a BehaviorSubject, is
 * filtered to jobs not yet loaded or canceled, and is merged with the history repository stream
 * into one list of title and item wrappers, which is then submitted to the adapter. Clicks on
 * single jobs, bulk toolbar actions and panel buttons are forwarded to every registered
 * JobActionListener, while clearing the history goes to the repository directly. While attached to
 * a window the view also listens for failed background jobs to show an error message, and
 * detaching undoes both subscriptions.
 */
package com.belnonex.hidrive.views.upload;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.annimon.stream.Stream;
import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.api.error_localizer.LocalizedErrorMessageFactory;
import com.belnonex.hidrive.bll.uploadhistory.IUploadHistoryRepository;
import com.belnonex.hidrive.core.background.jobs.BaseBackgroundJob;
import com.belnonex.hidrive.core.background.jobs.interfaces.BackgroundJobActivityListener;
import com.belnonex.hidrive.core.message.MessageBuilderFactory;
import com.belnonex.hidrive.core.predicate.ConnectionProblemPredicate;
import com.belnonex.hidrive.core.predicate.hidrivesdk.InsufficientStorageApiExceptionPredicate;
import com.belnonex.hidrive.core.upload.ItemsCountBundle;
import com.belnonex.hidrive.core.upload.JobLoadingStatus;
import com.belnonex.hidrive.core.upload.interfaces.IJobsBundle;
import com.belnonex.hidrive.core.upload.interfaces.JobActionListener;
import com.belnonex.hidrive.core.upload.interfaces.ProgressDisplayView;
import com.belnonex.hidrive.core.upload.job_wrapper.JobWrapper;
import com.belnonex.hidrive.core.upload.loading_model.FilesLoadingModel;
import com.belnonex.hidrive.core.views.contextbar.ToolbarItemClickListener;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItem;
import com.belnonex.hidrive.db.dal.UploadHistoryFile;
import com.belnonex.hidrive.upload.ProgressDisplayViewService;
import com.belnonex.hidrive.views.uploadstatus.adapter.HistoryItemAdapterListener;
import com.belnonex.hidrive.views.uploadstatus.adapter.IJobAdapterFactory;
import com.belnonex.hidrive.views.uploadstatus.adapter.JobItemAdapter;
import com.belnonex.hidrive.core.views.uploadstatus.JobListItemViewClickListener;
import com.belnonex.hidrive.core.views.uploadstatus.UploadButtonsPanelViewClickListener;
import com.belnonex.hidrive.views.uploadstatus.adapter.UploadRecyclerViewItemWrapper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Function;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import roboguice.RoboGuice;

public class HiDriveUploadProgressDisplayView extends LinearLayout implements ProgressDisplayView {

    private RecyclerView rvActiveUploadsItems;
    private View vPlaceholder;

    /**
     * Notified after list commits, history changes and data pushes; it is a plain ArrayList, so a
     * listener added twice is called twice, and a listener must not unsubscribe while it is being
     * notified.
     */
    private List<UploadView.OnNavigationBarStrategyChangedListener> onNavigationBarStrategyChangedListeners = new ArrayList<>();
    /**
     * Copy-on-write, so a listener can unsubscribe from inside its own callback without breaking
     * the loop in notifyItemRemoveListeners.
     */
    private List<OnItemRemoveListener> itemRemoveListeners = new CopyOnWriteArrayList<>();
    /**
     * Holds the most recent job wrapper list and replays it to the pipeline built on each attach,
     * so a reattached view shows the current jobs without waiting for the next onDataChanged.
     */
    private BehaviorSubject<List<JobWrapper>> wrappersBehaviorSubject = BehaviorSubject.create();
    /**
     * Collects the list pipeline and the clear-history subscriptions; it is cleared on detach.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Inject
    private FilesLoadingModel<ProgressDisplayViewService> filesLoadingModel;
    @Inject
    private IJobAdapterFactory jobAdapterFactory;
    @Inject
    private IUploadHistoryRepository uploadHistoryRepository;
    @Inject
    private MessageBuilderFactory messageBuilderFactory;
    @Inject
    private LocalizedErrorMessageFactory localizedErrorMessageFactory;

    /**
     * Null until initAdapter runs; onDataChanged skips pushing data while it is null, and the list
     * pipeline submits to it.
     */
    private JobItemAdapter activeAdapter;
    /**
     * Copy-on-write, so the fan-out loops still work if listeners are added or removed during a
     * callback.
     */
    private List<JobActionListener> jobActionListeners = new CopyOnWriteArrayList<>();

    /**
     * Panel button handlers; the three job actions fan out through the outer methods, and the
     * toolbar listener below reuses this object.
     */
    private final UploadButtonsPanelViewClickListener uploadButtonsPanelViewClickListener = new UploadButtonsPanelViewClickListener() {
        @Override
        public void onCancelAllClicked() {
            HiDriveUploadProgressDisplayView.this.onCancelAllClicked();
        }

        @Override
        public void onResumeAllClicked() {
            HiDriveUploadProgressDisplayView.this.onResumeAllClicked();
        }

        @Override
        public void onPauseAllClicked() {
            HiDriveUploadProgressDisplayView.this.onPauseAllClicked();
        }

        @Override
        public void onClearHistoryClicked() {
            // deleteAll completes without a value; the view refresh runs 100 ms after it finishes,
            // on the main thread because it touches views, and a failure is only printed.
            compositeDisposable.add(uploadHistoryRepository.deleteAll()
                    .delay(100, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(() -> updateViewOnItemRemoved(),
                               Throwable::printStackTrace));
        }
    };

    private final HistoryItemAdapterListener historyItemAdapterListener = new HistoryItemAdapterListener() {
        @Override
        public void onItemRemoved() {
            notifyItemRemoveListeners();
            updateViewOnItemRemoved();
        }
    };

    private ToolbarItemClickListener toolbarItemClickListener = new ToolbarItemClickListener() {
        @Override
        public boolean onToolbarItemClick(ToolbarItem toolbarItem) {
            // Returns true for the four bulk-action types, so the caller knows the click was
            // consumed; any other type does nothing and returns false.
            switch (toolbarItem.getType()) {
                case CANCEL_ALL_JOBS:
                    uploadButtonsPanelViewClickListener.onCancelAllClicked();
                    return true;
                case RESUME_ALL_JOBS:
                    uploadButtonsPanelViewClickListener.onResumeAllClicked();
                    return true;
                case PAUSE_ALL_JOBS:
                    uploadButtonsPanelViewClickListener.onPauseAllClicked();
                    return true;
                case CLEAR_JOBS_HISTORY:
                    uploadButtonsPanelViewClickListener.onClearHistoryClicked();
                    return true;
                default: return false;
            }
        }
    };

    private final BackgroundJobActivityListener progressBackgroundJobActivityListener = new BackgroundJobActivityListener() {
        @Override
        public void onJobFail(BaseBackgroundJob job, Throwable error) {
            // Only out-of-storage and connection failures produce a message; any other job failure
            // is ignored by this view.
            if (noFreeRemoteSpace(error) || isConnectionProblem(error)) {

                // The text comes from the error localizer, and the message is built with this
                // view's context.
                messageBuilderFactory.create()
                        .setText(localizedErrorMessageFactory.getLocalizedMessage(error))
                        .build(getContext())
                        .show();
            }
        }

        private boolean noFreeRemoteSpace(Throwable error) {
            return new InsufficientStorageApiExceptionPredicate().satisfied(error);
        }

        // Progress and success events are not used here; the list changes only through
        // onDataChanged and the history stream.
        @Override
        public void onJobProgressChanged(BaseBackgroundJob job) {

        }

        @Override
        public void onJobProgressChanged(BaseBackgroundJob job, long progressInPercents, long progressInBytes) {

        }

        @Override
        public void onJobSuccess(BaseBackgroundJob job) {

        }
    };

    private final JobListItemViewClickListener jobListItemViewClickListener = new JobListItemViewClickListener() {
        @Override
        public void onCancelClick(JobWrapper jobWrapper) {
            // Each click goes to every registered listener in registration order; with none
            // registered the click has no effect.
            for (JobActionListener jobActionListener : jobActionListeners) {
                jobActionListener.cancelJob(jobWrapper);
            }
        }

        @Override
        public void onResumeClick(JobWrapper jobWrapper) {
            for (JobActionListener jobActionListener : jobActionListeners) {
                jobActionListener.resumeJob(jobWrapper);
            }
        }

        @Override
        public void onPauseClick(JobWrapper jobWrapper) {
            for (JobActionListener jobActionListener : jobActionListeners) {
                jobActionListener.pauseJob(jobWrapper);
            }
        }
    };

    public HiDriveUploadProgressDisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Injection has to run before anything reads the @Inject fields; it fills them without
        // looking up views, which are inflated next.
        RoboGuice.getInjector(getContext()).injectMembersWithoutViews(this);

        // Inflates the layout as children of this LinearLayout, so that findViews can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_hidrive_upload, this);
        findViews();
    }

    private void findViews() {
        rvActiveUploadsItems = findViewById(R.id.rvActiveItems);
        vPlaceholder = findViewById(R.id.viewPlaceholder);
    }

    /**
     * Gives the adapter the job click listener before attaching it, and gives the RecyclerView a
     * vertical linear layout manager.
     */
    private void setUploadsAndHistoryAdapter(JobItemAdapter adapter) {

        activeAdapter = adapter;
        activeAdapter.setJobListItemViewClickListener(jobListItemViewClickListener);
        rvActiveUploadsItems.setAdapter(activeAdapter);
        rvActiveUploadsItems.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers the failure listener with the loading manager; onDetachedFromWindow removes
        // this same final instance.
        filesLoadingModel.execute(backgroundJobLoadingManagerCommand -> {
            backgroundJobLoadingManagerCommand.addBackgroundJobActivityListeners(progressBackgroundJobActivityListener);
        });

        // combineLatest emits only after both sources have emitted, so each starts with an empty
        // list: on subscribe it emits ([], []) at once, and later re-emits whenever either the
        // jobs or the history change, pairing the new value with the latest of the other.
        compositeDisposable.add(
                Observable.combineLatest(
                        wrappersBehaviorSubject.map(getWrappersWithoutLoadedAndCanceled())
                                .startWith(Observable.just(Collections.emptyList())),
                        uploadHistoryRepository.readAllObservable()
                                .startWith(Observable.just(Collections.emptyList())),
                        (activeWrappers, historyFiles) -> {
                            List<UploadRecyclerViewItemWrapper> items = new ArrayList<>();

                            // A section title is added only when its section has items; with no
                            // active jobs and two history files the list is the history title,
                            // then two history items.
                            if (activeWrappers.size() != 0) {
                                fillListWithActiveJobs(activeWrappers, items);
                            }

                            if (historyFiles.size() != 0) {
                                fillListWithHistoryItems(historyFiles, items);
                            }

                            return items;

                        })
                .reduce((listOne, listTwo) -> {
                    boolean isListOneHasTitle = Stream.of(listOne)
                            .anyMatch(wrapper -> wrapper instanceof UploadRecyclerViewItemWrapper.ActiveJobTitle);

                    boolean isListTwoHasTitle = Stream.of(listTwo)
                            .anyMatch(wrapper -> wrapper instanceof UploadRecyclerViewItemWrapper.ActiveJobTitle);

                    // When the active-jobs title appears and was absent before, the adapter is
                    // emptied first and the new list is submitted only in that commit callback, so
                    // it is laid out from empty rather than as a change to the old contents. This
                    // needs initAdapter to have set activeAdapter.
                    if (!isListOneHasTitle && isListTwoHasTitle) {
                        activeAdapter.submitList(new ArrayList<>(), () -> {
                            activeAdapter.submitList(listTwo, () -> {
                                // The placeholder and the strategy listeners are updated only
                                // after the commit, so they see the new item count.
                                updatePlaceholderVisibility();
                                notifyStrategyChangedListeners();
                            });
                        });
                    } else {
                        activeAdapter.submitList(listTwo, () -> {
                            updatePlaceholderVisibility();
                            notifyStrategyChangedListeners();
                        });
                    }

                    return listTwo;
                }).subscribe(listTwo -> {
                                     /*nothing*/
                },
                             throwable -> {
                                 // An error ends this pipeline until the next attach builds a new
                                 // one; the placeholder is refreshed against what the adapter
                                 // still holds.
                                 updatePlaceholderVisibility();

                                 // Falls back to a fixed text when the error has no message.
                                 if (throwable.getMessage() != null) {
                                     Log.d(getClass().getSimpleName(), throwable.getMessage());
                                 } else {
                                     Log.d(getClass().getSimpleName(), "unknown error HiDriveUploadProgressDisplayView:141");
                                 }
                             }
                )
        );
    }

    /**
     * Appends a history title and then one wrapper per file in the order given; it runs after the
     * active section, so history always comes last.
     */
    private void fillListWithHistoryItems(List<UploadHistoryFile> historyFiles, List<UploadRecyclerViewItemWrapper> items) {
        items.add(new UploadRecyclerViewItemWrapper.HistoryTitleWrapper());
        items.addAll(Stream.of(historyFiles)
                .map(UploadRecyclerViewItemWrapper.HistoryItemWrapper::new)
                .toList());
    }

    /**
     * Appends the active-jobs title, which the reducer looks for, and then one wrapper per job.
     */
    private void fillListWithActiveJobs(List<JobWrapper> activeWrappers, List<UploadRecyclerViewItemWrapper> items) {
        items.add(new UploadRecyclerViewItemWrapper.ActiveJobTitle());
        items.addAll(Stream.of(activeWrappers)
                .map(UploadRecyclerViewItemWrapper.ActiveJobItemWrapper::new)
                .toList());
    }

    /**
     * Keeps only jobs whose status is neither LOADED nor CANCELED; of three wrappers with statuses
     * LOADED, CANCELED and any other status, only the third passes.
     */
    private Function<List<JobWrapper>, List<JobWrapper>> getWrappersWithoutLoadedAndCanceled() {
        return wrappers -> Stream.of(wrappers)
                .filter(wrapper -> wrapper.getStatus() != JobLoadingStatus.LOADED && wrapper.getStatus() != JobLoadingStatus.CANCELED).toList();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters first, then clears; clear disposes the pipeline but keeps the container
        // usable, so the next onAttachedToWindow can add a new one.
        filesLoadingModel.execute(backgroundJobLoadingManagerCommand -> {
            backgroundJobLoadingManagerCommand.removeBackgroundJobActivityListeners(progressBackgroundJobActivityListener);
        });
        compositeDisposable.clear();
        super.onDetachedFromWindow();
    }

    @Override
    public void onDataChanged(IJobsBundle jobsBundle, ItemsCountBundle itemsCountBundle) {
        // Before initAdapter has run the data is dropped here, though the strategy listeners and
        // the placeholder are still updated; the new ArrayList keeps later changes to the bundle's
        // list out of the subject.
        if (activeAdapter != null) {
            wrappersBehaviorSubject.onNext(new ArrayList<>(jobsBundle.getWrappers()));
        }


        notifyStrategyChangedListeners(jobsBundle);

        updatePlaceholderVisibility();
    }

    /**
     * Has to be called before any jobs can be shown: it creates the adapter, attaches it and
     * checks the placeholder against its item count.
     */
    public void initAdapter() {
        activeAdapter = jobAdapterFactory.create(getContext());
        setUploadsAndHistoryAdapter(activeAdapter);
        updatePlaceholderVisibility();
    }

    /**
     * Progress callbacks are ignored; this view redraws only from the lists pushed in
     * onDataChanged and from the history stream.
     */
    @Override
    public void onProgressChanged(JobWrapper jobWrapper) {
        /*do empty action*/
    }

    @Override
    public void onProgressClear() {
        /*do empty action*/
    }

    @Override
    public void onFinish() {
        /*do empty action*/
    }

    /**
     * Not de-duplicated, unlike the item-remove and job-action listeners.
     */
    public void subscribeStrategyChangedListener(UploadView.OnNavigationBarStrategyChangedListener listener) {
        onNavigationBarStrategyChangedListeners.add(listener);
    }

    public void unsubscribeStrategyChangedListener(UploadView.OnNavigationBarStrategyChangedListener listener) {
        onNavigationBarStrategyChangedListeners.remove(listener);
    }

    /**
     * Called after list commits and after history removal; the bundle form below is used by
     * onDataChanged.
     */
    public void notifyStrategyChangedListeners() {
        for (UploadView.OnNavigationBarStrategyChangedListener onNavigationBarStrategyChangedListener : onNavigationBarStrategyChangedListeners) {
            onNavigationBarStrategyChangedListener.updateStrategy();
        }
    }

    public void notifyStrategyChangedListeners(IJobsBundle jobsBundle) {
        for (UploadView.OnNavigationBarStrategyChangedListener onNavigationBarStrategyChangedListener : onNavigationBarStrategyChangedListeners) {
            onNavigationBarStrategyChangedListener.updateStrategy(jobsBundle);
        }
    }

    /**
     * Adds a listener only if it is not already present, so each listener is called once per
     * removal.
     */
    public void subscribeItemRemoveListener(OnItemRemoveListener listener) {
        if (!itemRemoveListeners.contains(listener)) {
            itemRemoveListeners.add(listener);
        }
    }

    public void unsubscribeItemRemoveListener(OnItemRemoveListener listener) {
        itemRemoveListeners.remove(listener);
    }

    public void notifyItemRemoveListeners() {
        for (OnItemRemoveListener onItemRemoveListener : itemRemoveListeners) {
            onItemRemoveListener.onItemRemove();
        }
    }

    /**
     * Entry point for a hosting toolbar; it returns whether the item was handled.
     */
    public boolean onToolbarItemClicked(ToolbarItem toolbarItem) {
        return toolbarItemClickListener.onToolbarItemClick(toolbarItem);
    }

    /**
     * Bulk actions are passed unchanged to each JobActionListener; this view does not change job
     * state itself.
     */
    private void onCancelAllClicked() {
        for (JobActionListener jobActionListener : jobActionListeners) {
            jobActionListener.cancelAllJobs();
        }
    }

    private void onResumeAllClicked() {
        for (JobActionListener jobActionListener : jobActionListeners) {
            jobActionListener.resumeAllJobs();
        }
    }

    private void onPauseAllClicked() {
        for (JobActionListener jobActionListener : jobActionListeners) {
            jobActionListener.pauseAllJobs();
        }
    }

    @Override
    public void addJobActionListener(JobActionListener jobActionListener) {
        if (!jobActionListeners.contains(jobActionListener)) {
            jobActionListeners.add(jobActionListener);
        }
    }

    @Override
    public void removeJobActionListener(JobActionListener jobActionListener) {
        jobActionListeners.remove(jobActionListener);
    }

    private void updatePlaceholderVisibility() {
        // Shows the placeholder only when an adapter is attached and holds zero items; while there
        // is no adapter yet it stays hidden.
        boolean shouldShowPlaceholder = rvActiveUploadsItems.getAdapter() != null && rvActiveUploadsItems.getAdapter().getItemCount() == 0;
        setPlaceholderVisibility(shouldShowPlaceholder);
    }

    private void setPlaceholderVisibility(boolean show) {
        // INVISIBLE keeps the placeholder's space in the layout when hidden, unlike GONE.
        vPlaceholder.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Refreshes the placeholder and the strategy listeners without resubmitting the list.
     */
    private void updateViewOnItemRemoved() {
        updatePlaceholderVisibility();
        notifyStrategyChangedListeners();
    }

    private boolean isConnectionProblem(Throwable error) {
        return new ConnectionProblemPredicate().satisfied(error);
    }


    public interface OnItemRemoveListener {
        void onItemRemove();
    }

}
