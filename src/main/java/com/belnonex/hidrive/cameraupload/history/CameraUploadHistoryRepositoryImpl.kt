/*
 * Stores the loaded-file history through the DAO, copying uri and mHash between
 * CameraUploadLoadedFile and the database entity.
 */
package com.belnonex.hidrive.cameraupload.history

import com.belnonex.hidrive.db.room.entity.auto_upload.AutoUploadLoadedFileDao
import com.belnonex.hidrive.db.room.entity.auto_upload.AutoUploadLoadedFileDatabaseEntity
import io.reactivex.Completable
import io.reactivex.Single

class CameraUploadHistoryRepositoryImpl(private val dao: AutoUploadLoadedFileDao) :
    CameraUploadHistoryRepository {
    /**
     * Rows with equal uri and mHash collapse into one set entry.
     */
    override fun getLoadedFiles(): Single<Set<CameraUploadLoadedFile>> =
        dao.getAll().map { it.map { loadedFile -> CameraUploadLoadedFile(loadedFile.uri, loadedFile.mHash) }.toHashSet() }

    override fun deleteAll(): Completable {
        // Deletion runs only when the Completable is subscribed.
        return Completable.fromCallable { dao.deleteAll() }
    }

    override fun saveFile(loadedFile: CameraUploadLoadedFile) {
        dao.insert(AutoUploadLoadedFileDatabaseEntity(loadedFile.uri, loadedFile.mHash))
    }
}
