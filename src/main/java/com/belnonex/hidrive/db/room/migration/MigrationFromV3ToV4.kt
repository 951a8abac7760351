/*
 * Adds nullable image_width and image_height integer columns to three tables through a private
 * extension on the database.
 */
package com.belnonex.hidrive.db.room.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class MigrationFromV3ToV4 : Migration(3, 4) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.run {
            addImageInfoColumns("RemoteFileInfoDatabaseEntity")
            addImageInfoColumns("favorites")
            addImageInfoColumns("ShareLinkDatabaseEntity")
        }
    }

    /**
     * No default is given, so every existing row holds NULL in both new columns.
     */
    private fun SupportSQLiteDatabase.addImageInfoColumns(table: String) {
        execSQL("ALTER TABLE $table ADD COLUMN image_width INTEGER")
        execSQL("ALTER TABLE $table ADD COLUMN image_height INTEGER")
    }
}
