package launcher;

import android.Manifest;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.webkit.MimeTypeMap;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Does the device's part behind the system folder and file pickers (ACTION_OPEN_DOCUMENT_TREE,
 * ACTION_GET_CONTENT): the picker app that answers the request, and the system's external storage
 * documents provider over a folder on disk that plays the shared storage, with document ids as the
 * system gives them ("primary:DCIM/Camera"): query a document or its children, create and delete a
 * document, open one.
 * It is a plain provider because Robolectric hands queries to a provider in the form that the
 * platform's DocumentsProvider refuses. The folder picker's answer is {@link #install}'s tree URI,
 * the file picker's the {@link #document} URIs of the files picked.
 */
public final class DeviceFolderProvider extends ContentProvider {

    public static final String AUTHORITY = "com.android.externalstorage.documents";
    private static final String[] COLUMNS = {Document.COLUMN_DOCUMENT_ID, Document.COLUMN_DISPLAY_NAME,
            Document.COLUMN_MIME_TYPE, Document.COLUMN_FLAGS, Document.COLUMN_SIZE, Document.COLUMN_LAST_MODIFIED};

    private static File storage;

    /** Serves the storage folder and returns the tree URI the picker hands back for the folder below it. */
    public static Uri install(File storageFolder, String folder) {
        storage = storageFolder;
        ProviderInfo info = new ProviderInfo();
        info.authority = AUTHORITY;
        info.exported = true;
        Robolectric.buildContentProvider(DeviceFolderProvider.class).create(info);
        ComponentName picker = new ComponentName("com.android.documentsui", "com.android.documentsui.picker.PickActivity");
        ShadowPackageManager packageManager = Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.addActivityIfNotPresent(picker);
        IntentFilter filter = new IntentFilter(Intent.ACTION_OPEN_DOCUMENT_TREE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packageManager.addIntentFilterForActivity(picker, filter);
        packageManager.addIntentFilterForActivity(picker, IntentFilter.create(Intent.ACTION_GET_CONTENT, "*/*"));
        return DocumentsContract.buildTreeDocumentUri(AUTHORITY, "primary:" + folder);
    }

    /** The URI the file picker hands back for a file of the storage folder. */
    public static Uri document(File file) {
        return DocumentsContract.buildDocumentUri(AUTHORITY, documentId(file));
    }

    /**
     * The device's camera folder (DCIM/Camera in its shared storage) made, and the storage
     * permission granted; returns the folder's tree URI as the picker hands it back.
     */
    public static Uri cameraFolder() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        if (!camera.mkdirs() && !camera.isDirectory()) {
            throw new IllegalStateException("no camera folder " + camera);
        }
        return install(Environment.getExternalStorageDirectory(), "DCIM/Camera");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    private static File fileOf(String documentId) {
        String path = documentId.substring(documentId.indexOf(':') + 1);
        return path.isEmpty() ? storage : new File(storage, path);
    }

    private static String documentId(File file) {
        return "primary:" + storage.toURI().relativize(file.toURI()).getPath().replaceAll("/$", "");
    }

    private static String mimeType(File file) {
        String name = file.getName();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
        return file.isDirectory() ? Document.MIME_TYPE_DIR : type != null ? type : "application/octet-stream";
    }

    private static void addRow(MatrixCursor cursor, File file) {
        MatrixCursor.RowBuilder row = cursor.newRow();
        row.add(Document.COLUMN_DOCUMENT_ID, documentId(file))
                .add(Document.COLUMN_DISPLAY_NAME, file.getName())
                .add(Document.COLUMN_MIME_TYPE, mimeType(file))
                .add(Document.COLUMN_FLAGS, (file.isDirectory() ? Document.FLAG_DIR_SUPPORTS_CREATE : Document.FLAG_SUPPORTS_WRITE)
                        | Document.FLAG_SUPPORTS_DELETE)
                .add(Document.COLUMN_SIZE, file.length())
                .add(Document.COLUMN_LAST_MODIFIED, file.lastModified());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file = fileOf(DocumentsContract.getDocumentId(uri));
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : COLUMNS);
        if ("children".equals(uri.getLastPathSegment())) {
            File[] children = file.listFiles();
            for (File child : children == null ? new File[0] : children) {
                addRow(cursor, child);
            }
        } else if (file.exists()) {
            addRow(cursor, file);
        }
        return cursor;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Uri uri = extras.getParcelable(DocumentsContract.EXTRA_URI);
        String documentId = DocumentsContract.getDocumentId(uri);
        Bundle out = new Bundle();
        if (DocumentsContract.METHOD_CREATE_DOCUMENT.equals(method)) {
            String name = extras.getString(Document.COLUMN_DISPLAY_NAME);
            File created = new File(fileOf(documentId), name);
            try {
                boolean made = Document.MIME_TYPE_DIR.equals(extras.getString(Document.COLUMN_MIME_TYPE))
                        ? created.mkdir() : created.createNewFile();
                if (!made) {
                    throw new IllegalStateException("exists: " + created);
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            out.putParcelable(DocumentsContract.EXTRA_URI, DocumentsContract.buildDocumentUriUsingTree(uri, documentId(created)));
        } else if (DocumentsContract.METHOD_DELETE_DOCUMENT.equals(method)) {
            fileOf(documentId).delete();
        } else {
            throw new UnsupportedOperationException(method);
        }
        return out;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(fileOf(DocumentsContract.getDocumentId(uri)), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        return mimeType(fileOf(DocumentsContract.getDocumentId(uri)));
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
