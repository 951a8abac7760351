/*
 * Contract for a history of loaded camera-upload files: read all, clear all, or save one.
 */
package com.belnonex.hidrive.cameraupload.history

import io.reactivex.Completable
import io.reactivex.Single

interface CameraUploadHistoryRepository {
    fun getLoadedFiles(): Single<Set<CameraUploadLoadedFile>>

    fun deleteAll(): Completable

    fun saveFile(loadedFile: CameraUploadLoadedFile)
}
