/*
 * Abstract unchecked base for these errors; its one constructor is package-private, so every
 * subclass must live in this package.
 */
package com.syvera.general.exceptions;

public abstract class BackupException extends RuntimeException {

    BackupException(String message) {
        super(message);
    }
}
