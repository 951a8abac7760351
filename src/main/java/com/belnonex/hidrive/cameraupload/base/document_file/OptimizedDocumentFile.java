/*
 * Wraps a Storage Access Framework document as a DocumentFileContract whose metadata is kept in
 * fields, so the getters make no provider calls. One constructor takes name, type, size and
 * modification time from the caller and marks the document as an existing file. The other reads
 * those values with a single ContentResolver query on the uri. Both build the parent chain
 * recursively, and each ancestor runs its own query. mHash combines the name, the modification
 * time in whole seconds and, for files only, the size.
 */
package com.belnonex.hidrive.cameraupload.base.document_file;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.util.Log;

import androidx.documentfile.provider.DocumentFile;

import com.belnonex.hidrive.core.utils.hash.Sha1Hash;

import java.util.Objects;

public class OptimizedDocumentFile implements DocumentFileContract {

    /**
     * mHash divides millisecond timestamps by this to get whole seconds, so 12345 ms becomes 12
     * and changes under one second are ignored.
     */
    private static final int MILLISECONDS_IN_SECOND = 1000;

    /**
     * Projection for the one query in readFieldsFromCursor, limited to the four values cached
     * below.
     */
    private static final String[] requestFields = {
            DocumentsContract.Document.COLUMN_DISPLAY_NAME,
            DocumentsContract.Document.COLUMN_MIME_TYPE,
            DocumentsContract.Document.COLUMN_SIZE,
            DocumentsContract.Document.COLUMN_LAST_MODIFIED
    };

    private final Uri uri;
    private String name;
    private String type;
    private long length;
    private long lastModified;
    /**
     * Stays false until a query returns a row or the first constructor runs, so a failed query
     * leaves exists() false.
     */
    private boolean exists = false;
    private boolean isDirectory = false;
    private DocumentFileContract parentFile;

    /**
     * Takes the caller's metadata without querying the uri and always treats the document as an
     * existing non-directory; only the parent is queried.
     */
    public OptimizedDocumentFile(Context context, Uri uri, String name, String type, long length, long lastModified, DocumentFile parentFile) {
        this.uri = uri;
        this.name = name;
        this.type = type;
        this.length = length;
        this.lastModified = lastModified;
        this.exists = true;
        this.isDirectory = false;
        if (parentFile != null) {
            this.parentFile = new OptimizedDocumentFile(context, parentFile);
        }
    }

    public OptimizedDocumentFile(Context context, DocumentFile documentFile) {
        this.uri = documentFile.getUri();
        if (documentFile.getParentFile() != null) {
            this.parentFile = new OptimizedDocumentFile(context, documentFile.getParentFile());
        }
        // Runs after the parent chain is built; on failure name and type stay null, while length
        // and lastModified stay zero.
        readFieldsFromCursor(context);
    }

    private void readFieldsFromCursor(Context context) {
        final ContentResolver resolver = context.getContentResolver();
        Cursor c = null;
        try {
            c = resolver.query(uri, requestFields, null, null, null);
            // A null cursor or an empty result leaves every field at its default.
            if (c != null && c.moveToFirst()) {
                name = c.getString(c.getColumnIndex(DocumentsContract.Document.COLUMN_DISPLAY_NAME));
                type = c.getString(c.getColumnIndex(DocumentsContract.Document.COLUMN_MIME_TYPE));
                length = c.getLong(c.getColumnIndex(DocumentsContract.Document.COLUMN_SIZE));
                lastModified = c.getLong(c.getColumnIndex(DocumentsContract.Document.COLUMN_LAST_MODIFIED));
                exists = true;
                // A document counts as a directory only if its MIME type equals this value
                // exactly; any other type, or null, makes it a file.
                final String MIME_DIR_POSTFIX = "vnd.android.document/directory";
                isDirectory = MIME_DIR_POSTFIX.equals(type);
            }
        } catch (Exception e) {
            // Any exception is logged and swallowed, and fields read before the failure keep their
            // values.
            Log.w("CameraUpload", "Failed query: " + e);
        } finally {
            closeQuietly(c);
        }
    }

    /**
     * Closes the cursor if it is non-null, rethrows runtime exceptions from close and drops
     * checked ones.
     */
    private static void closeQuietly(AutoCloseable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (RuntimeException rethrown) {
                throw rethrown;
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public boolean isDirectory() {
        return isDirectory;
    }

    @Override
    public boolean isFile() {
        // Derived as the negation of isDirectory, so a document whose query failed still reports
        // isFile() true.
        return !isDirectory;
    }

    @Override
    public long lastModified() {
        return lastModified;
    }

    @Override
    public long length() {
        return length;
    }

    @Override
    public boolean exists() {
        return exists;
    }

    @Override
    public DocumentFileContract getParentFile() {
        return parentFile;
    }

    @Override
    public String mHash() {
        // Directories leave size out, so only a rename or a time change alters their value; a file
        // of 2048 bytes modified at 12345 ms hashes its name with 2048 and 12.
        if (isDirectory()) {
            return Sha1Hash.mHash(getName(), lastModified() / MILLISECONDS_IN_SECOND);
        }
        return Sha1Hash.mHash(getName(), length(), lastModified() / MILLISECONDS_IN_SECOND);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        OptimizedDocumentFile that = (OptimizedDocumentFile) o;
        return length == that.length &&
                lastModified == that.lastModified &&
                exists == that.exists &&
                isDirectory == that.isDirectory &&
                Objects.equals(uri, that.uri) &&
                Objects.equals(name, that.name) &&
                Objects.equals(type, that.type) &&
                compareParentFiles(parentFile, that.parentFile);
    }

    /**
     * Parents compare by uri only, so equality does not recurse up the chain; if either parent is
     * null, they match only when both are null.
     */
    private boolean compareParentFiles(DocumentFileContract parentFile1, DocumentFileContract parentFile2) {
        if (parentFile1 == null || parentFile2 == null) {
            return Objects.equals(parentFile1, parentFile2);
        }
        return parentFile1.getUri().equals(parentFile2.getUri());
    }

    @Override
    public int hashCode() {
        // Uses only fields that equals also compares, so equal objects keep equal hash codes.
        return Objects.hash(uri, name, type);
    }
}
