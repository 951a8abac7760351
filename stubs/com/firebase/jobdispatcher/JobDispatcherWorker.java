// Stand-in for the deprecated Firebase JobDispatcher (served by no registry), written from its
// callers: jobs are handed on to androidx.work (WorkManager), which runs the JobService.
package com.firebase.jobdispatcher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

/**
 * Runs a scheduled job: creates its JobService, calls onCreate and onStartJob on the main thread
 * as the system would, waits for jobFinished, and ends with onDestroy. A job that doesn't finish
 * in time, or that WorkManager stops, gets onStopJob.
 */
public class JobDispatcherWorker extends Worker {
    static final String KEY_SERVICE = "com.firebase.jobdispatcher.SERVICE";
    static final String KEY_TAG = "com.firebase.jobdispatcher.TAG";
    private static final long MAX_RUN_MINUTES = 9;

    private volatile JobService service;
    private volatile JobParameters parameters;
    private volatile boolean stopRescheduled;

    public JobDispatcherWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        String serviceName = getInputData().getString(KEY_SERVICE);
        String tag = getInputData().getString(KEY_TAG);
        try {
            final JobService jobService = (JobService) Class.forName(serviceName).newInstance();
            final JobParameters job = new JobParameters(tag);
            service = jobService;
            parameters = job;
            boolean working = onMain(() -> {
                jobService.attachForJob(getApplicationContext());
                jobService.onCreate();
                return jobService.onStartJob(job);
            });
            boolean reschedule;
            if (!working) {
                reschedule = false;
            } else if (job.finished.await(MAX_RUN_MINUTES, TimeUnit.MINUTES)) {
                reschedule = job.needsReschedule;
            } else {
                reschedule = onMain(() -> jobService.onStopJob(job));
            }
            if (isStopped()) {
                reschedule = stopRescheduled;
            }
            onMain(() -> {
                jobService.onDestroy();
                return true;
            });
            return reschedule ? Result.retry() : Result.success();
        } catch (Exception e) {
            Log.e("JobDispatcherWorker", "Job " + tag + " of " + serviceName + " failed", e);
            return Result.failure();
        }
    }

    @Override
    public void onStopped() {
        JobService jobService = service;
        JobParameters job = parameters;
        if (jobService != null && job != null && job.finished.getCount() > 0) {
            try {
                stopRescheduled = onMain(() -> jobService.onStopJob(job));
            } catch (Exception e) {
                Log.e("JobDispatcherWorker", "onStopJob failed", e);
            }
            job.finished.countDown();
        }
    }

    private static boolean onMain(Callable<Boolean> call) throws Exception {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return call.call();
        }
        FutureTask<Boolean> task = new FutureTask<>(call);
        new Handler(Looper.getMainLooper()).post(task);
        return task.get();
    }
}
