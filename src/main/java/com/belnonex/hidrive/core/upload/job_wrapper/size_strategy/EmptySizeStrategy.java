package com.belnonex.hidrive.core.upload.job_wrapper.size_strategy;

import android.content.Context;

import com.belnonex.hidrive.core.upload.job_wrapper.JobWrapper;

/**
 * For jobs whose size is unknown: no size text, size 0.
 */
public class EmptySizeStrategy implements SizeStrategy {

    @Override
    public String getSizeText(Context context, JobWrapper item) {
        return "";
    }

    @Override
    public long getSize() {
        return 0;
    }
}
