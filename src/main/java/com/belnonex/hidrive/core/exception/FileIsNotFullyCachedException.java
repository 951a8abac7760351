package com.belnonex.hidrive.core.exception;

/**
 * The cached copy of a file is incomplete (e.g. its download is still running), so it can't be read yet.
 */
public class FileIsNotFullyCachedException extends Exception {

    public FileIsNotFullyCachedException() {
        super("FileIsNotFullyCachedException");
    }
}
