/*
 * Base for actions that expose given success and fail callbacks to subclasses, which implement
 * execute themselves.
 */
package com.belnonex.hidrive.core.interfaces.actions;

public abstract class  SuccessFailAction implements Action {
    protected final Action success;
    protected final Action fail;

    protected SuccessFailAction(Action success, Action fail) {
        this.success = success;
        this.fail = fail;
    }
}
