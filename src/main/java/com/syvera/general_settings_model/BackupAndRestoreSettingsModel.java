/*
 * Defines the contract for a model that exposes backup and restore settings as streams. Callers
 * subscribe to the state and error streams, bracket their use with onStart and onStop, and issue
 * commands such as reload, create, delete and cancel. Each command's outcome arrives on those
 * streams rather than as a return value. State is a snapshot of status, automatic backup, backup
 * list, preview and device flag. LoadingState and ErrorState copy every field of an existing
 * State, so a consumer tells them apart by type, and ErrorState also carries the cause.
 */
package com.syvera.general_settings_model;

import com.syvera.automatic_backup.AutomaticBackup;
import com.syvera.general.backup_sdk_model.BackupSdkModel;
import com.syvera.general_settings_model.pojo.BackupStatus;
import com.fernandocejas.arrow.optional.Optional;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.Collections;
import java.util.List;

public interface BackupAndRestoreSettingsModel {

    /**
     * Emits State snapshots, including the LoadingState and ErrorState subtypes, which subscribers
     * distinguish with instanceof.
     */
    Observable<State> stateObservable();

    /**
     * Emits only error snapshots; the implementation may also push the same ErrorState on the
     * state stream.
     */
    Observable<ErrorState> errorObservable();

    void cancelCurrentProcessOperation();

    void clearSettings();

    void onStart();

    void onStop();

    void deleteBackup(de.belnonex.backupsdk.Backup.Models.Backup backup);

    void reloadBackups();

    void createBackup(boolean retry);

    Flowable<BackupSdkModel.State> backupSdkStateFlowable();

    /**
     * Snapshot of the settings model; the constructor stores the references it receives as they
     * are, with no copying or null checks.
     */
    class State {
        public final BackupStatus backupStatus;
        public final Optional<AutomaticBackup> automaticBackup;
        public final List<de.belnonex.backupsdk.Backup.Models.Backup> backups;
        public final Optional<de.belnonex.backupsdk.Backup.Models.Backup> backupPreview;
        public final boolean lastBackupWasFromAnotherDevice;


        /**
         * Starting value: no status, no automatic backup, an empty list, no preview and a false
         * device flag.
         */
        public static State createDefault() {
            return new State(
                    new BackupStatus.None(),
                    Optional.absent(),
                    Collections.emptyList(),
                    Optional.absent(),
                    false
            );
        }


        public State(BackupStatus backupStatus,
                     Optional<AutomaticBackup> automaticBackup,
                     List<de.belnonex.backupsdk.Backup.Models.Backup> backups,
                     Optional<de.belnonex.backupsdk.Backup.Models.Backup> backupPreview,
                     boolean lastBackupWasFromAnotherDevice) {
            this.backupStatus = backupStatus;
            this.automaticBackup = automaticBackup;
            this.backups = backups;
            this.backupPreview = backupPreview;
            this.lastBackupWasFromAnotherDevice = lastBackupWasFromAnotherDevice;
        }
    }

    /**
     * Marks a reload in progress while keeping the previous data visible; the constructor is
     * package-private, so only this package creates it.
     */
    final class LoadingState extends State {
        LoadingState(State state) {
            super(state.backupStatus,
                    state.automaticBackup,
                    state.backups,
                    state.backupPreview,
                    state.lastBackupWasFromAnotherDevice);
        }
    }


    /**
     * Keeps every field of the failed snapshot and adds the cause, so a consumer can still show
     * the last known data.
     */
    final class ErrorState extends State {
        public final Throwable error;

        ErrorState(State state, Throwable error) {
            super(state.backupStatus,
                    state.automaticBackup,
                    state.backups,
                    state.backupPreview,
                    state.lastBackupWasFromAnotherDevice);
            this.error = error;
        }
    }
}
