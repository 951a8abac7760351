/*
 * Holds the automatic backup settings being edited as an immutable AutomaticBackup inside a
 * BehaviorSubject. Each setter reads the current value, copies every field into a new
 * AutomaticBackup with one field replaced, and pushes it through updateState, so subscribers to
 * stateObservable see each edit as a fresh State. saveSettings emits a SettingsSavedState carrying
 * the same settings, then hands the backup period to AutomaticBackupToggle, which stores it and
 * schedules or cancels the periodic job.
 */
package com.syvera.automatic_backup;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

public class AutomaticBackupModelImpl implements AutomaticBackupModel {
    /**
     * Created with a default value and never completed here, so getValue() in the setters returns
     * the latest State and new subscribers receive it immediately.
     */
    private final BehaviorSubject<State> state;
    /**
     * Keeps no buffered value; subscribers only see errors emitted after they subscribe.
     */
    private final PublishSubject<Throwable> error;
    private final AutomaticBackupToggle automaticBackupToggle;

    public AutomaticBackupModelImpl(State state, AutomaticBackupToggle automaticBackupToggle) {
        // Rewraps the incoming backup in a plain State, so even a SettingsSavedState passed in
        // starts the model as an ordinary State; a null state argument throws NullPointerException
        // here.
        this.state = BehaviorSubject.createDefault(new State(state.automaticBackup));
        this.error = PublishSubject.create();
        this.automaticBackupToggle = automaticBackupToggle;
    }

    @Override
    public Observable<State> stateObservable() {
        return state;
    }

    @Override
    public Observable<Throwable> errorObservable() {
        return error;
    }

    @Override
    public void setBackupName(String backupName) {
        // Constructor argument order is name, photos, videos, audios, contacts, calendar,
        // keep-deleted, period, connection type, last backup time; every setter repeats this order
        // and passes lastBackupTime through unchanged.
        AutomaticBackup automaticBackup = state.getValue().automaticBackup;

        updateState(new AutomaticBackup(
                backupName,
                automaticBackup.getIncludePhotos(),
                automaticBackup.getIncludeVideos(),
                automaticBackup.getIncludeAudios(),
                automaticBackup.getIncludeContacts(),
                automaticBackup.getIncludeCalendar(),
                automaticBackup.getKeepDeletedFiles(),
                automaticBackup.getBackupPeriod(),
                automaticBackup.getConnectionType(),
                automaticBackup.getLastBackupTime()
        ));
    }

    @Override
    public void setPhotosState(boolean includePhotos) {
        AutomaticBackup automaticBackup = state.getValue().automaticBackup;

        updateState(new AutomaticBackup(
                automaticBackup.getBackupName(),
                includePhotos,
                automaticBackup.getIncludeVideos(),
                automaticBackup.getIncludeAudios(),
                automaticBackup.getIncludeContacts(),
                automaticBackup.getIncludeCalendar(),
                automaticBackup.getKeepDeletedFiles(),
                automaticBackup.getBackupPeriod(),
                automaticBackup.getConnectionType(),
                automaticBackup.getLastBackupTime()
        ));
    }

    @Override
    public void setVideosState(boolean includeVideos) {
        AutomaticBackup automaticBackup = state.getValue().automaticBackup;

        updateState(new AutomaticBackup(
                automaticBackup.getBackupName(),
                automaticBackup.getIncludePhotos(),
                includeVideos,
                automaticBackup.getIncludeAudios(),
                automaticBackup.getIncludeContacts(),
                automaticBackup.getIncludeCalendar(),
                automaticBackup.getKeepDeletedFiles(),
                automaticBackup.getBackupPeriod(),
                automaticBackup.getConnectionType(),
                automaticBackup.getLastBackupTime()
        ));
    }

    @Override
    public void setAudiosState(boolean includeAudios) {
        AutomaticBackup automaticBackup = state.getValue().automaticBackup;

        updateState(new AutomaticBackup(
                automaticBackup.getBackupName(),
                automaticBackup.getIncludePhotos(),
                automaticBackup.getIncludeVideos(),
                includeAudios,
                automaticBackup.getIncludeContacts(),
                automaticBackup.getIncludeCalendar(),
                automaticBackup.getKeepDeletedFiles(),
                automaticBackup.getBackupPeriod(),
                automaticBackup.getConnectionType(),
                automaticBackup.getLastBackupTime()
        ));
    }

