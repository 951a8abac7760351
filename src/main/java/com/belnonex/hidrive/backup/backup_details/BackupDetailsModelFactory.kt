/*
 * Builds BackupDetailsModelImpl instances from a validator, the backup SDK model and a calculator,
 * all field-injected through RoboGuice during construction. Because injection runs in init, the
 * fields are already set when either create is called, and the no-argument create starts from
 * State(false).
 */
package com.belnonex.hidrive.backup.backup_details

import com.syvera.backup_details.BackupDetailsModel
import com.syvera.backup_details.BackupDetailsModelImpl
import com.syvera.general.backup_sdk_model.BackupSdkModel
import com.syvera.general.validators.restore_validator.RestoreBackupValidator
import com.syvera.utils.BackupCalculator
import com.google.inject.Inject
import com.belnonex.hidrive.base.HiDriveApp
import roboguice.RoboGuice

class BackupDetailsModelFactory {
    @Inject
    private lateinit var restoreBackupValidator: RestoreBackupValidator

    @Inject
    private lateinit var backupSdkModel: BackupSdkModel

    @Inject
    private lateinit var backupCalculator: BackupCalculator

    init {
        // The lateinit fields have no value until this runs, and reading them earlier would throw.
        RoboGuice.getInjector(HiDriveApp.getContext()).injectMembersWithoutViews(this)
    }

    fun create(): BackupDetailsModel {
        return create(BackupDetailsModel.State(false))
    }

    fun create(state: BackupDetailsModel.State): BackupDetailsModel {
        return BackupDetailsModelImpl(restoreBackupValidator, backupSdkModel, backupCalculator, state)
    }
}
