/*
 * Schedules and cancels the recurring job that runs BackupReminderTaskService through
 * FirebaseJobDispatcher with the Google Play driver. schedulePeriodicTask builds the job, then
 * hands it to handleJobSchedulingResult, which schedules it and only logs the result code.
 * stopPeriodicTask cancels by the same service tag, so both calls work on one job.
 */
package com.belnonex.hidrive.backup.backup_reminder

import android.content.Context
import android.util.Log
import com.firebase.jobdispatcher.Constraint
import com.firebase.jobdispatcher.FirebaseJobDispatcher
import com.firebase.jobdispatcher.GooglePlayDriver
import com.firebase.jobdispatcher.Job
import com.firebase.jobdispatcher.Lifetime
import com.firebase.jobdispatcher.RetryStrategy
import com.firebase.jobdispatcher.Trigger

class BackupReminderTaskScheduler(context: Context) {
    private val dispatcher: FirebaseJobDispatcher = FirebaseJobDispatcher(GooglePlayDriver(context))

    companion object {
        // These are the execution window bounds in seconds for Trigger.executionWindow, so each
        // run falls due 600 to 780 seconds (10 to 13 minutes) apart.
        private var WINDOW_START = 600
        private var WINDOW_END = 780
        private var BACKUP_REMINDER_TASK = "BACKUP_REMINDER_TASK"
    }

    fun schedulePeriodicTask() {
        // Replace-current means a repeated call replaces the job with this tag instead of adding
        // another. A FOREVER lifetime keeps the job across device reboots, and the network
        // constraint holds runs until any network is available.
        val myJob = dispatcher.newJobBuilder()
                .setService(BackupReminderTaskService::class.java)
                .setTag(BackupReminderTaskService.TAG)
                .setRecurring(true)
                .setLifetime(Lifetime.FOREVER)
                .setRetryStrategy(RetryStrategy.DEFAULT_LINEAR)
                .setTrigger(Trigger.executionWindow(WINDOW_START, WINDOW_END))
                .setReplaceCurrent(true)
                .setConstraints(Constraint.ON_ANY_NETWORK)
                .build()

        handleJobSchedulingResult(myJob)
    }

    private fun handleJobSchedulingResult(myJob: Job) {
        // The caller gets no result back, and a failed schedule is only logged at debug level,
        // with no retry here.
        when (dispatcher.schedule(myJob)) {
            FirebaseJobDispatcher.SCHEDULE_RESULT_SUCCESS -> Log.d(BACKUP_REMINDER_TASK, "SCHEDULE_RESULT_SUCCESS")
            FirebaseJobDispatcher.SCHEDULE_RESULT_BAD_SERVICE -> Log.d(BACKUP_REMINDER_TASK, "SCHEDULE_RESULT_BAD_SERVICE")
            FirebaseJobDispatcher.SCHEDULE_RESULT_NO_DRIVER_AVAILABLE -> Log.d(BACKUP_REMINDER_TASK, "SCHEDULE_RESULT_NO_DRIVER_AVAILABLE")
            else -> Log.d(BACKUP_REMINDER_TASK, "SCHEDULE_RESULT_UNKNOWN_ERROR")
        }
    }

    fun stopPeriodicTask() {
        dispatcher.cancel(BackupReminderTaskService.TAG)
    }
}
