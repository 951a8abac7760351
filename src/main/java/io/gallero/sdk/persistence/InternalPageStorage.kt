package io.gallero.sdk.persistence

import android.app.Application

import java.io.File
import java.io.IOException

import javax.inject.Inject

import io.gallero.sdk.util.FileUtils

class InternalPageStorage
@Inject constructor(val application: Application,val pageStorageSettings: PageStorageSettings)
    : PageStorageBase(pageStorageSettings) {

    private val sdkPagesFolderName = "snapping_pages"

    @Throws(IOException::class)
    override fun getPagesDirectory(): File {
        // Pages go in "snapping_pages" inside the app files subfolder "gallero-sdk". Unlike
        // CustomPageStorage, no preference is read.
        return FileUtils.getFilesDirOrShowError(FileUtils.getAppFilesDirOrShowError(application, "gallero-sdk").path, sdkPagesFolderName)
    }
}
