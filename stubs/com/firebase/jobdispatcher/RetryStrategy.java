// Stand-in for the deprecated Firebase JobDispatcher (served by no registry), written from its
// callers: jobs are handed on to androidx.work (WorkManager), which runs the JobService.
package com.firebase.jobdispatcher;

import java.util.concurrent.TimeUnit;

import androidx.work.BackoffPolicy;

/** How a job that asks to be rescheduled is retried. */
public final class RetryStrategy {
    public static final RetryStrategy DEFAULT_LINEAR = new RetryStrategy(BackoffPolicy.LINEAR, 30);

    final BackoffPolicy policy;
    final long initialBackoffSeconds;

    private RetryStrategy(BackoffPolicy policy, long initialBackoffSeconds) {
        this.policy = policy;
        this.initialBackoffSeconds = initialBackoffSeconds;
    }

    long initialBackoffMillis() {
        return TimeUnit.SECONDS.toMillis(initialBackoffSeconds);
    }
}
