/*
 * Defines the contract for the backup details screen as two nested interfaces. The Presenter
 * receives lifecycle calls, backup information and the user's choices. The View is what the
 * presenter drives to show progress, render state, show dialogs and messages, navigate and request
 * permissions.
 */
package com.belnonex.hidrive.views.backup.backup_details;

import com.syvera.backup_details.BackupDetailsModel;
import com.syvera.backup_details.BackupInformation;

public interface BackupDetailsScreen {

    interface Presenter {

        void onStart();

        void onStop();

        void onBackupInformationReceived(BackupInformation backupInformation);

        void backupPhotosChanged(boolean includePhotos);

        void backupVideosChanged(boolean includeVideos);

        void backupAudiosChanged(boolean includeAudios);

        void backupContactsChanged(boolean includeContacts);

        void backupCalendarChanged(boolean includeCalendars);

        /**
         * The boolean lets the caller ask the presenter to skip its Wi-Fi check for this restore
         * request.
         */
        void restoreBackupClicked(boolean suppressWifiCheck);

        /**
         * Receives the result of a permission request, the counterpart of View.checkPermissions.
         */
        void mandatoryPermissionChecked(boolean permissionGranted);
    }

    interface View {

        void showNotAllMandatoryPermissionsGranted();

        void showProgress();

        void hideProgress();

        void navigateBackToMainScreen();

        void navigateToBackupAndRestoreScreen();

        void renderState(BackupDetailsModel.State state);

        void showMessage(String message);

        void showLowBatteryLevelDialog();

        void showLowFreeDeviceSpaceDialog();

        void showOnlyMobileNetworkAvailableDialog();

        void showBackupAlreadyRunningMessage();

        /**
         * Varargs, so one call can request several permissions at once.
         */
        void checkPermissions(String... permissionsString);
    }
}
