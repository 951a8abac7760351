/*
 * Declares read-only queries over a collection of job wrappers. They select wrappers or their jobs
 * by job type, count wrappers or test for any with a given loading status, and check membership
 * and emptiness. They also report whether any ongoing job cannot be paused.
 */
package com.belnonex.hidrive.core.upload.interfaces;

import com.belnonex.hidrive.core.background.jobs.BackgroundJobType;
import com.belnonex.hidrive.core.background.jobs.BaseBackgroundJob;
import com.belnonex.hidrive.core.upload.JobLoadingStatus;
import com.belnonex.hidrive.core.upload.job_wrapper.JobWrapper;

import java.util.List;

public interface IJobsBundle {
    List<JobWrapper> getJobWrappersByType(BackgroundJobType type);

    List<BaseBackgroundJob> getJobsByType(BackgroundJobType type);

    boolean hasWrappersWithStatus(JobLoadingStatus status);

    boolean isJobWrapperInList(JobWrapper jobWrapper);

    int getCountWithStatus(JobLoadingStatus status);

    List<JobWrapper> getWrappers();

    boolean isEmpty();

    boolean hasUnpausableOngoingJob();
}
