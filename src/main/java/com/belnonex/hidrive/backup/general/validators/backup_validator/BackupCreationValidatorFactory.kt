/*
 * Holds the five collaborators that a backup-creation check needs, received through the
 * constructor, and hands them to BackupCreationValidatorImpl.
 */
package com.belnonex.hidrive.backup.general.validators.backup_validator

import com.syvera.general.AccountSpaceLoader
import com.syvera.general.BatteryLevelProvider
import com.syvera.general.DeviceSpaceLoader
import com.syvera.general.NetworkConnectionManager
import com.syvera.general.validators.backup_validator.BackupCreationValidator
import com.syvera.general.validators.backup_validator.BackupCreationValidatorImpl
import com.syvera.utils.BackupCalculator

class BackupCreationValidatorFactory(
        private val accountSpaceLoader: AccountSpaceLoader,
        private val deviceSpaceLoader: DeviceSpaceLoader,
        private val batteryLevelProvider: BatteryLevelProvider,
        private val networkConnectionManager: NetworkConnectionManager,
        private val backupCalculator: BackupCalculator) {
    
    /**
     * Each call builds a new validator. All validators from one factory share the same loader,
     * provider, manager and calculator instances, because the factory passes its own references
     * rather than creating new ones.
     */
    fun create(): BackupCreationValidator {
        return BackupCreationValidatorImpl(
                accountSpaceLoader,
                deviceSpaceLoader,
                batteryLevelProvider,
                networkConnectionManager,
                backupCalculator)
    }
    
}
