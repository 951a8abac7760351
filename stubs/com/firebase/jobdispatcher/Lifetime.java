// Stand-in for the deprecated Firebase JobDispatcher (served by no registry), written from its
// callers: jobs are handed on to androidx.work (WorkManager), which runs the JobService.
package com.firebase.jobdispatcher;

/** How long a scheduled job is kept. WorkManager keeps its work across reboots either way. */
public final class Lifetime {
    public static final int FOREVER = 2;

    private Lifetime() {
    }
}
