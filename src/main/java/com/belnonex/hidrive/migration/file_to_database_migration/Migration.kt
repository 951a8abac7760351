/*
 * Runs the migration steps in a fixed order: file-to-database, recent files, thumbnails, then each
 * database migration in the order passed. The shown steps schedule their work in the background
 * and return at once, so a later step does not wait for an earlier one's work.
 */
package com.belnonex.hidrive.migration.file_to_database_migration

import com.belnonex.hidrive.migration.thumbnails_migration.ThumbnailsMigration

class Migration(
        val fileToDatabaseMigration: FileToDatabaseMigration,
        private val recentFilesMigration: RecentFilesMigration,
        private val thumbnailsMigration: ThumbnailsMigration,
        vararg databaseMigration: DatabaseMigration
) {

    private val databaseMigration = databaseMigration

    fun migrate() {
        fileToDatabaseMigration.migrate()
        recentFilesMigration.migrate()
        thumbnailsMigration.migrate()
        databaseMigration.forEach(DatabaseMigration::migrate)
    }

}
