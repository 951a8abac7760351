/*
 * Builds a SQLite query that lists the direct children of the entry whose path is bound, sorted
 * with directories first and then by the chosen key. All inputs are fixed in the constructor.
 * build() joins a WHERE clause (the subquery plus an optional hidden-row filter) to an ORDER BY
 * clause.
 */
package com.belnonex.hidrive.db.query;

import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteQuery;

import com.belnonex.hidrive.core.utils.file_view_display_params.SortType;

public class RemoteFilesQueryBuilder implements QueryBuilder<SupportSQLiteQuery>{

    private final SortType sortType;
    private final String path;
    private final boolean showSystemFolder;

    public RemoteFilesQueryBuilder(SortType sortType, String path, boolean showSystemFolder) {
        this.sortType = sortType;
        this.path = path;
        this.showSystemFolder = showSystemFolder;
    }

    @Override
    public SupportSQLiteQuery build() {
        final String query = "SELECT * FROM RemoteFileInfoDatabaseEntity WHERE "
                + createWhereStatement()
                + " ORDER BY " + createOrderByStatement();

        // the path is passed as a bind argument
        return new SimpleSQLiteQuery(query, new Object[]{path});
    }


    private String createWhereStatement(){
        // parentId is compared with the id the subquery finds. If no row has the bound path, or
        // the path is null, the subquery yields NULL and the outer query returns no rows.
        return  "parentId = " + createGetIdByPathStatement() + isHiddenStatement(showSystemFolder);
    }


    private String createGetIdByPathStatement() {
        return "(SELECT id FROM RemoteFileInfoDatabaseEntity" + " WHERE path = ?)";
    }

    private String createOrderByStatement() {
        // Rows with the higher isDirectory value always come first. For example, DATE_DESC
        // produces "isDirectory DESC, lastModified DESC".
        return  "isDirectory DESC, " + createOrderFieldCriteria(sortType);
    }

    private String createOrderFieldCriteria(final SortType value) {
        String orderField = "";
        switch (value) {
            case NAME_ASC:
                orderField = "nameCollationKey ASC";
                break;

            case NAME_DESC:
                orderField = "nameCollationKey DESC";
                break;

            case DATE_ASC:
                orderField = "lastModified ASC";
                break;

            case DATE_DESC:
                orderField = "lastModified DESC";
                break;

            case SIZE_ASC:
                orderField = "contentLength ASC";
                break;

            case SIZE_DESC:
                orderField = "contentLength DESC";
                break;
            // TYPE produces the same ordering as NAME_ASC.
            case TYPE:
                orderField = "nameCollationKey ASC";
                break;
            default:
                break;
        }

        return orderField;
    }

    private String isHiddenStatement(boolean showSystemFolder) {
        // Rows with isHidden = 0 are the only ones kept when showSystemFolder is false. The
        // leading space separates the filter from the subquery's closing parenthesis.
        return !showSystemFolder ? " AND " + "isHidden = 0" : "";
    }
}
