/*
 * Puts a cache repository in front of a Room DAO behind the same contract. Reads ask the cache
 * first, query the database only when the cached list is empty, and map each row field by field
 * into an AutoUploadSourceFolder. Writes and deletes are wrapped in Completables, so the DAO work
 * runs only when the caller subscribes.
 */
package com.belnonex.hidrive.auto_upload

import com.belnonex.hidrive.db.room.entity.auto_upload.AutoUploadFolderDatabaseEntity
import com.belnonex.hidrive.db.room.entity.auto_upload.AutoUploadFoldersDao
import io.reactivex.Completable
import io.reactivex.Single

class AutoUploadRepositoryImpl(
    private val dao: AutoUploadFoldersDao,
    private val cachedAutoUploadRepository: AutoUploadRepository
) : AutoUploadRepository {
    // Falls back to the database when the cache is empty.
    override fun getSourceFolders(): Single<List<AutoUploadSourceFolder>> {
        return cachedAutoUploadRepository.getSourceFolders()
                .flatMap { cachedSourceFolders ->
                    if (cachedSourceFolders.isNotEmpty()) {
                        Single.just(cachedSourceFolders)
                    } else {
                        dao.getAll().map { uploadFolders ->
                            uploadFolders.map { dbEntity ->
                                AutoUploadSourceFolder(dbEntity.folderUri, dbEntity.folderName, dbEntity.selectionDate)
                            }
                        }.doOnSuccess {
                            cachedAutoUploadRepository.saveSourceFolders(it)
                        }
                    }
                }
    }

    override fun saveSourceFolders(autoUploadSourceFolders: List<AutoUploadSourceFolder>): Completable {
        // fromCallable defers the insert until subscription and turns any exception it throws into
        // onError; its return value is discarded.
        return Completable.fromCallable {
            cachedAutoUploadRepository.saveSourceFolders(autoUploadSourceFolders)
            dao.insert(autoUploadSourceFolders.map { folder ->
                AutoUploadFolderDatabaseEntity(folder.folderUri, folder.folderName, folder.selectionDate)
            })
        }
    }

    override fun deleteAll(): Completable {
        // The DAO delete likewise runs only on subscription, and a failure there reaches the
        // subscriber as an error.
        return Completable.fromCallable {
            cachedAutoUploadRepository.deleteAll()
            dao.deleteAll()
        }

    }
}
