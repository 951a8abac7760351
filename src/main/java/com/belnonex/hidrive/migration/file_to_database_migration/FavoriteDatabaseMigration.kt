/*
 * Copies each favorite row from the old table into the DAO on the given scheduler, then drops the
 * old table once every row has been written. A run starts only when a favorites table exists in
 * hidrive.db and no earlier run is still subscribed.
 */
package com.belnonex.hidrive.migration.file_to_database_migration

import android.content.Context

import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables

import com.belnonex.hidrive.db.room.entity.favorite.FavoritesDao

class FavoriteDatabaseMigration(
    private val context: Context,
    private val dao: FavoritesDao,
    private val scheduler: Scheduler
) : DatabaseMigration {

    /**
     * Starts disposed so that the first call to migrate() is not taken for a run already in
     * progress.
     */
    private var disposable: Disposable = Disposables.disposed()

    override fun migrate() {
        if (this.shouldStartMigration() && this.isInProgress().not()) {
            val favoriteDb = OldFavoriteDb(context)
            // A failure is only printed, and the old table is dropped only on completion, so it
            // stays in place after an error.
            this.disposable = Observable.just(favoriteDb)
                .flatMap { Observable.fromIterable(it.readAll()) }
                .doOnNext {
                    dao.create(it)
                }
                .doOnComplete { favoriteDb.dropTable() }
                .subscribeOn(this.scheduler)
                .subscribe({}, { it.printStackTrace() })
        }
    }

    private fun isInProgress() = this.disposable.isDisposed.not()

    private fun shouldStartMigration(): Boolean {
        val databaseUtil = DatabaseUtil()
        return databaseUtil.isTableExists(context, "hidrive.db", "favorites")
    }
}
