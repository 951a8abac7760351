/*
 * Shared do-nothing Action for places where an action is required but none applies.
 */
package com.syvera.general.actions;

public class NullAction implements Action{
    public static NullAction INSTANCE = new NullAction();

    private NullAction() {}

    @Override
    public void execute() { /*intentionally empty*/ }
}
