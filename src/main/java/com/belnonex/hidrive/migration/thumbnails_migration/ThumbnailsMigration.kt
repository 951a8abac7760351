/*
 * Deletes the old thumbnail cache folder (the cache storage path plus "/.thumbnails") on an IO
 * thread. migrate starts a deletion only if none is running and the folder exists. Whether one is
 * running is judged by the stored disposable. Errors are passed to the logger.
 */
package com.belnonex.hidrive.migration.thumbnails_migration

import com.belnonex.hidrive.core.logger.Logger
import com.belnonex.hidrive.provider.HidrivePathProvider

import io.reactivex.Completable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.schedulers.Schedulers

import java.io.File

class ThumbnailsMigration(
        private val hidrivePathProvider: HidrivePathProvider,
        private val logger: Logger) {

    companion object {
        private var OLD_THUMBNAILS_DIR = ".thumbnails"
        private var SEPARATOR = "/"
    }

    /**
     * Starts out disposed, so the first migrate call is not seen as in progress. Each started
     * deletion replaces it.
     */
    private var disposable: Disposable = Disposables.disposed()

    fun migrate() {
        if (isInProgress() || !shouldMigrate()) return
        disposable = Completable.fromAction {
            getOldThumbnailCacheFolder().deleteRecursively()
        }
                .subscribeOn(Schedulers.io())
                .subscribe({ }, { logger.printStackTrace(it) })
    }

    private fun shouldMigrate(): Boolean {
        return getOldThumbnailCacheFolder().exists()
    }

    private fun getOldThumbnailCacheFolder() =
            File(hidrivePathProvider.getCacheStorageFolderPath() + SEPARATOR + OLD_THUMBNAILS_DIR)

    private fun isInProgress(): Boolean {
        return !disposable.isDisposed
    }
}
