package com.belnonex.hidrive.auto_upload

import io.reactivex.Completable
import io.reactivex.Single

class InMemoryAutoUploadRepository : AutoUploadRepository {
    private var sourceFolders: List<AutoUploadSourceFolder> = emptyList()

    override fun getSourceFolders(): Single<List<AutoUploadSourceFolder>> {
        // The list is read on subscribe, not when this is called, so a later save is seen.
        return Single.fromCallable { sourceFolders }
    }

    override fun deleteAll(): Completable {
        return Completable.fromAction {
            sourceFolders = emptyList()
        }
    }

    override fun saveSourceFolders(autoUploadSourceFolders: List<AutoUploadSourceFolder>): Completable {
        return Completable.fromAction {
            sourceFolders = autoUploadSourceFolders
        }
    }
}
