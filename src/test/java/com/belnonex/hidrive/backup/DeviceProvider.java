package com.belnonex.hidrive.backup;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.HashSet;
import java.util.Set;

/**
 * The device's contacts or calendar provider for a test (Robolectric has none): each first path
 * segment of the authority (raw_contacts, data, calendars, events) is a table of an in-memory
 * database, whose columns come as the app writes and asks for them; a row id after the table
 * selects that row. As on a device, a data row belongs to the contact of its raw contact, and rows
 * are not deleted unless they say so.
 */
public class DeviceProvider extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        ContentValues row = new ContentValues(values);
        if (row.size() == 0) {
            row.put("deleted", 0);
        }
        if (row.containsKey("raw_contact_id") && !row.containsKey("contact_id")) {
            row.put("contact_id", row.getAsLong("raw_contact_id"));
        }
        addColumns(table, row);
        long id = db.insert(table, null, row);
        return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = table(uri);
        if (projection != null) {
            ContentValues columns = new ContentValues();
            for (String column : projection) {
                columns.putNull(column);
            }
            addColumns(table, columns);
        }
        if (uri.getPathSegments().size() > 1) {
            selection = DatabaseUtils.concatenateWhere(selection, "_id = ?");
            selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getPathSegments().get(1)});
        }
        return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String table = table(uri);
        addColumns(table, values);
        return db.update(table, values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(table(uri), selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    private String table(Uri uri) {
        String table = uri.getPathSegments().get(0);
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, deleted INTEGER DEFAULT 0)");
        return table;
    }

    /** Adds the columns the table lacks, typed as their values are (numbers compare as numbers). */
    private void addColumns(String table, ContentValues columns) {
        Set<String> present = new HashSet<>();
        try (Cursor info = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
            while (info.moveToNext()) {
                present.add(info.getString(info.getColumnIndexOrThrow("name")));
            }
        }
        for (String column : columns.keySet()) {
            if (present.add(column)) {
                Object value = columns.get(column);
                String type = value instanceof Long || value instanceof Integer ? "INTEGER"
                        : value instanceof Double || value instanceof Float ? "REAL" : "TEXT";
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column + " " + type);
            }
        }
    }
}
