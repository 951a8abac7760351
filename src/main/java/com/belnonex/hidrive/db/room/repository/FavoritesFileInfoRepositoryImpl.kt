/*
 * Implements the favorites repository by passing the caller's raw query straight to FavoritesDao,
 * which supplies the paged data source factory.
 */
package com.belnonex.hidrive.db.room.repository

import androidx.paging.DataSource
import androidx.sqlite.db.SupportSQLiteQuery

import com.belnonex.hidrive.db.dal.RemoteFileDBInfo
import com.belnonex.hidrive.db.room.entity.favorite.FavoritesDao
import com.belnonex.hidrive.repository.FavoritesFileInfoRepository

class FavoritesFileInfoRepositoryImpl(
    private val favoritesDao: FavoritesDao
) : FavoritesFileInfoRepository {

    /**
     * No filtering or mapping happens here; the query's result columns must fit RemoteFileDBInfo.
     */
    override fun getEntitiesFactory(query: SupportSQLiteQuery): DataSource.Factory<Int, RemoteFileDBInfo> {
        return favoritesDao.getEntitiesFactory(query)
    }
}
