/*
 * Groups the connection seen when a backup began, the connection now and the backup's type as the
 * single input to a connection-change predicate.
 */
package com.syvera.general.backup_sdk_model.connection_change_error_predicate

import com.syvera.general.backup_sdk_model.OperationType
import com.syvera.general.connection_info.ConnectionInfo

class ConnectionChangePredicateBundle(val initialConnectionInfo: ConnectionInfo,
                                      val currentConnectionInfo: ConnectionInfo,
                                      val backupOperationType: OperationType.Backup)
