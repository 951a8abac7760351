/*
 * Receiver for JobsActionExecutor: it performs the job cleanup and gets throttled progress
 * updates, with or without explicit progress and total values.
 */
package com.belnonex.hidrive.core.upload.interfaces;

import com.belnonex.hidrive.core.upload.job_wrapper.JobWrapper;

public interface JobsActionExecutorListener {
    void removeUnnecessaryJobs();

    void notifyAboutProgress(JobWrapper jobWrapper);

    void notifyAboutProgress(JobWrapper jobWrapper, long callbackProgress, long callbackTotalSize);
}
