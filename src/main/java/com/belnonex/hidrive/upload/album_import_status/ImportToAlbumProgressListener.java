/*
 * Watches upload job bundles for picture-to-album import jobs and reports each album once none of
 * its counted jobs is still queued. onDataChanged first resets state when the bundle holds no
 * jobs. Then, while nothing is in progress and something is queued or loaded, it stores the bundle
 * and rebuilds per-album tallies. onProgressClear uses that snapshot: each finished album takes
 * the oldest callback, receives a message and image ids, and has its wrappers marked as reported.
 * When every import job in the stored bundle is LOADED, the listener unsubscribes itself through
 * the loading model.
 */
package com.belnonex.hidrive.upload.album_import_status;

import com.google.inject.Inject;
import com.belnonex.hidrive.api.dal.ImageAlbumImportStatus;
import com.belnonex.hidrive.bll.album.ImportPictureToAlbumBackgroundJob;
import com.belnonex.hidrive.core.interfaces.actions.ParamAction;
import com.belnonex.hidrive.core.upload.ItemsCountBundle;
import com.belnonex.hidrive.core.upload.JobLoadingStatus;
import com.belnonex.hidrive.core.upload.interfaces.IJobsBundle;
import com.belnonex.hidrive.core.upload.interfaces.JobActionListener;
import com.belnonex.hidrive.core.upload.interfaces.ProgressDisplayView;
import com.belnonex.hidrive.core.upload.job_wrapper.JobWrapper;
import com.belnonex.hidrive.core.upload.loading_model.FilesLoadingModel;
import com.belnonex.hidrive.upload.JobsBundle;
import com.belnonex.hidrive.upload.ProgressDisplayViewService;

import java.util.ArrayList;
import java.util.List;

public class ImportToAlbumProgressListener implements ProgressDisplayView {

    /**
     * Pending callbacks kept in FIFO order. Each is removed when it fires, so one callback serves
     * exactly one finished album.
     */
    private List<AlbumImportListener> onAlbumLoadActions = new ArrayList<>();
    /**
     * Wrappers of albums already announced, which later tallies skip so an album is not reported
     * twice. The list is cleared only when a bundle holds no job in any checked status.
     */
    private List<JobWrapper> loadedJobWrappers = new ArrayList<>();
    /**
     * Tallies from the last onDataChanged that passed isTasksLaunched, read later by
     * onProgressClear.
     */
    private List<AlbumsImportStatus> albumsImportStatuses = new ArrayList<>();
    /**
     * Starts as a new JobsBundle instead of null. It is replaced only together with
     * albumsImportStatuses.
     */
    private IJobsBundle jobsBundle = new JobsBundle();
    /**
     * Used only to unsubscribe this view from ProgressDisplayViewService.
     */
    private final FilesLoadingModel<ProgressDisplayViewService> filesLoadingModel;

    @Inject
    public ImportToAlbumProgressListener(
        FilesLoadingModel<ProgressDisplayViewService> filesLoadingModel) {
        this.filesLoadingModel = filesLoadingModel;
    }

    public void addOnAlbumLoadAction(AlbumImportListener action) {
        onAlbumLoadActions.add(action);
    }

    public void clearOnAlbumLoadActions() {
        onAlbumLoadActions.clear();
    }

    @Override
    public void onDataChanged(IJobsBundle jobsBundle,
                              ItemsCountBundle prevItemsCountsBundle) {
        // The reset runs before tallying, so an empty bundle drops reported wrappers and pending
        // callbacks first.
        clearStateIfNoJobsPresented(jobsBundle);
        // When this check fails, the previous snapshot stays in place for onProgressClear.
        if (isTasksLaunched(jobsBundle)) {
            albumsImportStatuses = getAlbumImportStatuses(jobsBundle);
            this.jobsBundle = jobsBundle;
        }
    }


    private void clearStateIfNoJobsPresented(IJobsBundle jobsBundle) {
        final boolean isThereAreNotFailedJobs = !jobsBundle.hasWrappersWithStatus(JobLoadingStatus.FAILED);
        final boolean isThereAreNotCanceledJobs = !jobsBundle.hasWrappersWithStatus(JobLoadingStatus.CANCELED);
        final boolean isThereAreNotProgressJobs = !jobsBundle.hasWrappersWithStatus(JobLoadingStatus.IN_PROGRESS);
        final boolean isThereAreNotInQueueJobs = !jobsBundle.hasWrappersWithStatus(JobLoadingStatus.IN_QUEUE);
        final boolean isThereAreNotLoadedJobs = !jobsBundle.hasWrappersWithStatus(JobLoadingStatus.LOADED);
        final boolean isThereAreNotPausedJobs = !jobsBundle.hasWrappersWithStatus(JobLoadingStatus.PAUSED);

        if (isThereAreNotFailedJobs && isThereAreNotCanceledJobs && isThereAreNotProgressJobs &&
                isThereAreNotInQueueJobs && isThereAreNotLoadedJobs && isThereAreNotPausedJobs) {
            loadedJobWrappers.clear();
            onAlbumLoadActions.clear();
        }
    }

