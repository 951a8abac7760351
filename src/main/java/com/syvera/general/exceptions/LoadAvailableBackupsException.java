/*
 * Unchecked BackupException subtype with no arguments whose fixed message equals its class name.
 */
package com.syvera.general.exceptions;

public class LoadAvailableBackupsException extends BackupException {

    public LoadAvailableBackupsException() {
        super("LoadAvailableBackupsException");
    }
}
