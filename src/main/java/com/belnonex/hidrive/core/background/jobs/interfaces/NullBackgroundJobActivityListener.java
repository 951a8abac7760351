/*
 * BackgroundJobActivityListener whose four callbacks ignore their arguments and do nothing; it has
 * no shared instance, so each user creates its own object.
 */
package com.belnonex.hidrive.core.background.jobs.interfaces;

import com.belnonex.hidrive.core.background.jobs.BaseBackgroundJob;

public class NullBackgroundJobActivityListener implements BackgroundJobActivityListener {

    @Override
    public void onJobFail(BaseBackgroundJob backgroundJob, Throwable throwable) {

    }

    @Override
    public void onJobProgressChanged(BaseBackgroundJob job) {

    }

    @Override
    public void onJobProgressChanged(BaseBackgroundJob job, long progress, long total) {

    }

    @Override
    public void onJobSuccess(BaseBackgroundJob backgroundJob) {

    }

}
