/*
 * Size strategy holding a size given at construction, which is never changed afterwards. getSize
 * returns that size, and getSizeText formats it with Formatter.formatFileSize, ignoring the
 * JobWrapper argument.
 */
package com.belnonex.hidrive.core.upload.job_wrapper.size_strategy;

import android.content.Context;
import android.text.format.Formatter;

import com.belnonex.hidrive.core.upload.job_wrapper.JobWrapper;

public class FixedSizeStrategy implements SizeStrategy {
    private long size;

    public FixedSizeStrategy(long size) {
        this.size = size;
    }

    @Override
    public String getSizeText(Context context, JobWrapper item) {
        return Formatter.formatFileSize(context, size);
    }

    @Override
    public long getSize() {
        return size;
    }
}
