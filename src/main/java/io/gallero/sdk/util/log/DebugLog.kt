package io.gallero.sdk.util.log

import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import android.util.Log
import java.io.Closeable
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.io.Writer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.regex.Pattern

/**
 * Debug logger with possibility to write logs to file.
 *
 *
 *
 * All calls from logger write to LogCat
 * or/and write to debug log file separately with its log level.
 *
 *
 *
 * There are 2 constants to manage logger:
 *
 *  1. [.echoLevel] - specify echo level
 *  1. [.savingLevel] - specify saving level
 *
 *
 *
 * Levels:
 *
 * * [Logger.Level.Verbose]
 * * [Logger.Level.Debug] - use if need get info for debug
 * * [Logger.Level.Information] - use if need get information
 * * [Logger.Level.Warning] - use if not error but need care about
 * * [Logger.Level.Error] - use when error happened
 *
 *
 *
 * Logger writes to file to folder 'debug_logs' in the app's private files directory.
 */
class DebugLog(context: Context?) : Logger {
    /** The app's private files directory, which holds the log folder; null when no Context is given. */
    private val logsRoot: File? = context?.filesDir

    /**
     * Initialize logging and print info about the application
     *
     * @param context
     */
    init {
        // prepared and packageName live in the companion, so every instance shares them and the
        // last one constructed picks the log file name.
        prepared = true
        if (context != null) {
            packageName = context.packageName
            // This runs after packageName is set, since both the package lookup and the file name
            // read it.
            printVersionInfo(context)
        } else {
            packageName = DEFAULT_PACKAGE_NAME
        }
    }

    /**
     * Print package name, version, etc.
     *
     * @param context Context or Activity
     */
    private fun printVersionInfo(context: Context) {
        val manager = context.packageManager
        var applicationInfo: String?
        try {
            val packageInfo = manager.getPackageInfo(packageName, 0)
            val labelId = packageInfo.applicationInfo.labelRes

            // labelRes is 0 when the label is not a string resource, so no lookup is attempted.
            val appName = if (labelId != 0) context.getString(labelId) else "[unknown]"

            applicationInfo = appName +
                    " v" +
                    packageInfo.versionName +
                    " #" +
                    packageInfo.versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            logException(e)
            // A missing package still logs one info line, with placeholder text.
            applicationInfo = NO_APPLICATION_INFO_MESSAGE
        }

        i("APP_INFO", applicationInfo)
    }

    /**
     * Write debug message
     *
     * @param tag     — the tag of the message, convention is CLASS|METHOD
     * @param message the message to be sent to the proper output
     */
    override fun d(tag: String?, message: String?) {
        logMessage(tag, message, Logger.Level.Debug)
    }

    /**
     * Write warning message
     *
     * @param tag     — the tag of the message, convention is CLASS|METHOD
     * @param message the message to be sent to the proper output
     */
    override fun w(tag: String?, message: String?) {
        logMessage(tag, message, Logger.Level.Warning)
    }

    /**
     * Write error message
     *
     * @param tag     — the tag of the message, convention is CLASS|METHOD
     * @param message the message to be sent to the proper output
     */
    override fun e(tag: String?, message: String?) {
        logMessage(tag, message, Logger.Level.Error)
    }

    /**
     * Write information message
     *
     * @param tag     — the tag of the message, convention is CLASS|METHOD
     * @param message the message to be sent to the proper output
     */
    override fun i(tag: String?, message: String?) {
        logMessage(tag, message, Logger.Level.Information)
    }

    /**
     * Log an exception as an error message
     *
     * @param tag               - the tag of the message, convention is CLASS|METHOD
     * @param throwableLocation - location of exception in TAG|Method
     * @param throwable         - thrown exception
     */
    fun e(tag: String?, throwableLocation: String?, throwable: Throwable) {
        // Example: "Exception in onCreate: java.io.IOException | disk full".
        val message = "Exception in $throwableLocation: ${throwable.javaClass.name} | ${throwable.message}"
        e(tag, message)
    }

    /**
     * @see .d
     * @param message message for log
     */
    fun d(message: String?) {
        // The tag comes from a fixed stack depth, so these overloads must be called straight from
        // the code being logged. Any wrapper in between shifts the reported class.
        d(caller, message)
    }

    /**
     * @see .i
     * @param message message for log
     */
    fun i(message: String?) {
        i(caller, message)
    }

    /**
     * @see .w
     * @param message message for log
     */
    fun w(message: String?) {
        w(caller, message)
    }

    /**
     * @see .e
     * @param message message for log
     */
    fun e(message: String?) {
        e(caller, message)
    }

