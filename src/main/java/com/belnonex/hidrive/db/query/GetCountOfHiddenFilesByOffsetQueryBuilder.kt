/*
 * Builds a count query for how many hidden rows in one folder sort at or before the visible row at
 * a given offset. Two subselects fetch that anchor row's sort value and its isDirectory flag,
 * using the same visible-row filter and ordering. The outer count then compares each hidden row
 * against them, folders first and then by sort value.
 */
package com.belnonex.hidrive.db.query

import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteQuery
import com.belnonex.hidrive.core.utils.file_view_display_params.SortType

class GetCountOfHiddenFilesByOffsetQueryBuilder(
    private val sortType: SortType,
    private val folderId: Long,
    private val offset: Int
) : QueryBuilder<SupportSQLiteQuery> {
    /**
     * The offset is interpolated into this text, while the directory subselect takes it as a bound
     * argument; both must resolve to the same anchor row.
     */
    private val innerSelect get() =
        "(SELECT ${getFieldNameBySortType(sortType)} FROM RemoteFileInfoDatabaseEntity WHERE ${createWhereStatement()} ORDER BY ${createOrderByStatement()} limit 1 offset $offset)"

    /** isDirectory value of the same anchor row; NULL past the last visible row. */
    private val innerDirectorySelect get() =
        "(SELECT isDirectory FROM RemoteFileInfoDatabaseEntity WHERE parentId = ? AND isHidden = 0 ORDER BY ${createOrderByStatement()} limit 1 offset ?)"

    /**
     * The four arguments fill the two placeholders in each of the two innerDirectorySelect copies,
     * in the order folderId, offset, folderId, offset.
     */
    override fun build(): SupportSQLiteQuery =
        SimpleSQLiteQuery(createMainStatement(innerSelect), arrayOf(folderId, offset, folderId, offset))

    /**
     * Counts hidden rows in the folder that the listing places at or before that anchor
     * (folders first, then sort value), e.g.
     * NAME_ASC, offset 2, visible a, c, e, hidden b, d, f: anchor e, count 2.
     */
    private fun createMainStatement(innerSelect: String) =
        "SELECT COUNT(*) FROM RemoteFileInfoDatabaseEntity WHERE parentId = $folderId AND isHidden = 1 " +
                "AND (isDirectory > $innerDirectorySelect OR (isDirectory = $innerDirectorySelect " +
                "AND ${getFieldNameBySortType(sortType)} ${getSignBySortType(sortType)} $innerSelect))"

    /**
     * Past the last visible row every subselect yields NULL, so no comparison is true and the
     * count is 0.
     */
    private fun createWhereStatement(): String = "parentId = $folderId AND isHidden = 0"

    private fun createOrderByStatement(): String = "isDirectory DESC, ${createOrderFieldCriteria(sortType)}"

    private fun createOrderFieldCriteria(sortType: SortType): String =
        when (sortType) {
            SortType.NAME_ASC, SortType.TYPE -> "nameCollationKey ASC"
            SortType.NAME_DESC -> "nameCollationKey DESC"
            SortType.DATE_ASC -> "lastModified ASC, nameCollationKey ASC"
            SortType.DATE_DESC -> "lastModified DESC, nameCollationKey ASC"
            SortType.SIZE_ASC -> "contentLength ASC"
            SortType.SIZE_DESC -> "contentLength DESC"
        }

    /**
     * Only the primary field is compared, so under a date sort a hidden row with the anchor's
     * exact timestamp is counted whatever its name.
     */
    private fun getSignBySortType(sortType: SortType): String =
        when (sortType) {
            SortType.NAME_ASC, SortType.DATE_ASC, SortType.SIZE_ASC, SortType.TYPE -> "<="
            SortType.NAME_DESC, SortType.DATE_DESC, SortType.SIZE_DESC -> ">="
        }

    private fun getFieldNameBySortType(sortType: SortType) =
        when (sortType) {
            SortType.NAME_ASC, SortType.NAME_DESC, SortType.TYPE -> "nameCollationKey"
            SortType.DATE_ASC, SortType.DATE_DESC -> "lastModified"
            SortType.SIZE_ASC, SortType.SIZE_DESC -> "contentLength"
        }
}
