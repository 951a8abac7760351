/*
 * Unchecked BackupException subtype whose fixed message leaves the word Backup out of its class
 * name.
 */
package com.syvera.general.exceptions;

public class DownloadFileBackupException extends BackupException {

    public DownloadFileBackupException() {
        super("DownloadFileException");
    }
}
