/*
 * Finds and empties the folder that holds ID scan results. The folder is resolved again on each
 * read of idCardImagesDirectory. A path stored under CUSTOM_SDK_FILES_PATH in the default shared
 * preferences is tried first, and id_scan_results is the subfolder whichever base is used.
 */
package io.gallero.sdk.persistance

import android.app.Application
import android.preference.PreferenceManager

import io.gallero.sdk.util.FileUtils
import io.gallero.sdk.util.log.LoggerProvider

import java.io.File
import java.io.IOException

class IdCardFileStorage(private val application: Application) {

    companion object { private const val ID_SCAN_RESULT_FOLDER = "id_scan_results" }

    val idCardImagesDirectory: File
        @Throws(IOException::class)
        get() {
            // The preference is read on every access, so a changed custom path takes effect on the
            // next read.
            val customFilesPath = PreferenceManager.getDefaultSharedPreferences(application).getString("CUSTOM_SDK_FILES_PATH", "")
            // When the custom directory cannot be ensured, the "gallero-sdk" folder under the app
            // files directory is used.
            if(FileUtils.ensureDirExists(customFilesPath)) {
                return FileUtils.getFilesDirOrShowError(customFilesPath, ID_SCAN_RESULT_FOLDER)
            }
            return FileUtils.getFilesDirOrShowError(FileUtils.getAppFilesDirOrShowError(application, "gallero-sdk").path, ID_SCAN_RESULT_FOLDER)
        }

    fun cleanupIdCardImagesDirectory() {
        try {
            // A null from listFiles throws here, and that exception is caught below and logged
            // like any other failure.
            idCardImagesDirectory.listFiles().forEach {
                // deleteQuietly removes files and whole subdirectories, and it does not throw when
                // a deletion fails.
                org.apache.commons.io.FileUtils.deleteQuietly(it)
            }
        } catch (e: Exception) {
            LoggerProvider.getLogger().logException(e)
        }
    }
}
