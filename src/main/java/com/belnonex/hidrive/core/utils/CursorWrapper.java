/*
 * Each getter looks up the column index by name on every call and reads that column of the
 * cursor's current row, so the caller must move the cursor to a row first. An unknown column name
 * throws IllegalArgumentException.
 */
package com.belnonex.hidrive.core.utils;

import android.database.Cursor;

/**
 * Reads the values of a cursor's current row by column name.
 */
public class CursorWrapper {

    private final Cursor cursor;

    public CursorWrapper(Cursor cursor) {
        this.cursor = cursor;
    }

    public String getString(String columnName) {
        return cursor.getString(cursor.getColumnIndexOrThrow(columnName));
    }

    public int getInt(String columnName) {
        return cursor.getInt(cursor.getColumnIndexOrThrow(columnName));
    }

    public long getLong(String columnName) {
        return cursor.getLong(cursor.getColumnIndexOrThrow(columnName));
    }
}
