/*
 * Callbacks for a background job succeeding, failing or being canceled, and for the loading as a
 * whole completing.
 */
package com.belnonex.hidrive.core.upload.interfaces;

import com.belnonex.hidrive.core.background.jobs.BaseBackgroundJob;

public interface JobResultListener {
    void onLoadingComplete();

    void onJobSuccess(BaseBackgroundJob job);

    void onJobFailed(BaseBackgroundJob job);

    void onJobCanceled(BaseBackgroundJob job);
}
