/*
 * Keeps a local database cache of remote directory listings in step with the remote file manager
 * and answers lookups against that cache. Directory reads go through the private getDirInfo
 * extension, which serves a cached directory whose children are loaded, or else emits the remote
 * result and stores it. Refreshes go through the private updateDirInfo extension: it pairs the
 * remote result with the cached copy, stores the remote directory, merges the two, and writes the
 * changes in one repository call. It then clears stored content of changed files and re-reads the
 * merged directory. The synchronous getters turn a Single of Optional into a nullable value
 * through RxUtil.blockingGet.
 */
package com.belnonex.hidrive.manager

import android.content.Context

import com.belnonex.hidrive.annotations.Encrypted
import com.belnonex.hidrive.api.annotations.Default
import com.belnonex.hidrive.base.AppContextWrapper
import com.belnonex.hidrive.core.api.bll.file.get.GetFileGatewayFactory
import com.belnonex.hidrive.core.api.dal.FileInfo
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo
import com.belnonex.hidrive.core.interfaces.actions.null_objects.NullAction
import com.belnonex.hidrive.core.interfaces.actions.null_objects.NullParamAction
import com.belnonex.hidrive.core.logger.Logger
import com.belnonex.hidrive.core.manager.interfaces.ICachedRemoteFileMgr
import com.belnonex.hidrive.core.manager.interfaces.IRemoteFileManager
import com.belnonex.hidrive.core.optional.Optional
import com.belnonex.hidrive.core.utils.file_view_display_params.SortType
import com.belnonex.hidrive.db.room.annotation.FilesDatabase
import com.belnonex.hidrive.manager.entity_cache_cleaner.EntityCacheCleaner
import com.belnonex.hidrive.manager.merger.RemoteFileInfoCacheMerger
import com.belnonex.hidrive.manager.merger.RemoteFileInfoCacheMergerItem
import com.belnonex.hidrive.provider.HidrivePathUtils
import com.belnonex.hidrive.repository.RemoteFileInfoRepository
import com.belnonex.hidrive.utils.RxUtil

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

import java.util.NoSuchElementException

import javax.inject.Inject

import roboguice.RoboGuice

/**
 * Built by injection. The injected getFileGatewayFactory is used only by the updateDirInfo
 * overloads, while the getDirInfo overloads use the factory passed in by the caller, which shadows
 * this field.
 */
