/*
 * Adds an abstract execute step to the pausable, cancellable loader base.
 */
package com.belnonex.hidrive.core.background;

public abstract class AbstractPausingUploader extends AbstractPausingLoader {
    public abstract void execute();
}
