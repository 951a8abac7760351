/*
 * Per-row actions on one job; AbstractProgressDisplayView forwards each to every registered
 * JobActionListener.
 */
package com.belnonex.hidrive.core.views.uploadstatus;

import com.belnonex.hidrive.core.upload.job_wrapper.JobWrapper;

public interface JobListItemViewClickListener {

    void onCancelClick(JobWrapper jobWrapper);
    void onResumeClick(JobWrapper jobWrapper);
    void onPauseClick(JobWrapper jobWrapper);
}
