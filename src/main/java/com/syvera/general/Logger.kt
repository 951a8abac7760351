/*
 * Forwards backup SDK log messages to Android logcat under one shared tag, using the Log call that
 * matches each SDK level.
 */
package com.syvera.general

import android.util.Log

import de.belnonex.backupsdk.App.ILogAdapter
import de.belnonex.backupsdk.App.LogLevel

class Logger : ILogAdapter {
    override fun log(logLevel: LogLevel, message: String) {
        // Any level other than these five falls into the empty else branch and is dropped without
        // logging.
        when (logLevel) {
            LogLevel.Verbose -> Log.v(TAG, message)
            LogLevel.Debug -> Log.d(TAG, message)
            LogLevel.Info -> Log.i(TAG, message)
            LogLevel.Warning -> Log.w(TAG, message)
            LogLevel.Error -> Log.e(TAG, message)
            else -> {
            }
        }
    }

    companion object {
        const val TAG = "BACKUP_SDK"
    }
}
