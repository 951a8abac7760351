/*
 * Adds isWritable and isTeamfolder flags to two tables and derives isWritable from each row's
 * existing isReadOnly column.
 */
package com.belnonex.hidrive.db.room.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class MigrationFromV2ToV3 : Migration(2, 3) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.run {
            addColumnToDatabase(this, "RemoteFileInfoDatabaseEntity")
            addColumnToDatabase(this, "favorites")
        }
    }

    private fun addColumnToDatabase(database: SupportSQLiteDatabase, tableName: String) {
        database.execSQL("ALTER TABLE $tableName ADD COLUMN isWritable INTEGER NOT NULL DEFAULT 0")
        database.execSQL("ALTER TABLE $tableName ADD COLUMN isTeamfolder INTEGER NOT NULL DEFAULT 0")
        // Must run after the ALTER statements; rows with isReadOnly=0 get isWritable=1, and all
        // other rows, plus every isTeamfolder value, keep the default 0.
        database.execSQL("UPDATE $tableName SET isWritable=1 WHERE isReadOnly=0")
    }
}
