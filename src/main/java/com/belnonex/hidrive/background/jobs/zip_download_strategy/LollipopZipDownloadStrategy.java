/*
 * Zip download strategy that targets a DocumentFile directory: its streams come from a provider
 * bound to that directory and the context's content resolver, and deleteFile acts on that
 * directory's children by name.
 */
package com.belnonex.hidrive.background.jobs.zip_download_strategy;

import android.content.Context;

import androidx.documentfile.provider.DocumentFile;

import com.annimon.stream.Stream;
import com.belnonex.hidrive.core.background.jobs.stream.DownloadLollipopOutputStreamProvider;
import com.belnonex.hidrive.core.background.jobs.stream.OutputStreamProvider;

import java.io.File;

public class LollipopZipDownloadStrategy implements ZipDownloadStrategy {

    private final DocumentFile pickedDirectory;
    private final OutputStreamProvider streamProvider;

    public LollipopZipDownloadStrategy(Context context, DocumentFile destDirectory) {
        this.pickedDirectory = destDirectory;
        // The provider is built once here, and every getStreamProvider call returns this same
        // instance.
        this.streamProvider = new DownloadLollipopOutputStreamProvider(pickedDirectory, context.getContentResolver());
    }

    @Override
    public OutputStreamProvider getStreamProvider() {
        return streamProvider;
    }

    @Override
    public void deleteFile(File file) {
        // A null file does nothing, and only the file's name is compared, so its parent path plays
        // no part and every child with that name is deleted.
        if (file != null && pickedDirectory.listFiles() != null) {
            Stream.of(pickedDirectory.listFiles())
                    .filter(file1 -> file1 != null && file1.getName() != null)
                    .filter(file1 -> file1.getName().equals(file.getName()))
                    .forEach(DocumentFile::delete);
        }
    }
}
