/*
 * Supplies download output streams that write into a DocumentFile directory instead of a plain
 * file path. Each stream is opened through a ContentResolver on the URI of a newly created
 * document.
 */
package com.belnonex.hidrive.core.background.jobs.stream;

import android.content.ContentResolver;

import androidx.documentfile.provider.DocumentFile;

import com.belnonex.hidrive.core.utils.AndroidHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;

public class DownloadLollipopOutputStreamProvider implements OutputStreamProvider {
    private DocumentFile pickedDir;
    private ContentResolver contentResolver;

    public DownloadLollipopOutputStreamProvider(DocumentFile pickedDir, ContentResolver contentResolver) {
        this.pickedDir = pickedDir;
        this.contentResolver = contentResolver;
    }

    @Override
    public OutputStream stream(File downloadingFile) throws FileNotFoundException {
        // Only the file's name is used, not its path. A document with that name, and a MIME type
        // looked up from it, is created in the directory, and its content URI is opened for
        // writing.
        DocumentFile downloadFile = pickedDir.createFile(AndroidHelper.getMimeType(downloadingFile.getName()),
                downloadingFile.getName());
        return contentResolver.openOutputStream(downloadFile.getUri());
    }
}
