/*
 * Keeps a local Room-backed cache of remote file metadata and its share links, converting between
 * database entities and RemoteFileInfo objects through the two injected transformations. Reads
 * find an entry by path, attach its children (from a parent-id lookup or a sorted or paged raw
 * query) and load each item's shares through ShareLinkEntityRepository. Writes compute ids and
 * parentIds as a path's String.hashCode widened to Long, so stored ids must follow that scheme for
 * lookups by id and parentId to match. Most write paths wrap blocking DAO calls in fromCallable,
 * so the work runs on whichever scheduler subscribes. Errors from batch and share writes are
 * printed rather than propagated.
 */
package com.belnonex.hidrive.db.room.repository

import androidx.paging.DataSource
import androidx.sqlite.db.SupportSQLiteQuery

import com.belnonex.hidrive.core.api.dal.FileInfo
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo
import com.belnonex.hidrive.core.api.dal.ShareLinkEntity
import com.belnonex.hidrive.core.interfaces.actions.Transformation
import com.belnonex.hidrive.core.optional.Optional
import com.belnonex.hidrive.core.utils.file_view_display_params.SortType
import com.belnonex.hidrive.db.query.GetCountOfHiddenFilesByOffsetQueryBuilder
import com.belnonex.hidrive.db.query.ICachedRemoteFileMgrQueryBuilder
import com.belnonex.hidrive.db.room.entity.remote_file_info.RemoteFileInfoDatabaseEntity
import com.belnonex.hidrive.db.room.entity.remote_file_info.RemoteFileInfoDatabaseEntityDao
import com.belnonex.hidrive.db.room.transformation.RemoteFileInfoDatabaseEntityToRemoteFileInfoTransformation
import com.belnonex.hidrive.db.room.transformation.RemoteFileInfoToRemoteFileInfoDatabaseEntityTransformation
import com.belnonex.hidrive.provider.HidrivePathProvider
import com.belnonex.hidrive.provider.HidrivePathUtils
import com.belnonex.hidrive.repository.RemoteFileInfoRepository
import com.belnonex.hidrive.repository.ShareLinkEntityRepository

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.SingleSource

/**
 * Implements RemoteFileInfoRepository on top of the Room DAO, with share links stored through a
 * separate repository and keyed by the owning entity's id.
 */
