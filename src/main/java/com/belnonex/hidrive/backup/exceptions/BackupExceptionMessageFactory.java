package com.belnonex.hidrive.backup.exceptions;

/**
 * Turns a backup or restore failure into the message shown to the user.
 */
public interface BackupExceptionMessageFactory {
    String create(Throwable throwable);
}
