/*
 * Error reporting the SDK as already running; currentOperation may be null.
 */
package com.syvera.general.backup_sdk_model.exceptions

import com.syvera.general.backup_sdk_model.OperationType

class AlreadyRunningException(val currentOperation: OperationType?) : Throwable(message = "SDK already running.")
