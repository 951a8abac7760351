/*
 * Callbacks an observer of background jobs receives on success, failure and progress changes.
 */
package com.belnonex.hidrive.core.background.jobs.interfaces;

import com.belnonex.hidrive.core.background.jobs.BaseBackgroundJob;

public interface BackgroundJobActivityListener {
    void onJobSuccess(BaseBackgroundJob job);

    void onJobFail(BaseBackgroundJob job, Throwable error);

    void onJobProgressChanged(BaseBackgroundJob job);

    /**
     * Variant that reports progress as a current value out of a maximum, such as 50 of 200.
     */
    void onJobProgressChanged(BaseBackgroundJob job,  long currentProgress, long maxProgress);
}
