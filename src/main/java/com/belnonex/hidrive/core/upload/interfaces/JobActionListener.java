package com.belnonex.hidrive.core.upload.interfaces;

import com.belnonex.hidrive.core.upload.job_wrapper.JobWrapper;

import io.reactivex.Completable;

public interface JobActionListener {
    /**
     * Per-job actions take the wrapper; the All variants act on every job.
     */
    void pauseJob(JobWrapper wrapper);

    void resumeJob(JobWrapper wrapper);

    void cancelJob(JobWrapper wrapper);

    void cancelAllJobs();

    /**
     * Cancels every job that is not finished yet; completes when all are cancelled.
     */
    Completable cancelAllJobsCompletable();

    void pauseAllJobs();

    void resumeAllJobs();
}
