/*
 * Checked exception carrying a message and, optionally, the underlying cause of a failure.
 */
package de.belnonex.backupsdk.Backup.Repositories.FileIO;

public class FileIOServiceException extends Exception {

    /**
     * Keeps the original throwable reachable through getCause().
     */
    public FileIOServiceException(String message, Throwable cause) {
        super(message, cause);
    }

    public FileIOServiceException(String message) {
        super(message);
    }
}
