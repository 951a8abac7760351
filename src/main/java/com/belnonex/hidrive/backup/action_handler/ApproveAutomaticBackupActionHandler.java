/*
 * Handles one notification action string by asking the automatic-backup scheduler for a one-time
 * job, once the inherited network check has passed.
 */
package com.belnonex.hidrive.backup.action_handler;

import android.content.Context;

import com.syvera.automatic_backup.tasks_service.AutomaticBackupScheduler;

import javax.inject.Inject;

import roboguice.RoboGuice;

public class ApproveAutomaticBackupActionHandler extends BackupActionHandlerWithInternetCheck {
    @Inject
    private AutomaticBackupScheduler automaticBackupScheduler;

    public ApproveAutomaticBackupActionHandler(Context context) {
        super(context);
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
    }

    /**
     * Reached from the base handle() only after its network check; it schedules the job and
     * returns without waiting for it to run.
     */
    @Override
    public void handleAction() {
        automaticBackupScheduler.scheduleAutomaticBackupOneTimeJobTask();
    }

    @Override
    String getAction() {
        return "AUTOMATIC_BACKUP_WITH_NO_WIFI_APPROVE_ACTION";
    }
}
