package io.gallero.sdk.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

/**
 * Where composed documents and their thumbnails are kept: one directory per document id, below
 * the custom SDK files path when one is set, else in the app's files directory.
 */
public class DocumentStoreStrategy {

    private static final String CUSTOM_SDK_FILES_PATH = "CUSTOM_SDK_FILES_PATH";

    private final Context context;
    private final SharedPreferences sharedPreferences;

    public DocumentStoreStrategy(Context context, SharedPreferences sharedPreferences) {
        this.context = context.getApplicationContext();
        this.sharedPreferences = sharedPreferences;
    }

    private File getBaseDirectory() {
        String customPath = sharedPreferences.getString(CUSTOM_SDK_FILES_PATH, "");
        return customPath == null || customPath.isEmpty()
                ? new File(context.getFilesDir(), "gallero-sdk")
                : new File(customPath);
    }

    private File getDocumentsDirectory() {
        return new File(getBaseDirectory(), "documents");
    }

    private File getThumbnailsDirectory() {
        return new File(getBaseDirectory(), "thumbnails");
    }

    public File getDocumentDir(String documentId) {
        return new File(getDocumentsDirectory(), documentId);
    }

    public File getDocumentFile(String documentId, String documentName) {
        return new File(getDocumentDir(documentId), documentName);
    }

    public File getThumbnailFile(String documentId) {
        return new File(getThumbnailsDirectory(), documentId + ".jpg");
    }

    public boolean ensureDocumentDirectory(String documentId) {
        File dir = getDocumentDir(documentId);
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Removes the document's file and its directory. */
    public void eraseDocument(String documentId, String documentName) {
        File file = getDocumentFile(documentId, documentName);
        if (file.exists()) {
            file.delete();
        }
        deleteRecursively(getDocumentDir(documentId));
    }

    public void eraseDocumentThumbnail(String documentId) {
        File thumbnail = getThumbnailFile(documentId);
        if (thumbnail.exists()) {
            thumbnail.delete();
        }
    }

    /**
     * The name itself if no stored document has it, else the name with " (n)" before its
     * extension, n being the first number that is free: "scan.pdf", "scan (1).pdf", ...
     */
    public String getUniqueName(String name) {
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String extension = dot > 0 ? name.substring(dot) : "";
        String candidate = name;
        for (int n = 1; nameTaken(candidate); n++) {
            candidate = base + " (" + n + ")" + extension;
        }
        return candidate;
    }

    private boolean nameTaken(String name) {
        File[] documents = getDocumentsDirectory().listFiles();
        if (documents == null) {
            return false;
        }
        for (File dir : documents) {
            if (new File(dir, name).exists()) {
                return true;
            }
        }
        return false;
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }
}