class CachedRemoteFileMgr @Inject constructor(@Encrypted private val remoteFileManager: IRemoteFileManager,
                                              private val remoteFileInfoRepository: RemoteFileInfoRepository,
                                              private val hidrivePathUtils: HidrivePathUtils,
                                              @Default private val getFileGatewayFactory: GetFileGatewayFactory,
                                              private val cacheMerger: RemoteFileInfoCacheMerger,
                                              private val fileInfoCacheCleaner: EntityCacheCleaner<FileInfo>,
                                              @FilesDatabase private val databaseScheduler: Scheduler,
                                              private val logger: Logger) : ICachedRemoteFileMgr {

    /**
     * The deletion is started on the database scheduler and not returned, so callers cannot tell
     * when it ends. Errors are only logged.
     */
    override fun clearCache(context: Context) {
        remoteFileInfoRepository.deleteAll()
                .subscribeOn(databaseScheduler)
                .subscribe(
                        { NullAction.execute() },
                        logger::printStackTrace)
    }

    /**
     * Unlike clearCache, this returns the Completable, so the caller must subscribe to it to
     * observe completion or errors.
     */
    override fun delete(path: String): Completable {
        return remoteFileInfoRepository.deleteByPath(path)
                .subscribeOn(databaseScheduler)
    }

    /**
     * Each getDirInfo overload only picks the matching remote request. The extension then looks up
     * the cache by path alone, so offset, limit and sort type shape only the remote request, never
     * the cache hit.
     */
    override fun getDirInfo(path: String,
                            getFileGatewayFactory: GetFileGatewayFactory): Observable<FileInfo> {
        return remoteFileManager.getDirInfo(path, getFileGatewayFactory).getDirInfo(path)
    }

    override fun getDirInfo(path: String,
                            getFileGatewayFactory: GetFileGatewayFactory,
                            sortType: SortType): Observable<FileInfo> {
        return remoteFileManager.getDirInfo(path, getFileGatewayFactory, sortType).getDirInfo(path)
    }

    override fun getDirInfo(path: String,
                            getFileGatewayFactory: GetFileGatewayFactory,
                            offset: Int,
                            limit: Int,
                            sortType: SortType): Observable<FileInfo> {
        return remoteFileManager.getDirInfo(path,
                getFileGatewayFactory,
                offset,
                limit,
                sortType).getDirInfo(path)
    }

    /**
     * No paging or sort reaches the extension, so the cache is read and re-read with the plain
     * path lookup.
     */
    override fun updateDirInfo(path: String): Observable<RemoteFileInfo> {
        return remoteFileManager.getDirInfo(path, getFileGatewayFactory).updateDirInfo(path)
    }

    /**
     * Only sortType is passed, so findFileWithPath chooses the sorted repository query rather than
     * the paged one.
     */
    override fun updateDirInfo(path: String, sortType: SortType): Observable<RemoteFileInfo> {
        return remoteFileManager.getDirInfo(path, getFileGatewayFactory, sortType)
                .updateDirInfo(path,
                        sortType = sortType)
    }

    /**
     * All three values are non-null here, so both the cache lookup and the re-read use the paged
     * repository query.
     */
    override fun updateDirInfo(path: String,
                               offset: Int,
                               limit: Int,
                               sortType: SortType): Observable<RemoteFileInfo> {
        return remoteFileManager.getDirInfo(path, getFileGatewayFactory, offset, limit, sortType)
                .updateDirInfo(path, offset, limit, sortType)
    }

    /**
     * The lookup is subscribed on the io scheduler before the wait. The result is null when the
     * repository has no entry for the path.
     */
    override fun getFileFromCache(path: String): RemoteFileInfo? {
        return findFileWithPath(path).executeAndParseResult(Optional.of(Schedulers.io()))
    }

    /**
     * No scheduler is passed, so the query runs wherever the repository's Single is already
     * scheduled, or else on the calling thread.
     */
    override fun getFileFromCacheWithoutChildrenAndShares(path: String): RemoteFileInfo? {
        return remoteFileInfoRepository.getRemoteFileInfoWithoutChildAndShares(path)
                .executeAndParseResult()
    }

    /**
     * Also returns null when the path is cached but is not a directory or has a null childs list,
     * because findDirWithChildren maps both cases to absent.
     */
    override fun getDirFromCache(path: String): RemoteFileInfo? {
        return findDirWithChildren(path).executeAndParseResult()
    }

    /**
     * Emits one Optional, which is absent in the same cases where getDirFromCache returns null.
     */
    override fun getDirFromCacheObservable(path: String): Observable<Optional<RemoteFileInfo>> {
        return findDirWithChildren(path).toObservable()
    }

    /**
     * The parent path comes from hidrivePathUtils. The result is not required to be a directory
     * with children.
     */
    override fun findParent(file: FileInfo): RemoteFileInfo? {
        return findFileWithPath(hidrivePathUtils.getParentPath(file.path)).executeAndParseResult(
                Optional.of(Schedulers.io()))
    }

    /**
     * Emits exactly one Boolean, which is true only when the repository returns an entry for the
     * path.
     */
    override fun isItemInCache(path: String): Observable<Boolean> {
        return remoteFileInfoRepository.getRemoteFileInfoWithoutChildAndShares(path)
                .toObservable()
                .flatMap({ itemOptional -> Observable.just(itemOptional.isPresent) })
    }

    /**
     * Compares each child's decoded name when it has one, else its raw name. Example: a child with
     * name x1 and decoded name Report matches Report but not x1. An uncached path, a non-directory
     * or null children leaves the filter empty, and any then emits false.
     */
    override fun dirContainsChildWithName(path: String,
                                          searchedFileName: String): Single<Boolean> {
        return findDirWithChildren(path)
                .filter { dirOpt -> dirOpt.isPresent }
                .flattenAsObservable { dirOpt -> dirOpt.get().childs }
                .any { s -> (if (s.hasDecodedName()) s.decodedName else s.name) == searchedFileName }
    }

    /**
     * Calls only putRemoteFileInfo with the given entity. The write is started on the database
     * scheduler and not awaited, so a read issued right after may run before it. The returned id
     * is discarded and errors are logged.
     */
    override fun buildMissingTreeAndInsertDir(dirToInsert: RemoteFileInfo) {
        remoteFileInfoRepository.putRemoteFileInfo(dirToInsert)
                .subscribeOn(databaseScheduler)
                .subscribe({ NullParamAction<Long>().execute(it) }, logger::printStackTrace)
    }

    /**
     * Same write as buildMissingTreeAndInsertDir, but returned so the caller receives the id and
     * any error.
     */
    override fun buildMissingTreeAndInsertDirSingle(dirToInsert: RemoteFileInfo): Single<Long> {
        return remoteFileInfoRepository.putRemoteFileInfo(dirToInsert)
                .subscribeOn(databaseScheduler)
    }

    /**
     * Unlike the write methods, these queries are not moved to the database scheduler here.
     */
    override fun containsFileWithHash(mhash: String): Single<Boolean> =
            remoteFileInfoRepository.containsFileWithHash(mhash)

    override fun containsFileByPath(path: String): Single<Boolean> =
            remoteFileInfoRepository.containsFileByPath(path)

    /**
     * Sorts merger items into three lists by kind and passes them to one repository call, in the
     * order created, updated, deleted.
     */
    private fun applyMergeResult(mergeItems: List<RemoteFileInfoCacheMergerItem>) {
        val createdEntities = mutableListOf<RemoteFileInfo>()
        val deletedEntities = mutableListOf<RemoteFileInfo>()
        val updatedEntities = mutableListOf<RemoteFileInfo>()

        mergeItems.forEach {
            when (it) {
                is RemoteFileInfoCacheMergerItem.Insert -> createdEntities.add(it.entity)
                is RemoteFileInfoCacheMergerItem.Update -> updatedEntities.add(it.entity)
                is RemoteFileInfoCacheMergerItem.Delete -> deletedEntities.add(it.entity)
            }
        }

        remoteFileInfoRepository.createAndUpdateThenDelete(createdEntities,
                updatedEntities,
                deletedEntities)
    }

    // Serves the cached directory when available, otherwise falls back to the remote source and caches it
    private fun Observable<FileInfo>.getDirInfo(path: String): Observable<FileInfo> {
        // The receiver is the remote request, and it is subscribed only on a cache miss, so a hit
        // makes no remote call. On a miss, each remote item is cast to RemoteFileInfo, which
        // throws ClassCastException for any other FileInfo type. The item is stored without
        // waiting and then emitted.
        return findDirWithChildren(path)
                .toObservable()
                .flatMap {
                    if (it.isPresent) {
                        Observable.just(it.get())
                    } else {
                        this.map { fileInfo -> fileInfo as RemoteFileInfo }.flatMap { remoteDirInfo ->
                            buildMissingTreeAndInsertDir(remoteDirInfo)
                            Observable.just(remoteDirInfo)
                        }
                    }
                }
    }

    // Merges the remote directory into the cached one and re-reads the merged result from the cache
    private fun Observable<FileInfo>.updateDirInfo(path: String,
                                                   offset: Int? = null,
                                                   limit: Int? = null,
                                                   sortType: SortType? = null): Observable<RemoteFileInfo> {
        // zip pairs remote emissions with the single cached Optional, so only the first remote
        // item is processed. Later remote items have nothing left to pair with.
        return map { fileInfo -> fileInfo as RemoteFileInfo }
                .observeOn(databaseScheduler)
                .zipWith(findDirWithChildren(path = path, offset = offset, limit = limit, sortType = sortType)
                        .toObservable()
                        .subscribeOn(databaseScheduler), pairZipResult())
                .flatMap {
                    if (it.second.isPresent) {
                        // The remote directory is stored before merging. The store is started
                        // without waiting for it.
                        buildMissingTreeAndInsertDir(it.first)

                        // Compares the remote directory (first argument) with the cached one and
                        // returns the list of insert, update and delete items.
                        val mergerResult = cacheMerger.merge(it.first, it.second.get())

                        applyMergeResult(mergerResult)

                        // Content cleanup runs after the merge writes are issued. The re-read uses
                        // findFileWithPath, so a directory without children still counts as found.
                        // An absent result becomes NoSuchElementException on the stream.
                        invalidateCache(mergerResult)
                                .andThen(findFileWithPath(path = path, offset = offset, limit = limit, sortType = sortType))
                                .toObservable()
                                .flatMap { mergedDirInfoOptional: Optional<RemoteFileInfo> ->
                                    if (mergedDirInfoOptional.isPresent) {
                                        Observable.just(mergedDirInfoOptional.get())
                                    } else {
                                        Observable.error(NoSuchElementException())
                                    }
                                }
                    } else {
                        // When no directory with children is cached, the remote result is stored
                        // and emitted as is, with no merge or cleanup.
                        buildMissingTreeAndInsertDir(it.first)
                        Observable.just(it.first)
                    }
                }
    }

    /**
     * Generic pairing function for zipWith. The type arguments are inferred at the call site.
     */
    private fun <T1, T2> pairZipResult() = BiFunction { t1: T1, t2: T2 -> Pair(t1, t2) }

    // Cleans cached content only for files that were updated or deleted
    private fun invalidateCache(mergerResult: List<RemoteFileInfoCacheMergerItem>): Completable =
            Single.just(mergerResult)
                    .map { mergerResult.filter { !it.entity.isDirectory && (it is RemoteFileInfoCacheMergerItem.Update || it is RemoteFileInfoCacheMergerItem.Delete) } }
                    .doOnSuccess { it.forEach { fileInfoCacheCleaner.clean(it.entity) } }
                    .ignoreElement()

    /**
     * Picks the repository query by which optional arguments are set. The paged query is used only
     * when offset, limit and sortType are all non-null, the sorted query when sortType alone is
     * set, and the plain query otherwise. Example: offset 0, limit 50 and a null sortType fall
     * through to the plain lookup, so paging is dropped.
     */
    private fun findFileWithPath(path: String,
                                 offset: Int? = null,
                                 limit: Int? = null,
                                 sortType: SortType? = null): Single<Optional<RemoteFileInfo>> =
            when {
                offset != null && limit != null && sortType != null -> remoteFileInfoRepository.getRemoteFileInfo(path,
                        offset,
                        limit,
                        sortType)
                sortType != null -> remoteFileInfoRepository.getRemoteFileInfo(path, sortType)
                else -> remoteFileInfoRepository.getRemoteFileInfo(path)
            }

    /**
     * Turns a cached entry into absent unless it is a directory with a non-null childs list. This
     * makes a directory cached without children count as a miss for getDirInfo, updateDirInfo and
     * dirContainsChildWithName.
     */
    private fun findDirWithChildren(path: String,
                                    offset: Int? = null,
                                    limit: Int? = null,
                                    sortType: SortType? = null): Single<Optional<RemoteFileInfo>> {
        return findFileWithPath(path, offset, limit, sortType).map {
            if (it.isPresent) {
                if (!isDirectoryWithChildren(it.get())) {
                    Optional.absent()
                } else {
                    it
                }
            } else {
                Optional.absent()
            }
        }
    }

    private fun isDirectoryWithChildren(remoteFileInfo: RemoteFileInfo) =
            remoteFileInfo.isDirectory && remoteFileInfo.childs != null

    /**
     * With a scheduler, the Single is subscribed on it before the wait. The null check covers
     * RxUtil.blockingGet returning null as well as an absent Optional.
     */
    private fun Single<Optional<RemoteFileInfo>>.executeAndParseResult(scheduler: Optional<Scheduler> = Optional.absent()): RemoteFileInfo? {
        val result = if (scheduler.isPresent) {
            RxUtil.blockingGet(this.subscribeOn(scheduler.get()))
        } else {
            RxUtil.blockingGet(this)
        }
        return if (result != null && result.isPresent) {
            result.get()
        } else {
            null
        }
    }

    companion object {

        /**
         * Resolved from the RoboGuice injector on first access and then reused. Kotlin's default
         * lazy mode synchronizes this first resolution.
         */
        val INSTANCE: CachedRemoteFileMgr by lazy {
            RoboGuice.getInjector(AppContextWrapper.create().context).getInstance(CachedRemoteFileMgr::class.java)
        }
    }
}
