/*
 * Builds a SupportSQLiteQuery that lists RemoteFileInfoDatabaseEntity rows whose parentId equals a
 * given id. It puts directories first, then orders by the field chosen through a SortType, and can
 * page the result with LIMIT and OFFSET. build joins the WHERE, ORDER BY and paging fragments in
 * that fixed order. Each fragment starts with a space, so they can be joined without separators.
 */
package com.belnonex.hidrive.db.query;

import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteQuery;

import com.belnonex.hidrive.core.optional.Optional;
import com.belnonex.hidrive.core.utils.file_view_display_params.SortType;

public class ICachedRemoteFileMgrQueryBuilder implements QueryBuilder<SupportSQLiteQuery> {

    private final Long entityId;
    /**
     * Absent when the two-argument constructor is used, and then no LIMIT/OFFSET text is added.
     */
    private final Optional<OffsetAndLimitBundle> offsetAndLimitBundle;
    private final SortType sortType;

    public ICachedRemoteFileMgrQueryBuilder(final Long entityId,
                                            final SortType sortType) {

        this.entityId = entityId;
        this.sortType = sortType;
        offsetAndLimitBundle = Optional.absent();
    }

    /**
     * Paging variant: offset counts the rows to skip, and limit caps how many rows are returned
     * after that skip.
     */
    public ICachedRemoteFileMgrQueryBuilder(final Long entityId,
                                            int offset,
                                            int limit,
                                            final SortType sortType) {

        this.entityId = entityId;
        this.offsetAndLimitBundle = Optional.of(new OffsetAndLimitBundle(offset, limit));
        this.sortType = sortType;
    }

    @Override
    public SupportSQLiteQuery build() {
        // Example: entityId 7, NAME_ASC, offset 20, limit 10 gives "SELECT * FROM
        // RemoteFileInfoDatabaseEntity WHERE parentId = 7 ORDER BY isDirectory DESC,
        // nameCollationKey ASC LIMIT 10 OFFSET 20".
        return new SimpleSQLiteQuery("SELECT * FROM RemoteFileInfoDatabaseEntity" +
                createWhereStatement() + createOrderByStatement() + createOffsetAndLimitStatement());
    }

    private String createWhereStatement() {
        // The id is written into the text instead of being bound; a null entityId yields "parentId
        // = null", which no row satisfies, so the result is empty.
        return " WHERE " + "parentId = " + entityId;
    }

    private String createOrderByStatement() {
        StringBuilder orderByStatementBuilder = new StringBuilder();
        // Sorting isDirectory descending places rows with the higher isDirectory value ahead of
        // the rest before the chosen field is applied.
        orderByStatementBuilder.append(" ORDER BY ").append("isDirectory DESC, ").append(createOrderFieldCriteria(sortType));
        return orderByStatementBuilder.toString();
    }

    private String createOrderFieldCriteria(SortType sortType) {
        String orderField;
        // Date sorts break ties by name, size and name sorts add no tie-breaker, and TYPE sorts
        // exactly like NAME_ASC; a null sortType makes the switch throw NullPointerException.
        switch (sortType) {
            case DATE_DESC:
                orderField = "lastModified DESC, nameCollationKey ASC";
                break;

            case DATE_ASC:
                orderField = "lastModified ASC, nameCollationKey ASC";
                break;

            case SIZE_DESC:
                orderField = "contentLength DESC";
                break;

            case SIZE_ASC:
                orderField = "contentLength ASC";
                break;

            case NAME_DESC:
                orderField = "nameCollationKey DESC";
                break;

            case NAME_ASC:
            case TYPE:
                orderField = "nameCollationKey ASC";
                break;

            default:
                orderField = "";
                break;
        }
        return orderField;
    }

    private String createOffsetAndLimitStatement() {
        // SQLite's "LIMIT n OFFSET m" form, so the limit value comes first even though offset is
        // stored first.
        return offsetAndLimitBundle.isPresent() ? " LIMIT " + offsetAndLimitBundle.get().limit +
                " OFFSET " + offsetAndLimitBundle.get().offset : "";
    }

    private static class OffsetAndLimitBundle {
        final int offset;
        final int limit;

        OffsetAndLimitBundle(int offset, int limit) {
            this.offset = offset;
            this.limit = limit;
        }
    }
}
