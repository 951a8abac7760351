package io.gallero.sdk.docprocessing

/**
 * Told about every object once it has been processed.
 */
interface ProcessorMonitor<T> {
    fun onProcessed(objectToProcess: T)
}
