/*
 * Handles one action string by showing a "preparing" notice, calling repeatBackup() on the same
 * repeat model the backup handlers use, and then watching its state for failure. The base class
 * checks the network first and calls handleAction() only if it is available. A failed state posts
 * a restore failure notice under the notification id the preparing notice used.
 */
package com.belnonex.hidrive.backup.action_handler;

import android.content.Context;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.backup.action_handler.model.RepeatBackupModel;
import com.belnonex.hidrive.core.notification.DisplayNotificationActionFactory;
import com.belnonex.hidrive.utils.notifications.BackupNotificationFactory;
import com.belnonex.hidrive.utils.notifications.BackupNotificationObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;

import javax.inject.Inject;

import roboguice.RoboGuice;

public class ApproveRestoreActionHandler extends BackupActionHandlerWithInternetCheck {

    @Inject
    private RepeatBackupModel repeatBackupModel;
    @Inject
    private DisplayNotificationActionFactory displayNotificationActionFactory;

    public ApproveRestoreActionHandler(Context context) {
        super(context);
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
    }

    /**
     * Calls repeatBackup() before subscribing to getState(). Only the failure texts and the
     * failure-notice factory method make this a restore rather than a backup flow.
     */
    @Override
    public void handleAction() {
        displayBackupPackageIsPreparingNotification();
        repeatBackupModel.repeatBackup();
        // States arrive on the main thread. A true success flag does nothing, so success leaves
        // the preparing notice as the last one posted here.
        repeatBackupModel.getState().observeOn(AndroidSchedulers.mainThread()).subscribe(state -> {
            if (!state.getBackupSuccessfullyRepeated()) {
                displayNotificationActionFactory.create(context, BackupNotificationFactory.INSTANCE.createFailNotificationForRegularRestore(context,
                                context.getString(R.string.restore_was_failed), context.getString(R.string.try_again)),
                                BackupNotificationObserver.BACKUP_INSISTENCE_NOTIFICATION_ID)
                        .execute();
            }
        });
    }

    /**
     * Shares BACKUP_INSISTENCE_NOTIFICATION_ID with the failure notice posted above.
     */
    private void displayBackupPackageIsPreparingNotification() {
        displayNotificationActionFactory.create(context,
                BackupNotificationFactory.INSTANCE.createPreviewProcessingNotification(context),
                BackupNotificationObserver.BACKUP_INSISTENCE_NOTIFICATION_ID)
                .execute();
    }

    @Override
    String getAction() {
        return "RESTORE_WITH_NO_WIFI_APPROVE_ACTION";
    }

}
