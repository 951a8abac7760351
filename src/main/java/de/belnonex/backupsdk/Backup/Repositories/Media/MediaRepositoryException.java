/*
 * Checked exception for media repository failures, optionally wrapping the underlying cause.
 */
package de.belnonex.backupsdk.Backup.Repositories.Media;

public class MediaRepositoryException extends Exception{
    public MediaRepositoryException(String errorMessage, Throwable error) {
        super(errorMessage, error);
    }

    public MediaRepositoryException(String errorMessage) {
        super(errorMessage);
    }
}
