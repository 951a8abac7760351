package com.belnonex.hidrive.migration.model;

/**
 * One state of a running migration command, shown as the title and text of the migration
 * notification.
 */
public interface MigrationStage {

    String getTitle();

    String getSummary();

    /**
     * The command has finished; its notification stays after the service leaves the foreground.
     */
    interface SuccessStage extends MigrationStage {
    }

    /**
     * The command has failed with the given cause.
     */
    interface ErrorStage extends MigrationStage {

        Throwable getThrowable();
    }
}
