/*
 * Reads the favorites rows from the legacy hidrive.db database into RemoteFileDBInfo objects, and
 * can then drop that table. The constructor opens the database once through DatabaseUtil and keeps
 * the handle in a field that both public methods share. Callers must run readAll first, because
 * dropTable closes the handle and leaves the instance unusable.
 */
package com.belnonex.hidrive.migration.file_to_database_migration;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belnonex.hidrive.db.dal.RemoteFileDBInfo;

import java.util.ArrayList;
import java.util.List;

public class OldFavoriteDb {

    /**
     * Opened in the constructor and closed only by dropTable.
     */
    private final SQLiteDatabase db;
    private static final String TABLE_NAME = "favorites";

    public OldFavoriteDb(Context context) {
        DatabaseUtil helper = new DatabaseUtil();
        db = helper.getDatabase(context, "hidrive.db");
    }

    public List<RemoteFileDBInfo> readAll() {
        Cursor cursor = db.query(TABLE_NAME, null,null,null,null,null, null);
        List<RemoteFileDBInfo> result = new ArrayList<>();
        // An empty table skips the loop and returns an empty list. Column indexes are looked up
        // once per query, not once per row.
        if (cursor.moveToFirst()) {
            int contentLengthColNumber = cursor.getColumnIndex("contentLength");
            int creationTimeColNumber = cursor.getColumnIndex("creationTime");
            int decodedNameColNumber = cursor.getColumnIndex("decodedName");
            int hidriveIdColNumber = cursor.getColumnIndex("hidriveId");
            int isDirectoryColNumber = cursor.getColumnIndex("isDirectory");
            int isHiddenColNumber = cursor.getColumnIndex("isHidden");
            int isReadOnlyColNumber = cursor.getColumnIndex("isReadOnly");
            int lastModifiedColNumber = cursor.getColumnIndex("lastModified");
            int nameColNumber = cursor.getColumnIndex("name");
            int pathColNumber = cursor.getColumnIndex("path");

            do {
                // The arguments follow the constructor's parameter order, not the order of the
                // column lookups above.
                RemoteFileDBInfo file = new RemoteFileDBInfo(
                        cursor.getString(hidriveIdColNumber),
                        cursor.getString(pathColNumber),
                        cursor.getString(nameColNumber),
                        getBoolean(cursor.getInt(isDirectoryColNumber)),
                        cursor.getLong(lastModifiedColNumber),
                        cursor.getLong(creationTimeColNumber),
                        cursor.getLong(contentLengthColNumber),
                        getBoolean(cursor.getInt(isHiddenColNumber)),
                        getBoolean(cursor.getInt(isReadOnlyColNumber)),
                        cursor.getString(decodedNameColNumber)
                );
                result.add(file);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    public void dropTable() {
        String dropTable = "DROP TABLE " + TABLE_NAME;
        try {
            db.execSQL(dropTable);
        } finally {
            db.close();
        }
    }

    /**
     * Any positive stored integer counts as true, so 1 gives true while 0 or a negative value
     * gives false.
     */
    private boolean getBoolean(int number) {
        return number > 0;
    }
}
