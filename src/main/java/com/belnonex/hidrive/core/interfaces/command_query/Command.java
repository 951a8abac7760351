/*
 * Contract for an action that takes no input and returns no result.
 */
package com.belnonex.hidrive.core.interfaces.command_query;

public interface Command {
    void execute();
}
