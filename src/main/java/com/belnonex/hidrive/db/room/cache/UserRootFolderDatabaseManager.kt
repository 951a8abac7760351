/*
 * Ensures that the sandbox root from the cache structure, its first child and that child's first
 * child all have repository records. The three paths are looked up together. The folders whose
 * lookup is not present are collected parent first, and each is then written through the
 * repository.
 */
package com.belnonex.hidrive.db.room.cache

import com.belnonex.hidrive.core.api.dal.RemoteFileInfo
import com.belnonex.hidrive.core.optional.Optional
import com.belnonex.hidrive.manager.FileCacheStructureFactory
import com.belnonex.hidrive.repository.RemoteFileInfoRepository
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.functions.Function3
import javax.inject.Inject

class UserRootFolderDatabaseManager @Inject constructor(
        private val fileCacheStructureFactory: FileCacheStructureFactory,
        private val remoteFileInfoRepository: RemoteFileInfoRepository
) {

    fun createRootFolderForUser(): Completable {
        val sandboxFolder = fileCacheStructureFactory.create()
        // Assumes each level has at least one child that is a RemoteFileInfo; otherwise the
        // indexing or the cast throws here, before any Rx work.
        val usersFolder = sandboxFolder.childs[0] as RemoteFileInfo
        val currentUsersFolder = usersFolder.childs[0] as RemoteFileInfo

        // zip waits for all three lookups; an error from any of them fails the whole Completable.
        return Single.zip(
                remoteFileInfoRepository.getRemoteFileInfo(sandboxFolder.path),
                remoteFileInfoRepository.getRemoteFileInfo(usersFolder.path),
                remoteFileInfoRepository.getRemoteFileInfo(currentUsersFolder.path),
                Function3<Optional<RemoteFileInfo>, Optional<RemoteFileInfo>, Optional<RemoteFileInfo>, List<RemoteFileInfo>> { rootDirectoryOptional,
                                                                                                                                usersDirectoryOptional,
                                                                                                                                currentUserDirectoryOptional ->
                    val directoriesToCreate = mutableListOf<RemoteFileInfo>()

                    if (!rootDirectoryOptional.isPresent) {
                        directoriesToCreate.add(sandboxFolder)
                    }

                    if (!usersDirectoryOptional.isPresent) {
                        directoriesToCreate.add(usersFolder)
                    }

                    if (!currentUserDirectoryOptional.isPresent) {
                        directoriesToCreate.add(currentUsersFolder)
                    }

                    directoriesToCreate
                }
        )
                .flatMapPublisher { directoriesToCreate -> Single.merge(directoriesToCreate.map { Single.just(it) }) }
                .flatMapCompletable { remoteFileInfoRepository.putRemoteFileInfo(it).ignoreElement() }
    }
}
