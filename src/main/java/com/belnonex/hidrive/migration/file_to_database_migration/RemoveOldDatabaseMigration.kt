/*
 * Deletes the whole hidrive.db database on an IO thread, but only once neither its favorites table
 * nor its UploadHistoryFile table exists.
 */
package com.belnonex.hidrive.migration.file_to_database_migration

import android.content.Context
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.schedulers.Schedulers

class RemoveOldDatabaseMigration(private val context: Context) : DatabaseMigration {

    private var disposable: Disposable = Disposables.disposed()

    override fun migrate() {

        if (isInProgress().not()) {
            disposable =
                    Observable.just(shouldStartMigration())
                            .subscribeOn(Schedulers.io())
                            .subscribe(
                                    { if (it) deleteDatabase() },
                                    { it.printStackTrace() }
                            )
        }
    }

    private fun deleteDatabase(): Boolean = context.deleteDatabase(DATABASE_NAME)

    private fun isInProgress() = disposable.isDisposed.not()

    @Suppress("ComplexMethod")
    private fun shouldStartMigration(): Boolean =
            !isTableExists(TABLE_NAME_FAVORITES) && !isTableExists(TABLE_NAME_UPLOAD_HISTORY)

    private fun isTableExists(tableName: String) =
            DatabaseUtil().isTableExists(context, DATABASE_NAME, tableName)

    companion object {

        private const val DATABASE_NAME = "hidrive.db"
        private const val TABLE_NAME_FAVORITES = "favorites"
        private const val TABLE_NAME_UPLOAD_HISTORY = "UploadHistoryFile"
    }
}
