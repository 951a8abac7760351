/*
 * Holds the background job wrappers in one list and keeps that list ordered by status. When
 * setStatusForWrapper changes a wrapper's status, it moves the wrapper to a slot chosen for that
 * status. An in-progress wrapper goes right after the leading LOADED or CANCELED entries, a queued
 * one before the first PAUSED or FAILED entry, a paused one before the first FAILED entry, and a
 * failed one to the end; LOADED and CANCELED wrappers keep their place. The other members are
 * lookups and counts over the same list, some of them reaching into SynchronizeEditedFileJob,
 * DownloadJob or UploadJob specifics. Because the list is copy-on-write, every loop walks a
 * snapshot and cannot fail on a concurrent change, while each write copies the whole array.
 */
package com.belnonex.hidrive.upload;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.belnonex.hidrive.background.jobs.DownloadJob;
import com.belnonex.hidrive.background.jobs.SynchronizeEditedFileJob;
import com.belnonex.hidrive.background.jobs.UploadJob;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.background.jobs.BackgroundJobType;
import com.belnonex.hidrive.core.background.jobs.BaseBackgroundJob;
import com.belnonex.hidrive.core.background.jobs.interfaces.UploadJobListener;
import com.belnonex.hidrive.core.upload.JobLoadingStatus;
import com.belnonex.hidrive.core.upload.interfaces.IJobsBundle;
import com.belnonex.hidrive.core.upload.job_wrapper.JobWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class JobsBundle implements IJobsBundle {
    /**
     * Order matters here, since the insert-position searches below assume entries are grouped by
     * status; getWrappers hands out this same list, not a copy.
     */
    private final List<JobWrapper> wrappers = new CopyOnWriteArrayList<>();

    /**
     * Matching uses the job's equals, so an equal but distinct job instance also matches; returns
     * null when nothing matches.
     */
    public JobWrapper findWrapperWithJob(BaseBackgroundJob job) {
        for (JobWrapper wrapper : wrappers) {
            if (wrapper.getJob().equals(job)) {
                return wrapper;
            }
        }
        return null;
    }

    /**
     * Appends at the end whatever the wrapper's status; it is only moved later through
     * setStatusForWrapper.
     */
    public void addWrapper(JobWrapper wrapper) {
        wrappers.add(wrapper);
    }

    @Override
    public List<JobWrapper> getWrappers() {
        // Callers get the live list, so they see later changes and can modify it;
        // getWrappersListCopy returns a detached snapshot instead.
        return wrappers;
    }

    public List<JobWrapper> getWrappersListCopy() {
        return new ArrayList<>(wrappers);
    }

    @Override
    public boolean isEmpty() {
        return wrappers.isEmpty();
    }

    public void removeWrappersWithStatus(JobLoadingStatus jobLoadingStatus) {
        List<JobWrapper> matchingWrappers = new ArrayList<>();
        for (JobWrapper wrapper : wrappers) {
            if (wrapper.getStatus() == jobLoadingStatus) {
                matchingWrappers.add(wrapper);
            }
        }
        // Rewrites the list only when at least one wrapper matched, which saves an array copy
        // otherwise.
        if (!matchingWrappers.isEmpty()) {
            wrappers.removeAll(matchingWrappers);
        }
    }

    @Override
    public boolean isJobWrapperInList(JobWrapper wrapper) {
        for (JobWrapper listWrapper : wrappers) {
            if (listWrapper.equals(wrapper)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean hasWrappersWithStatus(JobLoadingStatus status) {
        for (JobWrapper wrapper : wrappers) {
            if (wrapper.getStatus() == status) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getCountWithStatus(JobLoadingStatus status) {
        int count = 0;
        for (JobWrapper wrapper : wrappers) {
            if (wrapper.getStatus() == status) {
                count++;
            }
        }
        return count;
    }

    @Override
    public boolean hasUnpausableOngoingJob() {
        // True when some wrapper that is neither LOADED nor CANCELED reports it cannot be paused;
        // an empty list gives false.
        return Stream.of(wrappers)
                .filter(wrapper -> wrapper.getStatus() != JobLoadingStatus.LOADED)
                .filter(wrapper -> wrapper.getStatus() != JobLoadingStatus.CANCELED)
                .anyMatch(wrapper -> !wrapper.isPausable());
    }

    /**
     * The wrapper status is not checked, so a paused or failed download that holds the file also
     * counts.
     */
    public boolean isFileCurrentlyDownloading(FileInfo fileInfo) {
        for (JobWrapper wrapper : wrappers) {
            BaseBackgroundJob job = wrapper.getJob();
            // A job must have both the DOWNLOAD type and the DownloadJob class before hasFile is
            // asked.
            if (!job.getType().equals(BackgroundJobType.DOWNLOAD)) {
                continue;
            }
            if (!(job instanceof DownloadJob)) {
                continue;
            }
            DownloadJob downloadJob = (DownloadJob) job;
            if (downloadJob.hasFile(fileInfo)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Hands the new file to the first SynchronizeEditedFileJob, other than the excluded wrapper,
     * whose edited file has the same absolute path, and returns true; later matches are left
     * alone, and false means none matched.
     */
    public boolean updateSynchronizeEditedFileJob(File updatedFile, JobWrapper excludedJob) {
        for (JobWrapper wrapper : wrappers) {
            BaseBackgroundJob job = wrapper.getJob();
            if (job instanceof SynchronizeEditedFileJob) {
                SynchronizeEditedFileJob synchronizeEditedFileJob = (SynchronizeEditedFileJob) job;
                // The excluded wrapper is compared by reference, so an equal but distinct wrapper
                // is still eligible.
                if (wrapper != excludedJob
                        && synchronizeEditedFileJob.getEditedFile().getAbsolutePath().equals(updatedFile.getAbsolutePath())) {
                    synchronizeEditedFileJob.updateEditedFile(updatedFile);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Every SynchronizeEditedFileJob gets the same listener, whatever its status.
     */
    public void setUIListenerToSynchronizeEditedFileJobs(UploadJobListener listener) {
        for (JobWrapper wrapper : wrappers) {
            if (wrapper.getJob() instanceof SynchronizeEditedFileJob) {
                ((SynchronizeEditedFileJob) wrapper.getJob()).setUIListener(listener);
            }
        }
    }

    @Override
    public List<BaseBackgroundJob> getJobsByType(BackgroundJobType type) {
        // Keeps list order; a type with no jobs yields an empty list.
        return Stream.of(wrappers)
                .filter(wrapper -> wrapper.getJob().getType().equals(type))
                .map(JobWrapper::getJob)
                .collect(Collectors.toList());
    }

    @Override
    public List<JobWrapper> getJobWrappersByType(BackgroundJobType type) {
        return Stream.of(wrappers)
                .filter(wrapper -> wrapper.getJob().getType().equals(type))
                .collect(Collectors.toList());
    }

    /**
     * Scans from the front, so the first match in list order wins; null if no wrapper has the
     * status.
     */
    public JobWrapper findFirstWrapperWithStatus(JobLoadingStatus status) {
        for (JobWrapper wrapper : wrappers) {
            if (wrapper.getStatus() == status) {
                return wrapper;
            }
        }
        return null;
    }

    /**
     * indexOf matches by equals, and the status is set on the element found in the list, which may
     * be another instance than the argument; an unknown wrapper is ignored. Example: for [A
     * LOADED, B IN_QUEUE, C PAUSED, D FAILED], setting C to IN_PROGRESS removes it to give [A, B,
     * D], finds B at 1 as the first unfinished entry, and yields [A, C, B, D].
     */
    public void setStatusForWrapper(JobWrapper wrapper, JobLoadingStatus status) {
        int wrapperIndex = wrappers.indexOf(wrapper);
        if (wrapperIndex > -1) {
            JobWrapper targetWrapper = wrappers.get(wrapperIndex);
            targetWrapper.setStatus(status);
            shiftWrapperInList(targetWrapper, wrapperIndex);
        }
    }

    //Places the wrapper in the right position in the list depending on the wrapper's status
    private void shiftWrapperInList(JobWrapper wrapper, int wrapperIndex) {
        // LOADED, CANCELED and any other status have no case, so such a wrapper keeps its index.
        switch (wrapper.getStatus()) {
            case IN_PROGRESS: {
                shiftWrapperInListForOnProgressStatus(wrapperIndex);
                break;
            }
            case FAILED: {
                shiftWrapperInListForFailedStatus(wrapperIndex);
                break;
            }
            case PAUSED: {
                shiftWrapperInListForPausedStatus(wrapperIndex);
                break;
            }
            case IN_QUEUE: {
                shiftWrapperInListForInQueueStatus(wrapperIndex);
                break;
            }
        }
    }

    private void shiftWrapperInListForOnProgressStatus(int wrapperIndex) {
        // Removing first keeps the wrapper's own old slot out of the search, and the found index
        // then refers to the shortened list.
        JobWrapper wrapperToShift = wrappers.remove(wrapperIndex);
        int correctIndex = Math.min(findPositionToInsertProgressWrapper(), wrappers.size());
        wrappers.add(correctIndex, wrapperToShift);
    }

    /**
     * Returns the index of the first entry that is neither LOADED nor CANCELED, or the list size
     * when every entry is one of those.
     */
    private int findPositionToInsertProgressWrapper() {
        int index = -1;
        for (JobWrapper listWrapper : wrappers) {
            if (listWrapper.getStatus() == JobLoadingStatus.LOADED
                    || listWrapper.getStatus() == JobLoadingStatus.CANCELED) {
                continue;
            }
            index = wrappers.indexOf(listWrapper);
            break;
        }
        if (index == -1) {
            index = wrappers.size();
        }
        return index;
    }

    private void shiftWrapperInListForFailedStatus(int wrapperIndex) {
        JobWrapper wrapperToShift = wrappers.remove(wrapperIndex);
        // Always appended last, behind any earlier failures.
        wrappers.add(wrapperToShift);
    }

    private void shiftWrapperInListForPausedStatus(int wrapperIndex) {
        JobWrapper wrapperToShift = wrappers.remove(wrapperIndex);
        int correctIndex = Math.min(findPositionToInsertPausedWrapper(), wrappers.size());
        wrappers.add(correctIndex, wrapperToShift);
    }

    /**
     * Index of the first FAILED entry, or the size when there is none, so a paused wrapper sits
     * just before the failures.
     */
    private int findPositionToInsertPausedWrapper() {
        int index = -1;
        for (JobWrapper listWrapper : wrappers) {
            if (listWrapper.getStatus() != JobLoadingStatus.FAILED) {
                continue;
            }
            index = wrappers.indexOf(listWrapper);
            break;
        }
        if (index == -1) {
            index = wrappers.size();
        }
        return index;
    }

    private void shiftWrapperInListForInQueueStatus(int wrapperIndex) {
        JobWrapper wrapperToShift = wrappers.remove(wrapperIndex);
        int correctIndex = Math.min(findPositionToInsertInQueueWrapper(), wrappers.size());
        wrappers.add(correctIndex, wrapperToShift);
    }

    /**
     * Inserts the batch in its given order at the slot a single queued wrapper would take; the new
     * wrappers' statuses are not set here.
     */
    public void insertWrappersInListForInQueueStatus(List<JobWrapper> newWrappers) {
        int correctIndex = Math.min(findPositionToInsertInQueueWrapper(), wrappers.size());
        wrappers.addAll(correctIndex, newWrappers);
    }

    /**
     * Index of the first PAUSED or FAILED entry, or the size when neither exists. Example: for
     * [IN_PROGRESS, IN_QUEUE, PAUSED] this returns 2.
     */
    private int findPositionToInsertInQueueWrapper() {
        int index = -1;
        for (JobWrapper listWrapper : wrappers) {
            if (listWrapper.getStatus() != JobLoadingStatus.PAUSED
                    && listWrapper.getStatus() != JobLoadingStatus.FAILED) {
                continue;
            }
            index = wrappers.indexOf(listWrapper);
            break;
        }
        if (index == -1) {
            index = wrappers.size();
        }
        return index;
    }

    /**
     * True only for an upload of this local file to this remote path that is still waiting, that
     * is queued or paused; running, finished or failed uploads do not count.
     */
    public boolean containUploadJob(File localFile, String remotePath) {
        for (JobWrapper wrapper : wrappers) {
            if (isFileForUploadAlreadyInQueue(localFile, remotePath, wrapper)) {
                return true;
            }
        }
        return false;
    }

    private boolean isFileForUploadAlreadyInQueue(File localFile, String remotePath, JobWrapper wrapper) {
        return wrapper.getJob() instanceof UploadJob
                && ((UploadJob) wrapper.getJob()).containFileWithUploadPath(localFile, remotePath)
                && (wrapper.getStatus() == JobLoadingStatus.IN_QUEUE
                || wrapper.getStatus() == JobLoadingStatus.PAUSED);
    }
}