class RemoteFileInfoRepositoryImpl(
    private val remoteFileInfoDatabaseEntityDao: RemoteFileInfoDatabaseEntityDao,
    private val shareLinkEntityRepository: ShareLinkEntityRepository,
    private val hidrivePathUtils: HidrivePathUtils,
    private val remoteFileInfoDatabaseEntityToRemoteFileInfoTransformation: Transformation<RemoteFileInfoDatabaseEntity, RemoteFileInfo>,
    private val remoteFileInfoToRemoteFileInfoDatabaseEntityTransformation: Transformation<RemoteFileInfo, RemoteFileInfoDatabaseEntity>,
    private val buildCachedFileMissingTreeUtil: BuildCachedFileMissingTreeUtil
) : RemoteFileInfoRepository {

    /**
     * Convenience constructor that builds the default entity↔model transformations and a
     * BuildCachedFileMissingTreeUtil from the given path helpers and DAO.
     */
    constructor(
        remoteFileInfoDatabaseEntityDao: RemoteFileInfoDatabaseEntityDao,
        shareLinkEntityRepository: ShareLinkEntityRepository,
        hidrivePathProvider: HidrivePathProvider,
        hidrivePathUtils: HidrivePathUtils
    ) : this(
        remoteFileInfoDatabaseEntityDao,
        shareLinkEntityRepository,
        hidrivePathUtils,
        RemoteFileInfoDatabaseEntityToRemoteFileInfoTransformation(),
        RemoteFileInfoToRemoteFileInfoDatabaseEntityTransformation(),
        BuildCachedFileMissingTreeUtil(hidrivePathUtils, hidrivePathProvider, remoteFileInfoDatabaseEntityDao)
    )

    /**
     * The blocking read is deferred until subscription, so the DAO queries run on the subscriber's
     * thread; children come from the plain parent-id lookup.
     */
    override fun getRemoteFileInfo(path: String): Single<Optional<RemoteFileInfo>> {
        return Single.fromCallable {
            readRemoteFileInfo(path)
        }
    }

    /**
     * Unlike getRemoteFileInfo, share links are never loaded here, and children are added only in
     * the special case handled by readRemoteFileInfoWithoutChildAndSharesAsync.
     */
    override fun getRemoteFileInfoWithoutChildAndShares(path: String): Single<Optional<RemoteFileInfo>> =
        readRemoteFileInfoWithoutChildAndSharesAsync(path)

    /**
     * Returns the raw DAO entity with no conversion to RemoteFileInfo and no children or shares.
     */
    override fun getRemoteFileInfoByPathAndName(
        path: String,
        name: String
    ): Single<RemoteFileInfoDatabaseEntity?> =
        remoteFileInfoDatabaseEntityDao.findEntityByPathAndName(path, name)

    /**
     * Same shape as the single-argument read, but children come from a raw query ordered by
     * sortType.
     */
    override fun getRemoteFileInfo(
        path: String,
        sortType: SortType
    ): Single<Optional<RemoteFileInfo>> {
        // The entry is looked up first only to get its id for the query builder;
        // readRemoteFileInfo then looks it up again by path.
        return remoteFileInfoDatabaseEntityDao
            .findEntityByPath(path)
            .to(transformMaybeToSingleWithOptional<RemoteFileInfoDatabaseEntity>())
            .flatMap { fileInfoOptional ->
                if (fileInfoOptional.isPresent) {
                    // Single.just evaluates readRemoteFileInfo eagerly inside flatMap, so the
                    // child query and every child's share lookup block the thread that delivers
                    // the lookup result.
                    Single.just(
                        readRemoteFileInfo(
                            path,
                            remoteFileInfoDatabaseEntityDao.getEntitiesByRawQuery(
                                ICachedRemoteFileMgrQueryBuilder(
                                    fileInfoOptional.get().id, sortType
                                ).build()
                            )
                        )
                    )
                } else {
                    // A missing entry yields an empty Optional instead of an error.
                    Single.just(Optional.absent())
                }
            }
    }

    /**
     * Paged variant: the query builder receives offset and limit as well as sortType, so only that
     * window of children is attached to the returned parent.
     */
    override fun getRemoteFileInfo(
        path: String,
        offset: Int,
        limit: Int,
        sortType: SortType
    ): Single<Optional<RemoteFileInfo>> {
        return remoteFileInfoDatabaseEntityDao
            .findEntityByPath(path)
            .to(transformMaybeToSingleWithOptional<RemoteFileInfoDatabaseEntity>())
            .flatMap { fileInfoOptional ->
                if (fileInfoOptional.isPresent) {
                    Single.just(
                        readRemoteFileInfo(
                            path,
                            remoteFileInfoDatabaseEntityDao.getEntitiesByRawQuery(
                                ICachedRemoteFileMgrQueryBuilder(
                                    fileInfoOptional.get().id, offset, limit, sortType
                                ).build()
                            )
                        )
                    )
                } else {
                    Single.just(Optional.absent())
                }
            }
    }

    /**
     * Emits the id of the stored or updated row, as returned by createOrUpdateRemoteFileInfo.
     */
    override fun putRemoteFileInfo(remoteFileInfo: RemoteFileInfo): Single<Long> {
        return Single.fromCallable {
            createOrUpdateRemoteFileInfo(remoteFileInfo)
        }
    }

    /**
     * concat subscribes to the puts one after another, so each item is fully written before the
     * next, and the first failure stops the remaining items.
     */
    override fun putRemoteFileInfo(vararg remoteFileInfo: RemoteFileInfo): Completable {
        val arrayOfStringValues = remoteFileInfo.map {
            putRemoteFileInfo(it).ignoreElement()
        }

        return Completable.concat(arrayOfStringValues)
    }

    /**
     * Routes through the batch writer with only the update list filled, so no rows are created or
     * deleted here.
     */
    override fun updateRemoteFileInfo(vararg remoteFileInfo: RemoteFileInfo): Completable {
        return Completable.fromCallable {
            createAndUpdateThenDelete(
                emptyList(), remoteFileInfo.filterNotNull(), emptyList()
            )
        }
    }

    override fun deleteAll(): Completable {
        return Completable.fromCallable {
            remoteFileInfoDatabaseEntityDao.deleteAll()
        }
    }

    /**
     * Deletes only the row whose path matches exactly; descendants are left, unlike deleteByPath.
     */
    override fun deleteRemoteFileInfo(remoteFileInfo: RemoteFileInfo): Completable {
        return Completable.fromCallable {
            remoteFileInfoDatabaseEntityDao.deleteEntityByPath(remoteFileInfo.path)
        }
    }

    /**
     * Both deletes run inside one callable, first the exact path and then the DAO's starts-with
     * delete for the same string.
     */
    override fun deleteByPath(path: String): Completable {
        return Completable.fromCallable {
            remoteFileInfoDatabaseEntityDao.deleteEntityByPath(path)
            remoteFileInfoDatabaseEntityDao.deleteAllEntitiesThatStartWith(path)
        }
    }

    override fun deleteAllEntitiesThatStartWith(path: String): Completable =
        Completable.fromCallable {
            remoteFileInfoDatabaseEntityDao.deleteAllEntitiesThatStartWith(path)
        }

    /**
     * Pass-through for paging; the caller supplies the full query.
     */
    override fun getEntitiesFactory(query: SupportSQLiteQuery): DataSource.Factory<Int, RemoteFileInfoDatabaseEntity> {
        return remoteFileInfoDatabaseEntityDao.getEntitiesFactory(query)
    }

    override fun getEntities(query: SupportSQLiteQuery): Single<List<RemoteFileInfoDatabaseEntity>> {
        return remoteFileInfoDatabaseEntityDao.getEntitiesByRawQuery(query)
    }

    /**
     * If no id is found for the path, the Maybe is empty and the resulting Single fails instead of
     * emitting a count.
     */
    override fun getCountOfHiddenFilesByOffset(
        path: String,
        offset: Int,
        sortType: SortType
    ): Single<Int> =
        remoteFileInfoDatabaseEntityDao
            .findEntityIdByPath(path)
            .flatMapSingle { id ->
                remoteFileInfoDatabaseEntityDao.performIntQuery(
                    GetCountOfHiddenFilesByOffsetQueryBuilder(sortType, id, offset).build()
                )
            }

    /**
     * Hidden entries are converted without children or shares, because the defaults of the
     * transform helper are used.
     */
    override fun getHiddenFiles(): Single<List<FileInfo>> =
        remoteFileInfoDatabaseEntityDao.getHiddenFiles()
            .map { list ->
                list.map {
                    transformRemoteFileInfoDatabaseEntityToRemoteFileInfo(it)
                }
            }

    /**
     * True when at least one row has this mhash; a count of 0 maps to false.
     */
    override fun containsFileWithHash(mhash: String): Single<Boolean> =
        remoteFileInfoDatabaseEntityDao
            .getEntitiesCountByMHash(mhash)
            .map { it > 0 }

    override fun containsFileByPath(path: String): Single<Boolean> =
        remoteFileInfoDatabaseEntityDao
            .getEntitiesCountByPath(path)
            .map { it > 0 }

    /**
     * Runs the DAO's clearEncryptionData on subscription; nothing else in this class reads or
     * writes encryption data.
     */
    override fun clearEncryptionData(): Completable =
        Completable.fromCallable {
            remoteFileInfoDatabaseEntityDao.clearEncryptionData()
        }

    /**
     * Blocking helper that must run off the main thread. childrenSource lets callers replace the
     * parent-id lookup with a sorted or paged query. Each child gets its own loadShares call, so a
     * folder with 50 children makes 51 share queries, including the parent's.
     */
    private fun readRemoteFileInfo(
        path: String,
        childrenSource: Single<List<RemoteFileInfoDatabaseEntity>>? = null
    ): Optional<RemoteFileInfo> =
        remoteFileInfoDatabaseEntityDao
            .findEntityByPath(path)
            .to(transformMaybeToSingleWithOptional<RemoteFileInfoDatabaseEntity>())
            .blockingGet()
            .orNull()
            ?.let { fileInfo ->
                val children = (
                    childrenSource ?: remoteFileInfoDatabaseEntityDao.findEntitiesByParentId(
                        fileInfo.id
                    )
                    ).blockingGet().map { childFileInfoEntity ->
                    val childShares = loadShares(childFileInfoEntity.id)
                    transformRemoteFileInfoDatabaseEntityToRemoteFileInfo(
                        remoteFileInfoDatabaseEntity = childFileInfoEntity,
                        shares = childShares
                    )
                }
                Optional.of(
                    transformRemoteFileInfoDatabaseEntityToRemoteFileInfo(
                        remoteFileInfoDatabaseEntity = fileInfo,
                        children = children,
                        shares = loadShares(fileInfo.id)
                    )
                )
            }
            ?: Optional.absent()

    /**
     * Maps a found entity to a model without shares. For paths containing both literals, it
     * attaches at most one child whose extension is chosen below. Any error, including one from
     * the nested blocking lookup, becomes an empty Optional.
     */
    private fun readRemoteFileInfoWithoutChildAndSharesAsync(path: String): Single<Optional<RemoteFileInfo>> =
        remoteFileInfoDatabaseEntityDao
            .findEntityByPath(path)
            .map { fileInfo ->
                if (fileInfo.path.contains("D_HDTLRN_") && fileInfo.path.contains(".c")) {
                    // The suffix depends on whether the entity's name also contains the marker
                    // literal; the check on ".c" reuses the path.
                    val fileExtension =
                        if (fileInfo.name.contains("D_HDTLRN_") && fileInfo.path.contains(".c")) {
                            ".0.k"
                        } else {
                            ".-.0.k"
                        }
                    // Only the first match is used; firstOrNull yields null when no child has the
                    // extension, and listOfNotNull then leaves children empty.
                    val info = remoteFileInfoDatabaseEntityDao.findEntitiesByParentIdAndFileExtension(
                        fileInfo.id,
                        fileExtension
                    ).blockingGet().firstOrNull()?.let { child ->
                        transformRemoteFileInfoDatabaseEntityToRemoteFileInfo(child)
                    }
                    val children = listOfNotNull(info)
                    transformRemoteFileInfoDatabaseEntityToRemoteFileInfo(
                        remoteFileInfoDatabaseEntity = fileInfo,
                        children = children
                    )
                } else {
                    transformRemoteFileInfoDatabaseEntityToRemoteFileInfo(
                        remoteFileInfoDatabaseEntity = fileInfo
                    )
                }
            }
            .to(transformMaybeToSingleWithOptional<RemoteFileInfo>())
            .onErrorReturn {
                Optional.absent()
            }

    /**
     * Share lookup failures are logged and treated as no shares, so a broken share table never
     * blocks reading file info.
     */
    private fun loadShares(parentRemoteFileInfoId: Long): List<ShareLinkEntity> =
        shareLinkEntityRepository
            .getEntities(parentRemoteFileInfoId)
            .onErrorReturn {
                it.printStackTrace()
                emptyList()
            }
            .blockingGet()

    /**
     * Collects entity rows for the three lists and writes them in one DAO call at the end.
     * Children of created and updated items are written immediately through
     * updateOrCreateChildren, before the parent batch. Shares of updated items are also synced
     * immediately, while shares of created items wait for the final batch.
     */
    override fun createAndUpdateThenDelete(
        createRemoteFileInfos: List<RemoteFileInfo>,
        updateRemoteFileInfos: List<RemoteFileInfo>,
        deleteRemoteFileInfos: List<RemoteFileInfo>
    ) {
        val listToCreate = ArrayList<RemoteFileInfoDatabaseEntity>()
        val listToUpdate = ArrayList<RemoteFileInfoDatabaseEntity>()
        val listToDelete = ArrayList<RemoteFileInfoDatabaseEntity>()
        val sharesToInsert = ArrayList<Pair<Long, ShareLinkEntity>>()
        val sharesToDelete = ArrayList<ShareLinkEntity>()

        // Root folders keep the parentId produced by the transformation; other entries get the
        // hash of their parent path.
        createRemoteFileInfos.forEach { remoteFileInfo ->
            val entity = if (hidrivePathUtils.isRootFolder(remoteFileInfo.path)) {
                transformRemoteFileInfoToRemoteFileInfoDatabaseEntity(remoteFileInfo)
            } else {
                transformRemoteFileInfoToRemoteFileInfoDatabaseEntity(remoteFileInfo).copy(
                    parentId = getParentId(remoteFileInfo.path)
                )
            }
            listToCreate.add(entity)
            sharesToInsert.addAll(prepareSharesForInsert(remoteFileInfo))
            // The parent key passed on is the path hash, which matches the id that getParentId
            // computes for these children.
            updateOrCreateChildren(
                remoteFileInfo.path.hashCode().toLong(),
                remoteFileInfo.childs.filterIsInstance<RemoteFileInfo>()
            )
        }

        updateRemoteFileInfos.forEach { remoteFileInfo ->
            val entity = transformRemoteFileInfoToRemoteFileInfoDatabaseEntity(remoteFileInfo)
            // The parentId is recomputed from the path here whether or not the entry is the root.
            listToUpdate.add(
                entity.copy(parentId = getParentId(remoteFileInfo.path))
            )
            updateShares(
                remoteFileInfo.path.hashCode().toLong(),
                remoteFileInfo.path,
                remoteFileInfo.shares
            )
            updateOrCreateChildren(
                remoteFileInfo.path.hashCode().toLong(),
                remoteFileInfo.childs.filterIsInstance<RemoteFileInfo>()
            )
        }

        // For deletion, only the converted entity and its attached shares are collected; children
        // are not visited.
        deleteRemoteFileInfos.forEach { remoteFileInfo ->
            sharesToDelete.addAll(remoteFileInfo.shares)
            listToDelete.add(transformRemoteFileInfoToRemoteFileInfoDatabaseEntity(remoteFileInfo))
        }

        // Rows are written first, then share deletions, then share inserts, each starting only
        // after the previous step completes. Completable.blockingGet returns the error instead of
        // throwing, so a failure is printed, the later steps are skipped and the caller sees
        // normal completion.
        Completable.fromAction {
            remoteFileInfoDatabaseEntityDao.deleteThenInsertThenUpdate(
                listToDelete, listToCreate, listToUpdate
            )
        }
            .andThen(
                shareLinkEntityRepository.delete(
                    *sharesToDelete.toTypedArray()
                )
            )
            .andThen(shareLinkEntityRepository.createOrUpdate(sharesToInsert))
            .blockingGet()
            ?.printStackTrace()
    }

    /**
     * Serializes calls on this instance so the find-then-save sequence below can't interleave,
     * which would let two puts for the same path both see no row and both insert.
     */
    @Synchronized
    private fun createOrUpdateRemoteFileInfo(remoteFileInfo: RemoteFileInfo): Long {
        // For example, a path of "a" gives hashCode 97 and fileId 97L; negative hash codes widen
        // to negative Longs.
        val fileId = remoteFileInfo.path.hashCode().toLong()
        var entityId: Long
        // Get or create RemoteFileInfo entity
        remoteFileInfoDatabaseEntityDao
            .findEntityById(fileId)
            .to(transformMaybeToSingleWithOptional<RemoteFileInfoDatabaseEntity>())
            .blockingGet()
            .orNull()?.let { currentEntity ->
                mergeRemoteFileInfo(currentEntity, remoteFileInfo).let { updatedEntity ->
                    if (updatedEntity == currentEntity) {
                        updatedEntity
                    } else {
                        remoteFileInfoDatabaseEntityDao.updateEntities(updatedEntity)
                    }
                }
                // Equals fileId, because the row was found by that id.
                entityId = currentEntity.id
            }
            ?: run {
                // For a new row, the id returned by saveEntity is what later keys the shares and
                // children.
                entityId = if (hidrivePathUtils.isRootFolder(remoteFileInfo.path)) {
                    remoteFileInfoDatabaseEntityDao.saveEntity(
                        transformRemoteFileInfoToRemoteFileInfoDatabaseEntity(remoteFileInfo)
                    )
                } else {
                    remoteFileInfoDatabaseEntityDao.saveEntity(
                        transformRemoteFileInfoToRemoteFileInfoDatabaseEntity(remoteFileInfo).copy(
                            parentId = getParentId(remoteFileInfo.path)
                        )
                    )
                }
            }
        // Shares and children are synced for both new and existing rows, after the row itself
        // exists.
        updateShares(entityId, remoteFileInfo.path, remoteFileInfo.shares)
        updateOrCreateChildren(entityId, remoteFileInfo.childs?.filterIsInstance<RemoteFileInfo>() ?: emptyList())
        return entityId
    }

    /**
     * Matches incoming children to stored ones by path; matches are merged and updated, others are
     * inserted under parentId. Stored children missing from the list are not deleted. Shares of
     * new children are written first, then inserts, then updates.
     */
    private fun updateOrCreateChildren(parentId: Long, children: List<RemoteFileInfo>) {
        val toCreate = ArrayList<RemoteFileInfoDatabaseEntity>()
        val toUpdate = ArrayList<RemoteFileInfoDatabaseEntity>()
        val shares = ArrayList<Pair<Long, ShareLinkEntity>>()
        val currentEntityChildren =
            remoteFileInfoDatabaseEntityDao.findEntitiesByParentId(parentId).blockingGet()

        children
            .forEach { remoteFileInfo ->
                // Skips this child only; the rest of the list is still saved
                if (remoteFileInfo.name.endsWith(".-.0.k")
                    || remoteFileInfo.name.endsWith(".n")
                ) {
                    return@forEach
                }

                currentEntityChildren
                .firstOrNull { it.path == remoteFileInfo.path }
                ?.let { currentEntity ->
                    val updatedEntity = mergeRemoteFileInfo(currentEntity, remoteFileInfo)
                    // Shares of an existing child are synced right away under the stored id and
                    // path, while those of new children are batched below.
                    updateShares(currentEntity.id, currentEntity.path, remoteFileInfo.shares)
                    toUpdate.add(updatedEntity)
                }
                ?: run {
                    toCreate.add(
                        transformRemoteFileInfoToRemoteFileInfoDatabaseEntity(remoteFileInfo).copy(
                            parentId = parentId
                        )
                    )
                    // New children's shares are keyed by their path hash, which is the same key
                    // used when looking them up by id.
                    shares.addAll(prepareSharesForInsert(remoteFileInfo))
                }
            }

        shareLinkEntityRepository.createOrUpdate(shares).blockingGet()
        remoteFileInfoDatabaseEntityDao.saveEntities(*toCreate.toTypedArray())
        remoteFileInfoDatabaseEntityDao.updateEntities(*toUpdate.toTypedArray())
    }

    /**
     * Round-trips the cached row into a model, overlays the loaded values with copyInfoFrom(…,
     * false), then converts back. The cached id and parentId are forced so that a merge never
     * moves or re-keys a row.
     */
    private fun mergeRemoteFileInfo(
        cachedEntity: RemoteFileInfoDatabaseEntity,
        loadedEntity: RemoteFileInfo
    ): RemoteFileInfoDatabaseEntity {
        return transformRemoteFileInfoToRemoteFileInfoDatabaseEntity(
            remoteFileInfo = transformRemoteFileInfoDatabaseEntityToRemoteFileInfo(cachedEntity).apply {
                copyInfoFrom(loadedEntity, false)
            },
            id = cachedEntity.id,
            parentId = cachedEntity.parentId
        )
    }

    /**
     * Delegates diffing of the share links to the share repository; an error is printed rather
     * than thrown, so the caller keeps going.
     */
    private fun updateShares(
        parentRemoteFileInfoId: Long,
        sharePath: String,
        loadedShares: List<ShareLinkEntity>
    ) {
        shareLinkEntityRepository
            .updateShares(parentRemoteFileInfoId, sharePath, loadedShares)
            .blockingGet()
            ?.printStackTrace()
    }

    /**
     * Each share is paired with its owner's path hash, which is the key the share repository
     * stores it under.
     */
    private fun prepareSharesForInsert(
        remoteFileInfo: RemoteFileInfo
    ): List<Pair<Long, ShareLinkEntity>> =
        remoteFileInfo.shares.map { remoteFileInfo.path.hashCode().toLong() to it }

    /**
     * The parent's key is its path's hash; for example, if getParentPath returns "a", the parentId
     * is 97L.
     */
    private fun getParentId(remoteFileInfoPath: String): Long =
        hidrivePathUtils.getParentPath(remoteFileInfoPath).hashCode().toLong()

    /**
     * Adapts a Maybe for use with .to(): a value becomes Optional.of, completion without a value
     * becomes Optional.absent, and errors pass through unchanged.
     */
    private fun <Entity> transformMaybeToSingleWithOptional(): (Maybe<Entity>) -> Single<Optional<Entity>> =
        { maybe ->
            maybe
                .map { Optional.of(it) }
                .switchIfEmpty(SingleSource<Optional<Entity>> { observer ->
                    observer.onSuccess(Optional.absent<Entity>())
                })
        }

    /**
     * The transformation's result is mutated in place; the defaults attach empty child and share
     * lists, so a caller that passes nothing gets empty lists on the model.
     */
    private fun transformRemoteFileInfoDatabaseEntityToRemoteFileInfo(
        remoteFileInfoDatabaseEntity: RemoteFileInfoDatabaseEntity,
        children: List<FileInfo> = emptyList(),
        shares: List<ShareLinkEntity> = emptyList()
    ): RemoteFileInfo {
        val entity = remoteFileInfoDatabaseEntityToRemoteFileInfoTransformation.transform(remoteFileInfoDatabaseEntity)
        entity.setChilds(children)
        entity.setShares(shares)
        return entity
    }

    /**
     * A null id or parentId means "keep what the transformation produced", so this helper cannot
     * be used to clear parentId to null.
     */
    private fun transformRemoteFileInfoToRemoteFileInfoDatabaseEntity(
        remoteFileInfo: RemoteFileInfo,
        id: Long? = null,
        parentId: Long? = null
    ): RemoteFileInfoDatabaseEntity {
        return remoteFileInfoToRemoteFileInfoDatabaseEntityTransformation.transform(
            remoteFileInfo
        ).let { entity ->
            entity.copy(
                id = id ?: entity.id,
                parentId = parentId ?: entity.parentId
            )
        }
    }
}
