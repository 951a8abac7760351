// Stand-in for the deprecated Firebase JobDispatcher (served by no registry), written from its
// callers: jobs are handed on to androidx.work (WorkManager), which runs the JobService.
package com.firebase.jobdispatcher;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Modifier;
import java.util.concurrent.TimeUnit;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

/**
 * The driver the callers name; it schedules through WorkManager. The tag names the unique work,
 * so replaceCurrent and cancel act on the job with that tag.
 */
public class GooglePlayDriver implements Driver {
    private final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public int schedule(Job job) {
        if (Modifier.isAbstract(job.service.getModifiers())) {
            return FirebaseJobDispatcher.SCHEDULE_RESULT_BAD_SERVICE;
        }
        try {
            Data input = new Data.Builder()
                    .putString(JobDispatcherWorker.KEY_SERVICE, job.service.getName())
                    .putString(JobDispatcherWorker.KEY_TAG, job.tag)
                    .build();
            WorkManager workManager = WorkManager.getInstance(context);
            // Unlike the library, which runs a one-off job anywhere between windowStart and
            // windowEnd, a one-off job here waits exactly windowStart seconds, and windowEnd is
            // dropped.
            long delaySeconds = job.trigger.windowStart;
            if (job.recurring) {
                // The library repeats every windowEnd seconds, with the window as flex; here there
                // is no flex and WorkManager's 15-minute floor applies, so a windowEnd of 600
                // gives 900000 ms.
                long intervalMillis = Math.max(PeriodicWorkRequest.MIN_PERIODIC_INTERVAL_MILLIS,
                        TimeUnit.SECONDS.toMillis(job.trigger.windowEnd));
                PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(JobDispatcherWorker.class, intervalMillis, TimeUnit.MILLISECONDS)
                        .setInputData(input)
                        .setConstraints(constraints(job.constraints))
                        .setBackoffCriteria(job.retryStrategy.policy, job.retryStrategy.initialBackoffMillis(), TimeUnit.MILLISECONDS)
                        .addTag(job.tag)
                        .build();
                workManager.enqueueUniquePeriodicWork(job.tag,
                        job.replaceCurrent ? ExistingPeriodicWorkPolicy.REPLACE : ExistingPeriodicWorkPolicy.KEEP, request);
            } else {
                OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(JobDispatcherWorker.class)
                        .setInputData(input)
                        .setInitialDelay(delaySeconds, TimeUnit.SECONDS)
                        .setConstraints(constraints(job.constraints))
                        .setBackoffCriteria(job.retryStrategy.policy, job.retryStrategy.initialBackoffMillis(), TimeUnit.MILLISECONDS)
                        .addTag(job.tag)
                        .build();
                workManager.enqueueUniqueWork(job.tag,
                        job.replaceCurrent ? ExistingWorkPolicy.REPLACE : ExistingWorkPolicy.KEEP, request);
            }
            return FirebaseJobDispatcher.SCHEDULE_RESULT_SUCCESS;
        } catch (IllegalStateException e) {
            // WorkManager is not initialized in this process.
            Log.w("GooglePlayDriver", "Can't schedule " + job.tag, e);
            return FirebaseJobDispatcher.SCHEDULE_RESULT_NO_DRIVER_AVAILABLE;
        } catch (RuntimeException e) {
            Log.w("GooglePlayDriver", "Can't schedule " + job.tag, e);
            return FirebaseJobDispatcher.SCHEDULE_RESULT_UNKNOWN_ERROR;
        }
    }

    @Override
    public void cancel(String tag) {
        try {
            WorkManager.getInstance(context).cancelUniqueWork(tag);
        } catch (IllegalStateException e) {
            Log.w("GooglePlayDriver", "Can't cancel " + tag, e);
        }
    }

    private static Constraints constraints(int flags) {
        Constraints.Builder builder = new Constraints.Builder();
        if ((flags & Constraint.ON_ANY_NETWORK) != 0) {
            builder.setRequiredNetworkType(NetworkType.CONNECTED);
        }
        return builder.build();
    }
}
