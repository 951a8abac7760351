/*
 * The Model emits State values that tell the caller to show a dialog with a placeholder type, show
 * nothing, or request a permission.
 */
package com.belnonex.hidrive.views.backup.launch_dialog

import com.belnonex.hidrive.views.backup.placeholder.BackupPlaceholderType

import io.reactivex.Observable

/**
 * Decides whether the backup dialog should be displayed and what it should show.
 */
interface BackupDialog {

    interface Model {

        val stateObservable: Observable<State>

        fun onAppLaunch()

        fun onStart()

        fun onStop()

        fun dialogDisplayed()

        fun checkWhetherDialogShouldBeShown()
    }

    sealed class State {

        class DisplayDialog(val placeholderType: BackupPlaceholderType) : State()
        
        class NothingToDisplay : State()

        /**
         * The handler passes the permission result to this callback as a Boolean.
         */
        class RequestPermission(val permissionRequestResult: (Boolean) -> Unit) : State()
    }
}
