/*
 * Deletes the app-private file recentFiles.dat on an IO thread and prints any error.
 */
package com.belnonex.hidrive.migration.file_to_database_migration

import android.content.Context
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.schedulers.Schedulers

class RecentFilesMigration(private val context: Context) {

    private var disposable: Disposable = Disposables.disposed()

    fun migrate() {

        // The disposable starts disposed, so the first call runs. A later call is skipped while
        // the previous subscription is still active.
        if (isInProgress().not()) {
            disposable =
                    Observable.just(FILENAME)
                            .doOnNext { context.deleteFile(it) }
                            .subscribeOn(Schedulers.io())
                            .subscribe({}, { it.printStackTrace() })
        }
    }

    private fun isInProgress() = disposable.isDisposed.not()

    companion object {

        private var FILENAME = "recentFiles.dat"
    }
}
