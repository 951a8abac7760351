/*
 * Checks whether a named table exists in an app database without creating the database file as a
 * side effect. The context-based check looks for the file first, and only then opens it through a
 * helper with no schema logic and queries the SQLite catalog.
 */
package com.belnonex.hidrive.migration.file_to_database_migration;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

public class DatabaseUtil {

    /**
     * Returns false before opening anything when the file is missing, because getWritableDatabase
     * would otherwise create an empty database. The connection it opens is closed in finally, even
     * if the query throws.
     */
    boolean isTableExists(Context context, String dbName, String tableName) {
        if (!isDatabaseExists(context, dbName)) {
            return false;
        }
        SQLiteDatabase db = getDatabase(context, dbName);
        try {
            return isTableExists(db, tableName);
        } finally {
            db.close();
        }
    }

    /**
     * Matches any sqlite_master row whose tbl_name equals the argument, so indexes or triggers
     * attached to that table also count. A null cursor gives false.
     */
    boolean isTableExists(SQLiteDatabase db, String tableName) {
        boolean isExists = false;
        Cursor cursor = db.rawQuery("SELECT DISTINCT tbl_name FROM sqlite_master WHERE tbl_name = ?", new String[]{tableName});
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    isExists = true;
                }
            } finally {
                cursor.close();
            }
        }

        return isExists;
    }

    private boolean isDatabaseExists(Context context, String dbName) {
        File dbFile = context.getDatabasePath(dbName);
        return dbFile.exists();
    }

    SQLiteDatabase getDatabase(Context context, String dbName) {
        return new DBHelper(context, dbName).getWritableDatabase();
    }

    /**
     * Opens at version 7 with empty onCreate and onUpgrade, so opening through it never builds or
     * changes tables.
     */
    private class DBHelper extends SQLiteOpenHelper {

        DBHelper(Context context, String name) {
            super(context, name, null, 7);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {}

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
    }
}
