package com.belnonex.hidrive.views.backup.launch_dialog

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * A Model that does nothing. Its state subject starts empty and never receives a value, so
 * subscribers never get a state.
 */
class StubBackupDialogModel : BackupDialog.Model {
    override val stateObservable: Observable<BackupDialog.State> = BehaviorSubject.create()

    override fun onStart() {}

    override fun onStop() {}

    override fun onAppLaunch() {}

    override fun checkWhetherDialogShouldBeShown() {}

    override fun dialogDisplayed() {}
}
