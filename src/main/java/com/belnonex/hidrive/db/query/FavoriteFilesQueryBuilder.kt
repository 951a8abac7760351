/*
 * Builds a raw Room query that reads every favorites row, folders first, then ordered by the
 * columns the chosen SortType maps to.
 */
package com.belnonex.hidrive.db.query

import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteQuery
import com.belnonex.hidrive.core.utils.file_view_display_params.SortType

class FavoriteFilesQueryBuilder(private val sortType: SortType) : QueryBuilder<SupportSQLiteQuery> {
    override fun build(): SimpleSQLiteQuery =
        SimpleSQLiteQuery("SELECT * FROM favorites ORDER BY ${createOrderByStatement()}")

    private fun createOrderByStatement(): String =
        "isDirectory DESC, ${createOrderFieldCriteria(sortType)}"

    private fun createOrderFieldCriteria(sortType: SortType): String =
        when (sortType) {
            // TYPE has no column of its own here and falls back to ascending name order.
            SortType.NAME_ASC, SortType.TYPE -> "nameCollationKey ASC"
            SortType.NAME_DESC -> "nameCollationKey DESC"
            // Date sorts break ties by ascending name, so rows with equal timestamps keep a stable
            // order.
            SortType.DATE_ASC -> "lastModified ASC, nameCollationKey ASC"
            SortType.DATE_DESC -> "lastModified DESC, nameCollationKey ASC"
            SortType.SIZE_ASC -> "contentLength ASC"
            SortType.SIZE_DESC -> "contentLength DESC"
            else -> ""
        }

}
