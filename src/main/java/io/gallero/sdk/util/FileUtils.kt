/*
 * Resolves or creates named subdirectories under several Android storage roots, and checks
 * candidate file names. Each get...OrShowError method takes a root, appends directoryName, creates
 * the directory with mkdirs if it is absent, and throws IOException through fail when the root is
 * null or creation fails. ensureDirExists does the same check for a single path but returns false
 * instead of throwing. Apart from constants, no state is kept.
 */
package io.gallero.sdk.util

import android.content.Context
import android.os.Environment
import android.text.TextUtils
import java.io.File
import java.io.IOException
import java.util.regex.Pattern

object FileUtils {

    const val GALLERO_SDK_FILES_DIR: String = "gallero-sdk"
    private const val MAX_FILE_NAME_LENGTH = 250
    /**
     * A name is rejected if it contains a backslash, pipe, ?, *, <, double quote, >, +, square
     * brackets, slash, apostrophe or colon.
     */
    private const val FILE_NAME_EXCEPTIONS_REGULAR_EXPRESSION = "[\\\\|?*<\\\">+\\[\\]/':]"
    private val FILE_NAME_ANTIPATTERN = Pattern.compile(
        FILE_NAME_EXCEPTIONS_REGULAR_EXPRESSION,
        Pattern.CASE_INSENSITIVE
    )

    /**
     * Returns false for empty names and names over 250 characters. Otherwise it returns true only
     * when find sees no forbidden character anywhere, so "a:b" is rejected.
     */
    @JvmStatic
    fun isFileNameSafe(name: CharSequence): Boolean {
        if (TextUtils.isEmpty(name) || name.length > MAX_FILE_NAME_LENGTH) {
            return false
        }
        val matcher = FILE_NAME_ANTIPATTERN.matcher(name)
        return !matcher.find()
    }

    /**
     * Uses the app-specific external files root. A null root, a NullPointerException from the
     * context or a failed mkdirs all end in IOException.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun getExternalFilesDirOrShowError(
        context: Context,
        directoryName: String?
    ): File {
        val dir = try {
            context.getExternalFilesDir(null)
        } catch (e: NullPointerException) {
            // treated the same as a missing directory
            return fail()
        }
        if (dir == null) {
            return fail()
        }
        val pabolusSdkImagesDir = File(dir, directoryName)
        // exists() is checked first because mkdirs returns false for a directory that is already
        // there, and that would otherwise be reported as a failure.
        if (!pabolusSdkImagesDir.exists()) {
            if (!pabolusSdkImagesDir.mkdirs()) {
                return fail()
            }
        }
        return pabolusSdkImagesDir
    }

    /**
     * Same steps as above, applied to the shared external storage root instead of the app's own
     * directory.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun getExternalStorageDirOrShowError(
        directoryName: String?
    ): File {
        val dir = Environment.getExternalStorageDirectory() ?: return fail()
        val pabolusSdkImagesDir = File(dir, directoryName)
        if (!pabolusSdkImagesDir.exists()) {
            if (!pabolusSdkImagesDir.mkdirs()) {
                return fail()
            }
        }
        return pabolusSdkImagesDir
    }

    /**
     * Uses the internal app files root, but fail still raises the same message about an external
     * directory.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun getAppFilesDirOrShowError(
        context: Context,
        directoryName: String?
    ): File {
        val dir = try {
            context.filesDir
        } catch (e: NullPointerException) {
            // treated the same as a missing directory
            return fail()
        }
        if (dir == null) {
            return fail()
        }
        val pabolusSdkImagesDir = File(dir, directoryName)
        if (!pabolusSdkImagesDir.exists()) {
            if (!pabolusSdkImagesDir.mkdirs()) {
                return fail()
            }
        }
        return pabolusSdkImagesDir
    }

    @JvmStatic
    @Throws(IOException::class)
    fun getExternalCacheDirOrShowError(
        context: Context,
        directoryName: String?
    ): File {
        // The elvis operator turns a missing external cache, such as when shared storage is
        // unavailable, into an IOException.
        val externalDir = context.externalCacheDir ?: return fail()
        val pabolusSdkImagesDir = File(externalDir, directoryName)
        if (!pabolusSdkImagesDir.exists()) {
            if (!pabolusSdkImagesDir.mkdirs()) {
                return fail()
            }
        }
        return pabolusSdkImagesDir
    }

    /**
     * Returns false for a null or empty path or when creation fails, and true if the path already
     * exists or was just created.
     */
    @JvmStatic
    fun ensureDirExists(directoryPath: String?): Boolean {
        if (TextUtils.isEmpty(directoryPath)) {
            return false
        }
        val file = File(directoryPath)
        return file.exists() || file.mkdirs()
    }

    @JvmStatic
    @Throws(IOException::class)
    fun getFilesDirOrShowError(
        parentDirPath: String?,
        directoryName: String?
    ): File {
        // The parent is a caller-supplied path rather than a Context root.
        val pabolusSdkImagesDir = File(File(parentDirPath), directoryName)
        return if (!pabolusSdkImagesDir.exists()) {
            if (!pabolusSdkImagesDir.mkdirs()) {
                // fail() throws, so the directory is returned below only when it already existed
                // or mkdirs succeeded.
                fail()
            }
            pabolusSdkImagesDir
        } else {
            pabolusSdkImagesDir
        }
    }

    /**
     * Declared to return File so callers can write return fail() or use it after an elvis
     * operator; it always throws and never returns.
     */
    @Throws(IOException::class)
    private fun fail(): File {
        throw IOException("can't get external directory")
    }
}
