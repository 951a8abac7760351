/*
 * Contract pairing a backup-list view with its presenter. The presenter is driven by view
 * lifecycle calls and by clicks on a BackupInformation item, and answers by calling back into the
 * view to show or hide progress, show messages or errors, render the list, navigate to details, or
 * ask for delete confirmation.
 */
package com.belnonex.hidrive.views.backup.available_backups;

import com.syvera.backup_details.BackupInformation;

import java.util.List;

public interface AvailableBackupsScreen {
    interface View {
        void showProgress();

        void hideProgress();

        void showMessage(String message);

        void handleError(Throwable t);

        void displayItems(List<BackupInformation> listItems);

        void navigateToBackupDetails(BackupInformation backupInformation);

        void forceNavigateToBackupDetails(BackupInformation backupInformation);

        void showDeleteBackupConfirmationDialog(BackupInformation backupInformation);
    }

    interface Presenter {
        void onViewCreated();

        void onViewDestroyed();

        void onItemClicked(BackupInformation backupInformation);

        void onItemMoreMenuClicked(BackupInformation backupInformation);

        void onItemDeleteClicked(BackupInformation backupInformation);
    }
}
