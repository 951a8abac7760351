/*
 * Reactive contract for loading, replacing and clearing the list of folders selected for auto
 * upload.
 */
package com.belnonex.hidrive.auto_upload

import io.reactivex.Completable
import io.reactivex.Single

interface AutoUploadRepository {
    fun getSourceFolders(): Single<List<AutoUploadSourceFolder>>

    fun saveSourceFolders(autoUploadSourceFolders: List<AutoUploadSourceFolder>): Completable

    fun deleteAll(): Completable
}