    /**
     * Print exception stack trace
     *
     * @param throwable - thrown exception
     */
    override fun logException(throwable: Throwable?) {
        if (!prepared) {
            return
        }
        val tag = caller
        val methodName = callerMethodName
        if (throwable != null) {
            e(tag, methodName, throwable)
        } else {
            // A null throwable still produces an entry, so the call site is recorded.
            val exception = Exception("Unknown exception")
            e(tag, methodName, exception)
        }
    }

    /**
     * Write to debug calling method name
     */
    override fun logMethod() {
        if (!prepared) {
            return
        }
        i(caller, callerMethodName)
    }

    /**
     * Log message with specific level and tag
     *
     * @param tokenizedClassName - CLASS_NAME for log
     * @param message            - the message
     * @param messageLevel       - level for message
     */
    private fun logMessage(tokenizedClassName: String?, message: String?, messageLevel: Logger.Level) {
        if (!prepared) {
            return
        }
        // This compares enum ordinals, so Logger.Level must stay declared from least to most
        // severe.
        if (messageLevel.ordinal >= echoLevel.ordinal) {
            echoMessage(tokenizedClassName, message, messageLevel)
        }

        if (messageLevel.ordinal >= savingLevel.ordinal) {
            logToFile(tokenizedClassName, message, messageLevel)
        }
    }

    private fun echoMessage(tokenizedClassName: String?, message: String?, messageLevel: Logger.Level) {
        when (messageLevel) {
            Logger.Level.Debug -> Log.d(tokenizedClassName, message)
            Logger.Level.Error -> Log.e(tokenizedClassName, message)
            Logger.Level.Information -> Log.i(tokenizedClassName, message)
            Logger.Level.Verbose -> Log.v(tokenizedClassName, message)
            Logger.Level.Warning -> Log.w(tokenizedClassName, message)
            else -> {
            }
        }
    }

    /**
     * Save message to file
     */
    @Synchronized
    private fun logToFile(tokenizedClassName: String?, message: String?, messageLevel: Logger.Level) {
        // The file is opened, written and closed for every message, so no handle outlives a call.
        // Write failures drop the message silently, and synchronization is per instance only.
        val logWriter: Writer?
        logWriter = this.logWriter
        if (logWriter != null) {
            try {
                logWriter.write(buildLogMessage(tokenizedClassName, message, messageLevel))
            } catch (ignored: IOException) {
            } finally {
                closeSafely(logWriter)
            }
        }
    }

    /**
     * Close Writer with ignoring exceptions
     *
     * @param writer Writer to close
     */
    private fun closeSafely(writer: Closeable) {
        try {
            writer.close()
        } catch (ignored: IOException) {
        }
    }

    /**
     * Composite log message
     *
     * @param tokenizedClassName - CLASS_NAME of callee
     * @param message            - the message
     * @param messageLevel       - message level
     * @return the full log message
     */
    private fun buildLogMessage(tokenizedClassName: String?, message: String?, messageLevel: Logger.Level): String {
        // A '|' in the tag is replaced because " | " separates the fields, as in "[time] <level> |
        // MAIN_ACTIVITY | text".
        val tag = tokenizedClassName?.replace('|', '/') ?: ""
        val time = synchronized(TIME_FORMAT) { TIME_FORMAT.format(Date()) }
        // trimIndent drops the blank first and last lines, which leaves exactly one trailing
        // newline per entry.
        val logMessage = """
            $time$messageLevel$LOG_FIELD_SEPARATOR$tag$LOG_FIELD_SEPARATOR$message

            """.trimIndent()
        return logMessage
    }

    /**
     * Get [Writer] for logs
     * null is returned if no Context was given or the log file can't be opened
     *
     * @return [Writer] for log message
     */
    private val logWriter: Writer?
        get() {
            var writer: FileWriter? = null

            val logsRoot: File = this.logsRoot ?: return null
            // The folder must exist first, because FileWriter does not create parent directories.
            prepareLogsFolder(logsRoot)

            val file = File(logsRoot, logFilename)

            try {
                // Append mode keeps earlier entries. A failure leaves the writer null, and the
                // message is skipped.
                writer = FileWriter(file, true)
            } catch (ignored: IOException) {
            }

            return writer
        }

    /**
     * Make logs folder in the app's private files directory
     *
     * @param logsRoot the app's private files directory
     */
    private fun prepareLogsFolder(logsRoot: File) {
        val logsDirectory = File(logsRoot, LOG_DIRECTORY)
        if (!logsDirectory.exists()) {
            logsDirectory.mkdirs()
        }
    }

    /**
     * The path is relative to the app's files directory, for example debug_logs/com.example.app.txt.
     */
    private val logFilename: String
        get() = LOG_DIRECTORY + File.separatorChar + packageName + LOG_EXTENSION

