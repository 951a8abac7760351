/*
 * Holds the output stream of one archive so ZipService can write into it; closing it closes the
 * stream.
 */
package de.belnonex.backupsdk.Backup.Services.Zip;

import java.util.zip.ZipOutputStream;

public class Zip implements AutoCloseable {

    protected ZipOutputStream zipStream;

    protected Zip(ZipOutputStream zipStream) {
        this.zipStream = zipStream;
    }

    @Override
    public void close() throws Exception {
        zipStream.close();
    }
}
