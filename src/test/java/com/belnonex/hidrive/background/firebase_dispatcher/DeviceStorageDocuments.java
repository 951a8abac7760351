package com.belnonex.hidrive.background.firebase_dispatcher;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.webkit.MimeTypeMap;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * The device's part in the test: the system's external storage documents provider, over a folder
 * that plays the shared storage (document ids as the system gives them, "primary:DCIM/Camera").
 * Robolectric has no such provider; it answers the queries that DocumentFile makes on a folder
 * picked with ACTION_OPEN_DOCUMENT_TREE.
 */
public class DeviceStorageDocuments extends ContentProvider {

    static final String AUTHORITY = "com.android.externalstorage.documents";
    private static File storage;

    /** Installs the provider over the folder and returns the tree URI of the folder below it. */
    public static Uri install(File storageFolder, String folder) {
        storage = storageFolder;
        ProviderInfo info = new ProviderInfo();
        info.authority = AUTHORITY;
        info.exported = true;
        Robolectric.buildContentProvider(DeviceStorageDocuments.class).create(info);
        return DocumentsContract.buildTreeDocumentUri(AUTHORITY, "primary:" + folder);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    private static File file(String documentId) {
        String path = documentId.substring(documentId.indexOf(':') + 1);
        return path.isEmpty() ? storage : new File(storage, path);
    }

    private static String documentId(File file) {
        return "primary:" + storage.toURI().relativize(file.toURI()).getPath().replaceAll("/$", "");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection != null ? projection : new String[]{Document.COLUMN_DOCUMENT_ID,
                Document.COLUMN_DISPLAY_NAME, Document.COLUMN_MIME_TYPE, Document.COLUMN_SIZE,
                Document.COLUMN_LAST_MODIFIED, Document.COLUMN_FLAGS};
        MatrixCursor cursor = new MatrixCursor(columns);
        boolean children = uri.getPathSegments().size() > 4 && "children".equals(uri.getLastPathSegment());
        File file = file(DocumentsContract.getDocumentId(uri));
        if (children) {
            File[] listed = file.listFiles();
            if (listed != null) {
                for (File child : listed) {
                    row(cursor, columns, child);
                }
            }
        } else if (file.exists()) {
            row(cursor, columns, file);
        }
        return cursor;
    }

    private static void row(MatrixCursor cursor, String[] columns, File file) {
        Object[] values = new Object[columns.length];
        for (int i = 0; i < columns.length; i++) {
            switch (columns[i]) {
                case Document.COLUMN_DOCUMENT_ID:
                    values[i] = documentId(file);
                    break;
                case Document.COLUMN_DISPLAY_NAME:
                    values[i] = file.getName();
                    break;
                case Document.COLUMN_MIME_TYPE:
                    values[i] = file.isDirectory() ? Document.MIME_TYPE_DIR : mimeType(file);
                    break;
                case Document.COLUMN_SIZE:
                    values[i] = file.length();
                    break;
                case Document.COLUMN_LAST_MODIFIED:
                    values[i] = file.lastModified();
                    break;
                case Document.COLUMN_FLAGS:
                    values[i] = 0;
                    break;
                default:
                    values[i] = null;
            }
        }
        cursor.addRow(values);
    }

    private static String mimeType(File file) {
        String name = file.getName();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
        return type != null ? type : "application/octet-stream";
    }

    @Override
    public String getType(Uri uri) {
        File file = file(DocumentsContract.getDocumentId(uri));
        return file.isDirectory() ? Document.MIME_TYPE_DIR : mimeType(file);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(file(DocumentsContract.getDocumentId(uri)), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
