package io.gallero.sdk.process

import android.os.Parcelable

/**
 * One step of image processing; a list of them is handed to [ImageProcessor] as JSON.
 */
abstract class Operation(val operationType: OperationType) : Parcelable