    /**
     * True when no job is IN_PROGRESS and at least one is IN_QUEUE or LOADED. For example,
     * {LOADED, FAILED} gives true, {LOADED, IN_PROGRESS} gives false and {FAILED} gives false.
     */
    private boolean isTasksLaunched(IJobsBundle jobsBundle) {
        final boolean isThereAreProgressJobs = jobsBundle.hasWrappersWithStatus(JobLoadingStatus.IN_PROGRESS);
        final boolean isThereAreInQueueJobs = jobsBundle.hasWrappersWithStatus(JobLoadingStatus.IN_QUEUE);
        final boolean isThereAreLoadedJobs = jobsBundle.hasWrappersWithStatus(JobLoadingStatus.LOADED);
        return !isThereAreProgressJobs && (isThereAreInQueueJobs || isThereAreLoadedJobs) ;
    }

    private List<AlbumsImportStatus> getAlbumImportStatuses(IJobsBundle jobsBundle) {
        final List<AlbumsImportStatus> albumsImportStatuses = new ArrayList<>();
        for (JobWrapper wrapper : getAlbumImportJobWrappers(jobsBundle.getWrappers())) {
            parseAlbumImportJobWrapper(albumsImportStatuses, wrapper);
        }
        return albumsImportStatuses;
    }

    private List<JobWrapper> getAlbumImportJobWrappers(List<JobWrapper> wrappers) {
        List<JobWrapper> wrappersForImportFile = new ArrayList<>();
        for (JobWrapper wrapper : wrappers) {
            if (isJobWrapperCanBeAddedToAlbumImportJobs(wrapper)) {
                wrappersForImportFile.add(wrapper);
            }
        }
        return wrappersForImportFile;
    }

    /**
     * Counts only album import jobs that are queued or loaded and not already reported. FAILED,
     * CANCELED, PAUSED and IN_PROGRESS wrappers never enter a tally.
     */
    private boolean isJobWrapperCanBeAddedToAlbumImportJobs(JobWrapper wrapper) {
        return wrapper.getJob() instanceof ImportPictureToAlbumBackgroundJob &&
                (wrapper.getStatus() == JobLoadingStatus.IN_QUEUE || wrapper.getStatus() == JobLoadingStatus.LOADED) &&
                !loadedJobWrappers.contains(wrapper);
    }

    /**
     * A new tally starts at zero and then counts this wrapper once.
     */
    private void parseAlbumImportJobWrapper(List<AlbumsImportStatus> albumsImportStatuses, JobWrapper wrapper) {
        boolean isAdded = jobWasAdded(albumsImportStatuses, wrapper);

        if (!isAdded) {
            AlbumsImportStatus importFileStatus = new AlbumsImportStatus(((ImportPictureToAlbumBackgroundJob)wrapper.getJob()).getAlbum());
            updateAlbumImportJob(importFileStatus, wrapper);
            albumsImportStatuses.add(importFileStatus);
        }
    }

    /**
     * A tally is created only for an unmatched album id, so at most one tally can match here.
     */
    private boolean jobWasAdded(List<AlbumsImportStatus> albumsImportStatuses, JobWrapper wrapper) {
        boolean isAdded = false;
        for (int i = 0; i < albumsImportStatuses.size(); i++) {
            if (isJobUploadingToAlbum(albumsImportStatuses.get(i), wrapper)) {
                updateAlbumImportJob(albumsImportStatuses.get(i), wrapper);
                isAdded = true;
            }
        }
        return isAdded;
    }

    /**
     * Only IN_QUEUE and LOADED change the counts. For example, two queued jobs and one loaded job
     * for album A give inQueue 2 and loaded 1.
     */
    private void updateAlbumImportJob(AlbumsImportStatus albumsImportStatus, JobWrapper wrapper) {
        switch (wrapper.getStatus()) {
            case IN_QUEUE:
                albumsImportStatus.setInQueue(albumsImportStatus.getInQueue() + 1);
                break;
            case LOADED:
                albumsImportStatus.setLoaded(albumsImportStatus.getLoaded() + 1);
                break;
        }
    }

