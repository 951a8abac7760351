/*
 * Prints a throwable's stack trace only when the logger was built with Logger.Mode.ERRORS; in any
 * other mode the call does nothing.
 */
package com.belnonex.hidrive.core.logger

class LoggerImpl(private val mode: Logger.Mode) : Logger {

    override fun printStackTrace(throwable: Throwable) {
        executeIfAppropriateMode { throwable.printStackTrace() }
    }

    private inline fun executeIfAppropriateMode(body: () -> Unit) {
        if (mode == Logger.Mode.ERRORS) body()
    }
}
