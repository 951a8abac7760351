package de.belnonex.backupsdk.Backup.Repositories.Calendar;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

/**
 * Reads columns by name from provider cursors.
 */
class CursorTools {

    /**
     * The column's text, or null when the column is absent or null.
     */
    static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        if (index < 0 || cursor.isNull(index)) {
            return null;
        }
        return cursor.getString(index);
    }

    /**
     * The column's number, or 0 when the column is absent or null.
     */
    static long getLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        if (index < 0 || cursor.isNull(index)) {
            return 0;
        }
        return cursor.getLong(index);
    }

    /**
     * True when no content provider serves the uri on this device.
     */
    static boolean isMissingProvider(ContentResolver contentResolver, Uri uri) {
        ContentProviderClient client = contentResolver.acquireContentProviderClient(uri);
        if (client == null) {
            return true;
        }
        client.close();
        return false;
    }
}
