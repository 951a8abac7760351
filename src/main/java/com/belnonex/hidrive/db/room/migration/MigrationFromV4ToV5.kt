/*
 * Adds an mHash column to two tables and fills it for each row from its directory flag, name,
 * contentLength and lastModified. It then replaces the RemoteFileInfoDatabaseEntity unique index
 * with one that includes mHash, and creates two empty auto-upload tables. The steps run in order
 * inside migrate, so the new index is built only after the mHash values are written.
 */
package com.belnonex.hidrive.db.room.migration

import android.content.ContentValues

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import com.belnonex.hidrive.core.utils.hash.FileInfoUtil

class MigrationFromV4ToV5 : Migration(4, 5) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.run {
            addAndFillMHashColumn(this, "RemoteFileInfoDatabaseEntity", "entityId")
            addAndFillMHashColumn(this, "favorites", "hidriveId")

            updateRemoteFileInfoDatabaseEntityIndex(this)

            execSQL("CREATE TABLE AutoUploadFolderDatabaseEntity (folderUri TEXT PRIMARY KEY NOT NULL,folderName TEXT NOT NULL,selectionDate INTEGER NOT NULL)")
            execSQL("CREATE TABLE AutoUploadLoadedFileDatabaseEntity (uri TEXT PRIMARY KEY NOT NULL,mHash TEXT NOT NULL)")
        }
    }

    private fun addAndFillMHashColumn(
        database: SupportSQLiteDatabase,
        tableName: String,
        idFieldName: String
    ) {
        // SQLite accepts an added NOT NULL column only with a non-null default, so every row
        // starts with an empty string until the loop below overwrites it.
        database.execSQL("ALTER TABLE $tableName ADD COLUMN mHash TEXT NOT NULL DEFAULT ''")

        database.query("SELECT * FROM $tableName").use { cursor ->
            if (cursor.moveToFirst()) {
                val contentValues = ContentValues()
                do {

                    val id = cursor.getString(cursor.getColumnIndex(idFieldName))
                    contentValues.put(
                        "mHash",
                        FileInfoUtil.mHash(
                            cursor.getInt(cursor.getColumnIndex("isDirectory")) > 0,
                            cursor.getString(cursor.getColumnIndex("name")),
                            cursor.getLong(cursor.getColumnIndex("contentLength")),
                            cursor.getLong(cursor.getColumnIndex("lastModified"))
                        )
                    )

                    // Rows are matched on the id column passed in, entityId or hidriveId; conflict
                    // algorithm 0 is CONFLICT_NONE.
                    database.update(tableName, 0, contentValues, "$idFieldName = ?", arrayOf(id))

                } while (cursor.moveToNext())
            }
        }
    }

    private fun updateRemoteFileInfoDatabaseEntityIndex(database: SupportSQLiteDatabase) {
        // The old index has to be dropped first; DROP INDEX without IF EXISTS fails if the index
        // is absent.
        database.execSQL("DROP INDEX index_RemoteFileInfoDatabaseEntity_path_parentId")
        database.execSQL("CREATE UNIQUE INDEX index_RemoteFileInfoDatabaseEntity_path_parentId_mHash ON " +
                "RemoteFileInfoDatabaseEntity" +
                "(path, parentId, mHash)")
    }
}
