/*
 * Captures, from one job bundle, what the upload notification shows: the title, which statuses are
 * present, whether any job's progress is indeterminate or failed for lack of storage, the tap
 * PendingIntent, the summed progress and size, and the content text. The constructor fills every
 * field in an order where later steps read earlier results. equals compares the title, status
 * flags, sums and indeterminate flag, which lets distinctUntilChanged skip repeated snapshots.
 */
package com.belnonex.hidrive.views.uploadstatus.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.text.format.Formatter;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.activity.pending_intents.factory.PendingIntentFactory;
import com.belnonex.hidrive.core.predicate.hidrivesdk.InsufficientStorageApiExceptionPredicate;
import com.belnonex.hidrive.core.upload.ItemsCountBundle;
import com.belnonex.hidrive.core.upload.JobLoadingStatus;
import com.belnonex.hidrive.core.upload.interfaces.IJobsBundle;
import com.belnonex.hidrive.core.upload.job_wrapper.JobWrapper;

import java.util.ArrayList;
import java.util.List;

class ProgressDisplayNotificationInfo {
    String currentContentText;

    long currentProgress = 0;

    long totalSize = 0;

    String title;

    boolean hasFailed;
    boolean hasPaused;
    boolean hasInProgress;
    boolean hasInQueue;

    int activeJobsCount;
    int totalJobsCount;

    boolean indeterminateProgress;
    boolean hasFailedWithWithInsufficientStorageError;

    PendingIntent pendingIntent;

    ProgressDisplayNotificationInfo(final Context context,
                                    final IJobsBundle jobsBundle,
                                    final PendingIntentFactory pendingIntentFactory,
                                    final ItemsCountBundle itemsCount,
                                    final String title) {
        this.title = title;

        this.hasFailed = jobsBundle.hasWrappersWithStatus(JobLoadingStatus.FAILED);
        this.hasPaused = jobsBundle.hasWrappersWithStatus(JobLoadingStatus.PAUSED);
        this.hasInProgress = jobsBundle.hasWrappersWithStatus(JobLoadingStatus.IN_PROGRESS);
        this.hasInQueue = jobsBundle.hasWrappersWithStatus(JobLoadingStatus.IN_QUEUE);

        this.activeJobsCount = itemsCount.getLoadedCount();
        this.totalJobsCount = itemsCount.getTotalCount();

        // indeterminateProgress must be set before countProgressAndTotalSize, which reads it, and
        // both must come before formatContentText, which reads the sums and flags.
        this.indeterminateProgress = containsJobWithIndeterminateProgress(jobsBundle.getWrappers());
        this.hasFailedWithWithInsufficientStorageError = containsFailedJobWithInsufficientStorageError(
                jobsBundle.getWrappers());
        this.pendingIntent = pendingIntentFactory.create(jobsBundle);
        countProgressAndTotalSize(jobsBundle.getWrappers());
        formatContentText(context);
    }

    /**
     * Three outcomes. Determinate progress gives the current size, the R.string.of text and the
     * total size. Indeterminate progress gives the insufficient storage message when such an error
     * exists, and otherwise the current size alone.
     */
    private void formatContentText(final Context context) {
        if (!indeterminateProgress) {
            this.currentContentText = Formatter.formatFileSize(context, currentProgress)
                    + " " + context.getResources().getString(R.string.of) + " "
                    + Formatter.formatFileSize(context, totalSize);
        } else if (hasFailedWithWithInsufficientStorageError) {
            this.currentContentText = context.getString(R.string.insufficient_storage);
        } else {
            this.currentContentText = Formatter.formatFileSize(context, currentProgress);
        }
    }

    private boolean containsFailedJobWithInsufficientStorageError(final List<JobWrapper> jobWrappers) {
        for (JobWrapper job : jobWrappers) {
            // Any job whose non-null error matches the predicate counts, whatever its status.
            if(job.getError() != null && new InsufficientStorageApiExceptionPredicate().satisfied(job.getError())) {
                return true;
            }
        }
        return false;
    }

    private boolean containsJobWithIndeterminateProgress(final List<JobWrapper> jobWrappers) {
        for (final JobWrapper job : jobWrappers) {
            if (!job.isProgressDeterminate()) {
                return true;
            }
        }
        return false;
    }

    private void countProgressAndTotalSize(final List<JobWrapper> jobWrappers) {
        // The indexed loop runs over this copy, a list that stays fixed while it is read.
        final List<JobWrapper> jobWrapperList = new ArrayList<>(jobWrappers);
        currentProgress = 0;
        totalSize = 0;
        JobWrapper jobWrapper;
        for (int i = 0; i < jobWrapperList.size(); i++) {
            jobWrapper = jobWrapperList.get(i);
            if (isActiveJob(jobWrapper)) {
                // Clamping the running sum after each addition keeps it at zero or above when a
                // job reports negative progress.
                currentProgress += jobWrapper.getCurrentProgress();
                if(currentProgress < 0){
                    currentProgress = 0;
                }
                // Falls back to the job size when its total progress is 0. Example: a job at 300
                // of 1000 plus a job with total progress 0 and size 500 gives currentProgress 300
                // and totalSize 1500.
                totalSize += (jobWrapper.getTotalProgress() == 0) ? jobWrapper.getSize() : jobWrapper.getTotalProgress();
            }
        }
        // With indeterminate progress there is no known total, so the total is set equal to the
        // progress made.
        if (indeterminateProgress) {
            totalSize = currentProgress;
        }
    }

    /**
     * LOADED counts as active, so finished jobs keep adding to both sums; FAILED jobs and any
     * other status are left out.
     */
    private boolean isActiveJob(final JobWrapper jobWrapper) {
        return jobWrapper.getStatus() == JobLoadingStatus.IN_PROGRESS ||
                jobWrapper.getStatus() == JobLoadingStatus.IN_QUEUE ||
                jobWrapper.getStatus() == JobLoadingStatus.LOADED ||
                jobWrapper.getStatus() == JobLoadingStatus.PAUSED;
    }

    /**
     * Compares the title, the four status flags, progress, total size and the indeterminate flag.
     * The counts, content text, storage-error flag and PendingIntent are ignored.
     */
    @Override
    public boolean equals(final Object other) {
        if (other == this) {
            return true;
        } else if (other instanceof ProgressDisplayNotificationInfo) {
            final ProgressDisplayNotificationInfo notificationInfo = (ProgressDisplayNotificationInfo) other;
            return !(!this.title.equals(notificationInfo.title)
                    || hasFailed != notificationInfo.hasFailed
                    || hasPaused != notificationInfo.hasPaused
                    || hasInProgress != notificationInfo.hasInProgress
                    || hasInQueue != notificationInfo.hasInQueue
                    || currentProgress != notificationInfo.currentProgress
                    || totalSize != notificationInfo.totalSize
                    || indeterminateProgress != notificationInfo.indeterminateProgress);
        } else {
            return false;
        }
    }
}
