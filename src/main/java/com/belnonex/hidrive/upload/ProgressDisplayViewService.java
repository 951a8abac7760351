/*
 * Runs as an Android service that queues background transfer jobs (uploads, downloads, camera
 * auto-uploads, edited-file synchronization) and executes them one at a time. Each job is tracked
 * in a JobWrapper whose JobLoadingStatus moves between IN_QUEUE, IN_PROGRESS, PAUSED, LOADED,
 * FAILED and CANCELED. Jobs enter through the add methods. runAvailableJob then promotes the first
 * queued wrapper to currentWrapper and starts it. The job reports back through
 * progressBackgroundJobActivityListener, whose success and fail handlers clear currentWrapper and
 * call runAvailableJob again. Pause, resume and cancel requests from views and callers, plus a
 * network-state listener, change statuses and counts in the shared jobsBundle and
 * itemsCountBundle, and subscribed views and listeners are told of each change, some of it posted
 * to the main thread. onCreate must run before any method that touches deviceSleep.
 */
package com.belnonex.hidrive.upload;

import android.app.Notification;
import android.content.ContentResolver;
import android.content.Intent;

import androidx.documentfile.provider.DocumentFile;

import com.annimon.stream.Collectors;
import com.annimon.stream.Optional;
import com.annimon.stream.Stream;
import com.google.inject.Inject;
import com.belnonex.hidrive.activity.settings.PreferenceSettingsManager;
import com.belnonex.hidrive.background.jobs.CameraAutoUploadJob;
import com.belnonex.hidrive.background.jobs.FavoriteDownloadJob;
import com.belnonex.hidrive.background.jobs.UploadJob;
import com.belnonex.hidrive.cameraupload.autoresume.CameraUploadMobileAutoResumeModel;
import com.belnonex.hidrive.cameraupload.listener.AllCameraUploadJobsLoadedListener;
import com.belnonex.hidrive.core.annotations.availability.Network;
import com.belnonex.hidrive.core.annotations.availability.Wifi;
import com.belnonex.hidrive.core.api.bll.file.get.GetFileGatewayFactory;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.background.CompositeBackgroundJobActivityListener;
import com.belnonex.hidrive.core.background.jobs.BackgroundJobType;
import com.belnonex.hidrive.core.background.jobs.BaseBackgroundJob;
import com.belnonex.hidrive.core.background.jobs.CancelableUploadJob;
import com.belnonex.hidrive.core.background.jobs.interfaces.BackgroundJobActivityListener;
import com.belnonex.hidrive.core.background.jobs.interfaces.UploadJobListener;
import com.belnonex.hidrive.core.dal.decor.IFileInfoDecorator;
import com.belnonex.hidrive.core.device_sleep.DeviceSleep;
import com.belnonex.hidrive.core.device_sleep.DeviceSleepFactory;
import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.core.interfaces.actions.ParamAction;
import com.belnonex.hidrive.core.interfaces.actions.null_objects.NullAction;
import com.belnonex.hidrive.core.interfaces.actions.null_objects.NullParamAction;
import com.belnonex.hidrive.core.logger.Logger;
import com.belnonex.hidrive.core.receiver.NetworkStateChangeReceiver;
import com.belnonex.hidrive.core.upload.ItemsCountBundle;
import com.belnonex.hidrive.core.upload.JobLoadingStatus;
import com.belnonex.hidrive.core.upload.JobsActionExecutor;
import com.belnonex.hidrive.core.upload.interfaces.IProgressDisplayViewService;
import com.belnonex.hidrive.core.upload.interfaces.JobActionListener;
import com.belnonex.hidrive.core.upload.interfaces.JobResultListener;
import com.belnonex.hidrive.core.upload.interfaces.JobsActionExecutorListener;
import com.belnonex.hidrive.core.upload.interfaces.ProgressDisplayView;
import com.belnonex.hidrive.core.upload.interfaces.ProgressDisplayViewControllerListener;
import com.belnonex.hidrive.core.upload.job_wrapper.JobWrapper;
import com.belnonex.hidrive.core.upload.loading_model.FilesService;
import com.belnonex.hidrive.core.utils.availability.Availability;
import com.belnonex.hidrive.core.utils.network.ConnectionException;
import com.belnonex.hidrive.core.utils.network.NoInternetConnectionException;
import com.belnonex.hidrive.core.utils.network.NoWifiConnectionException;
import com.belnonex.hidrive.db.dal.RemoteFileDBInfo;
import com.belnonex.hidrive.tracking.error_tracker.ErrorTracker;
import com.belnonex.hidrive.tracking.interfaces.EventTracker;
import com.belnonex.hidrive.upload.job_wrapper.JobWrapperFactory;
import com.belnonex.hidrive.utils.MainThreadScheduler;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Each subscribed view gets this service as its JobActionListener, so pause, resume and cancel
 * actions from the UI arrive in the overridden methods below.
 */
public class ProgressDisplayViewService extends FilesService implements JobActionListener, IProgressDisplayViewService {

    /**
     * Reports whether any network connection is up; runAvailableJob and the resume methods check
     * it before queuing or starting work.
     */
    @Network @Inject private Availability networkAvailability;
    /**
     * Reports Wi-Fi connectivity; it is consulted only in resumeAllJobs, when camera-upload jobs
     * exist and the preference forbids cellular upload.
     */
    @Wifi @Inject private Availability wifiInternetAvailability;
    @Inject private Logger logger;
    @Inject private ErrorTracker errorTracker;
    @Inject private DeviceSleepFactory deviceSleepFactory;
    /**
     * Created in onCreate from the injected factory. deny keeps the device awake while jobs are
     * added or resumed, and allow releases it on pause, bulk cancel or an empty bundle.
     */
    private DeviceSleep deviceSleep;
    @Inject EventTracker tracker;
    @Inject private IFileInfoDecorator fileInfoDecorator;
    @Inject private UploadHistoryRepositoryModel uploadHistoryRepositoryModel;
    @Inject private CameraUploadMobileAutoResumeModel cameraUploadMobileAutoResumeModel;
    /**
     * Fans activity events out to externally registered listeners; the service links its own
     * progress listener in onCreate and unlinks it in onDestroy.
     */
    private CompositeBackgroundJobActivityListener compositeBackgroundJobActivityListener = new CompositeBackgroundJobActivityListener();
    /**
     * Holds every wrapper and its status, and every queue decision reads and writes it; several
     * methods loop over getWrappersListCopy while changing statuses.
     */
    private final JobsBundle jobsBundle = new JobsBundle();
    /**
     * Total, loaded, canceled and error counts shown to views; reset once the bundle becomes
     * empty.
     */
    private final ItemsCountBundle itemsCountBundle = new ItemsCountBundle();
    /**
     * Guarded by its own monitor in subscribeView and unsubscribeView; the notifiers loop over a
     * copy, so a view may unsubscribe from inside its callback.
     */
    private final List<ProgressDisplayView> progressDisplayViews = new ArrayList<>();
    private final MainThreadScheduler mainThreadScheduler = MainThreadScheduler.getInstance();
    private final List<JobResultListener> jobResultListeners = new ArrayList<>();
    /**
     * Receive onErrorLoading and onLoadingComplete from this service.
     */
    private final List<ProgressDisplayViewControllerListener> progressDisplayViewControllerListeners = new ArrayList<>();
    /**
     * The single wrapper whose job is running, or null when nothing runs. runAvailableJob starts a
     * job only while this is null, so at most one job executes at a time; success, failure, pause
     * and cancel paths reset it to null.
     */
    private JobWrapper currentWrapper = null;
    /**
     * Built in the constructor with jobsActionExecutorListener, which supplies the sweep and
     * progress callbacks it works with.
     */
    private JobsActionExecutor jobsActionExecutor;
    /**
     * Single optional listener told when no camera-upload wrapper remains unloaded; the setter
     * replaces it rather than adding another.
     */
    private AllCameraUploadJobsLoadedListener allCameraUploadJobsLoadedListener;

