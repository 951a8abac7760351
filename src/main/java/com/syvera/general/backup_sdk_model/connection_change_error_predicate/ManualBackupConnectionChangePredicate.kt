/*
 * Decides whether a connection change should count as an error, reading its three inputs from a
 * ConnectionChangePredicateBundle.
 */
package com.syvera.general.backup_sdk_model.connection_change_error_predicate

import com.syvera.general.backup_sdk_model.OperationType
import com.syvera.general.connection_info.ConnectionInfo
import com.syvera.utils.Predicate

class ManualBackupConnectionChangePredicate : Predicate<ConnectionChangePredicateBundle> {

    override fun satisfied(value: ConnectionChangePredicateBundle): Boolean {
        return shouldProduceConnectionChangedError(value.initialConnectionInfo, value.currentConnectionInfo, value.backupOperationType)
    }

    /**
     * True only when a manual backup started on WiFi and is now on Cellular; a manual backup going
     * from WiFi to None, or a non-Manual Backup going from WiFi to Cellular, gives false.
     */
    private fun shouldProduceConnectionChangedError(initialConnectionInfo: ConnectionInfo,
                                                    currentConnectionInfo: ConnectionInfo,
                                                    backupOperationType: OperationType.Backup): Boolean =
            (backupOperationType is OperationType.Backup.Manual) &&
                    (initialConnectionInfo is ConnectionInfo.WiFi) &&
                    (currentConnectionInfo is ConnectionInfo.Cellular)
}
