/*
 * Moves rows from the UploadHistoryFile table in hidrive.db into the Room upload history DAO on
 * the injected scheduler, then drops the old table. It runs only while that table exists and no
 * earlier run is still subscribed.
 */
package com.belnonex.hidrive.migration.file_to_database_migration

import android.content.Context
import com.belnonex.hidrive.db.room.entity.upload_history.UploadHistoryDao
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables

class UploadHistoryDatabaseMigration(
        private val context: Context,
        private val dao: UploadHistoryDao,
        private val scheduler: Scheduler
) : DatabaseMigration {

    private var disposable: Disposable = Disposables.disposed()

    override fun migrate() {

        if (shouldStartMigration() and isInProgress().not()) {
            // The old database helper is created on the caller's thread, but readAll and every
            // insert run on the scheduler.
            val db = OldUploadHistoryDb(context)


            disposable =
                    Observable.just(db)
                            .flatMap { Observable.fromIterable(it.readAll()) }
                            .doOnNext { dao.create(it) }
                            .doOnComplete { db.dropTable() }
                            .subscribeOn(scheduler)
                            .subscribe({}, { it.printStackTrace() })
        }
    }

    private fun isInProgress() = disposable.isDisposed.not()

    private fun shouldStartMigration(): Boolean =
            DatabaseUtil().isTableExists(context, DATABASE_NAME, TABLE_NAME)

    companion object {

        private const val DATABASE_NAME = "hidrive.db"
        private const val TABLE_NAME = "UploadHistoryFile"
    }
}
