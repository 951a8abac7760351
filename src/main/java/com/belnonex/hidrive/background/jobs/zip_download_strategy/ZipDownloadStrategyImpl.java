/*
 * Gives the zip download job output streams into a directory the user picked as a DocumentFile,
 * and removes a downloaded file from that directory by name.
 */
package com.belnonex.hidrive.background.jobs.zip_download_strategy;

import android.content.Context;

import androidx.documentfile.provider.DocumentFile;

import com.annimon.stream.Stream;
import com.belnonex.hidrive.core.background.jobs.stream.ContentResolverOutputStreamProvider;
import com.belnonex.hidrive.core.background.jobs.stream.OutputStreamProvider;

import java.io.File;

public class ZipDownloadStrategyImpl implements ZipDownloadStrategy{

    private final OutputStreamProvider streamProvider;
    private final DocumentFile pickedDirectory;

    public ZipDownloadStrategyImpl(final Context context, final DocumentFile pickedDirectory){
        this.pickedDirectory = pickedDirectory;
        // Streams are created through the content resolver relative to the picked directory, not
        // through plain file paths.
        this.streamProvider = new ContentResolverOutputStreamProvider(this.pickedDirectory,
                context.getContentResolver());
    }

    @Override
    public OutputStreamProvider getStreamProvider() {
        return streamProvider;
    }

    @Override
    public void deleteFile(final File file) {
        // Only the name of the given File matters, not its path, and every direct child of the
        // picked directory with that name is deleted.
        if (file == null || pickedDirectory.listFiles() == null) return;
        Stream.of(pickedDirectory.listFiles())
                .filter(documentFile -> documentFile != null && documentFile.getName() != null)
                .filter(documentFile -> documentFile.getName().equals(file.getName()))
                .forEach(DocumentFile::delete);
    }

}
