/*
 * Callback taking one value, such as the current view from getCurrentView.
 */
package com.sellalin.zuzik.navigationview.core.interfaces;

public interface ParamAction<T> {
    void execute(T param);
}
