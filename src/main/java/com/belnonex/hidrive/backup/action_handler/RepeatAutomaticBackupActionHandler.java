/*
 * Handles the automatic-backup repeat action with its own connectivity rules instead of the
 * inherited single network check. With neither Wi-Fi nor mobile data it shows a no-internet
 * message. With mobile data only, it posts an approval notification and schedules nothing. With
 * Wi-Fi, it schedules a one-time automatic backup job. Every matching action returns true,
 * whichever branch ran.
 */
package com.belnonex.hidrive.backup.action_handler;

import android.app.Notification;
import android.content.Context;

import com.syvera.automatic_backup.tasks_service.AutomaticBackupScheduler;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.annotations.availability.MobileInternet;
import com.belnonex.hidrive.core.annotations.availability.Wifi;
import com.belnonex.hidrive.core.message.MessageBuilderFactory;
import com.belnonex.hidrive.core.notification.DisplayNotificationActionFactory;
import com.belnonex.hidrive.core.utils.availability.Availability;
import com.belnonex.hidrive.dialogs.wrappers.SingleMessageDialogWrapper;
import com.belnonex.hidrive.utils.notifications.BackupNotificationFactory;
import com.belnonex.hidrive.utils.notifications.BackupNotificationObserver;

import javax.inject.Inject;

public class RepeatAutomaticBackupActionHandler extends BackupActionHandlerWithInternetCheck {
    /**
     * Unqualified, unlike the bottom-toast factory in the manual repeat handlers. It is a separate
     * field from the base class's private one of the same name.
     */
    @Inject
    private MessageBuilderFactory messageBuilderFactory;
    @Inject
    private DisplayNotificationActionFactory displayNotificationActionFactory;
    @Inject
    @Wifi
    private Availability wifiAvailability;
    @Inject
    @MobileInternet
    private Availability mobileInternetAvailability;
    @Inject
    private AutomaticBackupScheduler automaticBackupScheduler;

    private SingleMessageDialogWrapper singleMessageDialogWrapper;

    /**
     * Makes no injection call of its own. Its fields are filled by the base constructor's
     * injection of this instance.
     */
    public RepeatAutomaticBackupActionHandler(Context context) {
        super(context);
    }

    @Override
    public boolean handle(String action) {
        if (action.equals(getAction())) {
            if (!isInternetAvailable()) {
                showMessage(R.string.err_no_internet);
            } else if (onlyMobileInternetAvailable()) {
                Notification notification = BackupNotificationFactory.INSTANCE.createApproveAutomaticBackupNotificationWithoutWifi(context);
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
     * False whenever Wi-Fi is up, even if mobile data is also on, so Wi-Fi takes precedence.
     */
    private boolean onlyMobileInternetAvailable() {
        return !wifiAvailability.available() && mobileInternetAvailability.available();
    }

    private boolean isInternetAvailable() {
        return wifiAvailability.available() || mobileInternetAvailability.available();
    }

    /**
     * In this class's handle() it is reached only when Wi-Fi is available.
     */
    @Override
    public void handleAction() {
        automaticBackupScheduler.scheduleAutomaticBackupOneTimeJobTask();
    }

    @Override
    public String getAction() {
        return "AUTO_BACKUP_REPEAT_ACTION";
    }

}
