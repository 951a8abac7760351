package com.belnonex.hidrive.core.logger;

/**
 * Reports errors that the app handles but wants to see; what gets through depends on the
 * {@link Mode} of the implementation.
 */
public interface Logger {

    void printStackTrace(Throwable throwable);

    enum Mode {
        /** Errors are printed. */
        ERRORS,
        /** Nothing is printed. */
        NONE
    }
}
