package com.belnonex.hidrive.core.upload.interfaces;

import com.belnonex.hidrive.core.upload.job_wrapper.JobWrapper;

public interface JobActionListener {
    /**
     * Per-job actions take the wrapper; the All variants act on every job.
     */
    void pauseJob(JobWrapper wrapper);

    void resumeJob(JobWrapper wrapper);

    void cancelJob(JobWrapper wrapper);

    void cancelAllJobs();

    void pauseAllJobs();

    void resumeAllJobs();
}
