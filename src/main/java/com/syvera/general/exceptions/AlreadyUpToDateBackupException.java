/*
 * Unchecked BackupException subtype whose message is a readable sentence rather than its class
 * name.
 */
package com.syvera.general.exceptions;

public class AlreadyUpToDateBackupException extends BackupException {

    public AlreadyUpToDateBackupException() { super("backup is already up to date"); }
}
