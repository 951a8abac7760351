package com.belnonex.hidrive.migration.file_to_database_migration

import com.belnonex.hidrive.core.interfaces.actions.Action

/**
 * Performing migration from file stored device with cached files info to database;
 */
interface FileToDatabaseMigration {

    /**
     * Perform migration process;
     */
    fun migrate()

    /**
     * Add action on migration complete;
     */
    fun addOnCompleteMigrationAction(action: Action)

    /**
     * Remove action on migration complete;
     */
    fun removeOnCompleteMigrationAction(action: Action)

    /**
     * Migration is in progress
     */
    val migrationIsInProgress: Boolean

}
