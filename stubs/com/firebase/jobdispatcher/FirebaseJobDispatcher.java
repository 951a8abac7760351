// Stand-in for the deprecated Firebase JobDispatcher (served by no registry), written from its
// callers: jobs are handed on to androidx.work (WorkManager), which runs the JobService.
package com.firebase.jobdispatcher;

public class FirebaseJobDispatcher {
    public static final int SCHEDULE_RESULT_SUCCESS = 0;
    public static final int SCHEDULE_RESULT_UNKNOWN_ERROR = 1;
    public static final int SCHEDULE_RESULT_NO_DRIVER_AVAILABLE = 2;
    public static final int SCHEDULE_RESULT_BAD_SERVICE = 4;

    private final Driver driver;

    public FirebaseJobDispatcher(Driver driver) {
        this.driver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    public int schedule(Job job) {
        if (driver == null) {
            return SCHEDULE_RESULT_NO_DRIVER_AVAILABLE;
        }
        return driver.schedule(job);
    }

    public void cancel(String tag) {
        if (driver != null) {
            driver.cancel(tag);
        }
    }
}
