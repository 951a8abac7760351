package com.belnonex.hidrive.migration.file_to_database_migration

/**
 * Performing migration from some storage to Room Database;
 */
interface DatabaseMigration {
    /**
     * Performing migration;
     */
    fun migrate()
}
