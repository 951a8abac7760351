/*
 * Builds a FileToDatabaseMigrationImpl from a cache file provider, two DAOs and two
 * transformations, where the transformations default to the Room entity converters. Each save
 * callback handed to the migration wraps the matching DAO's saveEntity in a Single and blocks
 * until it returns its Long result, so the migration can call the callbacks as plain synchronous
 * functions. Each call to create() returns a new migration that shares the same collaborators.
 */
package com.belnonex.hidrive.migration.file_to_database_migration

import com.belnonex.hidrive.core.api.dal.RemoteFileInfo
import com.belnonex.hidrive.core.api.dal.ShareLinkEntity
import com.belnonex.hidrive.core.interfaces.actions.Transformation
import com.belnonex.hidrive.db.room.entity.remote_file_info.RemoteFileInfoDatabaseEntity
import com.belnonex.hidrive.db.room.entity.remote_file_info.RemoteFileInfoDatabaseEntityDao
import com.belnonex.hidrive.db.room.entity.share_link.ShareLinkDatabaseEntity
import com.belnonex.hidrive.db.room.entity.share_link.ShareLinkDatabaseEntityDao
import com.belnonex.hidrive.db.room.transformation.RemoteFileInfoToRemoteFileInfoDatabaseEntityTransformation
import com.belnonex.hidrive.db.room.transformation.ShareLinkEntityToShareLinkDatabaseEntityTransformation

import io.reactivex.Single

class FileToDatabaseMigrationFactory @JvmOverloads constructor(
    private val cacheFileProvider: CacheFileProvider,
    private val remoteFileInfoDatabaseEntityDao: RemoteFileInfoDatabaseEntityDao,
    private val shareLinkDatabaseEntityDao: ShareLinkDatabaseEntityDao,
    private val remoteFileInfoToRemoteFileInfoDatabaseEntityTransformation: Transformation<RemoteFileInfo, RemoteFileInfoDatabaseEntity> = RemoteFileInfoToRemoteFileInfoDatabaseEntityTransformation(),
    private val receivedShareEntityToReceivedShareDatabaseEntityTransformation: Transformation<ShareLinkEntity, ShareLinkDatabaseEntity> = ShareLinkEntityToShareLinkDatabaseEntityTransformation()
) {

    /**
     * The lambdas capture the DAOs rather than any entity, so an entity is saved only when the
     * migration invokes the callback, and an exception from the DAO is rethrown by blockingGet to
     * that caller.
     */
    fun create(): FileToDatabaseMigration =
        FileToDatabaseMigrationImpl(
            cacheFileProvider = cacheFileProvider,
            remoteFileInfoTransformer = remoteFileInfoToRemoteFileInfoDatabaseEntityTransformation,
            shareLinkTransformer = receivedShareEntityToReceivedShareDatabaseEntityTransformation,
            saveRemoteFileInfoDatabaseEntity = { remoteFileInfoDatabaseEntity ->
                saveDatabaseEntity { remoteFileInfoDatabaseEntityDao.saveEntity(remoteFileInfoDatabaseEntity) }
            },
            saveShareLinkDatabaseEntity = { shareLinkDatabaseEntity ->
                saveDatabaseEntity { shareLinkDatabaseEntityDao.saveEntity(shareLinkDatabaseEntity) }
            }
        )

    // Runs the save synchronously and returns the id it produced
    private fun saveDatabaseEntity(actionBlock: () -> Long): Long =
        Single.fromCallable { actionBlock() }.blockingGet()
}
