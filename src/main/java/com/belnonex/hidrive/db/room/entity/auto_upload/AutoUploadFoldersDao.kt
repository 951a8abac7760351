/*
 * Room access to the chosen-folder table: bulk insert, a one-shot read of all rows, and clearing
 * the table.
 */
package com.belnonex.hidrive.db.room.entity.auto_upload

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import io.reactivex.Single

@Dao
interface AutoUploadFoldersDao {
    /**
     * The default conflict strategy aborts, so a folderUri already stored makes this whole list
     * insert fail.
     */
    @Insert
    fun insert(entity: List<AutoUploadFolderDatabaseEntity>)

    @Query("select * from ${AutoUploadFolderDatabaseEntity.TABLE_NAME}")
    fun getAll(): Single<List<AutoUploadFolderDatabaseEntity>>

    @Query("DELETE FROM ${AutoUploadFolderDatabaseEntity.TABLE_NAME}")
    fun deleteAll()
}
