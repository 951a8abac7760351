package com.belnonex.hidrive.auto_upload

import io.reactivex.Completable
import io.reactivex.Single

class InMemoryAutoUploadRepository : AutoUploadRepository {
    private var sourceFolders: List<AutoUploadSourceFolder> = emptyList()

    override fun getSourceFolders(): Single<List<AutoUploadSourceFolder>> {
        // The list is read when this is called, not on subscribe, so a later save is not seen.
        return Single.just(sourceFolders)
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
