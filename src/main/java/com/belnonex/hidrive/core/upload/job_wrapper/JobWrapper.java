/*
 * Wraps a background job with the state a progress display needs: current and total progress, a
 * loading status, a pausable flag, a name, an image and the last error. Size text and size come
 * from a SizeStrategy set after construction. Job events go to an optional listener. The job and
 * listener are fixed at construction, while every other field changes through setters that do no
 * checks.
 */
package com.belnonex.hidrive.core.upload.job_wrapper;

import android.content.Context;

import com.belnonex.hidrive.core.background.jobs.BaseBackgroundJob;
import com.belnonex.hidrive.core.background.jobs.interfaces.BackgroundJobActivityListener;
import com.belnonex.hidrive.core.upload.JobLoadingStatus;
import com.belnonex.hidrive.core.upload.job_wrapper.size_strategy.SizeStrategy;

public class JobWrapper {
    private long currentProgress;
    private long totalProgress;
    /**
     * New wrappers start queued, and only setStatus changes this.
     */
    private JobLoadingStatus status = JobLoadingStatus.IN_QUEUE;
    private boolean isProgressDeterminate;
    /**
     * Defaults to true, so a paused or failed wrapper is resumable unless setPausable(false) is
     * called.
     */
    private boolean isPausable = true;
    private String name;
    /**
     * Must be set before getSizeText or getSize is called, because both call it directly.
     */
    private SizeStrategy sizeStrategy;
    private int imageResId;
    private String pathToImage;
    /**
     * The failure of the job's last run, or null.
     */
    private Throwable error;

    /**
     * The listener may be null, and each notify method then does nothing.
     */
    public JobWrapper(BaseBackgroundJob job, BackgroundJobActivityListener listener) {
        this.job = job;
        this.listener = listener;
    }

    private final BaseBackgroundJob job;
    private final BackgroundJobActivityListener listener;

    public BaseBackgroundJob getJob() {
        return job;
    }

    public Throwable getError() {
        return error;
    }

    public void setError(Throwable error) {
        this.error = error;
    }

    public long getCurrentProgress() {
        return currentProgress;
    }

    public void setCurrentProgress(long currentProgress) {
        this.currentProgress = currentProgress;
    }

    public long getTotalProgress() {
        return totalProgress;
    }

    public void setTotalProgress(long totalProgress) {
        this.totalProgress = totalProgress;
    }

    public JobLoadingStatus getStatus() {
        return status;
    }

    public void setStatus(JobLoadingStatus status) {
        this.status = status;
    }

    public boolean isProgressDeterminate() {
        return isProgressDeterminate;
    }

    public void setProgressDeterminate(boolean isProgressDeterminate) {
        this.isProgressDeterminate = isProgressDeterminate;
    }

    public void setPausable(boolean isPausable) {
        this.isPausable = isPausable;
    }

    public String getName() {
        // Returns an empty string in place of null, so callers can show the name without a null
        // check.
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSizeStrategy(SizeStrategy sizeStrategy) {
        this.sizeStrategy = sizeStrategy;
    }

    public String getSizeText(Context context) {
        // Hands this wrapper and the context to the strategy.
        return sizeStrategy.getSizeText(context, this);
    }

    public long getSize() {
        return sizeStrategy.getSize();
    }

    public int getImageResId() {
        return imageResId;
    }

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }

    public String getPathToImage() {
        return pathToImage;
    }

    public void setPathToImage(String pathToImage) {
        this.pathToImage = pathToImage;
    }

    public boolean isPausable() {
        return isPausable;
    }

    public boolean shouldResume() {
        // True only for a PAUSED or FAILED wrapper that is pausable. For example, a FAILED wrapper
        // after setPausable(false) gives false, and an IN_PROGRESS wrapper gives false either way.
        return (status == JobLoadingStatus.PAUSED || status == JobLoadingStatus.FAILED) && isPausable;
    }

    /**
     * Each notify method passes the wrapped job, not the wrapper, to the listener.
     */
    public void notifyListenerAboutSuccess() {
        if (listener != null) {
            listener.onJobSuccess(job);
        }
    }

    /**
     * Forwards the given error only and does not store it in the error field.
     */
    public void notifyListenerAboutFail(Throwable error) {
        if (listener != null) {
            listener.onJobFail(job, error);
        }
    }

    public void notifyListenerAboutProgressChanged() {
        if (listener != null) {
            listener.onJobProgressChanged(job);
        }
    }

    /**
     * Passes the given values straight through and leaves currentProgress and totalProgress
     * unchanged.
     */
    public void notifyListenerAboutProgressChanged(long progress, long totalProgress) {
        if (listener != null) {
            listener.onJobProgressChanged(job, progress, totalProgress);
        }
    }
}
