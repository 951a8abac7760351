/*
 * Controls the migration: commands and listeners are registered and removed, and the migration is
 * started or stopped.
 */
package com.belnonex.hidrive.migration.model;

public interface MigrationModel {

    void startMigration();

    void stopMigration();

    void addCommands(MigrationCommand... commands);

    void removeCommands(MigrationCommand... commands);

    void addListener(MigrationListener listener);

    void removeListener(MigrationListener listener);
}
