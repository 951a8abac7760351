package com.belnonex.hidrive.core.interfaces.actions;

/**
 * Callback with no value that may fail with any exception.
 */
public interface ThrowableAction {

    void execute() throws Exception;
}
