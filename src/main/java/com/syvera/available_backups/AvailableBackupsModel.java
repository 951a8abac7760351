/*
 * Declares the contract for loading, force-reloading and deleting available backups, with onStart
 * and onStop lifecycle hooks and separate RxJava streams for State snapshots and errors.
 */
package com.syvera.available_backups;

import com.syvera.backup_details.BackupInformation;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

public interface AvailableBackupsModel {
    void loadAvailableBackups();

    void forceReloadAvailableBackups();

    void deleteBackup(BackupInformation information);

    void onStop();

    void onStart();

    Observable<State> stateObservable();

    Observable<Throwable> errorObservable();

    class State {
        public boolean loading;
        public List<BackupInformation> backups;

        /**
         * Default state: not loading, with an empty list rather than null.
         */
        public State() {
            this.loading = false;
            backups = new ArrayList<>();
        }

        public State(boolean loading, List<BackupInformation> backups) {
            this.loading = loading;
            this.backups = backups;
        }
    }
}
