/*
 * Builds a query for the children of the entry stored at a given path. It keeps only team-folder
 * rows that pass a read-only check, and drops hidden rows unless system folders are shown. Results
 * are ordered directories first, then by the SortType field. The path is the query's single bound
 * argument, and a nested SELECT resolves it to the parent id. Members are injected through
 * RoboGuice in the constructor before the arguments are stored.
 */
package com.belnonex.hidrive.db.query;

import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteQuery;

import com.belnonex.hidrive.base.AppContextWrapper;
import com.belnonex.hidrive.core.utils.file_view_display_params.SortType;
import com.belnonex.hidrive.provider.HidrivePathProvider;

import javax.inject.Inject;

import roboguice.RoboGuice;

public class TeamfolderFilesQueryBuilder implements QueryBuilder<SupportSQLiteQuery> {

    @Inject
    private HidrivePathProvider pathProvider;

    private final String path;

    private final SortType sortType;

    private final boolean showSystemFolder;

    public TeamfolderFilesQueryBuilder(SortType sortType, String path, boolean showSystemFolder) {
        // Injection needs the application context from AppContextWrapper, and it finishes before
        // any field is read.
        RoboGuice.getInjector(AppContextWrapper.create().getContext()).injectMembersWithoutViews(this);
        this.sortType = sortType;
        this.path = path;
        this.showSystemFolder = showSystemFolder;
    }

    @Override
    public SupportSQLiteQuery build() {
        // The single bound argument matches the single '?' in the path subquery. Example:
        // showSystemFolder false with SIZE_DESC adds "AND isHidden = 0 AND isTeamfolder='1' AND
        // NOT isReadOnly='0' ORDER BY isDirectory DESC, contentLength DESC".
        return new SimpleSQLiteQuery("SELECT * FROM RemoteFileInfoDatabaseEntity" +
                " WHERE " + createWhereStatement() + " ORDER BY " + createOrderByStatement(), new Object[]{path});
    }

    private String createWhereStatement() {
        // Every filter after the parent test begins with " AND ", so an empty hidden filter can
        // sit between them without breaking the SQL.
        return "parentId = " + createGetIdByPathStatement() + isHiddenStatement(showSystemFolder) + getTeamfolders() + isFolderUnavailable();
    }

    private String createOrderByStatement() {
        StringBuilder orderByStatementBuilder = new StringBuilder();
        orderByStatementBuilder.append("isDirectory DESC, ").append(createOrderFieldCriteria(sortType));
        return orderByStatementBuilder.toString();
    }

    private String createOrderFieldCriteria(SortType sortType) {
        String orderField;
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

    private String createGetIdByPathStatement() {
        // If no row has the path, the subquery yields NULL and nothing matches; if several rows
        // have it, SQLite uses the first id the subquery returns.
        return "(SELECT id FROM RemoteFileInfoDatabaseEntity WHERE path = ?)";
    }


    private String isFolderUnavailable() {
        // Rows where isReadOnly is NULL are also dropped, since the comparison yields NULL and NOT
        // NULL is still NULL.
        return " AND NOT isReadOnly='0'";
    }

    private String getTeamfolders() {
        return " AND isTeamfolder='1'";
    }

    private String isHiddenStatement(boolean showSystemFolder) {
        // Empty when system folders are shown, so hidden rows stay in the result.
        return showSystemFolder ? "" : " AND isHidden = 0";
    }
}