    @Override
    public void setContactsState(boolean includeContacts) {
        AutomaticBackup automaticBackup = state.getValue().automaticBackup;

        updateState(new AutomaticBackup(
                automaticBackup.getBackupName(),
                automaticBackup.getIncludePhotos(),
                automaticBackup.getIncludeVideos(),
                automaticBackup.getIncludeAudios(),
                includeContacts,
                automaticBackup.getIncludeCalendar(),
                automaticBackup.getKeepDeletedFiles(),
                automaticBackup.getBackupPeriod(),
                automaticBackup.getConnectionType(),
                automaticBackup.getLastBackupTime()
        ));
    }

    @Override
    public void setCalendarsState(boolean includeCalendar) {
        AutomaticBackup automaticBackup = state.getValue().automaticBackup;

        updateState(new AutomaticBackup(
                automaticBackup.getBackupName(),
                automaticBackup.getIncludePhotos(),
                automaticBackup.getIncludeVideos(),
                automaticBackup.getIncludeAudios(),
                automaticBackup.getIncludeContacts(),
                includeCalendar,
                automaticBackup.getKeepDeletedFiles(),
                automaticBackup.getBackupPeriod(),
                automaticBackup.getConnectionType(),
                automaticBackup.getLastBackupTime()
        ));
    }

    @Override
    public void setKeepDeletedFiles(Boolean state) {
        // Qualified with this because the Boolean parameter named state shadows the field; the
        // Boolean, including a null, is passed into the new backup as is.
        AutomaticBackup automaticBackup = this.state.getValue().automaticBackup;

        updateState(new AutomaticBackup(
                automaticBackup.getBackupName(),
                automaticBackup.getIncludePhotos(),
                automaticBackup.getIncludeVideos(),
                automaticBackup.getIncludeAudios(),
                automaticBackup.getIncludeContacts(),
                automaticBackup.getIncludeCalendar(),
                state,
                automaticBackup.getBackupPeriod(),
                automaticBackup.getConnectionType(),
                automaticBackup.getLastBackupTime()
        ));
    }

    @Override
    public void setBackupPeriod(BackupPeriod backupPeriod) {
        AutomaticBackup automaticBackup = state.getValue().automaticBackup;
        // A new period only affects scheduling once saveSettings forwards it to the toggle.
        updateState(new AutomaticBackup(
                automaticBackup.getBackupName(),
                automaticBackup.getIncludePhotos(),
                automaticBackup.getIncludeVideos(),
                automaticBackup.getIncludeAudios(),
                automaticBackup.getIncludeContacts(),
                automaticBackup.getIncludeCalendar(),
                automaticBackup.getKeepDeletedFiles(),
                backupPeriod,
                automaticBackup.getConnectionType(),
                automaticBackup.getLastBackupTime()
        ));
    }

    @Override
    public void setConnectionType(ConnectionType type) {
        AutomaticBackup automaticBackup = state.getValue().automaticBackup;
        // The connection type only changes the emitted State; saveSettings forwards just the
        // period to the toggle.
        updateState(new AutomaticBackup(
                automaticBackup.getBackupName(),
                automaticBackup.getIncludePhotos(),
                automaticBackup.getIncludeVideos(),
                automaticBackup.getIncludeAudios(),
                automaticBackup.getIncludeContacts(),
                automaticBackup.getIncludeCalendar(),
                automaticBackup.getKeepDeletedFiles(),
                automaticBackup.getBackupPeriod(),
                type,
                automaticBackup.getLastBackupTime()
        ));
    }

    @Override
    public void saveSettings() {
        State currentState = state.getValue();
        // Subscribers get the saved marker before the toggle stores the period and schedules or
        // cancels; if the toggle throws, the marker was already emitted. It stays the current
        // value until the next setter replaces it with a plain State.
        state.onNext(new SettingsSavedState(currentState));
        // The boolean returned by the toggle is ignored; NEVER cancels scheduling, any other
        // period schedules the periodic task.
        automaticBackupToggle.changeAutomaticBackupServiceState(currentState.automaticBackup.getBackupPeriod());
    }

    /**
     * Every setter goes through here, so each call emits exactly one new State, even when the
     * value equals the previous one.
     */
    private void updateState(AutomaticBackup automaticBackup) {
        state.onNext(new State(automaticBackup));
    }
}
