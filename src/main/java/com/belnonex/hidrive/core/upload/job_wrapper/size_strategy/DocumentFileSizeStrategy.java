/*
 * Size strategy backed by a FileInfo: getSize reports the file's content length, but the displayed
 * text shows the job's current progress rather than that length.
 */
package com.belnonex.hidrive.core.upload.job_wrapper.size_strategy;

import android.content.Context;
import android.text.format.Formatter;

import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.upload.job_wrapper.JobWrapper;

public class DocumentFileSizeStrategy implements SizeStrategy {
    private FileInfo fileInfo;

    public DocumentFileSizeStrategy(FileInfo fileInfo) {
        this.fileInfo = fileInfo;
    }

    @Override
    public String getSizeText(Context context, JobWrapper item) {
        // The text follows item.getCurrentProgress(), so it changes as the job advances, while
        // getSize stays fixed.
        return Formatter.formatFileSize(context, item.getCurrentProgress());
    }

    @Override
    public long getSize() {
        return fileInfo.getContentLength();
    }
}
