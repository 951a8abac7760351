/*
 * Handles one action string by showing a "preparing" notice, starting a backup repeat through the
 * injected repeat model, and then watching that model's state for failure. The base class checks
 * the network first and calls handleAction() only if it is available. The failure notice is posted
 * under the same notification id as the preparing notice. A successful state leads to no action
 * here.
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

public class ApproveBackupActionHandler extends BackupActionHandlerWithInternetCheck {
    @Inject
    private RepeatBackupModel repeatBackupModel;
    @Inject
    private DisplayNotificationActionFactory displayNotificationActionFactory;

    public ApproveBackupActionHandler(Context context) {
        super(context);
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
    }

    /**
     * The preparing notice is posted before repeatBackup() is called, so it appears before any
     * work starts.
     */
    @Override
    public void handleAction() {
        displayBackupPackageIsPreparingNotification();
        repeatBackupModel.repeatBackup();
        // Subscribes only after repeatBackup() has already been called. States are delivered on
        // the main thread. Only a false success flag posts the backup failure notice with its
        // retry text.
        repeatBackupModel.getState().observeOn(AndroidSchedulers.mainThread()).subscribe(state -> {
            if (!state.getBackupSuccessfullyRepeated()) {
                displayNotificationActionFactory.create(context, BackupNotificationFactory.INSTANCE.createFailNotificationForRegularBackup(context,
                        context.getString(R.string.backup_was_failed), context.getString(R.string.try_again)),
                        BackupNotificationObserver.BACKUP_INSISTENCE_NOTIFICATION_ID).execute();
            }
        });
    }

    /**
     * Uses the same id as the failure notice in handleAction().
     */
    private void displayBackupPackageIsPreparingNotification() {
        displayNotificationActionFactory.create(context, BackupNotificationFactory.INSTANCE.createPreviewProcessingNotification(context),
                BackupNotificationObserver.BACKUP_INSISTENCE_NOTIFICATION_ID).execute();
    }

    @Override
    String getAction() {
        return "BACKUP_WITH_NO_WIFI_APPROVE_ACTION";
    }

}
