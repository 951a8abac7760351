/*
 * Contract for writing zip archives: create one with generateZip, then add entries with either
 * append overload, where saveClose true finishes the archive.
 */
package de.belnonex.backupsdk.Backup.Services.Zip;

import de.belnonex.backupsdk.Backup.Exceptions.NotEnoughStorageSpaceForBackupAvailableException;

import java.io.FileNotFoundException;
import java.io.IOException;

public interface IZipService {

    Zip generateZip(String destinationPath) throws FileNotFoundException;

    void append(Zip zip, final String sourcePath, final String destinationPath, final boolean saveClose) throws IOException, NotEnoughStorageSpaceForBackupAvailableException;

    void append(Zip zip, byte[] data, String destinationPath, boolean saveClose) throws IOException;
}
