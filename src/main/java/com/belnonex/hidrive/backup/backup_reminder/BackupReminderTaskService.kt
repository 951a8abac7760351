/*
 * Job service that, on each run, counts whole days since the last successful backup and asks the
 * callback to show a reminder once more than PERIOD (30) days have passed. onCreate gets the
 * callback and the date provider from the RoboGuice injector. onStartJob checks that both are
 * present before doing any work, and finishes all of it synchronously.
 */
package com.belnonex.hidrive.backup.backup_reminder

import android.util.Log
import com.firebase.jobdispatcher.JobParameters
import com.firebase.jobdispatcher.JobService
import com.belnonex.hidrive.base.AppContextWrapper
import roboguice.RoboGuice
import java.util.Date
import java.util.concurrent.TimeUnit

class BackupReminderTaskService : JobService() {

    private var serviceCallback: BackupReminderServiceCallback? = null
    private var backupDateProvider: BackupDateProvider? = null

    companion object {
        val TAG = "TAG_BACKUP_REMINDER_TASK_SERVICE"
        private var PERIOD = 30
    }

    override fun onCreate() {
        super.onCreate()
        val appContextWrapper = AppContextWrapper.create()
        val injector = RoboGuice.getInjector(appContextWrapper.context)
        serviceCallback = injector.getInstance(BackupReminderServiceCallback::class.java)
        backupDateProvider = injector.getInstance(BackupDateProvider::class.java)
    }

    override fun onStartJob(job: JobParameters): Boolean {
        if (!isServiceConfigured()) {
            Log.e(BackupReminderTaskService::class.java.simpleName, "Service should be configured before usage.")
        } else {
            val daysFromLastSuccessfulBackup = getDaysFromLastBackup()
            // With no stored backup date the count is null and nothing is shown.
            daysFromLastSuccessfulBackup?.let {
                if (needShowReminder(it)) {
                    serviceCallback?.showBackupReminder(it)
                }
            }
        }
        // The check is done here and now, so nothing goes on in the background and the job ends.
        return false
    }

    private fun isServiceConfigured() = serviceCallback != null && backupDateProvider != null

    /**
     * The test is strictly greater, so 30 days gives no reminder and 31 days does.
     */
    private fun needShowReminder(daysFromLastSuccessfulBackup: Int) = daysFromLastSuccessfulBackup > PERIOD

    private fun getDaysFromLastBackup(currentDate: Date = Date()): Int? {
        val lastSuccessfulBackupDate = backupDateProvider?.getLastSuccessfulBackupDate()
        return lastSuccessfulBackupDate?.let {
            val diffInMillis = currentDate.time - it.time
            // DAYS.convert truncates, so 47 hours (169,200,000 ms) counts as 1 day. A date in the
            // future gives a negative count, which never triggers a reminder.
            return TimeUnit.DAYS.convert(diffInMillis, TimeUnit.MILLISECONDS).toInt()
        }
    }

    /**
     * Returning true asks the dispatcher to retry the job if it is stopped before it finishes.
     */
    override fun onStopJob(job: JobParameters) = true
}
