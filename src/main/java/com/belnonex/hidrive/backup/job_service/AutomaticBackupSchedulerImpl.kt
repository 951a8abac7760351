/*
 * Schedules backups of AutomaticBackupWorker through WorkManager, either as one run or as a
 * repeating job, with both kinds needing a connected network. Each kind is enqueued under its own
 * unique name with a REPLACE policy, so a new request supersedes the pending one of the same kind.
 * The constructor rejects periodic intervals under fifteen minutes before any scheduling happens.
 * Cancelling clears both names at once.
 */
package com.belnonex.hidrive.backup.job_service

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.syvera.automatic_backup.tasks_service.AutomaticBackupScheduler
import com.belnonex.hidrive.core.system.SystemVersion
import java.util.concurrent.TimeUnit

class AutomaticBackupSchedulerImpl(
    context: Context,
    private val interval: Long,
    private val timeUnit: TimeUnit,
) :  AutomaticBackupScheduler {

    private val workManager: WorkManager = WorkManager.getInstance(context)

    /**
     * Example: interval 14 with MINUTES gives 840000 ms, below 900000, so construction throws; 15
     * MINUTES passes.
     */
    init {
        // 900000 ms = 15 * 60 * 1000, WorkManager's minimum periodic interval
        if (timeUnit.toMillis(interval) >= 900000L) {
            // OK
        } else {
            throw IllegalArgumentException("The repeat interval must be >= PeriodicWorkRequest.MIN_PERIODIC_INTERVAL_MILLIS")
        }
    }

    override fun scheduleAutomaticBackupOneTimeJobTask(): AutomaticBackupScheduler.SchedulingResult {
        val constraints = buildConstraints()

        val request = OneTimeWorkRequest.Builder(AutomaticBackupWorker::class.java)
            .setConstraints(constraints)
            .build()

        // REPLACE drops any existing one-time backup under this name; Success is returned without
        // checking the enqueue outcome.
        workManager.enqueueUniqueWork(
            TAG_ONE_TIME_AUTOMATIC_BACKUP,
            ExistingWorkPolicy.REPLACE,
            request
        )
        return AutomaticBackupScheduler.SchedulingResult.Success()
    }

    override fun scheduleAutomaticBackupJobPeriodicTask(): AutomaticBackupScheduler.SchedulingResult {
        val constraints = buildConstraints()

        // The first periodic run waits a fixed 15 minutes after enqueueing, then repeats every
        // interval.
        val request = PeriodicWorkRequest.Builder(AutomaticBackupWorker::class.java, interval, timeUnit)
            .setInitialDelay(900000L, TimeUnit.MILLISECONDS)
            .setConstraints(constraints)
            .build()

        workManager.enqueueUniquePeriodicWork(
            TAG_PERIODIC_AUTOMATIC_BACKUP,
            ExistingPeriodicWorkPolicy.REPLACE,
            request
        )
        return AutomaticBackupScheduler.SchedulingResult.Success()
    }

    private fun buildConstraints(): Constraints {
        val builder = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)

        // The idle flag is set only on Marshmallow or later; false lets backups run while the
        // device is in use.
        if (SystemVersion.greaterOrEqualToMarshmallow()) {
            builder.setRequiresDeviceIdle(false)
        }

        val constraints = builder.build()
        return constraints
    }

    override fun cancelAutomaticBackupScheduling() {
        workManager.cancelUniqueWork(TAG_ONE_TIME_AUTOMATIC_BACKUP)
        workManager.cancelUniqueWork(TAG_PERIODIC_AUTOMATIC_BACKUP)
    }

    companion object {
        /**
         * Separate names keep the one-time and periodic work independent, so replacing one never
         * cancels the other.
         */
        private const val TAG_ONE_TIME_AUTOMATIC_BACKUP = "TAG_ONE_TIME_AUTOMATIC_BACKUP"
        private const val TAG_PERIODIC_AUTOMATIC_BACKUP = "TAG_PERIODIC_AUTOMATIC_BACKUP"
    }
}
