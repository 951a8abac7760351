/*
 * Mutable tally of loaded, total, failed and canceled items. Callers move the loaded, total and
 * canceled counts one step at a time. The failure count is never incremented; it is re-read from
 * an IJobsBundle as the number of jobs with FAILED status.
 */
package com.belnonex.hidrive.core.upload;

import com.belnonex.hidrive.core.upload.interfaces.IJobsBundle;

public class ItemsCountBundle {
    private int loadedCount;
    private int totalCount;
    private int errorsCount;
    private int canceledCount;

    public int getLoadedCount() {
        return loadedCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getErrorsCount() {
        return errorsCount;
    }

    public int getCanceledCount() {
        return canceledCount;
    }

    public void increaseTotalCount() {
        ++totalCount;
    }

    public void increaseCanceledCount() {
        ++canceledCount;
    }

    public void decreaseTotalCount() {
        --totalCount;
    }

    public void decreaseTotalCountAndUpdateErrorsCount(IJobsBundle jobsBundle) {
        decreaseTotalCount();
        updateErrorsCount(jobsBundle);
    }

    public void updateErrorsCount(IJobsBundle jobsBundle) {
        errorsCount = jobsBundle.getCountWithStatus(JobLoadingStatus.FAILED);
    }

    public void increaseLoadedCount() {
        ++loadedCount;
    }

    public void clear() {
        loadedCount = 0;
        totalCount = 0;
        errorsCount = 0;
        canceledCount = 0;
    }

    /**
     * The canceled count is left out, so a bundle holding only cancellations still counts as
     * empty.
     */
    public boolean isEmpty() {
        return loadedCount == 0 && totalCount == 0 && errorsCount == 0;
    }

}
