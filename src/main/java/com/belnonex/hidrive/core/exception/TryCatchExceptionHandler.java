/*
 * Runs a throwing action and routes any caught Exception to a subclass hook, which decides whether
 * to log, rethrow or ignore it; Errors are not caught.
 */
package com.belnonex.hidrive.core.exception;

import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.core.interfaces.actions.ThrowableAction;

public abstract class TryCatchExceptionHandler {

    protected abstract void handleException(Exception e);

    public final void handle(ThrowableAction action){
        try {
            action.execute();
        } catch (Exception e) {
            handleException(e);
        }
    }

    /**
     * Like handle(action), and runs onException once the exception is handled.
     */
    public final void handle(ThrowableAction action, Action onException){
        try {
            action.execute();
        } catch (Exception e) {
            // If the hook rethrows, as the fatal subclass does, onException is skipped.
            handleException(e);
            onException.execute();
        }
    }

}
