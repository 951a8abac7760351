package com.belnonex.hidrive.views.uploadstatus.adapter;

import com.belnonex.hidrive.core.upload.job_wrapper.JobWrapper;

/**
 * Told which action the user tapped on a job of the transfer list.
 */
public interface JobListItemViewClickListener {
    void onCancelClick(JobWrapper jobWrapper);

    void onResumeClick(JobWrapper jobWrapper);

    void onPauseClick(JobWrapper jobWrapper);
}
