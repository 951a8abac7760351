/*
 * Passes the sort order, folder path and system-file flag unchanged to a new
 * TeamfolderFilesQueryBuilder on each call; the factory keeps no state between calls.
 */
package com.belnonex.hidrive.db.query.query_builder_factory

import androidx.sqlite.db.SupportSQLiteQuery
import com.belnonex.hidrive.core.utils.file_view_display_params.SortType
import com.belnonex.hidrive.db.query.QueryBuilder
import com.belnonex.hidrive.db.query.TeamfolderFilesQueryBuilder

/**
 * The query of the folder that holds the team folders.
 */
class TeamfolderFilesQueryBuilderFactory : QueryBuilderFactory<SupportSQLiteQuery> {
    override fun create(sortType: SortType, directoryPath: String, showSystemFiles: Boolean): QueryBuilder<SupportSQLiteQuery> =
        TeamfolderFilesQueryBuilder(sortType, directoryPath, showSystemFiles)
}
