/*
 * Scheduler that never schedules: both scheduling calls return a ServiceUnavailable error and
 * cancelling does nothing.
 */
package com.belnonex.hidrive.backup.job_service;

import androidx.annotation.NonNull;

import com.syvera.automatic_backup.tasks_service.AutomaticBackupScheduler;

public class NullAutomaticBackupScheduler implements AutomaticBackupScheduler {

    /**
     * One shared instance; the private constructor stops other instances being made.
     */
    public static NullAutomaticBackupScheduler INSTANCE = new NullAutomaticBackupScheduler();

    private NullAutomaticBackupScheduler() {
    }

    @NonNull
    @Override
    public SchedulingResult scheduleAutomaticBackupOneTimeJobTask() {
        return new SchedulingResult.Error.ServiceUnavailable();
    }

    @NonNull
    @Override
    public SchedulingResult scheduleAutomaticBackupJobPeriodicTask() {
        return new SchedulingResult.Error.ServiceUnavailable();
    }

    @Override
    public void cancelAutomaticBackupScheduling() {
    }
}