    /**
     * Field initializers run before this body, so networkStateChangeReceiverListener and
     * jobsActionExecutorListener are already assigned when they are handed out here.
     */
    public ProgressDisplayViewService() {
        NetworkStateChangeReceiver.registerListener(networkStateChangeReceiverListener);
        jobsActionExecutor = new JobsActionExecutor(jobsActionExecutorListener);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Creating deviceSleep here is what makes the add, pause, resume and cancel paths usable,
        // since they call deny or allow on it.
        errorTracker.startSession(this);
        deviceSleep = deviceSleepFactory.create(this);
        compositeBackgroundJobActivityListener.addBackgroundJobActivityListeners(progressBackgroundJobActivityListener);
    }

    public void addBackgroundJobActivityListeners(BackgroundJobActivityListener jobActivityListener) {
        compositeBackgroundJobActivityListener.addBackgroundJobActivityListeners(jobActivityListener);
    }

    public void removeBackgroundJobActivityListeners(BackgroundJobActivityListener jobActivityListener) {
        compositeBackgroundJobActivityListener.removeBackgroundJobActivityListeners(jobActivityListener);
    }

    @Override
    public void onDestroy() {
        // Unlinks the listener added in onCreate before the service shuts down.
        compositeBackgroundJobActivityListener.removeBackgroundJobActivityListeners(progressBackgroundJobActivityListener);
        super.onDestroy();
    }

    /**
     * This method cancels the job which is contained in the jobWrapper.
     *
     * @param jobWrapper the wrapper object which contains the job which needs to be canceled.
     */
    @Override
    public synchronized void cancelJob(JobWrapper jobWrapper) {
        // Does nothing for a wrapper that is LOADED, CANCELED or no longer in the bundle.
        // Otherwise, after marking it CANCELED, canceled wrappers are swept out and
        // runAvailableJob can start the next queued job, because cancelJobWrapper already cleared
        // currentWrapper if it pointed at this wrapper.
        if (canCancelJobWrapper(jobWrapper)) {
            cancelJobWrapper(jobWrapper);
            notifyProgressDisplayViewListeners(jobWrapper);
            notifyFavoriteJobResultListenersAboutJobCanceled(jobWrapper);
            runRemovingUnnecessaryJobsAfterPause();
            notifyListenersAboutLoadingComplete();
            runAvailableJob();
        }
    }

