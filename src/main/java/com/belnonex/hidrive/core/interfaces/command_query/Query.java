/*
 * Passes its T result to the given ParamAction continuation instead of returning it.
 */
package com.belnonex.hidrive.core.interfaces.command_query;

import com.belnonex.hidrive.core.interfaces.actions.ParamAction;

public interface Query<T> {
    void execute(ParamAction<T> continuation);
}
