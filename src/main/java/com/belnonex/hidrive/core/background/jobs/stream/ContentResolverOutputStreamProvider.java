/*
 * Writes files into a user-picked document tree: each call to stream creates a new document inside
 * pickedDir and opens an output stream to it through the ContentResolver.
 */
package com.belnonex.hidrive.core.background.jobs.stream;

import android.content.ContentResolver;

import androidx.documentfile.provider.DocumentFile;

import com.belnonex.hidrive.core.utils.AndroidHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;

public class ContentResolverOutputStreamProvider implements OutputStreamProvider {

    private DocumentFile pickedDir;
    private ContentResolver contentResolver;

    public ContentResolverOutputStreamProvider(DocumentFile pickedDir, ContentResolver contentResolver) {
        this.pickedDir = pickedDir;
        this.contentResolver = contentResolver;
    }


    @Override
    public OutputStream stream(File destinationFileName) throws FileNotFoundException {
        // Only the file name is used, not its parent path; for /a/b/photo.jpg the document is
        // named photo.jpg, with a MIME type that AndroidHelper looks up from that name.
        DocumentFile newFile = pickedDir.createFile(AndroidHelper.getMimeType(destinationFileName.getName()), destinationFileName.getName());
        return contentResolver.openOutputStream(newFile.getUri());
    }

}
