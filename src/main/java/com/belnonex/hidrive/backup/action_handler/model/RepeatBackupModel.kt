/*
 * Contract for repeating the last backup action and reporting, once, whether it worked.
 */
package com.belnonex.hidrive.backup.action_handler.model

import io.reactivex.Single

interface RepeatBackupModel {

    data class State(val backupSuccessfullyRepeated: Boolean)

    fun getState(): Single<State>
    fun repeatBackup()
}
