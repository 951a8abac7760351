/*
 * Keeps share links in a Room DAO and converts rows to domain entities and back through two
 * injected transformations. Reads wrap DAO results as domain lists, or as an Optional when looking
 * up one share id. Writes find existing rows by share id, path or merger result, reuse their row
 * id and usually their parent id, then call the DAO's update, save or delete methods. The
 * parent-scoped updateShares relies on ShareLinkEntityMerger to classify cached versus loaded
 * shares. Several write paths call blockingGet inside a deferred action, so the subscribing thread
 * waits for those reads.
 */
package com.belnonex.hidrive.db.room.repository

import com.belnonex.hidrive.core.api.dal.ShareLinkEntity
import com.belnonex.hidrive.core.interfaces.actions.Transformation
import com.belnonex.hidrive.core.optional.Optional
import com.belnonex.hidrive.db.room.entity.share_link.ShareLinkDatabaseEntity
import com.belnonex.hidrive.db.room.entity.share_link.ShareLinkDatabaseEntityDao
import com.belnonex.hidrive.db.room.transformation.ShareLinkDatabaseEntityToShareLinkEntityTransformation
import com.belnonex.hidrive.db.room.transformation.ShareLinkEntityToShareLinkDatabaseEntityTransformation
import com.belnonex.hidrive.manager.merger.ShareLinkEntityMerger
import com.belnonex.hidrive.manager.merger.ShareLinkEntityMergerItem
import com.belnonex.hidrive.repository.ShareLinkEntityRepository
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.schedulers.Schedulers

/**
 * [ShareLinkEntityRepository] implementation based on Room library.
 */
