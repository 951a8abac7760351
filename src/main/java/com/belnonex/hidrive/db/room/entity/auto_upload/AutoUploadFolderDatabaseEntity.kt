/*
 * Room row recording a chosen folder, keyed by its URI so each folder is stored once.
 */
package com.belnonex.hidrive.db.room.entity.auto_upload

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = AutoUploadFolderDatabaseEntity.TABLE_NAME)
data class AutoUploadFolderDatabaseEntity (
        @PrimaryKey val folderUri: String,
        val folderName: String,
        val selectionDate: Long
)
{
    companion object
    {
        const val TABLE_NAME = "AutoUploadFolderDatabaseEntity"
    }
}
