/*
 * Collects actions and runs them last-in first-out, skipping nulls.
 */
package com.belnonex.hidrive.core.interfaces.actions;

import java.util.Stack;

public class ActionStack {
    private final Stack<Action> actionStack = new Stack<>();

    public void executeStack() {
        while (!actionStack.isEmpty()) {
            // Pushing A then B runs B, then A; actions pushed during the run also execute before
            // the loop ends.
            actionStack.pop().execute();
        }
    }

    public void push(Action action) {
        if (action != null) {
            actionStack.push(action);
        }
    }
}
