package com.belnonex.hidrive.core.upload.job_wrapper.size_strategy;

import android.content.Context;

import com.belnonex.hidrive.core.upload.job_wrapper.JobWrapper;

/**
 * The size of a job of the transfer list, as a number and as the text shown for the job.
 */
public interface SizeStrategy {

    String getSizeText(Context context, JobWrapper item);

    long getSize();
}
