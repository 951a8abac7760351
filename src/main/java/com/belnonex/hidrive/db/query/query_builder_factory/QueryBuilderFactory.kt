package com.belnonex.hidrive.db.query.query_builder_factory

import com.belnonex.hidrive.core.utils.file_view_display_params.SortType
import com.belnonex.hidrive.db.query.QueryBuilder

/**
 * Makes the query that lists a folder's cached files in the given order, with or without the
 * hidden (system) files.
 */
interface QueryBuilderFactory<Query> {
    fun create(sortType: SortType, directoryPath: String, showSystemFiles: Boolean): QueryBuilder<Query>
}