    /**
     * This method performs the cancellation of all jobs and removes unused resources.
     */
    @Override
    public synchronized void cancelAllJobs() {
        // The snapshot is taken under the service lock. The cancelling runs later on an IO thread
        // and takes the lock again, and onJobsCancellingCompleted then runs on the main thread.
        List<JobWrapper> wrappersListCopy = jobsBundle.getWrappersListCopy();
        if (!wrappersListCopy.isEmpty()) {
            Completable.fromAction(() -> {
                synchronized (ProgressDisplayViewService.this) {
                for (JobWrapper jobWrapper : wrappersListCopy) {
                    // Checked again per wrapper because statuses may change between the snapshot
                    // and the background run.
                    if (canCancelJobWrapper(jobWrapper)) {
                        cancelJobWrapper(jobWrapper);
                        notifyFavoriteJobResultListenersAboutJobCanceled(jobWrapper);
                    }
                }
                }
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(mainThreadScheduler)
                    .subscribe(
                            this::onJobsCancellingCompleted,
                            logger::printStackTrace
                    );
        } else {
            // With nothing to cancel, the only step left is letting the device sleep.
            deviceSleep.allow();
        }
    }

    @Override
    synchronized public Completable cancelAllJobsCompletable() {
        // Pausing first stops a pausable running job and turns queued wrappers into PAUSED, so
        // runAvailableJob finds nothing IN_QUEUE while the chain runs. The list of completables is
        // built now from the wrappers present at call time. When subscribed, concat cancels them
        // one after another, and onJobsCancellingCompleted runs only after the last one finishes.
        pauseAllJobs();
        return Completable
                .concat(getListOfCompletableJobs())
                .doOnComplete(this::onJobsCancellingCompleted);
    }

    /**
     * Returns a list of completables which cancel the jobs of all wrappers
     * that are not in a canceled, failed or loaded state.
     */
    private List<Completable> getListOfCompletableJobs() {
        // Wrappers still PAUSED, IN_QUEUE or IN_PROGRESS pass the filter. Each element swallows
        // its own error, so one failed cancellation does not stop concat from cancelling the rest.
        return Stream.of(jobsBundle.getWrappers())
                .filter(wrapper -> wrapper.getStatus() != JobLoadingStatus.CANCELED
                        && wrapper.getStatus() != JobLoadingStatus.FAILED
                        && wrapper.getStatus() != JobLoadingStatus.LOADED)
                .map(wrapper -> wrapper.getJob().cancelJobCompletable()
                        .doOnComplete(() -> {
                            // Checked again after the job's own cancellation finishes, since the
                            // wrapper may have been canceled or removed meanwhile.
                            if (canCancelJobWrapper(wrapper)) {
                                if (wrapper == currentWrapper) {
                                    clearCurrentJobWrapper();
                                }
                                jobsBundle.setStatusForWrapper(wrapper, JobLoadingStatus.CANCELED);
                                notifyFavoriteJobResultListenersAboutJobCanceled(wrapper);
                            }
                        })
                        .onErrorComplete())
                .toList();
    }

    /**
     * Shared ending for both bulk-cancel paths. Views drop progress and reload data, controllers
     * hear loading complete, canceled wrappers are swept, and sleep is allowed again.
     */
    private void onJobsCancellingCompleted() {
        notifyProgressDisplayViewListenersAboutProgressClear();
        notifyProgressDisplayViewListenersAboutDataChanging();
        notifyListenersAboutLoadingComplete();
        runRemovingUnnecessaryJobsAfterPause();
        deviceSleep.allow();
    }

    /**
     * Camera-upload wrappers in any status, LOADED and CANCELED ones included.
     */
    public List<JobWrapper> getCameraUploadJobWrappers() {
        return Stream.of(jobsBundle.getWrappersListCopy())
                .filter(wrapper -> wrapper.getJob() instanceof CameraAutoUploadJob)
                .toList();
    }

    /**
     * Same selection as getCameraUploadJobWrappers, unwrapped; the cast cannot fail because the
     * filter checked the type first.
     */
    public final List<CameraAutoUploadJob> getCameraUploadJobs() {
        return Stream.of(jobsBundle.getWrappersListCopy())
                .filter(wrapper -> wrapper.getJob() instanceof CameraAutoUploadJob)
                .map(jobWrapper -> (CameraAutoUploadJob)jobWrapper.getJob())
                .toList();
    }

    /**
     * Requeues only camera-upload wrappers, and only those whose shouldResume allows it. The check
     * is for any network, not Wi-Fi, so the cellular-upload preference is not consulted here.
     */
    public void resumeCameraUploadJobs() {
        if (!jobsBundle.isEmpty() && networkAvailability.available() && hasCameraUploadJobs()) {
            resumeJobsWithNewStatus(getCameraUploadJobWrappers(), JobLoadingStatus.IN_QUEUE);
            deviceSleep.deny();
            runAvailableJob();
        }
    }

    /**
     * True when there are no camera-upload wrappers at all; otherwise every one must be LOADED.
     * Example: camera wrappers LOADED, LOADED, CANCELED give false.
     */
    public boolean areAllCameraUploadJobsLoaded() {
        List<JobWrapper> cameraUploadJobWrappers = getCameraUploadJobWrappers();
        return cameraUploadJobWrappers.isEmpty() ||
                Stream.of(cameraUploadJobWrappers).allMatch(jobWrapper -> jobWrapper.getStatus() == JobLoadingStatus.LOADED);
    }

    @Override
    public synchronized void resumeJob(JobWrapper jobWrapper) {
        // Ignored unless the wrapper is still in the bundle and its shouldResume allows it.
        // Online, it is queued and may start at once. Offline, it stays or becomes PAUSED.
        boolean isJobWrapperInList = jobsBundle.isJobWrapperInList(jobWrapper);
        if (isJobWrapperInList && jobWrapper.shouldResume()) {
            if (networkAvailability.available()) {
                jobsBundle.setStatusForWrapper(jobWrapper, JobLoadingStatus.IN_QUEUE);
                runAvailableJob();
            } else if (jobWrapper.getStatus() != JobLoadingStatus.PAUSED) {
                jobsBundle.setStatusForWrapper(jobWrapper, JobLoadingStatus.PAUSED);
            }
            // The error count is recomputed from the bundle because the wrapper's status may have
            // just changed.
            itemsCountBundle.updateErrorsCount(jobsBundle);
            notifyProgressDisplayViewListenersAboutDataChanging();
        }
    }

    @Override
    public synchronized void resumeAllJobs() {
        if (!jobsBundle.isEmpty()) {
            if (networkAvailability.available()) {
                // When camera uploads are limited to Wi-Fi and Wi-Fi is missing, nothing is
                // resumed, not even non-camera jobs; only the error is reported. Example: on
                // mobile data with one camera job and one plain upload, both keep their status and
                // controllers get NoWifiConnectionException.
                if (hasCameraUploadJobs() && requiresWiFiForCameraUpload() && !wifiInternetAvailability.available()) {
                    notifyListenersAboutErrorLoading(new NoWifiConnectionException());
                }
                else {
                    resumeJobsWithNewStatus(JobLoadingStatus.IN_QUEUE);
                    deviceSleep.deny();
                    runAvailableJob();
                }
            }
            else {
                // Offline, the reported error names Wi-Fi when camera jobs need it and general
                // connectivity otherwise, and each resumable wrapper is moved to PAUSED.
                if (hasCameraUploadJobs() && requiresWiFiForCameraUpload()) {
                    notifyListenersAboutErrorLoading(new NoWifiConnectionException());
                }
                else {
                    notifyListenersAboutErrorLoading(new NoInternetConnectionException());
                }
                resumeJobsWithNewStatus(JobLoadingStatus.PAUSED);
            }
        }
    }

    /**
     * Inverse of the user's cellular-upload setting for camera uploads.
     */
    private boolean requiresWiFiForCameraUpload() {
        return !PreferenceSettingsManager.isCellNetAllowedForCameraUpload();
    }

    /**
     * Any camera-upload wrapper counts, whatever its status.
     */
    private boolean hasCameraUploadJobs() {
        return Stream.of(jobsBundle.getWrappersListCopy())
                .anyMatch(jobWrapper -> jobWrapper.getJob() instanceof CameraAutoUploadJob);
    }

    @Override
    public void pauseJob(JobWrapper jobWrapper) {
        // Only wrappers still in the bundle are paused. If the paused one was the running job,
        // runAvailableJob may then start the next queued one.
        boolean isJobWrapperInList = jobsBundle.isJobWrapperInList(jobWrapper);
        if (isJobWrapperInList) {
            pauseJobWrapper(jobWrapper);
            notifyProgressDisplayViewListeners(jobWrapper);
            runAvailableJob();
        }
    }

    @Override
    public void pauseAllJobs() {
        if (!jobsBundle.isEmpty()) {
            // Loops over a snapshot while pauseJobWrapper changes statuses; the membership check
            // skips wrappers removed after the snapshot was taken.
            for (JobWrapper wrapper : jobsBundle.getWrappersListCopy()) {
                boolean isJobWrapperInList = jobsBundle.isJobWrapperInList(wrapper);
                if (isJobWrapperInList) {
                    pauseJobWrapper(wrapper);
                }
            }
            deviceSleep.allow();
            notifyProgressDisplayViewListenersAboutProgressClear();
            notifyProgressDisplayViewListenersAboutDataChanging();
            // No IN_QUEUE wrapper is left to start, but when no job is current this still applies
            // the camera-preference and offline checks.
            runAvailableJob();
        }
    }

    @Override
    public void startForegroundService(int id, Notification notification) {
        // Delegates to Service.startForeground, so callers holding the interface can promote the
        // service with their own notification.
        startForeground(id, notification);
    }

    /**
     * Adds view for display data change events. Notifies the view on subscribe.
     */
    public void subscribeView(ProgressDisplayView progressDisplayView) {
        // A view subscribed twice is stored once. addJobActionListener and onDataChanged still run
        // on every call, so the view starts from the current bundles.
        synchronized (progressDisplayViews) {
            if (!progressDisplayViews.contains(progressDisplayView)) {
                progressDisplayViews.add(progressDisplayView);
            }
            progressDisplayView.addJobActionListener(this);
            progressDisplayView.onDataChanged(jobsBundle, itemsCountBundle);
        }
    }

    /**
     * Applies the status to every wrapper in the bundle whose shouldResume allows it, then
     * recounts errors and refreshes views.
     */
    private void resumeJobsWithNewStatus(JobLoadingStatus jobLoadingStatus) {
        for (JobWrapper wrapper : jobsBundle.getWrappersListCopy()) {
            if (wrapper.shouldResume()) {
                jobsBundle.setStatusForWrapper(wrapper, jobLoadingStatus);
            }
        }
        itemsCountBundle.updateErrorsCount(jobsBundle);
        notifyProgressDisplayViewListenersAboutDataChanging();
    }

    /**
     * Same as the whole-bundle overload, but limited to the given wrappers, which are not checked
     * for membership in the bundle.
     */
    private void resumeJobsWithNewStatus(List<JobWrapper> jobsWrappers, JobLoadingStatus jobLoadingStatus) {
        for (JobWrapper wrapper : jobsWrappers) {
            if (wrapper.shouldResume()) {
                jobsBundle.setStatusForWrapper(wrapper, jobLoadingStatus);
            }
        }
        itemsCountBundle.updateErrorsCount(jobsBundle);
        notifyProgressDisplayViewListenersAboutDataChanging();
    }

    /**
     * Removes view for display data change events.
     */
    public void unsubscribeView(ProgressDisplayView progressDisplayView) {
        synchronized (progressDisplayViews) {
            // Also detaches this service as the view's job action listener, so the view's actions
            // no longer reach it.
            progressDisplayViews.remove(progressDisplayView);
            progressDisplayView.removeJobActionListener(this);
        }
    }

    /**
     * Adds listener for job result events.
     */
    public void addJobResultListener(JobResultListener jobResultListener) {
        // Duplicates are ignored, so each listener is called at most once per event.
        synchronized (jobResultListeners) {
            if (!jobResultListeners.contains(jobResultListener)) {
                jobResultListeners.add(jobResultListener);
            }
        }
    }

    /**
     * Removes listener for job result events.
     */
    public void removeJobResultListener(JobResultListener jobResultListener) {
        synchronized (jobResultListeners) {
            jobResultListeners.remove(jobResultListener);
        }
    }

    /**
     * Adds progress display view controller listener.
     */
    public void addProgressDisplayViewControllerListener(ProgressDisplayViewControllerListener listener) {
        synchronized (progressDisplayViewControllerListeners) {
            if (!progressDisplayViewControllerListeners.contains(listener)) {
                progressDisplayViewControllerListeners.add(listener);
            }
        }
    }

    /**
     * Removes progress display view controller listener.
     */
    public void removeProgressDisplayViewControllerListener(ProgressDisplayViewControllerListener listener) {
        synchronized (progressDisplayViewControllerListeners) {
            progressDisplayViewControllerListeners.remove(listener);
        }
    }

    /**
     * Listeners are copied under their lock and called outside it, on the caller's thread.
     */
    private void notifyListenersAboutErrorLoading(Throwable t) {
        List<ProgressDisplayViewControllerListener> listeners;
        synchronized (progressDisplayViewControllerListeners) {
            listeners = new ArrayList<>(progressDisplayViewControllerListeners);
        }
        for (ProgressDisplayViewControllerListener listener : listeners) {
            listener.onErrorLoading(t);
        }
    }

    /**
     * Add new download job to the queue if file currently is not downloading.
     *
     * @param fileInfo Info about downloadable file.
     * @param accountUid UID of the current user.
     * @param resolver Content resolver to make possible save file into device memory.
     * @param destination Point of saving.
     * @param jobActivityListener Listener which is called on job success or fail.
     */
    public synchronized void addDownloadJob(FileInfo fileInfo,
            String accountUid,
            ContentResolver resolver,
            DocumentFile destination,
            BackgroundJobActivityListener jobActivityListener,
            GetFileGatewayFactory getFileGatewayFactory) {
        // A file already being downloaded is skipped: no job is created and jobActivityListener is
        // never called.
        boolean success = !jobsBundle.isFileCurrentlyDownloading(fileInfo);
        if (success) {
            BaseBackgroundJob job = BackgroundJobFactory.getInstance().createDownloadJob(
                    fileInfo,
                    accountUid,
                    resolver,
                    destination,
                    getFileGatewayFactory);
            addJob(job, jobActivityListener);
        }
    }

    /**
     * Add or update synchronize job in the queue. If a job for the specified file already exists in the queue then
     * it will be updated. Otherwise new job will be created and added to the queue.
     *
     * @param file File to synchronize.
     * @param uiListener Listener for UI updates.
     * @param jobActivityListener Listener which is called on job success or fail.
     */
    public synchronized void addOrUpdateSynchronizeJob(File file,
            UploadJobListener uiListener,
            BackgroundJobActivityListener jobActivityListener) {
        // A true result from the bundle means an existing job took the update, so nothing new is
        // queued.
        boolean success = !jobsBundle.updateSynchronizeEditedFileJob(file, currentWrapper);
        if (success) {
            BaseBackgroundJob job = BackgroundJobFactory.getInstance().createSynchronizeEditedFileJob(file, uiListener);
            addJob(job, jobActivityListener);
        }
    }

    /**
     * Set ui listener for the synchronize edited file jobs.
     */
    public synchronized void setUIListenerToSynchronizeJobs(UploadJobListener listener) {
        jobsBundle.setUIListenerToSynchronizeEditedFileJobs(listener);
    }

    /**
     * Does job for file upload contains in queue.
     */
    public synchronized boolean containUploadJob(File file, String accountUid) {
        return jobsBundle.containUploadJob(file, accountUid);
    }

    public synchronized List<BaseBackgroundJob> getActiveJobsByType(BackgroundJobType backgroundJobType) {
        // FAILED, LOADED and CANCELED wrappers are left out; PAUSED ones count as active here.
        return Stream.of(jobsBundle.getJobWrappersByType(backgroundJobType))
                .filter(jobWrapper -> jobWrapper.getStatus() == JobLoadingStatus.IN_PROGRESS
                        || jobWrapper.getStatus() == JobLoadingStatus.IN_QUEUE
                        || jobWrapper.getStatus() == JobLoadingStatus.PAUSED)
                .map(JobWrapper::getJob)
                .collect(Collectors.toList());
    }
    /**
     * Adds job to the job bundle.
     *
     * @param job Instance of the job which needs to be added to the bundle.
     */
    public synchronized void addJob(BaseBackgroundJob job) {
        addJob(job, null);
    }

    /**
     * Add job to bundle and run it if possible.
     *
     * @param job Instance of the job which needs to be added to the bundle and started.
     * @param jobActivityListener Instance of the BackgroundJobActivityListener.
     */
    public synchronized void addJob(BaseBackgroundJob job, BackgroundJobActivityListener jobActivityListener) {
        deviceSleep.deny();
        JobWrapper jobWrapper = JobWrapperFactory.createJobWrapperForJob(job, jobActivityListener, fileInfoDecorator);
        // When the factory returns null, the bundle, counts and views are left untouched.
        if (jobWrapper != null) {
            jobsBundle.addWrapper(jobWrapper);
            // Each added job is queued and counted in the total. It starts right away when no
            // other job is running and the network is up.
            jobsBundle.setStatusForWrapper(jobWrapper, JobLoadingStatus.IN_QUEUE);
            itemsCountBundle.increaseTotalCount();

            notifyProgressDisplayViewListenersAboutDataChanging();
            runAvailableJob();
        }
    }

    /**
     * If the job is an instance of CancelableUploadJob and an equal job is already in the list,
     * the old one is removed and the new job is added afterwards. Otherwise the job is simply added.
     *
     * @param job an instance of a class that implements the BaseBackgroundJob interface.
     */
    public synchronized void addOrReplaceUploadJobIfExist(BaseBackgroundJob job) {
        // Only CancelableUploadJob instances are matched, by equals, against wrappers already in
        // the bundle. On a match the old partial upload is removed first, and the new job is added
        // only from the success callback. The failure callback is a NullParamAction, and in that
        // case the new job is not added.
        if (job instanceof CancelableUploadJob) {
            Optional<JobWrapper> oldJobHolder = getWrapperWithTheSameJob(job);
            if (oldJobHolder.isPresent()) {
                removeJobWrapper(oldJobHolder.get(), () -> addJob(job), new NullParamAction<>());
                return;
            }
        }
        addJob(job);
    }

    public void cancelAndRemoveJobs(List<JobWrapper> wrapperList) {
        // Wrappers that are LOADED, CANCELED or gone from the bundle are skipped.
        // flatMapCompletable lets the cancellations overlap, and since each one swallows its
        // error, the final block runs once all have finished. That block sweeps canceled wrappers,
        // reports completion and starts the next queued job. No scheduler is set, so the work
        // begins on the caller's thread.
        Observable.fromIterable(wrapperList)
                .filter(this::canCancelJobWrapper)
                .flatMapCompletable(this::cancelJobAndPrepareToRemoveJobWrapper)
                .subscribe(() -> {
                    runRemovingUnnecessaryJobsAfterPause();
                    notifyListenersAboutLoadingComplete();
                    runAvailableJob();
                });
    }

    /**
     * Cancels the job at once and releases currentWrapper if needed, then waits for any partial
     * upload to be removed. Only on success is the wrapper marked CANCELED, the canceled count
     * raised and the total lowered. A removal failure completes without touching status or counts.
     * The status is set on the wrapper itself, not through jobsBundle.
     */
    private Completable cancelJobAndPrepareToRemoveJobWrapper(JobWrapper jobWrapper) {
        return Completable
                .create(emitter -> {
                    Action changeJobWrapperStatus = () -> {
                        jobWrapper.setStatus(JobLoadingStatus.CANCELED);
                        itemsCountBundle.increaseCanceledCount();
                        itemsCountBundle.decreaseTotalCount();
                        if (!emitter.isDisposed()) {
                            emitter.onComplete();
                        }
                    };
                    jobWrapper.getJob().cancel();
                    if (jobWrapper == currentWrapper) {
                        clearCurrentJobWrapper();
                    }
                    removeIncompletelyUploadedFile(jobWrapper, changeJobWrapperStatus, emitter::tryOnError);
                })
                .onErrorComplete();
    }

    /**
     * Upload jobs that can leave a partial file delete it through cancelLoadingAndRemoveFile and
     * report through the given callbacks. For any other job onSuccess runs at once on the caller's
     * thread.
     */
    private void removeIncompletelyUploadedFile(JobWrapper jobWrapper, Action onSuccess, ParamAction<Throwable> onFail) {
        if (jobWrapper.getJob() instanceof CancelableUploadJob) {
            ((CancelableUploadJob)jobWrapper.getJob()).cancelLoadingAndRemoveFile(onSuccess, onFail);
        }
        else {
            onSuccess.execute();
        }
    }

    /**
     * Acts only for CancelableUploadJob; for any other job type neither callback runs. On success
     * it marks the wrapper CANCELED and then removes every CANCELED wrapper in the bundle, not
     * only this one, before lowering the total and recounting errors.
     */
    private void removeJobWrapper(JobWrapper jobWrapper, Action onSuccess, ParamAction<Throwable> onFail) {
        if (jobWrapper.getJob() instanceof CancelableUploadJob) {
            ((CancelableUploadJob)jobWrapper.getJob()).cancelLoadingAndRemoveFile(
                    () -> {
                        if (jobWrapper == currentWrapper) {
                            clearCurrentJobWrapper();
                        }
                        jobsBundle.setStatusForWrapper(jobWrapper, JobLoadingStatus.CANCELED);
                        jobsBundle.removeWrappersWithStatus(JobLoadingStatus.CANCELED);
                        itemsCountBundle.decreaseTotalCountAndUpdateErrorsCount(jobsBundle);
                        onSuccess.execute();
                    },
                    onFail);
        }
    }

    /**
     * Matches by the job's equals, so it finds the first wrapper holding an equal job even when it
     * is a different instance.
     */
    private Optional<JobWrapper> getWrapperWithTheSameJob(BaseBackgroundJob job) {
        return Stream.of(jobsBundle.getWrappers())
                .filter(jobWrapper -> jobWrapper.getJob().equals(job))
                .findFirst();
    }

    /**
     * Add jobs to bundle and run if possible.
     *
     * @param jobs Instances of jobs which needs to be added to the bundle and started.
     */
    public void addJobs(List<BaseBackgroundJob> jobs) {
        // Fire-and-forget. The whole list is added in one step on a computation thread while
        // holding the service lock, so it cannot interleave with other synchronized calls. The
        // emitted value is ignored and errors are only logged.
        Observable.just(jobs)
                .flatMap(jobsQueue ->{
                    synchronized (ProgressDisplayViewService.this) {
                        prepareWrappersAndRunJobs(jobs);
                    }
                    return Observable.just(jobs);
                })
                .subscribeOn(Schedulers.computation())
                .subscribe(
                        result -> NullAction.INSTANCE.execute(),
                        logger::printStackTrace);
    }

    /**
     * Asynchronously add jobs to bundle and run if possible.
     *
     * @param jobs Instances of jobs which needs to be added to the bundle and started.
     */
    public Completable addJobsCompletable(List<BaseBackgroundJob> jobs) {
        // Nothing happens until the returned completable is subscribed. Then, on a computation
        // thread, the wrappers are built and inserted together with
        // insertWrappersInListForInQueueStatus rather than one at a time. Errors are logged and
        // still passed downstream.
        return Completable.create(emitter -> {
            List<JobWrapper> jobWrappers = prepareJobWrappersForInsert(jobs);
            jobsBundle.insertWrappersInListForInQueueStatus(jobWrappers);
            notifyProgressDisplayViewListenersAboutDataChanging();
            runAvailableJob();
            if (!emitter.isDisposed()) {
                emitter.onComplete();
            }
        })
        .doOnError(logger::printStackTrace)
        .subscribeOn(Schedulers.computation());
    }

    /**
     * Builds IN_QUEUE wrappers without adding them to the bundle, but already counts them in the
     * total. Jobs whose wrapper comes back null are left out.
     */
    private List<JobWrapper> prepareJobWrappersForInsert(List<BaseBackgroundJob> jobs) {
        deviceSleep.deny();
        List<JobWrapper> JobWrapperList = new LinkedList<>();
        for (BaseBackgroundJob job : jobs) {
            JobWrapper jobWrapper = JobWrapperFactory.createJobWrapperForJob(job, null, fileInfoDecorator);
            if (jobWrapper != null) {
                JobWrapperList.add(jobWrapper);
                jobWrapper.setStatus(JobLoadingStatus.IN_QUEUE);
                itemsCountBundle.increaseTotalCount();
            }
        }

        return JobWrapperList;
    }

    /**
     * Same wrapping as prepareJobWrappersForInsert, but each wrapper joins the bundle right away,
     * and views are refreshed once after the whole list.
     */
    private void prepareWrappersAndRunJobs(List<BaseBackgroundJob> jobs) {
        deviceSleep.deny();
        for (BaseBackgroundJob job : jobs) {
            JobWrapper jobWrapper = JobWrapperFactory.createJobWrapperForJob(job, null, fileInfoDecorator);
            if (jobWrapper != null) {
                jobsBundle.addWrapper(jobWrapper);
                jobsBundle.setStatusForWrapper(jobWrapper, JobLoadingStatus.IN_QUEUE);
                itemsCountBundle.increaseTotalCount();
            }
        }
        notifyProgressDisplayViewListenersAboutDataChanging();
        runAvailableJob();
    }

    private void notifyProgressDisplayViewListenersAboutDataChanging() {
        // Posted to the main thread. Views read jobsBundle and itemsCountBundle when the task
        // runs, so they see the state at that moment, not at posting time.
        mainThreadScheduler.scheduleDirect(
                () -> {
                    for (ProgressDisplayView progressDisplayView : new ArrayList<>(progressDisplayViews)) {
                        progressDisplayView.onDataChanged(jobsBundle, itemsCountBundle);
                    }
                }
        );
    }

    private void notifyProgressDisplayViewListenersAboutProgressChanged(JobWrapper jobWrapper) {
        // Unlike the data-change notice, this and the clear notice run on the calling thread.
        for (ProgressDisplayView progressDisplayView : new ArrayList<>(progressDisplayViews)) {
            progressDisplayView.onProgressChanged(jobWrapper);
        }
    }

    private void notifyProgressDisplayViewListenersAboutProgressClear() {
        for (ProgressDisplayView progressDisplayView : new ArrayList<>(progressDisplayViews)) {
            progressDisplayView.onProgressClear();
        }
    }

    private void notifyListenersAboutLoadingComplete() {
        for (ProgressDisplayViewControllerListener listener : progressDisplayViewControllerListeners) {
            listener.onLoadingComplete();
        }
    }

    /**
     * cancelAndRemoveJobs skips the LOADED and CANCELED camera wrappers in this list.
     */
    public synchronized void cancelCameraUploadJobs() {
        if (!jobsBundle.isEmpty()) {
            cancelAndRemoveJobs(getCameraUploadJobWrappers());
        }
    }

    /**
     * The executor was built with jobsActionExecutorListener, whose removeUnnecessaryJobs is the
     * sweep this service supplies.
     */
    private void runRemovingUnnecessaryJobsAfterPause() {
        jobsActionExecutor.runRemovingUnnecessaryJobsAfterPause();
    }

    /**
     * FAILED, PAUSED, IN_QUEUE and IN_PROGRESS wrappers can be canceled while still in the bundle;
     * LOADED and CANCELED ones cannot.
     */
    private boolean canCancelJobWrapper(JobWrapper jobWrapper) {
        return jobWrapper.getStatus() != JobLoadingStatus.LOADED
                && jobWrapper.getStatus() != JobLoadingStatus.CANCELED
                && jobsBundle.isJobWrapperInList(jobWrapper);
    }

    /**
     * Raises the canceled count but leaves the total unchanged, unlike
     * cancelJobAndPrepareToRemoveJobWrapper, which lowers it.
     */
    private void cancelJobWrapper(JobWrapper jobWrapper) {
        jobWrapper.getJob().cancel();
        itemsCountBundle.increaseCanceledCount();
        if (jobWrapper == currentWrapper) {
            clearCurrentJobWrapper();
        }
        jobsBundle.setStatusForWrapper(jobWrapper, JobLoadingStatus.CANCELED);
    }

    /**
     * Removes the listener that runAvailableJob set on the running job, and nulling the field lets
     * runAvailableJob start another job.
     */
    private void clearCurrentJobWrapper() {
        if (currentWrapper != null) {
            currentWrapper.getJob().setActivityListener(null);
            currentWrapper = null;
        }
    }

    /**
     * This method cancels all FavoriteDownloadJob jobs that they correspond to incoming RemoteFileDBInfo files.
     *
     * @param remoteFileDBInfoList with the favorite files.
     */
    public void cancelFavoriteDownloadJob(List<RemoteFileDBInfo> remoteFileDBInfoList) {
        // Only non-canceled favorite downloads are indexed, keyed by remote path, so each incoming
        // entry is matched with one lookup; cancelJob then checks each match again.
        Map<String, JobWrapper> favoriteDownloadJobWrapperMap = Stream.of(jobsBundle.getWrappersListCopy())
                .filter(jobWrapper -> jobWrapper.getJob() instanceof FavoriteDownloadJob)
                .filter(jobWrapper -> jobWrapper.getStatus() != JobLoadingStatus.CANCELED)
                .collect(Collectors.toMap(jobWrapper -> ((FavoriteDownloadJob)jobWrapper.getJob()).getFileInfo().getPath()));
        for (RemoteFileDBInfo remoteFileDBInfo : remoteFileDBInfoList) {
            JobWrapper jobWrapper = favoriteDownloadJobWrapperMap.get(remoteFileDBInfo.path);
            if (jobWrapper != null) {
                cancelJob(jobWrapper);
            }
        }
    }

    /**
     * Only the running job can be paused in place, and only when it reports canPause; a running
     * job that cannot pause keeps running and stays current. Queued wrappers just become PAUSED,
     * and other statuses are left unchanged.
     */
    private void pauseJobWrapper(JobWrapper jobWrapper) {
        if (jobWrapper == currentWrapper
                && jobWrapper.getStatus() == JobLoadingStatus.IN_PROGRESS
                && jobWrapper.getJob().canPause()) {
            currentWrapper.getJob().pause();
            clearCurrentJobWrapper();
            jobsBundle.setStatusForWrapper(jobWrapper, JobLoadingStatus.PAUSED);
        } else if (jobWrapper.getStatus() == JobLoadingStatus.IN_QUEUE) {
            jobsBundle.setStatusForWrapper(jobWrapper, JobLoadingStatus.PAUSED);
        }
    }

    /**
     * FAILED and PAUSED wrappers count as active, so a bundle holding only a failed item gives
     * true; an empty bundle gives false.
     */
    public boolean hasActiveJobs() {
        for (JobWrapper jobWrapper : jobsBundle.getWrappersListCopy()) {
            if (jobWrapper.getStatus() != JobLoadingStatus.LOADED
                    && jobWrapper.getStatus() != JobLoadingStatus.CANCELED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Acts only once the last wrapper is gone. Counts reset, views get onFinish,
     * stopForeground(true) removes the foreground notification, and sleep is allowed.
     */
    private void clearBundleIfWrapperListEmpty() {
        if (jobsBundle.isEmpty()) {
            itemsCountBundle.clear();
            notifyJobsResultListenersAboutJobFinish();
            stopForeground(true);
            deviceSleep.allow();
        }
    }

    /**
     * Returns true when at least one wrapper was queued or running. The running job is paused if
     * it can be; otherwise it is canceled and marked FAILED, and favorite listeners are told.
     * Other queued or running wrappers become PAUSED. Example: a running non-pausable job, one
     * queued and one LOADED wrapper end as FAILED, PAUSED and LOADED, with result true. Sleep is
     * allowed in every case, even for an empty bundle.
     */
    public synchronized boolean pauseJobsWhenNoInternet() {
        boolean result = false;
        if (!jobsBundle.isEmpty()) {
            for (JobWrapper wrapper : jobsBundle.getWrappersListCopy()) {
                if (wrapper.getStatus() == JobLoadingStatus.IN_QUEUE
                        || wrapper.getStatus() == JobLoadingStatus.IN_PROGRESS) {
                    result = true;
                    if (wrapper == currentWrapper) {
                        if (wrapper.getJob().canPause()) {
                            wrapper.getJob().pause();
                            jobsBundle.setStatusForWrapper(wrapper, JobLoadingStatus.PAUSED);
                        } else {
                            wrapper.getJob().cancel();
                            jobsBundle.setStatusForWrapper(wrapper, JobLoadingStatus.FAILED);
                            notifyFavoriteJobsResultListenersAboutJobFailed(wrapper);
                        }
                        // Detaches and clears directly, since wrapper is known to be
                        // currentWrapper here.
                        wrapper.getJob().setActivityListener(null);
                        currentWrapper = null;
                    } else {
                        jobsBundle.setStatusForWrapper(wrapper, JobLoadingStatus.PAUSED);
                    }
                }
            }
            itemsCountBundle.updateErrorsCount(jobsBundle);
            notifyProgressDisplayViewListenersAboutDataChanging();
            runRemovingUnnecessaryJobsAfterPause();
        }
        deviceSleep.allow();

        return result;
    }

    /**
     * Progress bars are cleared first. Then, only when no job is current: camera jobs are canceled
     * if camera upload was switched off, and the first IN_QUEUE wrapper is started with the
     * service listener attached. Offline, queued and running wrappers are paused, and controllers
     * get NoInternetConnectionException even when nothing was queued.
     */
    public synchronized void runAvailableJob() {
        notifyProgressDisplayViewListenersAboutProgressClear();
        if (currentWrapper == null) {
            // cancelAndRemoveJobs calls runAvailableJob again when it finishes; on the same thread
            // the synchronized lock is reentrant.
            if (!PreferenceSettingsManager.cameraPhotoUpload() && hasActiveCameraUploadJobs()) {
                cancelCameraUploadJobs();
            }
            if (networkAvailability.available()) {
                JobWrapper jobWrapper = jobsBundle.findFirstWrapperWithStatus(JobLoadingStatus.IN_QUEUE);
                if (jobWrapper != null) {
                    currentWrapper = jobWrapper;
                    jobsBundle.setStatusForWrapper(currentWrapper, JobLoadingStatus.IN_PROGRESS);
                    // The listener is attached before start, so the job's first callback already
                    // reaches the success, fail and progress handlers.
                    currentWrapper.getJob().setActivityListener(progressBackgroundJobActivityListener);
                    currentWrapper.getJob().start();
                }
            } else {
                pauseJobsWhenNoInternet();
                notifyListenersAboutErrorLoading(new NoInternetConnectionException());
            }
        }
    }

    /**
     * Unlike hasCameraUploadJobs, only camera wrappers still queued, running or paused count.
     */
    public synchronized boolean hasActiveCameraUploadJobs() {
        return Stream.of(jobsBundle.getWrappersListCopy()).anyMatch(wrapper -> wrapper.getJob() instanceof CameraAutoUploadJob &&
                        (wrapper.getStatus() == JobLoadingStatus.IN_PROGRESS ||
                                wrapper.getStatus() == JobLoadingStatus.IN_QUEUE ||
                                wrapper.getStatus() == JobLoadingStatus.PAUSED));
    }

    public void deactivateCameraUpload() {
        cancelCameraUploadJobs();
    }

    /**
     * Progress goes to views on the calling thread, while the data refresh is posted to the main
     * thread.
     */
    private void notifyProgressDisplayViewListeners(JobWrapper jobWrapper) {
        notifyProgressDisplayViewListenersAboutProgressChanged(jobWrapper);
        notifyProgressDisplayViewListenersAboutDataChanging();
    }

    private void notifyFavoritesJobsResultListenersAboutJobSuccess(final JobWrapper jobWrapper) {
        // Non-favorite jobs become an empty stream, so only FavoriteDownloadJob successes reach
        // the result listeners, on the main thread.
        Observable.just(true)
                .flatMap(isTrue -> Observable.just(jobWrapper.getJob()))
                .flatMap(job -> {
                    if (job instanceof FavoriteDownloadJob) {
                        return Observable.just(job);
                    } else {
                        return Observable.empty();
                    }
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(mainThreadScheduler)
                .subscribe(
                        success -> {
                            for (JobResultListener jobResultListener : jobResultListeners) {
                                if (jobResultListener != null) {
                                    jobResultListener.onJobSuccess(jobWrapper.getJob());
                                }
                            }
                        },
                        error -> logger.printStackTrace(error)
                );
    }

    private void notifyJobsResultListenersAboutJobFinish() {
        // Sent only from clearBundleIfWrapperListEmpty, once the bundle has emptied.
        for (ProgressDisplayView progressDisplayView : new ArrayList<>(progressDisplayViews)) {
            progressDisplayView.onFinish();
        }
    }

    /**
     * Runs at once on the caller's thread, with a copy of the listeners taken under their lock;
     * only FavoriteDownloadJob failures are reported.
     */
    private void notifyFavoriteJobsResultListenersAboutJobFailed(final JobWrapper jobWrapper) {
        if (jobWrapper.getJob() instanceof FavoriteDownloadJob) {
            List<JobResultListener> listeners;
            synchronized (jobResultListeners) {
                listeners = new ArrayList<>(jobResultListeners);
            }
            for (JobResultListener jobResultListener : listeners) {
                if (jobResultListener != null) {
                    jobResultListener.onJobFailed(jobWrapper.getJob());
                }
            }
        }
    }

    /**
     * Posted to the main thread, so listeners hear of the cancel after the status change has
     * already been made.
     */
    private void notifyFavoriteJobResultListenersAboutJobCanceled(final JobWrapper jobWrapper) {
        if (jobWrapper.getJob() instanceof FavoriteDownloadJob) {
            mainThreadScheduler.scheduleDirect(
                    () -> {
                        for (JobResultListener jobResultListener : jobResultListeners) {
                            if (jobResultListener != null) {
                                jobResultListener.onJobCanceled(jobWrapper.getJob());
                            }
                        }
                    }
            );
        }
    }

    public void setAllCameraUploadJobsLoadedListener(AllCameraUploadJobsLoadedListener listener) {
        allCameraUploadJobsLoadedListener = listener;
    }

    private void notifyAboutAllCameraUploadJobLoaded() {
        if (allCameraUploadJobsLoadedListener != null) {
            allCameraUploadJobsLoadedListener.onAllJobsLoaded();
        }
    }

    /**
     * Checked after the wrapper is marked LOADED, so the last camera job to finish makes the check
     * true and fires the listener; a later camera success with all loaded fires it again.
     */
    private void onJobWrapperLoaded(JobWrapper jobWrapper) {

        if (jobWrapper.getJob() instanceof CameraAutoUploadJob && areAllCameraUploadJobsLoaded()) {
            notifyAboutAllCameraUploadJobLoaded();
        }
    }

    /**
     * Keeps the service sticky so it is restarted after being killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent, flags and start id are not used.
        return START_STICKY;
    }

    private final JobsActionExecutorListener jobsActionExecutorListener = new JobsActionExecutorListener() {
        @Override
        public void removeUnnecessaryJobs() {
            // LOADED wrappers are kept while any job is still paused, queued or running, so
            // finished items stay listed until the batch settles. CANCELED wrappers are always
            // removed, and FAILED ones are never removed here. Example: two LOADED, one PAUSED and
            // one CANCELED leave the two LOADED and the PAUSED one.
            if (jobsBundle.getCountWithStatus(JobLoadingStatus.PAUSED) == 0
                    && jobsBundle.getCountWithStatus(JobLoadingStatus.IN_PROGRESS) == 0
                    && jobsBundle.getCountWithStatus(JobLoadingStatus.IN_QUEUE) == 0) {
                jobsBundle.removeWrappersWithStatus(JobLoadingStatus.LOADED);
            }
            jobsBundle.removeWrappersWithStatus(JobLoadingStatus.CANCELED);
            // If the sweep emptied the bundle, counts reset and the service leaves the foreground.
            clearBundleIfWrapperListEmpty();
            notifyProgressDisplayViewListenersAboutDataChanging();
        }

        @Override
        public void notifyAboutProgress(JobWrapper jobWrapper) {
            // Both overloads refresh views first, then pass the progress to the wrapper's own
            // listener.
            notifyProgressDisplayViewListeners(jobWrapper);
            jobWrapper.notifyListenerAboutProgressChanged();
        }

        @Override
        public void notifyAboutProgress(JobWrapper jobWrapper, long progress, long full) {
            notifyProgressDisplayViewListeners(jobWrapper);
            jobWrapper.notifyListenerAboutProgressChanged(progress, full);
        }
    };

    private final BackgroundJobActivityListener progressBackgroundJobActivityListener = new BackgroundJobActivityListener() {
        @Override
        public void onJobSuccess(final BaseBackgroundJob job) {
            // Callbacks for jobs no longer in the bundle are ignored, but the next job is still
            // started. currentWrapper is cleared first so the closing runAvailableJob can start
            // another job. The status is set to LOADED before onJobWrapperLoaded checks whether
            // all camera jobs are done.
            JobWrapper jobWrapper = jobsBundle.findWrapperWithJob(job);
            if (jobWrapper != null) {
                if (jobWrapper == currentWrapper) {
                    jobWrapper.getJob().setActivityListener(null);
                    currentWrapper = null;
                }
                // Only UploadJob instances are written to upload history.
                if (fileCanBeAddedToUploadHistory(jobWrapper)) {
                    uploadHistoryRepositoryModel.addFileToUploadHistory(jobWrapper);
                }
                jobsBundle.setStatusForWrapper(jobWrapper, JobLoadingStatus.LOADED);
                onJobWrapperLoaded(jobWrapper);
                itemsCountBundle.increaseLoadedCount();
                jobWrapper.notifyListenerAboutSuccess();
                notifyProgressDisplayViewListenersAboutProgressChanged(jobWrapper);
                notifyProgressDisplayViewListenersAboutDataChanging();
                notifyFavoritesJobsResultListenersAboutJobSuccess(jobWrapper);
                runRemovingUnnecessaryJobsAfterPause();
            }
            runAvailableJob();
        }

        private boolean fileCanBeAddedToUploadHistory(JobWrapper jobWrapper) {
            return jobWrapper.getJob() instanceof UploadJob;
        }

        @Override
        public void onJobFail(BaseBackgroundJob job, Throwable t) {
            // Connection errors are ignored entirely: the wrapper stays IN_PROGRESS and current,
            // and the network-state listener below is what pauses jobs on a disconnect. Any other
            // failure resets progress to zero, marks the wrapper FAILED and recounts errors.
            // Views, the wrapper's listener and favorite listeners are then told, the error goes
            // to controllers, and the next queued job is started.
            if (!(t instanceof ConnectionException)) {
                JobWrapper jobWrapper = jobsBundle.findWrapperWithJob(job);
                if (jobWrapper != null) {
                    if (jobWrapper == currentWrapper) {
                        jobWrapper.getJob().setActivityListener(null);
                        currentWrapper = null;
                    }
                    jobWrapper.setError(t);
                    jobWrapper.setCurrentProgress(0);
                    jobsBundle.setStatusForWrapper(jobWrapper, JobLoadingStatus.FAILED);
                    itemsCountBundle.updateErrorsCount(jobsBundle);
                    notifyProgressDisplayViewListeners(jobWrapper);
                    jobWrapper.notifyListenerAboutFail(t);
                    notifyFavoriteJobsResultListenersAboutJobFailed(jobWrapper);
                }
                // Reported even when the job has no wrapper left in the bundle.
                notifyListenersAboutErrorLoading(t);
                runAvailableJob();
            }
        }

        @Override
        public void onJobProgressChanged(BaseBackgroundJob job) {
            JobWrapper jobWrapper = jobsBundle.findWrapperWithJob(job);
            if (jobWrapper != null) {
                jobsActionExecutor.notifyAboutProgress(jobWrapper);
            }
        }

        @Override
        public void onJobProgressChanged(BaseBackgroundJob job, long progress, long full) {
            JobWrapper jobWrapper = jobsBundle.findWrapperWithJob(job);
            if (jobWrapper != null) {
                // Values are stored on the wrapper before forwarding, so anything reading the
                // wrapper sees the new numbers.
                jobWrapper.setCurrentProgress(progress);
                jobWrapper.setTotalProgress(full);
                jobsActionExecutor.notifyAboutProgress(jobWrapper, progress, full);
            }
        }
    };

    /**
     * Offline, jobs are paused, and an error is reported only if something was actually paused. On
     * a connection without Wi-Fi, each queued or running job is paused first, non-camera ones
     * included. Camera auto-upload then resumes when cellular upload is allowed; otherwise a Wi-Fi
     * error is reported if anything was paused. On Wi-Fi, only camera auto-upload is resumed, and
     * other paused jobs stay paused here.
     */
    private final NetworkStateChangeReceiver.NetworkStateChangeReceiverListener networkStateChangeReceiverListener = (context, intent, networkBundle) -> {
        if (!networkBundle.isOnline()) {
            if (pauseJobsWhenNoInternet()) {
                // The error names Wi-Fi only when camera jobs exist and cellular camera upload is
                // off.
                if (hasCameraUploadJobs() && requiresWiFiForCameraUpload()) {
                    notifyListenersAboutErrorLoading(new NoWifiConnectionException());
                }
                else {
                    notifyListenersAboutErrorLoading(new NoInternetConnectionException());
                }
            }
        }
        else if (!networkBundle.isWifiAvailable()) {
            boolean wereJobsPausedDueToDisconnection = pauseJobsWhenNoInternet();
            if (hasCameraUploadJobs() && !requiresWiFiForCameraUpload()) {
                cameraUploadMobileAutoResumeModel.resumeAutoUpload();
            }
            else if (wereJobsPausedDueToDisconnection) {
                notifyListenersAboutErrorLoading(new NoWifiConnectionException());
            }
        }
        else {
            if (hasCameraUploadJobs()) {
                cameraUploadMobileAutoResumeModel.resumeAutoUpload();
            }
        }
    };
}
