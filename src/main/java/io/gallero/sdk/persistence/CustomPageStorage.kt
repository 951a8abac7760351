/*
 * Stores pages in a "snapping_pages" folder under a parent directory whose path is read from
 * default shared preferences.
 */
package io.gallero.sdk.persistence

import android.app.Application
import android.preference.PreferenceManager

import java.io.File
import java.io.IOException

import javax.inject.Inject

import io.gallero.sdk.util.FileUtils

class CustomPageStorage
@Inject constructor(val application: Application,
                    val pageStorageSettings: PageStorageSettings
) : PageStorageBase(pageStorageSettings) {
    
    private val sdkImagesFolderName = "snapping_pages"

    @Throws(IOException::class)
    override fun getPagesDirectory(): File {
        val parentFolderPath = PreferenceManager.getDefaultSharedPreferences(application)
            .getString("CUSTOM_SDK_FILES_PATH", "")
        // An unset preference gives the empty default; if ensureDirExists returns false for the
        // path, an IOException is thrown.
        if (!FileUtils.ensureDirExists(parentFolderPath)) {
            throw IOException("Custom SDK files path path cannot be empty.")
        }

        return FileUtils.getFilesDirOrShowError(parentFolderPath, sdkImagesFolderName)
    }
}