class ShareLinkEntityRepositoryImpl(private val shareLinkDatabaseEntityDao: ShareLinkDatabaseEntityDao,
                                    private val shareLinkDatabaseEntityToShareLinkEntityTransformation: Transformation<ShareLinkDatabaseEntity, ShareLinkEntity>,
                                    private val shareLinkEntityToShareLinkDatabaseEntityTransformation: Transformation<ShareLinkEntity, ShareLinkDatabaseEntity>,
                                    private val shareLinkEntityMerger: ShareLinkEntityMerger) : ShareLinkEntityRepository {
    /**
     * Builds the default transformations and merger so callers only need to supply the DAO.
     */
    constructor(shareLinkDatabaseEntityDao: ShareLinkDatabaseEntityDao) : this(shareLinkDatabaseEntityDao,
            ShareLinkDatabaseEntityToShareLinkEntityTransformation(),
            ShareLinkEntityToShareLinkDatabaseEntityTransformation(),
            ShareLinkEntityMerger())

    override fun getEntities(): Single<List<ShareLinkEntity>> =
            shareLinkDatabaseEntityDao.entities
                    .map { it.map(this::transformShareLinkDatabaseEntityToShareLinkEntity) }

    override fun getEntities(parentRemoteFileInfoId: Long): Single<List<ShareLinkEntity>> =
            shareLinkDatabaseEntityDao.getEntities(parentRemoteFileInfoId)
                    .map { it.map(this::transformShareLinkDatabaseEntityToShareLinkEntity) }

    /**
     * Converting the Maybe means a missing share id yields Optional.absent() instead of an empty
     * completion.
     */
    override fun findByShareId(shareId: String): Single<Optional<ShareLinkEntity>> =
            shareLinkDatabaseEntityDao.findEntityByShareId(shareId)
                    .map(this::transformShareLinkDatabaseEntityToShareLinkEntity)
                    .to(transformMaybeToSingleWithOptional())

    /**
     * flatMapCompletable subscribes to the per-pair completables without ordering them; the result
     * completes once all do, and the first error ends it.
     */
    override fun createOrUpdate(parentRemoteFileInfoIdToShareLinkEntityList: List<Pair<Long, ShareLinkEntity>>): Completable =
            Observable
                    .fromIterable(parentRemoteFileInfoIdToShareLinkEntityList)
                    .flatMapCompletable { createOrUpdateEntity(it.first, it.second) }

    /**
     * An existing row keeps its own id and parent id, so the passed parentRemoteFileInfoId is
     * applied only to new rows. For example, a row with id 7 and parent 3 stays under parent 3
     * even if 9 is passed. The DAO call runs inside the lambda, its return value is not used, and
     * the stream then completes.
     */
    private fun createOrUpdateEntity(parentRemoteFileInfoId: Long, shareLinkEntity: ShareLinkEntity): Completable =
            shareLinkDatabaseEntityDao.findEntityByShareId(shareLinkEntity.id)
                    .to(transformMaybeToSingleWithOptional())
                    .flatMapCompletable { databaseEntityOptional ->
                        if (databaseEntityOptional.isPresent) {
                            shareLinkDatabaseEntityDao.updateEntities(transformShareLinkEntityToShareLinkDatabaseEntity(shareLinkEntity,
                                    databaseEntityOptional.get().id,
                                    databaseEntityOptional.get().parentRemoteFileInfoId))
                        } else {
                            shareLinkDatabaseEntityDao.saveEntities(transformShareLinkEntityToShareLinkDatabaseEntity(shareLinkEntity,
                                    parentRemoteFileInfoId = parentRemoteFileInfoId))
                        }
                        Completable.complete()
                    }

    /**
     * Entities with a null id are dropped before lookup; the remaining ids are collected into one
     * list, the matching rows are fetched in a single DAO query, and those rows are deleted.
     */
    override fun delete(vararg shareLinkEntity: ShareLinkEntity): Completable =
            Observable
                    .fromArray(*shareLinkEntity)
                    .filter { it.id != null }
                    .map { it.id!! }
                    .collectInto(ArrayList<String>(), { list, shareId -> list.add(shareId) })
                    .flatMap { shareIds -> shareLinkDatabaseEntityDao.getEntitiesWithShareIds(*(shareIds.toTypedArray())) }
                    .flatMapCompletable { databaseEntities ->
                        shareLinkDatabaseEntityDao.deleteEntities(*databaseEntities.toTypedArray())
                        Completable.complete()
                    }

    override fun deleteAll(): Completable =
            Completable.fromCallable {
                // fromCallable defers the delete until subscription.
                shareLinkDatabaseEntityDao.deleteAll()
            }

    /**
     * The blocking sync runs only when the Completable is subscribed.
     */
    override fun updateShares(parentRemoteFileInfoId: Long, sharePath: String, loadedShares: List<ShareLinkEntity>): Completable =
            Completable.fromAction { updateShareLinkEntities(parentRemoteFileInfoId, sharePath, loadedShares) }

    /**
     * Full sync keyed by path. A cached row matching an incoming path is updated with its row id
     * and parent kept, unmatched incoming shares are added, and cached rows left unmatched are
     * deleted. Example: cached /a and /b with incoming /b and /c update /b, add /c and delete /a.
     * All rows are then re-read and returned.
     */
    override fun updateShares(shares: List<ShareLinkEntity>): Single<List<ShareLinkEntity>> =
            Completable
                    .fromAction {
                        // A mutable copy is needed because matched rows are removed from it.
                        val cachedShares = shareLinkDatabaseEntityDao.entities.subscribeOn(Schedulers.io()).blockingGet().toMutableList()
                        val sharesToDelete = mutableListOf<ShareLinkDatabaseEntity>()
                        val sharesToUpdate = mutableListOf<ShareLinkDatabaseEntity>()
                        val sharesToAdd = mutableListOf<ShareLinkDatabaseEntity>()

                        for (share in shares) {
                            // Removing the matched row below means each cached row matches at most
                            // once, so a second incoming share with the same path falls through to
                            // the add branch.
                            val index = cachedShares.indexOfFirst { cachedShare -> cachedShare.path == share.path }

                            if (index != -1) {
                                val cachedShare = cachedShares.removeAt(index)

                                sharesToUpdate.add(transformShareLinkEntityToShareLinkDatabaseEntity(share, cachedShare.id, cachedShare.parentRemoteFileInfoId))
                            } else {
                                sharesToAdd.add(transformShareLinkEntityToShareLinkDatabaseEntity(share))
                            }
                        }
                        // Whatever was not matched by any incoming path is no longer present
                        // remotely.
                        sharesToDelete.addAll(cachedShares)

                        // Deletes run before updates and saves.
                        shareLinkDatabaseEntityDao.deleteEntities(*sharesToDelete.toTypedArray())
                        shareLinkDatabaseEntityDao.updateEntities(*sharesToUpdate.toTypedArray())
                        shareLinkDatabaseEntityDao.saveEntities(*sharesToAdd.toTypedArray())
                    }
                    .andThen(shareLinkDatabaseEntityDao.entities)
                    .map { it.map(this::transformShareLinkDatabaseEntityToShareLinkEntity) }

    /**
     * Saves the share if no row has its id, otherwise updates it while keeping the row id and
     * parent id, then reads it back. If the read-back finds no row, RxJava 2's Maybe.flatMapSingle
     * fails the Single with NoSuchElementException.
     */
    override fun updateShare(share: ShareLinkEntity): Single<ShareLinkEntity> =
            Completable
                    .fromAction {
                        // blockingGet on an empty Maybe returns null, which selects the save
                        // branch.
                        val cachedShare = shareLinkDatabaseEntityDao.findEntityByShareId(share.id).subscribeOn(Schedulers.io()).blockingGet()

                        if (cachedShare == null) {
                            shareLinkDatabaseEntityDao.saveEntities(transformShareLinkEntityToShareLinkDatabaseEntity(share))
                        } else {
                            shareLinkDatabaseEntityDao.updateEntities(transformShareLinkEntityToShareLinkDatabaseEntity(share, cachedShare.id, cachedShare.parentRemoteFileInfoId))
                        }
                    }
                    .andThen(shareLinkDatabaseEntityDao.findEntityByShareId(share.id))
                    .flatMapSingle { cachedShare -> Single.just(transformShareLinkDatabaseEntityToShareLinkEntity(cachedShare)) }

    /**
     * Merge-based sync of the rows stored under sharePath. Each cached row is keyed by its
     * entityId and kept alongside its domain form. Merger items whose id finds no entry in that
     * map are skipped for update and delete. Updated, inserted and deleted rows all get entityId
     * as their parent id.
     */
    private fun updateShareLinkEntities(entityId: Long, sharePath: String, loadedShares: List<ShareLinkEntity>) {
        val cachedShares = shareLinkDatabaseEntityDao.getEntities(sharePath).blockingGet()
        val transformedShares = mutableListOf<ShareLinkEntity>()
        val shareMap = mutableMapOf<String, Pair<ShareLinkDatabaseEntity, ShareLinkEntity>>()

        cachedShares.forEach { cachedShare ->
            transformedShares.add(transformShareLinkDatabaseEntityToShareLinkEntity(cachedShare))
            shareMap[cachedShare.entityId] = cachedShare to transformShareLinkDatabaseEntityToShareLinkEntity(cachedShare)
        }

        // The merger yields None, Update, Insert or Delete items for cached versus loaded shares.
        val mergeList = shareLinkEntityMerger.merge(transformedShares, loadedShares)
                .map { item ->
                    if (item is ShareLinkEntityMergerItem.None) {
                        val cachedShareEntity = shareMap[item.cachedEntity.id]?.first

                        // Unchanged cached shares without a parent id still have to be updated to get one
                        if (isParentIdOfCachedShareEntityShouldBeUpdated(cachedShareEntity)) {
                            // This promotion applies only when the cached row exists and its
                            // parent id is 0.
                            ShareLinkEntityMergerItem.Update(item.cachedEntity)
                        } else {
                            item
                        }
                    } else {
                        item
                    }
                }
        val itemsToDelete = mutableListOf<ShareLinkDatabaseEntity>()
        val itemsToUpdate = mutableListOf<ShareLinkDatabaseEntity>()
        val itemsToAdd = mutableListOf<ShareLinkDatabaseEntity>()

        mergeList.forEach { mergerItem ->
            if (mergerItem is ShareLinkEntityMergerItem.Update) {
                val cachedShare = shareMap[mergerItem.entity.id]?.first
                // The cached row id is kept, and the parent id is overwritten with entityId.
                cachedShare?.let { itemsToUpdate.add(transformShareLinkEntityToShareLinkDatabaseEntity(mergerItem.entity, cachedShare.id, entityId)) }
            } else if (mergerItem is ShareLinkEntityMergerItem.Insert) {
                itemsToAdd.add(transformShareLinkEntityToShareLinkDatabaseEntity(mergerItem.entity, parentRemoteFileInfoId = entityId))
            } else if (mergerItem is ShareLinkEntityMergerItem.Delete) {
                val cachedShare = shareMap[mergerItem.entity.id]?.first
                // The row to delete is rebuilt from the merged entity but carries the cached row's
                // id.
                cachedShare?.let { itemsToDelete.add(transformShareLinkEntityToShareLinkDatabaseEntity(mergerItem.entity, cachedShare.id, entityId)) }
            }
        }

        // Unlike the path-keyed sync, updates and saves run here before deletes.
        shareLinkDatabaseEntityDao.updateEntities(*(itemsToUpdate.toTypedArray()))
        shareLinkDatabaseEntityDao.saveEntities(*(itemsToAdd.toTypedArray()))
        shareLinkDatabaseEntityDao.deleteEntities(*(itemsToDelete.toTypedArray()))
    }

    /**
     * Maps a Maybe to a Single: a value becomes Optional.of, and an empty completion becomes
     * Optional.absent() through switchIfEmpty.
     */
    private fun <Entity> transformMaybeToSingleWithOptional(): (Maybe<Entity>) -> Single<Optional<Entity>> = { maybe ->
        maybe.map { Optional.of(it) }
                .switchIfEmpty(SingleSource { observer ->
                    observer.onSuccess(Optional.absent())
                })
    }

    private fun transformShareLinkDatabaseEntityToShareLinkEntity(shareLinkDatabaseEntity: ShareLinkDatabaseEntity): ShareLinkEntity =
            shareLinkDatabaseEntityToShareLinkEntityTransformation.transform(shareLinkDatabaseEntity)

    /**
     * A null id or parent keeps whatever the transformation produced. For example, passing id 5
     * and leaving the parent null gives row id 5 with the transformed parent.
     */
    private fun transformShareLinkEntityToShareLinkDatabaseEntity(shareLinkEntity: ShareLinkEntity, id: Long? = null, parentRemoteFileInfoId: Long? = null): ShareLinkDatabaseEntity =
            shareLinkEntityToShareLinkDatabaseEntityTransformation.transform(shareLinkEntity).let {
                it.copy(id = id ?: it.id, parentRemoteFileInfoId = parentRemoteFileInfoId ?: it.parentRemoteFileInfoId)
            }

    /**
     * A stored parent id of 0 counts as not yet assigned.
     */
    private fun isParentIdOfCachedShareEntityShouldBeUpdated(cachedShareEntity: ShareLinkDatabaseEntity?): Boolean = cachedShareEntity != null && cachedShareEntity.parentRemoteFileInfoId == 0L
}
