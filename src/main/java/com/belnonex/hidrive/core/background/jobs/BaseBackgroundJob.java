package com.belnonex.hidrive.core.background.jobs;

import com.belnonex.hidrive.core.background.jobs.interfaces.BackgroundJobActivityListener;
import com.belnonex.hidrive.core.background.jobs.interfaces.NullBackgroundJobActivityListener;

import io.reactivex.Completable;

/**
 * A job of the transfer queue (upload, download, import ...). The queue starts it, may pause or
 * cancel it, and learns about its progress and outcome through the {@link BackgroundJobActivityListener}.
 * Two jobs are equal when they do the same work, as {@link #isEqual(Object)} decides.
 */
public abstract class BaseBackgroundJob {

    protected BackgroundJobActivityListener activityListener = new NullBackgroundJobActivityListener();

    /**
     * Set once the job is cancelled; results that arrive later are not reported.
     */
    protected volatile boolean isCanceled;

    public abstract void start();

    public abstract BackgroundJobType getType();

    /**
     * Stops the running transfer.
     */
    protected abstract void cancelLoading();

    protected abstract boolean isEqual(Object other);

    /**
     * Must agree with {@link #isEqual(Object)}.
     */
    protected int calculateHashCode() {
        return getClass().hashCode();
    }

    /**
     * Stops the running transfer; the completable completes once it has stopped.
     */
    protected Completable cancelLoadingCompletable() {
        return Completable.fromAction(this::cancelLoading);
    }

    /**
     * Jobs that can pause override this and {@link #pause()}.
     */
    public boolean canPause() {
        return false;
    }

    /**
     * Pauses the job so that a later {@link #start()} resumes it. The base job has no transfer of
     * its own to pause.
     */
    public void pause() {
    }

    public void cancel() {
        isCanceled = true;
        cancelLoading();
    }

    public Completable cancelJobCompletable() {
        return Completable.defer(() -> {
            isCanceled = true;
            return cancelLoadingCompletable();
        });
    }

    /**
     * @param activityListener the listener for this job's events; null for none
     */
    public void setActivityListener(BackgroundJobActivityListener activityListener) {
        this.activityListener = activityListener == null ? new NullBackgroundJobActivityListener() : activityListener;
    }

    protected void onSuccess() {
        activityListener.onJobSuccess(this);
    }

    protected void onFail(Throwable error) {
        activityListener.onJobFail(this, error);
    }

    protected void onProgress() {
        activityListener.onJobProgressChanged(this);
    }

    protected void onProgress(long currentProgress, long maxProgress) {
        activityListener.onJobProgressChanged(this, currentProgress, maxProgress);
    }

    @Override
    public final boolean equals(Object other) {
        return this == other || isEqual(other);
    }

    @Override
    public final int hashCode() {
        return calculateHashCode();
    }
}
