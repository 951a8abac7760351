/*
 * Gives back a Command to run from each create() call.
 */
package com.belnonex.hidrive.core.interfaces.command_query;

public interface CommandFactory {
    Command create();
}
