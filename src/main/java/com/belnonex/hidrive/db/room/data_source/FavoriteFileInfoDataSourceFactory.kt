/*
 * Feeds favorite files to a paged list: each create() builds the query, gets the favorites
 * repository's entity factory and casts every loaded entity to FileInfo.
 */
package com.belnonex.hidrive.db.room.data_source

import androidx.paging.DataSource
import androidx.sqlite.db.SupportSQLiteQuery

import com.belnonex.hidrive.core.api.dal.FileInfo
import com.belnonex.hidrive.db.query.QueryBuilder
import com.belnonex.hidrive.repository.FavoritesFileInfoRepository

class FavoriteFileInfoDataSourceFactory(
    private val remoteFileInfoRepository: FavoritesFileInfoRepository,
    private val queryBuilder: QueryBuilder<SupportSQLiteQuery>
) : DataSource.Factory<Int, FileInfo>() {

    override fun create(): DataSource<Int, FileInfo> {
        // The cast converts nothing, so each entity must already implement FileInfo.
        return remoteFileInfoRepository.getEntitiesFactory(queryBuilder.build())
            .map { databaseEntity ->
                databaseEntity as FileInfo
            }
            .create()
    }

}
