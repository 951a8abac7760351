/*
 * Walks a folder tree depth-first through DocumentFile.listFiles and gathers the result into one
 * flat list. It recurses into each directory and wraps each plain file in an OptimizedDocumentFile
 * that keeps its parent folder. The walk runs only when the Single is subscribed, on whatever
 * scheduler the subscriber picks. A volatile flag set from another thread stops it between
 * entries.
 */
package com.belnonex.hidrive.cameraupload.storage;

import android.content.Context;

import androidx.documentfile.provider.DocumentFile;

import com.belnonex.hidrive.cameraupload.base.document_file.DocumentFileContract;
import com.belnonex.hidrive.cameraupload.base.document_file.OptimizedDocumentFile;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists every file below a source folder on the device. A cancel stops the walk and fails the
 * listing.
 */
public class DeviceFileStructure {

    /**
     * This flag stays set until setCanceled(false) is called, so a later listing fails at its
     * first entry unless the flag is cleared first.
     */
    private volatile boolean canceled;

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    public Single<List<DocumentFileContract>> getAllFiles(Context context, DocumentFile sourceFolder) {
        return Single.fromCallable(() -> {
            final List<DocumentFileContract> files = new ArrayList<>();
            collectFiles(context, sourceFolder, files);
            return files;
        });
    }

    private void collectFiles(Context context, DocumentFile folder, List<DocumentFileContract> files) throws InterruptedException {
        for (DocumentFile documentFile : folder.listFiles()) {
            // The flag is checked before each entry, so an empty folder still completes while
            // canceled.
            if (canceled) {
                throw new InterruptedException("Listing of device files canceled");
            }
            if (documentFile.isDirectory()) {
                collectFiles(context, documentFile, files);
            } else if (documentFile.isFile()) {
                files.add(new OptimizedDocumentFile(context, documentFile.getUri(), documentFile.getName(),
                        documentFile.getType(), documentFile.length(), documentFile.lastModified(), folder));
            }
        }
    }
}
