/*
 * Feeds remote files to a paged list: each create() builds the query, gets the repository's entity
 * factory and converts every loaded database entity into a FileInfo.
 */
package com.belnonex.hidrive.db.room.data_source

import androidx.paging.DataSource
import androidx.sqlite.db.SupportSQLiteQuery

import com.belnonex.hidrive.core.api.dal.FileInfo
import com.belnonex.hidrive.db.query.QueryBuilder
import com.belnonex.hidrive.repository.RemoteFileInfoRepository
import com.belnonex.hidrive.db.room.transformation.RemoteFileInfoDatabaseEntityToRemoteFileInfoTransformation

class RemoteFileInfoDataSourceFactory(
    private val remoteFileInfoRepository: RemoteFileInfoRepository,
    private val queryBuilder: QueryBuilder<SupportSQLiteQuery>
) : DataSource.Factory<Int, FileInfo>() {

    override fun create(): DataSource<Int, FileInfo> {
        // build() runs on every create(), so a data source recreated after invalidation gets a
        // freshly built query; a new transformation object is made for each item.
        return remoteFileInfoRepository.getEntitiesFactory(queryBuilder.build())
            .map<FileInfo> { databaseEntity ->
                RemoteFileInfoDatabaseEntityToRemoteFileInfoTransformation().transform(databaseEntity)
            }
            .create()
    }

}
