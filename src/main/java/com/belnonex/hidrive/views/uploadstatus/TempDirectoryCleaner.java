/*
 * Deletes the temporary files of upload jobs in certain end states each time the upload service
 * reports a data change. onDataChanged keeps the wrappers that are canceled, loaded, or failed
 * with a job that cannot pause. It passes each such wrapper's non-empty getPathToImage to
 * CacheManager.deleteTempFile. The other ProgressDisplayView callbacks do nothing.
 */
package com.belnonex.hidrive.views.uploadstatus;

import android.text.TextUtils;

import com.annimon.stream.Stream;
import com.google.inject.Inject;
import com.belnonex.hidrive.base.AppContextWrapper;
import com.belnonex.hidrive.core.app.ContextWrapper;
import com.belnonex.hidrive.core.manager.interfaces.CacheManager;
import com.belnonex.hidrive.core.upload.ItemsCountBundle;
import com.belnonex.hidrive.core.upload.JobLoadingStatus;
import com.belnonex.hidrive.core.upload.interfaces.IJobsBundle;
import com.belnonex.hidrive.core.upload.interfaces.JobActionListener;
import com.belnonex.hidrive.core.upload.interfaces.ProgressDisplayView;
import com.belnonex.hidrive.core.upload.job_wrapper.JobWrapper;

import java.util.List;

import roboguice.RoboGuice;

public class TempDirectoryCleaner implements ProgressDisplayView {

    @Inject
    private CacheManager cacheManager;

    /**
     * No context is passed in, so injection uses the context from AppContextWrapper.
     */
    public TempDirectoryCleaner() {
        ContextWrapper contextWrapper = AppContextWrapper.create();
        RoboGuice.getInjector(contextWrapper.getContext()).injectMembersWithoutViews(this);
    }

    @Override
    public void onDataChanged(IJobsBundle jobsBundle, ItemsCountBundle itemsCountBundle) {
        List<JobWrapper> jobsToRemove = getWrappersToDelete(jobsBundle.getWrappers());

        // The delete pass is skipped when no wrapper qualifies.
        if (jobsToRemove.isEmpty() == false) {
            deleteTempDirectoriesForJobs(jobsToRemove);
        }
    }

    private List<JobWrapper> getWrappersToDelete(List<JobWrapper> wrappers) {
        return Stream.of(wrappers)
                .filter(job -> isWrapperCouldBeDeleted(job))
                .toList();
    }

    private boolean isWrapperCouldBeDeleted(JobWrapper job) {
        // CANCELED and LOADED always qualify. FAILED alone is not enough: a failed job whose
        // canPause is true keeps its file, while one whose canPause is false has it deleted.
        return (job.getStatus() == JobLoadingStatus.CANCELED) || (job.getStatus() == JobLoadingStatus.LOADED) || ((job.getStatus() == JobLoadingStatus.FAILED) && (!job.getJob()
                .canPause()));
    }

    private void deleteTempDirectoriesForJobs(List<JobWrapper> list) {
        String temp;
        for (JobWrapper wrapper : list) {
            temp = wrapper.getPathToImage();
            // TextUtils.isEmpty covers both null and empty, so wrappers with either kind of path
            // are skipped.
            if (!TextUtils.isEmpty(temp)) {
                cacheManager.deleteTempFile(temp);
            }
        }
    }

    @Override
    public void onProgressChanged(JobWrapper jobWrapper) {

    }

    @Override
    public void addJobActionListener(JobActionListener jobActionListener) {

    }

    @Override
    public void onProgressClear() {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void removeJobActionListener(JobActionListener jobActionListener) {

    }

}
