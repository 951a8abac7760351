/*
 * Action that does nothing, shared through the single INSTANCE, for callers that need an Action
 * but have no work.
 */
package com.sellalin.zuzik.player.null_object;

import com.sellalin.zuzik.player.interfaces.Action;

public class NullAction implements Action {

    public static final NullAction INSTANCE = new NullAction();

    private NullAction() {
    }

    @Override
    public void execute() {
        // do nothing
    }
}
