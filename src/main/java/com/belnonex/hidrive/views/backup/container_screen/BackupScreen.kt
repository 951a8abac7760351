/*
 * The Model publishes State values, and each one may name a ScreenToNavigate: either the
 * backup-and-restore screen or a placeholder of a given type. The View is also a BackupNavigation,
 * and adds progress display, an error for settings that can't be loaded, and a check on its
 * navigation stack.
 */
package com.belnonex.hidrive.views.backup.container_screen

import com.belnonex.hidrive.core.optional.Optional
import com.belnonex.hidrive.views.backup.BackupNavigation
import com.belnonex.hidrive.views.backup.placeholder.BackupPlaceholderType

import io.reactivex.Observable

/**
* Contract of the backup container screen: view with navigation, presenter and model with its states.
*/
interface BackupScreen {

    interface View : BackupNavigation {

        fun isNavigationStackFirstEntryBackupAndRestoreScreen(): Boolean

        fun showProgress()

        fun hideProgress()

        fun showCantLoadBackupSettingsError()
    }

    interface Presenter {

        fun onViewCreated()

        fun onViewDestroyed()
    }

    interface Model {

        fun stateObservable(): Observable<State>

        fun onStart()

        fun onStop()

        /**
         * Open so that ErrorState can extend it; an absent screenToNavigate means no navigation
         * target.
         */
        open class State(val screenToNavigate: Optional<ScreenToNavigate>) {

            companion object {

                fun createDefault(): State {
                    return State(Optional.absent<ScreenToNavigate>())
                }
            }
        }

        /**
         * Always carries an absent screen, so an error never names a navigation target.
         */
        class ErrorState(
            val throwable: Throwable
        ) : State(Optional.absent<ScreenToNavigate>())
    }

    /**
     * Sealed, so a when over it covers every case with its two subclasses.
     */
    sealed class ScreenToNavigate {

        class BackupAndRestore : ScreenToNavigate()

        class Placeholder(
            val placeholderType: BackupPlaceholderType
        ) : ScreenToNavigate()
    }
}
