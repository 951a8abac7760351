/*
 * Contract for the main backup screen's model: lifecycle hooks, user actions (create, reload,
 * cancel, delete, remove plan), and streams that push screen state and errors. State is an
 * immutable snapshot of backup status, the automatic backup, the backup list, an optional preview,
 * and a cross-device flag. LoadingState and ErrorState copy every field of an existing State, so a
 * consumer can tell loading or failure apart by type while still showing the last known data.
 */
package com.belnonex.hidrive.backup.main.screen;

import android.content.Context;

import com.syvera.automatic_backup.AutomaticBackup;
import com.syvera.general.backup_sdk_model.BackupSdkModel;
import com.syvera.general_settings_model.pojo.BackupStatus;
import com.fernandocejas.arrow.optional.Optional;

import de.belnonex.backupsdk.Backup.Models.Backup;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.Collections;
import java.util.List;

public interface MainBackupScreenModel {
    void onStart();

    void onStop();

    void createBackup(boolean moveToAutomatic);

    void reloadBackups();

    void cancelCurrentProcessOperation();

    void removeBackupPlan(Context context);

    void deleteBackup(Backup backup);

    /**
     * Emits full State snapshots, including LoadingState instances, and ErrorState values are
     * published separately on errorObservable.
     */
    Observable<State> stateObservable();

    Observable<ErrorState> errorObservable();

    /**
     * Fields are final and assigned once, so each change means building a new State instead of
     * changing an existing one.
     */
    class State {
        public final BackupStatus backupStatus;
        public final Optional<AutomaticBackup> automaticBackup;
        public final List<Backup> backups;
        public final Optional<Backup> backupPreview;
        public final boolean lastBackupWasFromAnotherDevice;

        public State(BackupStatus backupStatus,
                     Optional<AutomaticBackup> automaticBackup,
                     List<Backup> backups,
                     Optional<Backup> backupPreview,
                     boolean lastBackupWasFromAnotherDevice) {
            this.backupStatus = backupStatus;
            this.automaticBackup = automaticBackup;
            this.backups = backups;
            this.backupPreview = backupPreview;
            this.lastBackupWasFromAnotherDevice = lastBackupWasFromAnotherDevice;
        }

        /**
         * An initial snapshot with status None, no automatic backup, no backups, no preview, and
         * the cross-device flag false. Collections.emptyList is immutable, so the backups list of
         * a default State cannot be modified.
         */
        public static State createDefault() {
            return new State(new BackupStatus.None(), Optional.absent(), Collections.emptyList(), Optional.absent(), false);
        }
    }

    /**
     * Carries exactly the data of the State it is built from. Only its type signals that an
     * operation is in progress. The constructor is package-private, so instances are created
     * inside this package.
     */
    final class LoadingState extends State {
        LoadingState(State state) {
            super(state.backupStatus, state.automaticBackup, state.backups, state.backupPreview, state.lastBackupWasFromAnotherDevice);
        }
    }

    /**
     * Keeps the previous data alongside the failure, so the screen can keep showing it while
     * reporting the error. The error can be turned into text with BackupExceptionMessageFactory.
     */
    final class ErrorState extends State {
        public final Throwable error;

        ErrorState(State state, Throwable error) {
            super(state.backupStatus, state.automaticBackup, state.backups, state.backupPreview, state.lastBackupWasFromAnotherDevice);
            this.error = error;
        }
    }

    /**
     * Exposes the backup SDK's own state stream as a Flowable, separate from the screen's State
     * stream.
     */
    Flowable<BackupSdkModel.State> backupSdkStateFlowable();
}