    /**
     * Replace class name from camelCase representation to SNAKE_CASE
     *
     * @param className - camelCase class name
     * @return SNAKE_CASE class name
     */
    private fun tokenizeClassName(className: String): String {
        // Example: "MainActivity" becomes "MAIN_ACTIVITY". If an exception occurs or no tokens are
        // found, the name is returned unchanged.
        val tokens = ArrayList<String>()
        var callerName = className
        try {
            val matcher = CLASS_NAME_PATTERN.matcher(className)
            while (matcher.find()) {
                val startPos = matcher.start()
                val endPos = matcher.end()
                val word = className.substring(startPos, endPos)
                val startTrim = 0
                val endTrim = word.length - 1

                var leftTrimmed = false
                var left = startTrim
                var right = endTrim
                // This trims characters up to a space from both ends. The result only decides
                // emptiness, and the untrimmed word is what gets added.
                while (left <= right) {
                    val charToCheck = word[if (!leftTrimmed) left else right]

                    if (!leftTrimmed) {
                        if (charToCheck <= ' ') {
                            left++
                        } else {
                            leftTrimmed = true
                        }
                    } else {
                        if (charToCheck > ' ') {
                            break
                        }
                        right--
                    }
                }
                val sub = word.subSequence(left, right + 1).toString()
                // The pattern also matches empty strings, such as at the end of the name, and
                // those are dropped here.
                if (!TextUtils.isEmpty(sub))
                    tokens.add(word.toUpperCase())
            }

            if (!tokens.isEmpty()) {
                callerName = TextUtils.join("_", tokens)
            }
        } catch (ignore: Exception) {
        }

        return callerName
    }

    /**
     * Get the name of calling class
     */
    private val caller: String
        get() {
            var caller = UNKNOWN_SIGNATURE
            try {
                val callStack = Thread.currentThread().stackTrace
                val fullClassName: String
                // Index 4 only lands on the logged code while the number of frames between it and
                // this getter stays fixed.
                if (callStack.size > 4) {
                    fullClassName = callStack[4].className
                    val startIndex = fullClassName.lastIndexOf(".")
                    // This guards against names without a package or ending in a dot. Otherwise
                    // "[unknown]" is kept, which tokenizes to "UNKNOWN".
                    if (startIndex >= 0 && startIndex + 1 < fullClassName.length) {
                        caller = fullClassName.substring(startIndex + 1)
                    }
                }
            } catch (ignore: Exception) {
            }

            return tokenizeClassName(caller)
        }

    /**
     * Get the name of calling method
     */
    private val callerMethodName: String
        get() {
            var caller = UNKNOWN_SIGNATURE
            try {
                val callStack = Thread.currentThread().stackTrace
                if (callStack.size > 4) {
                    // This uses the same depth as caller, so both point at the same frame.
                    caller = callStack[4].methodName
                }
            } catch (ignore: Exception) {
            }

            return caller
        }

    companion object {
        const val LOG_EXTENSION = ".txt"
        const val LOG_DIRECTORY = "debug_logs"

        /**
         * The format uses the default locale and time zone, and its trailing space separates the
         * time from the level.
         */
        private val TIME_FORMAT = SimpleDateFormat("[yyyy-MM-dd HH:mm:ss.SSS] ")
        /**
         * A token is an uppercase run or a lowercase start, followed by lowercase letters, digits,
         * '_' or '$'. So "URLParser" stays one token.
         */
        private val CLASS_NAME_PATTERN = Pattern.compile("([A-Z]*|(^[a-z]))[_\\da-z\\$]*")

        private const val LOG_FIELD_SEPARATOR = " | "

        private const val savingEnabled = true
        /**
         * Specify saving level at file.
         *
         *
         * Only messages with a level not lower than `savingLevel`
         * are written to the log file.
         *
         * @see Logger.Level
         */
        private val savingLevel = Logger.Level.Verbose

        private const val echoEnabled = true
        /**
         * Specify echo level at LogCat
         *
         *
         * Only messages with a level not lower than `echoLevel`
         * are printed to LogCat
         *
         * @see Logger.Level
         */
        private val echoLevel = Logger.Level.Verbose

        private const val NO_APPLICATION_INFO_MESSAGE = "[No application info]"
        private const val UNKNOWN_SIGNATURE = "[unknown]"
        /**
         * File name used when no Context is given.
         */
        private const val DEFAULT_PACKAGE_NAME = "default"

        /** Set once a logger has been created; nothing is logged before that  */
        private var prepared: Boolean = false

        /** Package name used as the name of the debug log file  */
        private var packageName = DEFAULT_PACKAGE_NAME
    }
}
