/*
 * Unchecked BackupException subtype whose fixed message drops the word Backup from its class name.
 */
package com.syvera.general.exceptions;

public class UploadFileBackupException extends BackupException {

    public UploadFileBackupException() {
        super("UploadFileException");
    }
}
