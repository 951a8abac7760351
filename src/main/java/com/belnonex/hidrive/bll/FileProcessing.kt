/*
 * Works out one processing status for a file by combining three Boolean checks (favourite
 * download, active upload job, path lock) with two migration flags. getFileProcessingStatus zips
 * the three Singles and, only after all of them emit, reads the migration flags and picks the
 * first matching case. The download and upload checks wrap callback APIs in Single.create, so
 * their values arrive when those callbacks fire. The lock check is read at call time.
 */
package com.belnonex.hidrive.bll

import com.annimon.stream.Stream
import com.belnonex.hidrive.core.api.dal.FileInfo
import com.belnonex.hidrive.core.background.jobs.BackgroundJobType
import com.belnonex.hidrive.core.background.jobs.CancelableUploadJob
import com.belnonex.hidrive.core.upload.loading_model.FilesLoadingModel
import com.belnonex.hidrive.manager.FavoritesController
import com.belnonex.hidrive.manager.FileCacheMigration
import com.belnonex.hidrive.migration.file_to_database_migration.FileToDatabaseMigration
import com.belnonex.hidrive.upload.ProgressDisplayViewService
import com.belnonex.hidrive.upload.lock_manager.LockManager
import com.belnonex.hidrive.utils.getFullPathWithDecodedFileName

import io.reactivex.Single
import io.reactivex.functions.Function3

import javax.inject.Inject

class FileProcessing constructor(
    internal val filesLoadingModel: FilesLoadingModel<ProgressDisplayViewService>,
    private val fileCacheMigration: FileCacheMigration,
    private val fileToDatabaseMigration: FileToDatabaseMigration,
    private val lockManager: LockManager<String>
) {

    /**
     * Injection entry point. It takes the cache migration from FileCacheMigration.getInstance(),
     * while the primary constructor accepts one directly.
     */
    @Inject
    constructor(
        filesLoadingModel: FilesLoadingModel<ProgressDisplayViewService>,
        fileToDatabaseMigration: FileToDatabaseMigration,
        lockManager: LockManager<String>
    ) : this(
        filesLoadingModel, FileCacheMigration.getInstance(),
        fileToDatabaseMigration, lockManager
    )

    fun getFileProcessingStatus(file: FileInfo): Single<FileProcessingStatus> = Single.zip(
        isFavouriteFileDownloading(file),
        isFileUploading(file),
        isFileLocked(file),
        Function3 { favouriteFileDownloading, fileIsUploading, fileIsLocked ->
            when {
                // Order sets priority: during cache migration, a downloading and locked file still
                // reports MIGRATION_IN_PROGRESS.
                fileCacheMigration.isMigrationInProgress() -> FileProcessingStatus.MIGRATION_IN_PROGRESS

                fileToDatabaseMigration.migrationIsInProgress ->
                    FileProcessingStatus.MIGRATION_TO_DATABASE_IN_PROGRESS

                favouriteFileDownloading -> FileProcessingStatus.FILE_IS_DOWNLOADING

                // A running upload job and a held path lock both report FILE_IS_UPLOADING.
                fileIsUploading || fileIsLocked -> FileProcessingStatus.FILE_IS_UPLOADING

                else -> FileProcessingStatus.IDLE
            }
        }
    )

    private fun isFavouriteFileDownloading(file: FileInfo) =
        Single.create<Boolean> { singleEmitter ->
            FavoritesController.getInstance().isFileDownloading(file) {
                // If this callback never fires, the zipped status never emits.
                singleEmitter.onSuccess(it)
            }
        }

    private fun isFileUploading(file: FileInfo) = Single.create<Boolean> { singleEmitter ->
        filesLoadingModel.execute {
            // True if any active UPLOAD job that is a CancelableUploadJob is associated with this
            // file.
            singleEmitter.onSuccess(
                Stream.of(it.getActiveJobsByType(BackgroundJobType.UPLOAD))
                    .filter { job -> job is CancelableUploadJob }
                    .map { job -> job as CancelableUploadJob }
                    .anyMatch { job -> job.isAssociatedWith(file) }
            )
        }
    }

    /**
     * Locks are keyed by the full path with the decoded file name.
     */
    private fun isFileLocked(file: FileInfo) =
        Single.just(lockManager.isLocked(file.getFullPathWithDecodedFileName()))

    enum class FileProcessingStatus {
        IDLE,
        FILE_IS_DOWNLOADING,
        MIGRATION_IN_PROGRESS,
        MIGRATION_TO_DATABASE_IN_PROGRESS,
        FILE_IS_UPLOADING
    }

}
