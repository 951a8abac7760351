/*
 * Logging contract with one method per level from Debug to Error, plus exception and method
 * logging. No Verbose method is declared.
 */
package io.gallero.sdk.util.log

interface Logger {

    /** Declared from least to most severe. */
    enum class Level {
        Verbose,
        Debug,
        Information,
        Warning,
        Error
    }

    fun d(tag: String?, message: String?)

    fun w(tag: String?, message: String?)

    fun e(tag: String?, message: String?)

    fun i(tag: String?, message: String?)

    fun logException(throwable: Throwable?)

    fun logMethod()
}
