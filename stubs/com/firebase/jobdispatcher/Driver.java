// Stand-in for the deprecated Firebase JobDispatcher (served by no registry), written from its
// callers: jobs are handed on to androidx.work (WorkManager), which runs the JobService.
package com.firebase.jobdispatcher;

/** Hands jobs to a scheduler of the platform. */
public interface Driver {
    int schedule(Job job);

    void cancel(String tag);
}
