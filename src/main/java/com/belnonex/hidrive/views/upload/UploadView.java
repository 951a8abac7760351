/*
 * Shows the upload list screen inside a navigation container and ties it to the upload service
 * while the view is started. The constructor injects members, requires the container to be both a
 * BaseSpyableActivity and an UploadContainer, and inflates the list. doOnStart subscribes the
 * progress display view, its listeners and the upload message manager to the service held by
 * filesLoadingModel, then sends the container a toolbar configuration. doOnStop undoes each of
 * those subscriptions. Toolbar and back clicks are tracked as events, then passed on to the
 * progress view or the container.
 */
package com.belnonex.hidrive.views.upload;

import android.content.Context;
import android.view.LayoutInflater;

import com.sellalin.zuzik.navigationview.core.interfaces.NavigationView;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationViewContainer;
import com.sellalin.zuzik.navigationview.core.view.LeafNavigationView;
import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.base.spyableactivity.BaseSpyableActivity;
import com.belnonex.hidrive.bll.uploadhistory.IUploadHistoryRepository;
import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.core.upload.interfaces.IJobsBundle;
import com.belnonex.hidrive.core.upload.interfaces.JobActionListener;
import com.belnonex.hidrive.core.upload.job_wrapper.JobWrapper;
import com.belnonex.hidrive.core.upload.loading_model.FilesLoadingModel;
import com.belnonex.hidrive.core.utils.InterfaceNotImplementedException;
import com.belnonex.hidrive.core.views.contextbar.ToolbarItemClickListener;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItem;
import com.belnonex.hidrive.core.views.filemanager.entity_view.new_entity_view.NavigateBackClickListener;
import com.belnonex.hidrive.upload.JobsBundle;
import com.belnonex.hidrive.upload.ProgressDisplayViewService;
import com.belnonex.hidrive.views.contextbar.strategy.configuration.CABConfigurationStrategy;
import com.belnonex.hidrive.views.uploadstatus.UploadMessageManager;

import io.reactivex.Completable;

import roboguice.RoboGuice;

class UploadView extends LeafNavigationView implements ToolbarItemClickListener, NavigateBackClickListener {
    @Inject
    private IUploadHistoryRepository uploadHistoryRepository;
    @Inject
    private FilesLoadingModel<ProgressDisplayViewService> filesLoadingModel;
    @Inject
    private UploadMessageManager uploadMessageManager;
    @Inject
    private UploadEntityViewEventTracker eventTracker;
    /**
     * Replaced whenever the progress view reports a new bundle through updateStrategy. Until then,
     * doOnStart builds the toolbar configuration from this fresh JobsBundle.
     */
    private IJobsBundle jobsBundle = new JobsBundle();

    private HiDriveUploadProgressDisplayView progressDisplayView;

    private BaseSpyableActivity activity;
    private UploadContainer uploadContainer;

    /**
     * Given to the message manager while the view is started, so tapping an upload message
     * switches the container to the upload screen.
     */
    private Action onUploadNotificationClickAction = new Action() {

        @Override
        public void execute() {
            uploadContainer.showUploadScreen();
        }
    };

    /**
     * Receives callbacks from the progress view between doOnStart and doOnStop. Each callback
     * rebuilds the toolbar configuration. The variant that takes a bundle stores it first, so this
     * and later rebuilds use it.
     */
    private final OnNavigationBarStrategyChangedListener onNavigationBarStrategyChangedListener = new OnNavigationBarStrategyChangedListener() {
        @Override
        public void updateStrategy(IJobsBundle jobsBundle) {
            UploadView.this.jobsBundle = jobsBundle;
            notifyContainerAboutContentChanged();
        }

        @Override
        public void updateStrategy() {
            notifyContainerAboutContentChanged();
        }

        private void notifyContainerAboutContentChanged() {
            // The second argument says whether any upload history exists: a count of 3 gives true,
            // a count of 0 gives false. The count is read again on every rebuild.
            uploadContainer
                    .onUploadContentChanged(CABConfigurationStrategy.createUploadTabConfigurationStrategy(jobsBundle,
                                                                                                     uploadHistoryRepository
                                                                                                             .getCount() >
                                                                                                             0));
        }
    };

    private final HiDriveUploadProgressDisplayView.OnItemRemoveListener itemRemoveListener = new HiDriveUploadProgressDisplayView.OnItemRemoveListener() {
        @Override
        public void onItemRemove() {
            eventTracker.trackItemRemovedFromHistory();
        }
    };

