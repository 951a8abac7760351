/*
 * Builds zip archives on disk. generateZip opens a buffered output file and wraps it in a Zip.
 * Each append call adds one entry, copied from a file or from a byte array. A file is added only
 * after its size is checked against the free internal storage reported by the injected file
 * service. Passing saveClose as true closes the archive after that entry, so it belongs only on
 * the last append for a given Zip.
 */
package de.belnonex.backupsdk.Backup.Services.Zip;

import de.belnonex.backupsdk.Backup.Exceptions.NotEnoughStorageSpaceForBackupAvailableException;
import de.belnonex.backupsdk.Backup.Repositories.FileIO.IFileIOService;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipService implements IZipService {

    /**
     * Chunk size in bytes for the read buffer and for each read; a 5000-byte file is copied in
     * reads of 2048, 2048 and 904.
     */
    static final int BUFFER = 2048;

    private final IFileIOService fileIOService;

    public ZipService(IFileIOService  iFileIOService) {
        fileIOService = iFileIOService;
    }

    public Zip generateZip(String path) throws FileNotFoundException {
         return new Zip(new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(path))));
    }

    public void append(Zip zip, final String sourcePath, final String destinationPath, final boolean saveClose) throws IOException, NotEnoughStorageSpaceForBackupAvailableException {
            byte data[] = getByteArrayBasedOnBufferSize();
            final FileInputStream fileInputStream = new FileInputStream(sourcePath);
            try {
                // Runs before any entry is created, so a file too large for the free space leaves
                // no partial entry in the archive.
                checkForEnoughDiskSpaceToPerformWritingOperation(fileInputStream);

                BufferedInputStream origin = getBufferedInputStream(fileInputStream);
                createZipEntryAtDestinationPath(zip, destinationPath);
                writeStreamFromBuffer(zip, data, origin);
                closeBufferedInputStream(origin);
            } finally {
                fileInputStream.close();
            }
            possiblyCloseZipStream(zip.zipStream, saveClose);
    }

    public void append(Zip zip, byte[] data, String destinationPath, boolean saveClose) throws IOException {
        // The entry must be opened first because ZipOutputStream rejects writes with no current
        // entry; opening the next entry also closes this one.
        createZipEntryAtDestinationPath(zip, destinationPath);
        zip.zipStream.write(data);
        possiblyCloseZipStream(zip.zipStream, saveClose);
    }

    private void checkForEnoughDiskSpaceToPerformWritingOperation(FileInputStream fileInputStream) throws IOException, NotEnoughStorageSpaceForBackupAvailableException {
        long bytesCurrentlyInStream = fileInputStream.getChannel().size();

        throwIfStorageTooShort(bytesCurrentlyInStream);
    }

    private void throwIfStorageTooShort(long bytesCurrentlyInStream) throws NotEnoughStorageSpaceForBackupAvailableException {
        if(isStorageTooShort(bytesCurrentlyInStream))
            throw new NotEnoughStorageSpaceForBackupAvailableException();
    }

    private boolean isStorageTooShort(long bytesCurrentlyInStream) {
        // Compares the uncompressed file size with free space; equal values pass, e.g. 4096 bytes
        // free and a 4096-byte file.
        return fileIOService.getTotalFreeInternalStorageInBytes() < bytesCurrentlyInStream;
    }

    private BufferedInputStream getBufferedInputStream(FileInputStream fileInputStream) {
        return new BufferedInputStream(fileInputStream, BUFFER);
    }

    private void writeStreamFromBuffer(Zip zip, byte[] data, BufferedInputStream origin) throws IOException {
        int count;

        while ((count = origin.read(data, 0, BUFFER)) != -1) {
            zip.zipStream.write(data, 0, count);
        }
    }

    private void closeBufferedInputStream(BufferedInputStream origin) throws IOException {
        origin.close();
    }

    private void createZipEntryAtDestinationPath(Zip zip, String destinationPath) throws IOException {
        ZipEntry entry = new ZipEntry(destinationPath);
        zip.zipStream.putNextEntry(entry);
    }

    private void possiblyCloseZipStream(ZipOutputStream zipOutputStream, boolean saveClose) throws IOException {
        if(saveClose)
            zipOutputStream.close();
    }

    private byte[] getByteArrayBasedOnBufferSize() {
        return new byte[BUFFER];
    }
}
