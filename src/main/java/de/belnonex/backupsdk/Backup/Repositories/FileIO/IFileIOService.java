/*
 * Contract for file access checks, text reads, copies that avoid overwriting, deletions, directory
 * creation, app-private path lookup and free internal storage.
 */
package de.belnonex.backupsdk.Backup.Repositories.FileIO;

public interface IFileIOService {
    boolean checkAccess(String path);
    String read(String path) throws FileIOServiceException;
    String copy(String sourcePath, String targetPath) throws FileIOServiceException;
    void delete(String path) throws FileIOServiceException;
    void createDirectory(String path) throws FileIOServiceException;
    String getFilePath(String filename);
    boolean exists(String filePath);
    long getTotalFreeInternalStorageInBytes();
}