    /**
     * Only records analytics events for actions on a single job. The all-jobs actions do nothing
     * here.
     */
    private final JobActionListener uploadViewJobActionListener = new JobActionListener() {
        @Override
        public void cancelAllJobs() {

        }

        @Override
        public void cancelJob(JobWrapper jobWrapper) {
            eventTracker.cancelUpload();
        }

        @Override
        public Completable cancelAllJobsCompletable() {
            return Completable.never();
        }

        @Override
        public void pauseAllJobs() {

        }

        @Override
        public void pauseJob(JobWrapper jobWrapper) {
            eventTracker.pauseUpload();
        }

        @Override
        public void resumeAllJobs() {

        }

        @Override
        public void resumeJob(JobWrapper jobWrapper) {
            eventTracker.resumeUpload();
        }
    };

    public UploadView(Context context, Object model, NavigationViewContainer containerView, NavigationView parentView) {
        super(context, model, containerView, parentView);
        // Injection runs first so the injected fields are set before doOnStart and the listeners
        // use them.
        RoboGuice.getInjector(getContext()).injectMembersWithoutViews(this);
        initContainer();
        init();
    }

    /**
     * Throws InterfaceNotImplementedException unless the container is both types. The same object
     * is then kept twice: as the activity for the message manager and as the target of upload
     * callbacks.
     */
    private void initContainer() {
        if (!(getContainer() instanceof BaseSpyableActivity)) {
            throw new InterfaceNotImplementedException(getContainer(), BaseSpyableActivity.class);
        } else {
            activity = (BaseSpyableActivity) getContainer();
        }

        if (!(getContainer() instanceof UploadContainer)) {
            throw new InterfaceNotImplementedException(getContainer(), UploadContainer.class);
        } else {
            uploadContainer = (UploadContainer) getContainer();
        }
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_upload_list, this);

        progressDisplayView = (HiDriveUploadProgressDisplayView) findViewById(R.id.uploadProgressDisplayView);
        // The adapter is set up once here, before doOnStart subscribes the view to the service.
        progressDisplayView.initAdapter();
    }

    @Override
    protected void doOnStart() {
        super.doOnStart();
        progressDisplayView.subscribeStrategyChangedListener(onNavigationBarStrategyChangedListener);
        progressDisplayView.subscribeItemRemoveListener(itemRemoveListener);
        // execute hands the service to the lambda, which subscribes the view so it receives job
        // data and progress.
        filesLoadingModel.execute(service -> service.subscribeView(progressDisplayView));

        // Sends a toolbar configuration right away instead of waiting for the first strategy
        // callback. It uses the same jobsBundle and history-count test as the listener.
        uploadContainer
                .onUploadContentChanged(CABConfigurationStrategy.createUploadTabConfigurationStrategy(jobsBundle,
                                                                                                 uploadHistoryRepository
                                                                                                         .getCount() >
                                                                                                         0));
        progressDisplayView.addJobActionListener(uploadViewJobActionListener);
        subscribeOnMessageManager();
    }

    @Override
    protected void doOnStop() {
        // Mirrors each subscription made in doOnStart, so a view that is started again does not
        // hold duplicate subscriptions. super runs last, after all unsubscribing.
        progressDisplayView.unsubscribeStrategyChangedListener(onNavigationBarStrategyChangedListener);
        progressDisplayView.unsubscribeItemRemoveListener(itemRemoveListener);
        filesLoadingModel.execute(service -> service.unsubscribeView(progressDisplayView));
        progressDisplayView.removeJobActionListener(uploadViewJobActionListener);
        unsubscribeFromMessageManager();

        super.doOnStop();
    }

    private void subscribeOnMessageManager() {
        // The activity and click action are set before the manager subscribes, so any message it
        // shows can use them. unsubscribeFromMessageManager releases them in the same order.
        uploadMessageManager.setActivity(activity);
        uploadMessageManager.setOnUploadClickAction(onUploadNotificationClickAction);
        filesLoadingModel.execute(service -> service.subscribeView(uploadMessageManager));
    }

    private void unsubscribeFromMessageManager() {
        uploadMessageManager.releaseActivity();
        uploadMessageManager.releaseOnUploadClickAction();
        filesLoadingModel.execute(service -> service.unsubscribeView(uploadMessageManager));
    }

    @Override
    public boolean onToolbarItemClick(ToolbarItem item) {
        // The click is tracked whether or not the progress view handles it. The returned flag
        // comes from the progress view.
        eventTracker.trackToolbarItemClick( item.getType() );
        return progressDisplayView.onToolbarItemClicked(item);
    }

    @Override
    public boolean onNavigateBackClicked() {
        // Tells the container, then always reports the back click as handled.
        eventTracker.onBackPressed();
        uploadContainer.onUploadViewNavigateBack();
        return true;
    }

    /**
     * Callbacks the progress view uses to request a toolbar rebuild, with or without a new jobs
     * bundle.
     */
    public interface OnNavigationBarStrategyChangedListener {
        void updateStrategy(IJobsBundle jobsBundle);

        void updateStrategy();
    }
}
