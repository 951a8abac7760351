/*
 * Error pairing the operation that failed with the running one, which may be null.
 */
package com.syvera.general.backup_sdk_model.exceptions

import com.syvera.general.backup_sdk_model.OperationType

class SdkIsProcessingException(val failedOperation: OperationType, val runnedOperation: OperationType?)
    : Throwable(message = "SDK is already work!")
