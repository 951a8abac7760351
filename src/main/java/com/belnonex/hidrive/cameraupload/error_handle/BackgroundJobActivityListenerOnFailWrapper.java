/*
 * Chain link that reports a failure to the given background-job listener as onJobFail for the
 * given job, and forwards the error only when no listener was supplied.
 */
package com.belnonex.hidrive.cameraupload.error_handle;

import com.belnonex.hidrive.core.background.jobs.BaseBackgroundJob;
import com.belnonex.hidrive.core.background.jobs.interfaces.BackgroundJobActivityListener;

/**
 * Notify direct ActivityListener about some error
 */

public class BackgroundJobActivityListenerOnFailWrapper implements ErrorHandler {

    private BackgroundJobActivityListener listener = null;
    private BaseBackgroundJob job = null;

    private ErrorHandler nextHandler = null;

    public BackgroundJobActivityListenerOnFailWrapper(BackgroundJobActivityListener listener, BaseBackgroundJob backgroundJob) {
        this.listener = listener;
        this.job = backgroundJob;
    }

    @Override
    public void handle(Throwable e) {
        // When a listener is present the chain ends here, and the next handler is never called.
        if (null != listener) {
            listener.onJobFail(job, e);
        } else {
            // With neither a listener nor a next handler, the error is dropped without any output.
            if (null != nextHandler) {
                nextHandler.handle(e);
            }
        }
    }

    @Override
    public void setNext(ErrorHandler errorHandler) {
        nextHandler = errorHandler;
    }
}
