/*
 * Handles the cancel notification action: it takes the backup service out of the foreground if one
 * is available, then cancels the auto-resume model. No network check is made.
 */
package com.belnonex.hidrive.backup.action_handler;

import android.content.Context;

import com.syvera.general.AutoResumeLastActionModel;
import com.belnonex.hidrive.backup.BackupServiceBinder;

import javax.inject.Inject;

import roboguice.RoboGuice;

public class CancelBackupActionHandler implements BackupActionHandler {
    @Inject
    private BackupServiceBinder backupServiceBinder;
    @Inject
    private AutoResumeLastActionModel autoResumeLastActionModel;

    public CancelBackupActionHandler(Context context) {
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
    }

    @Override
    public boolean handle(String action) {

        if (action.equals("CANCEL_BACKUP_NOTIFICATION_ACTION")) {

            // stopForeground(true) also removes the service's foreground notification. When
            // getBackupService() is empty this is skipped, but cancel() below still runs.
            if (backupServiceBinder.getBackupService().isPresent()) {
                backupServiceBinder.getBackupService().get().stopForeground(true);
            }
            autoResumeLastActionModel.cancel();
            return true;
        }
        return false;
    }
}
