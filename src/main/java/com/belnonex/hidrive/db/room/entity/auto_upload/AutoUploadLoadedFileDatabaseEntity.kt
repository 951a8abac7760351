/*
 * Room row pairing a file URI with its mHash value, one row per URI.
 */
package com.belnonex.hidrive.db.room.entity.auto_upload

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A plain class, so instances compare by reference, not by their fields.
 */
@Entity(tableName = AutoUploadLoadedFileDatabaseEntity.TABLE_NAME)
class AutoUploadLoadedFileDatabaseEntity (
        @PrimaryKey val uri: String,
        val mHash: String
)
{
    companion object
    {
        const val TABLE_NAME = "AutoUploadLoadedFileDatabaseEntity"
    }
}
