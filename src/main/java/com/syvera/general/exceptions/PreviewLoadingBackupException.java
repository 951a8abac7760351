/*
 * Unchecked BackupException subtype with no arguments whose fixed message repeats the class name.
 */
package com.syvera.general.exceptions;

public class PreviewLoadingBackupException extends BackupException {

    public PreviewLoadingBackupException() {
        super("PreviewLoadingBackupException");
    }
}
