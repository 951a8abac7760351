/*
 * Holds a status shared with subclasses, which pause and cancel overwrite so the last call wins.
 * The field starts null rather than NONE.
 */
package com.belnonex.hidrive.core.background;

public abstract class AbstractPausingLoader {
    public enum LoaderStatus {NONE, CANCELED, PAUSED}

    protected LoaderStatus status;

    public void pause() {
        status = LoaderStatus.PAUSED;
    }

    public void cancel() {
        status = LoaderStatus.CANCELED;
    }
}
