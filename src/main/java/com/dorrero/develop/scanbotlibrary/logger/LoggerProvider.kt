package com.dorrero.develop.scanbotlibrary.logger

import io.gallero.sdk.util.log.Logger

/**
 * Gives the scanner SDK the logger it writes to while it is set up and running.
 */
interface LoggerProvider {
    fun provide(): LoggerConfiguration

    class LoggerConfiguration(private val logger: Logger) {
        fun logger(): Logger = logger
    }
}
