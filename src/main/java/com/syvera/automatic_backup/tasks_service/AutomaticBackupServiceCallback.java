package com.syvera.automatic_backup.tasks_service;

/**
 * Receives the start and the failure of an automatic backup run.
 */
public interface AutomaticBackupServiceCallback {

    /**
     * If a backup is started
     */
    void onBackupStarted();

    /**
     * If a backup failed
     *
     * @param error the error that occurred
     */
    void onBackupError(Throwable error);
}
