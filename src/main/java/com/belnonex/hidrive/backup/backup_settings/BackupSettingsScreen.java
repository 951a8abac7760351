/*
 * Defines the contract between the backup settings screen and its presenter. Presenter holds the
 * user and lifecycle events the view forwards, starting with onViewCreated and ending with
 * onViewDestroyed. View holds the rendering, navigation, dialog and permission-request operations
 * the presenter calls back, including per-category size labels and enabled states for photos,
 * videos, audios, contacts and calendar.
 */
package com.belnonex.hidrive.backup.backup_settings;

import com.syvera.automatic_backup.BackupPeriod;
import com.syvera.automatic_backup.ConnectionType;
import com.belnonex.hidrive.core.dexter.MultiPermissionsListener;

public interface BackupSettingsScreen {

    interface Presenter {

        void onViewCreated();

        void onViewDestroyed();

        void onBackupNameChanged(String newBackupName);

        void onPhotosStateChanged(boolean photosEnabled);

        void onVideosStateChanged(boolean videosEnabled);

        void onAudiosStateChanged(boolean audiosEnabled);

        void onContactsStateChanged(boolean contactsEnabled);

        void onCalendarsStateChanged(boolean calendarsEnabled);

        /**
         * A boxed Boolean: the presenter unboxes and inverts it into a keep-deleted-files flag, so
         * null is not accepted.
         */
        void onRemoveDeletedFilesStateChanged(Boolean deletedFilesAreRemoved);

        /**
         * Both string parameters here are converted with valueOf, so they must be exact enum
         * constant names.
         */
        void onBackupPeriodChanged(String backupPeriod);

        void onConnectionTypeChanged(String connectionType);

        /**
         * The presenter passes this flag straight to the manual model as its retry-message option.
         */
        void onCreateBackupClicked(boolean showErrorMessage);

        void onUpgradeAccountTariffClicked();

    }

    interface View {

        void setBackupName(String backupName);

        void setBackupPeriod(BackupPeriod backupPeriod);

        void setConnectionType(ConnectionType connectionType);

        /**
         * The listener is told whether the whole set of permissions passed as varargs was granted
         * or denied. The presenter passes two or three permissions per request.
         */
        void requestPermissions(MultiPermissionsListener permissionListener, String... permissions);

        /**
         * Called with true only when the enabled categories of the loaded preview total more than
         * zero bytes.
         */
        void configureStartBackupButton(boolean isVisible);

        void configurePhotos(boolean isEnabled);

        void configureVideos(boolean isEnabled);

        void configureAudios(boolean isEnabled);

        void configureContacts(boolean isEnabled);

        void configureCalendar(boolean isEnabled);

        void setTotalSize(String totalSize);

        void configureImagesItem(String sizeFormat);

        void configureVideosItem(String sizeFormat);

        void configureAudiosItem(String sizeFormat);

        void configureContactsItem(String sizeFormat);

        void configureCalendarItem(String sizeFormat);

        void permissionDenied();

        void navigateToBackupAndRestoreFragment();

        void showOnlyMobileNetworkAvailableDialog();

        void showLowBatteryLevelDialog();

        void showNoFreeDeviceSpaceDialog();

        void showNoEnoughSpaceForBackupDialog();

        void showMessage(String message);

        void showProgressDialog();

        void hideProgressDialog();

        void showErrorMessageThereAreNoPlayServices();

        void showEmptyBackupNameErrorMessage();

        void showUpgradeTariffPage();
    }

}
