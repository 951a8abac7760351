package com.belnonex.hidrive.core.views.filemanager.entity_view;

/**
 * Loading the files of a remote folder failed; the cause is the original error.
 */
public class RemoteFilesLoadingException extends Exception {

    public RemoteFilesLoadingException(Throwable cause) {
        super(cause);
    }
}
