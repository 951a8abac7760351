/*
 * An unchecked exception for a failed file search that always carries the same fixed message.
 */
package com.belnonex.hidrive.api.bll.search;

public class SearchFilesLoadingException extends RuntimeException {
    public SearchFilesLoadingException() {
        super("Error searching file");
    }
}
