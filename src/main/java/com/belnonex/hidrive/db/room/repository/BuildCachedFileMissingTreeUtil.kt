/*
 * Makes sure the ancestors of a path exist as directory rows in the remote file cache, so that a
 * new entry can be given a parent id. It collects ancestor paths up to the current user folder,
 * looks them up from the nearest one outward, and inserts a directory for each missing ancestor
 * below the nearest cached one.
 */
package com.belnonex.hidrive.db.room.repository

import com.belnonex.hidrive.core.optional.Optional
import com.belnonex.hidrive.db.room.entity.remote_file_info.RemoteFileInfoDatabaseEntity
import com.belnonex.hidrive.db.room.entity.remote_file_info.RemoteFileInfoDatabaseEntityDao
import com.belnonex.hidrive.provider.HidrivePathProvider
import com.belnonex.hidrive.provider.HidrivePathUtils

import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.SingleSource

class BuildCachedFileMissingTreeUtil(
    private val hidrivePathUtils: HidrivePathUtils,
    private val hidrivePathProvider: HidrivePathProvider,
    private val remoteFileInfoDatabaseEntityDao: RemoteFileInfoDatabaseEntityDao
) {

    fun buildMissingTreeAndGetParentId(path: String): Long? {
        // Ancestor paths, from the direct parent up to the user folder
        val cachedPathList = ArrayList<String>()
        var parentPath = hidrivePathUtils.getParentPath(path)
        val baseUserPath = hidrivePathProvider.getCurrentUserFolderPath()

        // Stops once the path leaves the user folder; the user folder itself is included.
        // getParentPath must shorten the path every time, or this never ends.
        while (baseUserPath.length <= parentPath.length &&
            (parentPath == baseUserPath || parentPath.startsWith(baseUserPath.trimEnd('/') + "/"))
        ) {
            cachedPathList.add(parentPath)
            parentPath = hidrivePathUtils.getParentPath(parentPath)
        }

        // The list is empty when the direct parent already lies outside the user folder, so there
        // is no parent id to return.
        if (cachedPathList.isEmpty()) {
            return null
        }

        var firstExistingPathPosition: Int? = null
        var parentId: Long? = null

        for (position in 0 until cachedPathList.size)  {
            val parentIdOptional = remoteFileInfoDatabaseEntityDao
                .findEntityIdByPath(cachedPathList[position])
                .to(transformMaybeToSingleWithOptional())
                .blockingGet()

            if (!parentIdOptional.isPresent) {
                continue
            }

            parentId = parentIdOptional.orNull()
            // Example: for the list [/u/a/x/y, /u/a/x, /u/a] with only /u/a cached, position 2
            // matches, so index 1 is the first path to create. If the direct parent is cached, -1
            // makes the loop below run zero times.
            firstExistingPathPosition = position - 1
            break
        }

        // Null when no ancestor, including the user folder itself, is cached.
        if (firstExistingPathPosition == null) {
            return null
        }

        // Create the missing directories top-down, each one below the previously known id
        for (currentPosition in firstExistingPathPosition downTo 0) {

            val entity = RemoteFileInfoDatabaseEntity()

            val path = cachedPathList[currentPosition]
            // The value saveEntity returns is used as the new row's id and becomes the parent of
            // the next, deeper path.
            parentId = remoteFileInfoDatabaseEntityDao.saveEntity(
                entity.copy(
                    path = path,
                    parentId = parentId!!,
                    isDirectory = true
                )
            )
        }

        return parentId!!
    }

    /**
     * An empty Maybe becomes an absent Optional, so blockingGet always yields a value; errors
     * still come out of blockingGet as exceptions.
     */
    private fun <Entity : Any> transformMaybeToSingleWithOptional():
            (Maybe<Entity>) -> Single<Optional<Entity>> = { maybe ->
        maybe.map { Optional.of(it) }
            .switchIfEmpty(SingleSource { observer -> observer.onSuccess(Optional.absent()) })
    }
}
