/*
 * Declares the contract between the main backup screen's presenter and its view. The view forwards
 * lifecycle events and user actions to the Presenter, and the Presenter drives the View through
 * show, navigate, lock and display calls. Paired methods, such as onStartManualBackupClicked and
 * onStartManualBackupConfirmed, take the click and the later confirmation answer as separate
 * calls.
 */
package com.belnonex.hidrive.views.backup.main_backup_screen;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.syvera.backup_details.BackupInformation;
import com.belnonex.hidrive.backup.main.screen.MainBackupScreenModel;
import com.belnonex.hidrive.core.dexter.MultiPermissionsListener;
import com.belnonex.hidrive.views.backup.bundle.LoadingStatusBundle;
import com.belnonex.hidrive.views.backup.bundle.SummaryStatusBundle;
import com.belnonex.hidrive.views.backup.placeholder.BackupPlaceholderType;

import de.belnonex.backupsdk.Backup.Models.Backup;

import java.util.List;

public interface MainBackupScreen {
    /**
     * Entry points the view calls on lifecycle changes and user actions; all are void, so every
     * outcome comes back through View methods.
     */
    interface Presenter {

        void onStart();

        void onStop();

        void onCancelOperationConfirmed();

        void onBackupSettingsMoreButtonClicked(@NonNull android.view.View anchorView);

        void onRemoveBackupPlanClicked();

        void refreshAvailableBackupsAndPreview();

        void onOpenBackupSettingsScreenClicked();

        void onBackupDeleteClicked(Backup backup);

        void onCancelBackupClicked();

        void onStartManualBackupClicked();

        /**
         * The answer arrives as a flag, so one method covers both accept and decline.
         */
        void onStartManualBackupConfirmed(boolean isConfirmed);

        /**
         * Takes a string resource id of the same kind that showCancelRestoreConfirmationMessage
         * accepts, so the confirmation text can differ per call.
         */
        void onCancelRestoreClicked(@StringRes int messageResourceId);

        void onOpenRestoreBackupScreenClicked();

        void onItemDeletePopupClicked(@NonNull BackupInformation backupInformation);
    }

    /**
     * Everything the presenter can make the screen do; all methods are void, so user choices
     * return only through Presenter calls or the permissions listener.
     */
    interface View {
        void showProgress();
        void hideProgress();
        void showError(String message);
        void showNoInternetError();
        void showNoEnoughSpaceForBackupDialog();
        void showNoFreeDeviceSpaceDialog();
        void showCancelBackupConfirmationMessage();
        void showBackupIsProcessingMessage();
        void showNoBackupSettingsMessage();
        void showOnlyMobileNetworkAvailableDialog();
        void showLowBatteryLevelDialog();
        void clearSettings();
        /**
         * Permission results come back later through the given listener, not as a return value.
         */
        void requestPermissions(@NonNull List<String> requiredPermissions, @NonNull MultiPermissionsListener permissionsListener);
        void permissionsDenied();
        void navigateToBackupPlaceholder(@NonNull BackupPlaceholderType backupPlaceholderType);
        void openBackupSettingsScreen();
        void displayLoadingBackupStatus(@NonNull LoadingStatusBundle loadingStatusBundle);
        void displaySummaryBackupStatus(@NonNull SummaryStatusBundle summaryStatusBundle);
        void showBackupSettingsPopup(@NonNull android.view.View anchorView);
        void setBackupSettingsDescription(@NonNull String description);
        void setNoneSyncedDataSize(@NonNull String description);
        void showCancelRestoreConfirmationMessage(@StringRes int messageResourceId);
        void openRestoreBackupScreen();

        void configureRestoreSection(final MainBackupScreenModel.State state);

        void disableSettingsMoreMenu();

        void enableSettingsMoreMenu();

        void showDeleteBackupConfirmationDialog(BackupInformation backupInformation);

        void showDialogAboutStartingOfBackup(MainBackupScreen.View.BackupCreationConfirmationBundle backupCreationConfirmationBundle);

        void lockButtons();

        /**
         * Counterpart of lockButtons; the interface offers no other way to undo a lock.
         */
        void unlockButtons();

        /**
         * Values for the start-backup dialog: which content types are included and the total size.
         * The fields are final and package-private, so they cannot change after construction and
         * only code in this package reads them.
         */
        class BackupCreationConfirmationBundle {
            final boolean includeContacts;
            final boolean includeCalendars;
            final boolean includeVideos;
            final boolean includeImages;
            final boolean includeAudios;
            final long totalSize;

            public BackupCreationConfirmationBundle(
                    boolean includeContacts,
                    boolean includeCalendars,
                    boolean includeVideos,
                    boolean includeImages,
                    boolean includeAudios,
                    long totalSize) {

                this.includeContacts = includeContacts;
                this.includeCalendars = includeCalendars;
                this.includeVideos = includeVideos;
                this.includeImages = includeImages;
                this.includeAudios = includeAudios;
                this.totalSize = totalSize;
            }
        }
    }
}
