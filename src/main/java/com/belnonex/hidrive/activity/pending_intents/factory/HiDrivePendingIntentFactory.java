/*
 * Picks which screen a job bundle's PendingIntent opens from the kinds of background jobs the
 * bundle holds. create records, for upload, download, favorite and import, whether the bundle has
 * at least one job of that kind. It then runs the four flags through the 'only' checks in a fixed
 * order. A bundle with exactly one kind gets that kind's intent from the PendingIntents helper,
 * which is built once per factory from the given context.
 */
package com.belnonex.hidrive.activity.pending_intents.factory;

import android.app.PendingIntent;
import android.content.Context;

import com.belnonex.hidrive.activity.pending_intents.PendingIntents;
import com.belnonex.hidrive.core.background.jobs.BackgroundJobType;
import com.belnonex.hidrive.core.upload.interfaces.IJobsBundle;

public class HiDrivePendingIntentFactory implements PendingIntentFactory {

    private final PendingIntents pendingIntents;

    public HiDrivePendingIntentFactory(Context context) {
        this.pendingIntents = new PendingIntents(context);
    }

    @Override
    public PendingIntent create(IJobsBundle jobs) {
        // Each flag queries the bundle separately, so a null bundle throws here; the four flags
        // are then shared by every check below.
        boolean containsUploadJobs = containsJobsWithType(jobs, BackgroundJobType.UPLOAD);
        boolean containsDownloadJobs = containsJobsWithType(jobs, BackgroundJobType.DOWNLOAD);
        boolean containsFavoriteJobs = containsJobsWithType(jobs, BackgroundJobType.FAVORITE);
        boolean containsImportJobs = containsJobsWithType(jobs,BackgroundJobType.IMPORT);

        if (containsOnlyUploadJobs(containsUploadJobs, containsDownloadJobs, containsFavoriteJobs,containsImportJobs)) {
            return pendingIntents.createOpenUploadIntent();
        } else if (containsOnlyDownloadJobs(containsUploadJobs, containsDownloadJobs, containsFavoriteJobs,containsImportJobs)) {
            // Downloads alone have no dedicated tab and open the app, like the fallback branch.
            return pendingIntents.createOpenAppIntent();
        } else if (containsOnlyFavoriteJobs(containsUploadJobs, containsDownloadJobs, containsFavoriteJobs,containsImportJobs)) {
            return pendingIntents.createOpenFavouriteIntent();
        } else if (containsOnlyImportJobs(containsUploadJobs, containsDownloadJobs, containsFavoriteJobs,containsImportJobs)) {
            return pendingIntents.createOpenAlbumsIntent();
        } else {
            // Reached for mixed or empty bundles: with upload and favorite jobs both flags are
            // true, so every only-check fails; with no jobs all four flags are false and none
            // passes either.
            return pendingIntents.createOpenAppIntent();
        }
    }

    private boolean containsJobsWithType(IJobsBundle jobs, BackgroundJobType type) {
        // A type counts as present once it has at least one job.
        return jobs.getJobsByType(type).size() > 0;
    }

    private boolean containsOnlyDownloadJobs(boolean containsUploadJobs, boolean containsDownloadJobs, boolean containsFavoriteJobs, boolean containsImportJobs) {
        return !containsUploadJobs && containsDownloadJobs && !containsFavoriteJobs && !containsImportJobs;
    }

    private boolean containsOnlyFavoriteJobs(boolean containsUploadJobs, boolean containsDownloadJobs, boolean containsFavoriteJobs, boolean containsImportJobs) {
        return !containsUploadJobs && !containsDownloadJobs && containsFavoriteJobs && !containsImportJobs;
    }

    private boolean containsOnlyImportJobs(boolean containsUploadJobs, boolean containsDownloadJobs, boolean containsFavoriteJobs, boolean containsImportJobs) {
        return !containsUploadJobs && !containsDownloadJobs && !containsFavoriteJobs && containsImportJobs;
    }

    private boolean containsOnlyUploadJobs(boolean containsUploadJobs, boolean containsDownloadJobs, boolean containsFavoriteJobs, boolean containsImportJobs) {
        return containsUploadJobs && !containsDownloadJobs && !containsFavoriteJobs && !containsImportJobs;
    }
}
