/*
 * Reads the UploadHistoryFile rows from the legacy hidrive.db database into UploadHistoryFile
 * objects, and can then drop the table. The handle opened in the constructor is shared by readAll
 * and dropTable. Because dropTable closes it, reads must come first.
 */
package com.belnonex.hidrive.migration.file_to_database_migration;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belnonex.hidrive.db.dal.UploadHistoryFile;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OldUploadHistoryDb {

    private final SQLiteDatabase db;
    private static final String TABLE_NAME = "UploadHistoryFile";

    public OldUploadHistoryDb(Context context) {
        DatabaseUtil helper = new DatabaseUtil();
        db = helper.getDatabase(context, "hidrive.db");
    }

    public List<UploadHistoryFile> readAll() {
        Cursor cursor = db.query(TABLE_NAME, null,null,null,null,null, null);
        List<UploadHistoryFile> result = new ArrayList<>();
        // Returns an empty list for an empty table. Only the path, name and date columns are read.
        if (cursor.moveToFirst()) {
            int pathColNumber = cursor.getColumnIndex("path");
            int nameColNumber = cursor.getColumnIndex("name");
            int dateColNumber = cursor.getColumnIndex("date");
            do {
                UploadHistoryFile file = new UploadHistoryFile(
                        cursor.getString(pathColNumber),
                        cursor.getString(nameColNumber),
                        getDate(cursor.getLong(dateColNumber))
                );
                result.add(file);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    /**
     * The stored long is taken as milliseconds since the epoch, so 0 becomes the epoch instant
     * itself.
     */
    private Date getDate(long time) {
        return new Date(time);
    }

    public void dropTable() {
        String dropTable = "DROP TABLE " + TABLE_NAME;
        // The close below runs only if the DROP statement succeeds.
        db.execSQL(dropTable);
        db.close();
    }
}