    /**
     * Each announcement uses up the oldest callback. Once callbacks run out, further finished
     * albums are skipped without being registered, so they can be counted again later.
     */
    private void showImportMessageAndRegisterLoadedJobWrappers(List<AlbumsImportStatus> albumsImportStatuses, IJobsBundle jobsBundle) {
        for (AlbumsImportStatus status : albumsImportStatuses) {
            if (isAllImagesUploadedToAlbum(status) && !onAlbumLoadActions.isEmpty()) {
                AlbumImportListener action = onAlbumLoadActions.remove(0);
                action.onAlbumHasBeenImported(
                        new AlbumImportMessageFactory().getImportMessage(status),
                        getPhotosIdsImportedToAlbum(status, jobsBundle));
                registerLoadedJobWrappers(status, jobsBundle);
            }
        }
    }

    /**
     * Only queued jobs block completion. An album with loaded and failed jobs therefore counts as
     * finished, because failed jobs are never tallied.
     */
    private boolean isAllImagesUploadedToAlbum(AlbumsImportStatus status) {
        return status.getInQueue() == 0;
    }

    /**
     * Scans the whole bundle, regardless of status or earlier registration, and adds an id for
     * every job of this album whose import result is set.
     */
    private List<String> getPhotosIdsImportedToAlbum(AlbumsImportStatus status, IJobsBundle jobsBundle) {
        List<String> loadedPhotosIds = new ArrayList<>();
        for (JobWrapper wrapper : jobsBundle.getWrappers()) {
            if (isJobUploadingToAlbum(status, wrapper)) {
                ImageAlbumImportStatus importResult = ((ImportPictureToAlbumBackgroundJob)wrapper.getJob()).getImageAlbumImportStatus();
                if(importResult != null) {
                    loadedPhotosIds.add(importResult.getImage().getId());
                }
            }
        }
        return loadedPhotosIds;

    }

    /**
     * Records every wrapper of this album in the bundle, whatever its status, so all of them are
     * skipped by later tallies.
     */
    private void registerLoadedJobWrappers(AlbumsImportStatus status, IJobsBundle jobsBundle) {
        List<JobWrapper> loadedWrappers = new ArrayList<>();
        for (JobWrapper wrapper : jobsBundle.getWrappers()) {
            if (isJobUploadingToAlbum(status, wrapper)) {
                loadedWrappers.add(wrapper);
            }
        }
        loadedJobWrappers.addAll(loadedWrappers);
    }

    /**
     * Matches by album id string. It throws if the job's album or that album's id is null.
     */
    private boolean isJobUploadingToAlbum(AlbumsImportStatus status, JobWrapper wrapper) {
        return wrapper.getJob() instanceof ImportPictureToAlbumBackgroundJob &&
                ((ImportPictureToAlbumBackgroundJob)wrapper.getJob())
                        .getAlbum()
                        .getId()
                        .equals(status.getAlbumId());
    }

    /**
     * Job actions, finish and per-job progress are ignored; only data changes and progress
     * clearing drive this listener.
     */
    @Override
    public void addJobActionListener(JobActionListener listener) {
    }

    @Override
    public void removeJobActionListener(JobActionListener listener) {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onProgressChanged(JobWrapper wrapper){
    }

    @Override
    public void onProgressClear() {
        // Announcements use the tallies stored by the last qualifying onDataChanged, and the
        // launch check is repeated against the stored bundle.
        if(jobsBundle != null && isTasksLaunched(jobsBundle)) {
            showImportMessageAndRegisterLoadedJobWrappers(albumsImportStatuses, jobsBundle);
        }
        // The unsubscribe check runs on every clear, even when nothing was announced.
        unregisterListenerIfNoMoreActiveImportJobs();
    }

    /**
     * Stays subscribed while any import job in the stored bundle is not LOADED. When every import
     * job is LOADED, or there are none, it asks the loading model to unsubscribe this view.
     */
    private void unregisterListenerIfNoMoreActiveImportJobs() {
        for (JobWrapper jobWrapper : jobsBundle.getWrappers()) {
            if (jobWrapper.getJob() instanceof ImportPictureToAlbumBackgroundJob &&
                    jobWrapper.getStatus() != JobLoadingStatus.LOADED) {
                return;
            }
        }
        filesLoadingModel.execute(new ParamAction<ProgressDisplayViewService>() {
            @Override
            public void execute(ProgressDisplayViewService param) {
                param.unsubscribeView(ImportToAlbumProgressListener.this);
            }
        });
    }
}
