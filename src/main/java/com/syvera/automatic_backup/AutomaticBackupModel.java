/*
 * Contract for editing automatic backup settings through streams: each setter changes one setting,
 * current state and errors are exposed as Observables, and saveSettings applies the edited
 * settings.
 */
package com.syvera.automatic_backup;

import io.reactivex.Observable;

public interface AutomaticBackupModel {
    Observable<State> stateObservable();

    Observable<Throwable> errorObservable();

    void setBackupName(String backupName);

    void setPhotosState(boolean state);

    void setVideosState(boolean state);

    void setAudiosState(boolean state);

    void setContactsState(boolean state);

    void setCalendarsState(boolean state);

    void setKeepDeletedFiles(Boolean state);

    void setBackupPeriod(BackupPeriod period);

    void setConnectionType(ConnectionType type);

    void saveSettings();

    class State {
        public final AutomaticBackup automaticBackup;

        public State(AutomaticBackup automaticBackup) {
            this.automaticBackup = automaticBackup;
        }
    }

    /**
     * Marks the state emitted by a save; its constructor is package-private, so only code in this
     * package can create one.
     */
    class SettingsSavedState extends State {

        SettingsSavedState(State state) {
            super(state.automaticBackup);
        }
    }
}
