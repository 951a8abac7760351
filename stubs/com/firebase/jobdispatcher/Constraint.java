// Stand-in for the deprecated Firebase JobDispatcher (served by no registry), written from its
// callers: jobs are handed on to androidx.work (WorkManager), which runs the JobService.
package com.firebase.jobdispatcher;

/** Conditions a job waits for; combined as flags. */
public final class Constraint {
    public static final int ON_ANY_NETWORK = 2;

    private Constraint() {
    }
}
