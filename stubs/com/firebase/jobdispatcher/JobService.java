// Stand-in for the deprecated Firebase JobDispatcher (served by no registry), written from its
// callers: jobs are handed on to androidx.work (WorkManager), which runs the JobService.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * The work of a job. onStartJob returns true while work goes on in the background; that work
 * ends with jobFinished. onStopJob is called when the job has to stop early and returns whether
 * it should run again.
 */
public abstract class JobService extends Service {

    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    public final void jobFinished(JobParameters job, boolean needsReschedule) {
        job.needsReschedule = needsReschedule;
        job.finished.countDown();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Gives a service that the worker created its context, as the system does for a service. */
    final void attachForJob(Context context) {
        attachBaseContext(context);
    }
}
