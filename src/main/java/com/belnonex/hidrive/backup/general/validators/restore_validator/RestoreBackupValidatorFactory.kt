/*
 * Builds restore validators from battery, device-space and network collaborators. RoboGuice
 * injects these into the factory's fields when the factory is constructed.
 */
package com.belnonex.hidrive.backup.general.validators.restore_validator

import com.syvera.general.BatteryLevelProvider
import com.syvera.general.DeviceSpaceLoader
import com.syvera.general.NetworkConnectionManager
import com.syvera.general.validators.restore_validator.RestoreBackupValidator
import com.syvera.general.validators.restore_validator.RestoreBackupValidatorImpl
import com.google.inject.Inject
import com.belnonex.hidrive.base.HiDriveApp
import roboguice.RoboGuice

class RestoreBackupValidatorFactory {

    @Inject
    private lateinit var batteryLevelProvider: BatteryLevelProvider

    @Inject
    private lateinit var deviceSpaceLoader: DeviceSpaceLoader

    @Inject
    private lateinit var networkConnectionManager: NetworkConnectionManager

    /**
     * Injection runs in init against the app-wide injector. Without this step, create() would read
     * lateinit fields that were never set.
     */
    init {
        RoboGuice.getInjector(HiDriveApp.getContext()).injectMembersWithoutViews(this)
    }

    /**
     * Each call returns a new validator that shares the three injected instances.
     */
    fun create(): RestoreBackupValidator =
            RestoreBackupValidatorImpl(networkConnectionManager,
                    batteryLevelProvider,
                    deviceSpaceLoader)

}
