package com.belnonex.hidrive.core.interfaces.actions;

/**
 * Executes its actions one after another, in the given order.
 */
public class CompositeAction implements Action {

    private final Action[] actions;

    public CompositeAction(Action... actions) {
        this.actions = actions;
    }

    @Override
    public void execute() {
        for (Action action : actions) {
            action.execute();
        }
    }
}
