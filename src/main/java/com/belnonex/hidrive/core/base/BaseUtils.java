package com.belnonex.hidrive.core.base;

/**
 * Shared definitions of the screens that work on files.
 */
public final class BaseUtils {

    private BaseUtils() {
    }

    /**
     * What is to be done with a file once it is downloaded; passed between screens as an extra.
     */
    public enum FileOperation {
        /** Open it in a viewer. */
        VIEW,
        /** Open the link it contains. */
        VIEW_LINK,
        /** Open it in the PDF viewer. */
        VIEW_PDF,
        /** Hand it to another app. */
        SEND_TO,
        /** Open it in another app, chosen by the user. */
        OPEN_WITH_ACTIVITY
    }
}
