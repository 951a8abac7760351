/*
 * Receives broadcasts for backup notification actions, such as approving a backup or restore
 * without Wi-Fi, cancelling, or repeating. It hands the action string to a composite of seven
 * handlers that it builds for that broadcast.
 */
package com.belnonex.hidrive.backup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belnonex.hidrive.backup.action_handler.ApproveAutomaticBackupActionHandler;
import com.belnonex.hidrive.backup.action_handler.ApproveBackupActionHandler;
import com.belnonex.hidrive.backup.action_handler.ApproveRestoreActionHandler;
import com.belnonex.hidrive.backup.action_handler.CancelBackupActionHandler;
import com.belnonex.hidrive.backup.action_handler.CompositeBackupActionHandler;
import com.belnonex.hidrive.backup.action_handler.RepeatAutomaticBackupActionHandler;
import com.belnonex.hidrive.backup.action_handler.RepeatBackupActionHandler;
import com.belnonex.hidrive.backup.action_handler.RepeatRestoreActionHandler;

public class BackupReceiver extends BroadcastReceiver {

    /**
     * Each constant's value is its own name, so a received action string equals the constant it
     * was sent with.
     */
    public static final String BACKUP_WITH_NO_WIFI_APPROVE_ACTION =
            "BACKUP_WITH_NO_WIFI_APPROVE_ACTION";

    public static final String RESTORE_WITH_NO_WIFI_APPROVE_ACTION =
            "RESTORE_WITH_NO_WIFI_APPROVE_ACTION";

    public static final String AUTOMATIC_BACKUP_WITH_NO_WIFI_APPROVE_ACTION =
            "AUTOMATIC_BACKUP_WITH_NO_WIFI_APPROVE_ACTION";

    public static final String CANCEL_BACKUP_NOTIFICATION_ACTION =
            "CANCEL_BACKUP_NOTIFICATION_ACTION";

    public static final String AUTO_BACKUP_REPEAT_ACTION =
            "AUTO_BACKUP_REPEAT_ACTION";

    public static final String REGULAR_REPEAT_BACKUP_ACTION =
            "REGULAR_REPEAT_BACKUP_ACTION";
    public static final String REGULAR_REPEAT_RESTORE_ACTION =
            "REGULAR_REPEAT_RESTORE_ACTION";

    @Override
    public void onReceive(Context context, Intent intent) {

        // Broadcasts without an action are ignored, because the handlers receive nothing but the
        // action string.
        if (intent.getAction() != null) {
            // A fresh set of handlers is built on every broadcast, each given this call's context,
            // and the composite receives the single action string.
            new CompositeBackupActionHandler(
                    new CancelBackupActionHandler(context),
                    new RepeatAutomaticBackupActionHandler(context),
                    new RepeatBackupActionHandler(context),
                    new RepeatRestoreActionHandler(context),
                    new ApproveBackupActionHandler(context),
                    new ApproveRestoreActionHandler(context),
                    new ApproveAutomaticBackupActionHandler(context)).handle(intent.getAction());
        }
    }
}
