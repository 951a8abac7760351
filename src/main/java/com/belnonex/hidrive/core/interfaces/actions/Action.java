/*
 * Parameterless callback, the unit of work run by ActionStack and the exception handlers.
 */
package com.belnonex.hidrive.core.interfaces.actions;

public interface Action {
    void execute();
}
