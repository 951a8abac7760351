/*
 * Callback that takes one typed argument, the single-parameter counterpart of Action.
 */
package com.belnonex.hidrive.core.interfaces.actions;

public interface ParamAction<T> {
    void execute(T param);
}
