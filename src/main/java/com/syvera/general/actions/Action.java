/*
 * Parameterless command run through execute, so callers can pass behaviour around.
 */
package com.syvera.general.actions;

public interface Action {
    void execute();
}
