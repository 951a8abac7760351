/*
 * Declares the contract for showing one backup's details and restoring it. loadBackupInfo selects
 * the backup, the Changed methods toggle which content types are included and the restore options,
 * and restoreBackup requests the restore. Results arrive as State snapshots on one RxJava stream
 * and errors on another, with onStart and onStop as lifecycle hooks.
 */
package com.syvera.backup_details;

import io.reactivex.Observable;

public interface BackupDetailsModel {
    void loadBackupInfo(BackupInformation information);

    void backupPhotosChanged(boolean backup);

    void backupVideosChanged(boolean backup);

    void backupAudiosChanged(boolean backup);

    void backupContactsChanged(boolean backup);

    void backupCalendarChanged(boolean backup);

    void overrideFilesChanged(boolean override);

    void suppressWifiCheckChanged(boolean suppress);

    void restoreBackup();

    void onStart();

    void onStop();

    Observable<State> stateObservable();

    Observable<Throwable> errorStateObservable();

    /**
     * Every field is final, so each change needs a new instance built with the full constructor.
     */
    class State {
        public final boolean restoring;
        public final BackupInformation backupInformation;
        public final boolean includeContacts;
        public final boolean includeCalendar;
        public final boolean includeVideos;
        public final boolean includePhotos;
        public final boolean includeAudios;
        public final boolean overrideFiles;
        public final boolean suppressWifiCheck;

        /**
         * Initial state: not restoring, no backup information, every content flag and the wifi
         * suppression flag off, only overrideFiles taken from the caller.
         */
        public State(boolean overrideFiles) {
            this(false, null, false, false, false, false, false, overrideFiles, false);
        }

        public State(boolean restoring, BackupInformation backupInformation, boolean includeContacts, boolean includeCalendar, boolean includeVideos, boolean includePhotos, boolean includeAudios, boolean overrideFiles, boolean suppressWifiCheck) {
            this.restoring = restoring;
            this.backupInformation = backupInformation;
            this.includeContacts = includeContacts;
            this.includeCalendar = includeCalendar;
            this.includeVideos = includeVideos;
            this.includePhotos = includePhotos;
            this.includeAudios = includeAudios;
            this.overrideFiles = overrideFiles;
            this.suppressWifiCheck = suppressWifiCheck;
        }
    }
}
