/*
 * Copies a cached tree of remote file info into database rows on an IO thread, then deletes the
 * cache file and runs the registered completion actions. migrate() starts a run only when a cache
 * file exists and no run is in progress. Each run saves items level by level, so each item is
 * saved with the row id of its saved parent and its share links point at its own row.
 * migrationIsInProgress and migrationDisposable together keep a second call from starting a
 * parallel run. Actions run after success and after failure alike, and run at once when no run is
 * started.
 */
package com.belnonex.hidrive.migration.file_to_database_migration

import com.belnonex.hidrive.core.api.dal.RemoteFileInfo
import com.belnonex.hidrive.core.api.dal.ShareLinkEntity
import com.belnonex.hidrive.core.interfaces.actions.Action
import com.belnonex.hidrive.core.interfaces.actions.Transformation
import com.belnonex.hidrive.db.room.entity.remote_file_info.RemoteFileInfoDatabaseEntity
import com.belnonex.hidrive.db.room.entity.share_link.ShareLinkDatabaseEntity
import io.reactivex.Completable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.CopyOnWriteArrayList

class FileToDatabaseMigrationImpl(
        private val cacheFileProvider: CacheFileProvider,
        private val remoteFileInfoTransformer: Transformation<RemoteFileInfo, RemoteFileInfoDatabaseEntity>,
        private val shareLinkTransformer: Transformation<ShareLinkEntity, ShareLinkDatabaseEntity>,
        private val saveRemoteFileInfoDatabaseEntity: (entity: RemoteFileInfoDatabaseEntity) -> Long,
        private val saveShareLinkDatabaseEntity: (entity: ShareLinkDatabaseEntity) -> Long
) : FileToDatabaseMigration {

    /**
     * Set true in startMigration and cleared in both subscribe callbacks, so it stays true for the
     * whole background run.
     */
    override var migrationIsInProgress: Boolean = false

    /**
     * Starts already disposed, so isMigrationNotStartedYet is true before the first run.
     */
    private var migrationDisposable: Disposable = Disposables.disposed()
    /**
     * Copy-on-write lets actions be added or removed while notifyOnCompleteActions iterates, even
     * from the IO thread that runs the callbacks.
     */
    private val onCompleteActions = CopyOnWriteArrayList<Action>()

    override fun addOnCompleteMigrationAction(action: Action) {
        // Duplicates are ignored, so each action runs once per notification.
        if (!onCompleteActions.contains(action)) {
            onCompleteActions.add(action)
        }
    }

    override fun removeOnCompleteMigrationAction(action: Action) {
        onCompleteActions.remove(action)
    }

    override fun migrate() {

        if (shouldStartMigration()) {

            // Even with the flag false, a subscription that is not yet disposed blocks a second
            // start.
            if (isMigrationNotStartedYet()) {
                migrationDisposable = startMigration()
            }

        } else {
            // Reached when there is no cache file or a run is in progress, so the actions then run
            // right away on the caller's thread.
            notifyOnCompleteActions()
        }
    }

    private fun isMigrationNotStartedYet(): Boolean = migrationDisposable.isDisposed

    private fun startMigration(): Disposable {
        // Set before subscribing so calls made while the work runs see a run in progress.
        migrationIsInProgress = true

        return Completable.create {
            val cache = cacheFileProvider.getCache()

            // The root carries no parent id, so it keeps whatever parentId the transformer gave
            // it.
            migrate(listOf(ItemBundle(cache)))

            // Reached only after every level is saved; an exception thrown earlier in this block
            // goes to the error callback and the cache file stays.
            cacheFileProvider.deleteCacheFile()
            it.onComplete()
        }
                .subscribeOn(Schedulers.io())
                .subscribe({
                    migrationIsInProgress = false
                    notifyOnCompleteActions()
                }, {
                    // The error path also clears the flag and notifies, so listeners run even
                    // after a failed migration.
                    it.printStackTrace()
                    migrationIsInProgress = false
                    notifyOnCompleteActions()
                })
    }

    // Walks the cached file tree level by level, saving each item and its share links
    @Suppress("NestedBlockDepth")
    private fun migrate(itemsBundle: List<ItemBundle>) {
        var items = itemsBundle

        while (true) {
            // Each bundle yields its child bundles tagged with its saved id, or null when it has
            // no childs. For example, a root with 2 folders of 3 files each gives 2 bundles, then
            // 6, then none.
            items.map { itemBundle ->

                val remoteFileInfo = itemBundle.fileInfo

                transformRemoteFileInfoToDatabaseEntity(remoteFileInfo, itemBundle.parentId)
                        .let { entity ->
                            val entityId = saveRemoteFileInfoDatabaseEntity(entity)

                            // Each share link copy takes the item's path and the item's new row id
                            // as its parent.
                            remoteFileInfo.shares?.forEach {
                                shareLinkTransformer.transform(it)
                                        .copy(
                                                path = remoteFileInfo.path,
                                                parentRemoteFileInfoId = entityId
                                        )
                                        .let(saveShareLinkDatabaseEntity)
                            }

                            // Children that are not RemoteFileInfo are dropped.
                            remoteFileInfo.childs
                                    ?.filterIsInstance<RemoteFileInfo>()
                                    ?.map {
                                        ItemBundle(it, entityId)
                                    }
                        }
            }
                    .filterNotNull()
                    .asSequence()
                    .flatMap {
                        it.asSequence()
                    }
                    .toList()
                    .also {
                        // Returns from migrate itself, ending the loop once a level has no
                        // children.
                        if (it.isEmpty()) return
                    }
                    .let {
                        items = it
                    }
        }
    }

    private fun shouldStartMigration() = cacheFileProvider.isCacheFileExist() && migrationIsInProgress.not()

    private fun notifyOnCompleteActions() {


        onCompleteActions.forEach {
            it.execute()
        }
    }

    private fun transformRemoteFileInfoToDatabaseEntity(
            remoteFileInfo: RemoteFileInfo,
            nullableParentId: Long?
    ) = remoteFileInfoTransformer.transform(remoteFileInfo)
            .let {
                // Only non-root items get their parent's id; the root keeps the transformer's
                // value.
                if (nullableParentId != null) {
                    it.copy(
                            parentId = nullableParentId
                    )
                } else {
                    it
                }
            }

    private data class ItemBundle(
            val fileInfo: RemoteFileInfo,
            val parentId: Long? = null
    )

}
