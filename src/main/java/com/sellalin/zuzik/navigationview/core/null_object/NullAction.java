/*
 * Do-nothing Action shared as INSTANCE, for callers that must pass an Action but want no reaction.
 */
package com.sellalin.zuzik.navigationview.core.null_object;

import com.sellalin.zuzik.navigationview.core.interfaces.Action;

public class NullAction implements Action {

    public static final NullAction INSTANCE = new NullAction();

    private NullAction() {
    }

    @Override
    public void execute() {
        // do nothing
    }
}
