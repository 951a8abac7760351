/*
 * Handles the manual backup repeat action with its own Wi-Fi and mobile-data rules instead of the
 * inherited network check. Without any connection it shows a bottom toast. With mobile data only,
 * it posts an approval notification instead of starting work. With Wi-Fi, handleAction() posts a
 * "preparing" notice, subscribes to the repeat model's state and then starts the repeat. A failed
 * state replaces nothing else but posts a backup failure notice under the same notification id.
 */
package com.belnonex.hidrive.backup.action_handler;

import android.app.Notification;
import android.content.Context;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.backup.action_handler.model.RepeatBackupModel;
import com.belnonex.hidrive.core.annotations.availability.MobileInternet;
import com.belnonex.hidrive.core.annotations.availability.Wifi;
import com.belnonex.hidrive.core.message.MessageBuilderFactory;
import com.belnonex.hidrive.core.notification.DisplayNotificationActionFactory;
import com.belnonex.hidrive.core.utils.availability.Availability;
import com.belnonex.hidrive.dialogs.wrappers.SingleMessageDialogWrapper;
import com.belnonex.hidrive.message.BottomToastMessage;
import com.belnonex.hidrive.utils.notifications.BackupNotificationFactory;
import com.belnonex.hidrive.utils.notifications.BackupNotificationObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;

import javax.inject.Inject;

import roboguice.RoboGuice;

public class RepeatBackupActionHandler extends BackupActionHandlerWithInternetCheck {
    @Inject
    @BottomToastMessage
    private MessageBuilderFactory messageBuilderFactory;
    @Inject
    private DisplayNotificationActionFactory displayNotificationActionFactory;
    @Inject
    private RepeatBackupModel repeatBackupModel;
    @Inject
    @Wifi
    private Availability wifiAvailability;
    @Inject
    @MobileInternet
    private Availability mobileInternetAvailability;

    private SingleMessageDialogWrapper singleMessageDialogWrapper;

    /**
     * The base constructor already injects this instance; this call injects it again, with the
     * same fields.
     */
    public RepeatBackupActionHandler(Context context) {
        super(context);
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
    }

    @Override
    public boolean handle(String action) {
        if (action.equals(getAction())) {
            if (!isInternetAvailable()) {
                showMessage(R.string.err_no_internet);
            } else if (onlyMobileInternetAvailable()) {
                Notification notification = BackupNotificationFactory.INSTANCE.createApproveBackupNotificationWithoutWifi(context);
                displayNotificationActionFactory.create(context, notification,
                        BackupNotificationObserver.BACKUP_INSISTENCE_NOTIFICATION_ID).execute();
            } else {
                handleAction();
            }
            return true;
        }
        return false;
    }

    private void showMessage(int text) {
        messageBuilderFactory.create()
                .setText(text)
                .build(context)
                .show();
    }

    /**
     * True only for mobile without Wi-Fi. When both are on, Wi-Fi wins and the backup runs
     * directly.
     */
    private boolean onlyMobileInternetAvailable() {
        return !wifiAvailability.available() && mobileInternetAvailability.available();
    }

    /**
     * True if either connection is up. Checked first, so the mobile-only branch never sees a case
     * with no connection.
     */
    private boolean isInternetAvailable() {
        return wifiAvailability.available() || mobileInternetAvailability.available();
    }

    /**
     * Shares BACKUP_INSISTENCE_NOTIFICATION_ID with the approval and failure notices in this
     * class.
     */
    private void displayBackupPackageIsPreparingNotification() {
        displayNotificationActionFactory.create(context,
                BackupNotificationFactory.INSTANCE.createPreviewProcessingNotification(context),
                BackupNotificationObserver.BACKUP_INSISTENCE_NOTIFICATION_ID)
                .execute();
    }

    /**
     * Subscribes to getState() before calling repeatBackup(). That way the observer is attached
     * when the repeat starts, and a state emitted during the call is not missed unless the stream
     * replays past states.
     */
    @Override
    public void handleAction() {
        displayBackupPackageIsPreparingNotification();
        // States are delivered on the main thread. Only a false success flag posts the failure
        // notice with retry text; success posts nothing.
        repeatBackupModel.getState().observeOn(AndroidSchedulers.mainThread()).subscribe(state -> {
            if (!state.getBackupSuccessfullyRepeated()) {
                displayNotificationActionFactory.create(context,
                        BackupNotificationFactory.INSTANCE.createFailNotificationForRegularBackup(context, context.getString(R.string.backup_was_failed),
                                context.getString(R.string.try_again)), BackupNotificationObserver.BACKUP_INSISTENCE_NOTIFICATION_ID)
                        .execute();
            }
        });
        repeatBackupModel.repeatBackup();
    }

    @Override
    public String getAction() {
        return "REGULAR_REPEAT_BACKUP_ACTION";
    }

}
