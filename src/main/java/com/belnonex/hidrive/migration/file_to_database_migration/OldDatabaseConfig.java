/*
 * Holds the names of the two legacy tables read during migration.
 */
package com.belnonex.hidrive.migration.file_to_database_migration;

class OldDatabaseConfig {
    static final String UPLOAD_HISTORY_TABLE_NAME = "UploadHistoryFile";
    static final String FAVORITES_TABLE_NAME = "favorites";
}
