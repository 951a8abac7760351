/*
 * Fans each background-job event out to every registered listener, in the order they were added,
 * so several observers can follow the same jobs through one listener object. A listener added
 * twice receives each event twice, and remove drops only one occurrence of it.
 */
package com.belnonex.hidrive.core.background;

import com.belnonex.hidrive.core.background.jobs.BaseBackgroundJob;
import com.belnonex.hidrive.core.background.jobs.interfaces.BackgroundJobActivityListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CompositeBackgroundJobActivityListener implements BackgroundJobActivityListener {

    /**
     * Copy-on-write lets listeners be added or removed, even from inside a callback, while a
     * dispatch loop runs; each loop walks a snapshot of the list, so such changes apply from the
     * next event on.
     */
    private List<BackgroundJobActivityListener> backgroundJobActivityListeners = new CopyOnWriteArrayList<>();

    public void addBackgroundJobActivityListeners(BackgroundJobActivityListener backgroundJobActivityListeners) {
        this.backgroundJobActivityListeners.add(backgroundJobActivityListeners);
    }

    public void removeBackgroundJobActivityListeners(BackgroundJobActivityListener backgroundJobActivityListeners) {
        this.backgroundJobActivityListeners.remove(backgroundJobActivityListeners);
    }

    @Override
    public void onJobSuccess(BaseBackgroundJob job) {
        // An exception thrown by one listener ends the loop, so listeners after it miss that
        // event.
        for (BackgroundJobActivityListener listener : backgroundJobActivityListeners) {
            listener.onJobSuccess(job);
        }
    }

    @Override
    public void onJobFail(BaseBackgroundJob job, Throwable e) {
        for (BackgroundJobActivityListener listener : backgroundJobActivityListeners) {
            listener.onJobFail(job, e);
        }
    }

    @Override
    public void onJobProgressChanged(BaseBackgroundJob job) {
        for (BackgroundJobActivityListener listener : backgroundJobActivityListeners) {
            listener.onJobProgressChanged(job);
        }
    }

    @Override
    public void onJobProgressChanged(BaseBackgroundJob job, long total, long rate) {
        for (BackgroundJobActivityListener listener : backgroundJobActivityListeners) {
            listener.onJobProgressChanged(job, total, rate);
        }
    }

}
