// Stand-in for the deprecated Firebase JobDispatcher (served by no registry), written from its
// callers: jobs are handed on to androidx.work (WorkManager), which runs the JobService.
package com.firebase.jobdispatcher;

import java.util.concurrent.CountDownLatch;

/** The running job, handed to JobService.onStartJob and back to jobFinished. */
public class JobParameters {
    final String tag;
    final CountDownLatch finished = new CountDownLatch(1);
    volatile boolean needsReschedule;

    JobParameters(String tag) {
        this.tag = tag;
    }
}
