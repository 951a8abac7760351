/*
 * Builds the data for the loading progress notification, choosing its title from job statuses and
 * item counts. When exactly one item is tracked and its job is queued, in progress or loaded, the
 * title is that job's name. Otherwise the title summarises loaded versus total items, worded for
 * upload-only, download-only or mixed loads, with any error count appended.
 */
package com.belnonex.hidrive.views.uploadstatus.notification;

import android.content.Context;

import com.annimon.stream.Stream;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.activity.pending_intents.factory.PendingIntentFactory;
import com.belnonex.hidrive.core.background.jobs.BackgroundJobType;
import com.belnonex.hidrive.core.upload.ItemsCountBundle;
import com.belnonex.hidrive.core.upload.JobLoadingStatus;
import com.belnonex.hidrive.core.upload.interfaces.IJobsBundle;

class ProgressDisplayNotificationInfoFactory {

    public ProgressDisplayNotificationInfo create(Context context, IJobsBundle jobsBundle,
                                                  PendingIntentFactory pendingIntentFactory,
                                                  ItemsCountBundle itemsCountBundle) {
        final String title = isSingleTaskInQueue(jobsBundle, itemsCountBundle)
                ? getFileNameFromJobsBundle(jobsBundle)
                : getInfoNotificationTitle(context, jobsBundle, itemsCountBundle);
        return new ProgressDisplayNotificationInfo(context, jobsBundle,
                pendingIntentFactory, itemsCountBundle, title);
    }

    private boolean isSingleTaskInQueue(IJobsBundle jobWrappers, ItemsCountBundle itemsCountBundle) {
        // Both parts must hold: the total must be 1, and all jobs must share one of these three
        // statuses, so a single failed or canceled job falls through to the summary title.
        return (jobWrappers.getCountWithStatus(JobLoadingStatus.IN_QUEUE) == itemsCountBundle.getTotalCount()
                || jobWrappers.getCountWithStatus(JobLoadingStatus.IN_PROGRESS) == itemsCountBundle.getTotalCount()
                || jobWrappers.getCountWithStatus(JobLoadingStatus.LOADED) == itemsCountBundle.getTotalCount())
                && itemsCountBundle.getTotalCount() == 1;
    }

    private String getFileNameFromJobsBundle(IJobsBundle jobWrappersBundle) {
        // Reached only when the single-task check passed, so the first wrapper is taken as the one
        // job; an empty wrapper list would make get(0) throw.
        return jobWrappersBundle.getWrappers().get(0).getName();
    }

    private String getInfoNotificationTitle(Context context, IJobsBundle jobsBundle,
                                            ItemsCountBundle itemsCountBundle) {
        String titleString;
        // An empty bundle gets the zero-loading text with no counts, and errors are never appended
        // in this branch.
        if (itemsCountBundle.isEmpty()) {
            titleString = context.getString(R.string.progress_display_view_zero_loading_format_string);
        } else {
            // Upload-only is checked before download-only. For example, with a total of 3, three
            // active uploads pick the uploading text, zero pick downloading, and one picks mixed.
            if (onlyUploadingJobsInBundle(jobsBundle, itemsCountBundle)) {
                titleString = String.format(context.getString(R.string.progress_display_view_uploading_format_string),
                        itemsCountBundle.getLoadedCount(), itemsCountBundle.getTotalCount());
            } else if (noAnyUploadingJobInQueue(jobsBundle)) {
                titleString = String.format(context.getString(R.string.progress_display_view_downloading_format_string),
                        itemsCountBundle.getLoadedCount(), itemsCountBundle.getTotalCount());
            } else {
                titleString = String.format(context.getString(R.string.progress_display_view_mixed_loading_format_string),
                        itemsCountBundle.getLoadedCount(), itemsCountBundle.getTotalCount());
            }
            // With 2 errors, the error text is wrapped in parentheses after the main title.
            if (itemsCountBundle.getErrorsCount() > 0) {
                titleString = String.format("%s (%s)", titleString,
                        String.format(context.getString(R.string.progress_display_view_error_format_string),
                                itemsCountBundle.getErrorsCount()));
            }
        }
        return titleString;
    }

    private boolean onlyUploadingJobsInBundle(IJobsBundle jobsBundle, ItemsCountBundle itemsCountBundle) {
        return getUploadJobsCount(jobsBundle) == itemsCountBundle.getTotalCount();
    }

    private boolean noAnyUploadingJobInQueue(IJobsBundle jobsBundle) {
        return getUploadJobsCount(jobsBundle) == 0;
    }

    private long getUploadJobsCount(IJobsBundle jobsBundle) {
        // Canceled and failed uploads are not counted. So with a total of 3 and one of three
        // uploads failed, the count is 2 and the title uses the mixed wording.
        return Stream.of(jobsBundle.getJobWrappersByType(BackgroundJobType.UPLOAD))
                .filter(value -> value.getStatus() != JobLoadingStatus.CANCELED)
                .filter(value -> value.getStatus() != JobLoadingStatus.FAILED)
                .count();
    }
}
