/*
 * Command that takes one argument of type T, passed to execute.
 */
package com.syvera.general.actions;

public interface ParamAction<T> {
    void execute(T el);
}
