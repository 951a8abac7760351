/*
 * Supplies a paging data source factory of RemoteFileDBInfo rows, selected by a query the caller
 * builds.
 */
package com.belnonex.hidrive.repository

import androidx.paging.DataSource
import androidx.sqlite.db.SupportSQLiteQuery

import com.belnonex.hidrive.db.dal.RemoteFileDBInfo

interface FavoritesFileInfoRepository {

    fun getEntitiesFactory(query: SupportSQLiteQuery): DataSource.Factory<Int, RemoteFileDBInfo>
}
