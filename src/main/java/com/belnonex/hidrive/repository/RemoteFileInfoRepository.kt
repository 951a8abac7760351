/*
 * Storage contract for cached remote file metadata, expressed with RxJava types. Lookups return
 * Single of Optional so a missing entry can arrive as absent, and most mutations return
 * Completable. Methods taking a SupportSQLiteQuery expose Room entities directly.
 */
package com.belnonex.hidrive.repository

import androidx.paging.DataSource
import androidx.sqlite.db.SupportSQLiteQuery
import com.belnonex.hidrive.core.api.dal.FileInfo
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo
import com.belnonex.hidrive.core.optional.Optional
import com.belnonex.hidrive.core.utils.file_view_display_params.SortType
import com.belnonex.hidrive.db.room.entity.remote_file_info.RemoteFileInfoDatabaseEntity
import io.reactivex.Completable
import io.reactivex.Single

interface RemoteFileInfoRepository {

    fun getRemoteFileInfo(path: String): Single<Optional<RemoteFileInfo>>

    fun getRemoteFileInfo(path: String, sortType: SortType): Single<Optional<RemoteFileInfo>>

    fun getRemoteFileInfo(path: String, offset: Int, limit: Int, sortType: SortType): Single<Optional<RemoteFileInfo>>

    fun containsFileByPath(path: String): Single<Boolean>

    fun containsFileWithHash(mhash: String): Single<Boolean>

    fun deleteByPath(path: String): Completable

    fun deleteRemoteFileInfo(remoteFileInfo: RemoteFileInfo): Completable

    fun updateRemoteFileInfo(vararg remoteFileInfo: RemoteFileInfo): Completable

    /**
     * Unlike the other mutators this returns no Rx type, so callers have nothing to subscribe to
     * or chain.
     */
    fun createAndUpdateThenDelete(createRemoteFileInfos: List<RemoteFileInfo>,
                                  updateRemoteFileInfos: List<RemoteFileInfo>,
                                  deleteRemoteFileInfos: List<RemoteFileInfo>)

    /**
     * The single-item put emits a Long, while the vararg put only signals completion.
     */
    fun putRemoteFileInfo(remoteFileInfo: RemoteFileInfo): Single<Long>

    fun putRemoteFileInfo(vararg remoteFileInfo: RemoteFileInfo): Completable

    fun deleteAll(): Completable

    fun deleteAllEntitiesThatStartWith(path: String): Completable

    fun clearEncryptionData(): Completable

    fun getHiddenFiles(): Single<List<FileInfo>>

    /**
     * The factory form feeds androidx Paging, while getEntities emits every matching row in one
     * list.
     */
    fun getEntitiesFactory(query: SupportSQLiteQuery): DataSource.Factory<Int, RemoteFileInfoDatabaseEntity>

    fun getEntities(query: SupportSQLiteQuery): Single<List<RemoteFileInfoDatabaseEntity>>

    fun getCountOfHiddenFilesByOffset(path: String, offset: Int, sortType: SortType): Single<Int>

    fun getRemoteFileInfoWithoutChildAndShares(path: String): Single<Optional<RemoteFileInfo>>

    /**
     * Unlike the other lookups this returns a nullable entity instead of an Optional, so callers
     * must null-check the emitted value.
     */
    fun getRemoteFileInfoByPathAndName(path: String, name: String): Single<RemoteFileInfoDatabaseEntity?>
}
