/*
 * Holds one process-wide logger that callers may replace; it starts as a StubLogger.
 */
package io.gallero.sdk.util.log

/**
 * Logger Provider
 */
object LoggerProvider {

    @JvmStatic
    @get:JvmName("currentLogger")
    var logger: Logger = StubLogger()

    @JvmStatic
    fun getLogger(): Logger = logger
}
