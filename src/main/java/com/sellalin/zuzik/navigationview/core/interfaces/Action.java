/*
 * Parameterless callback; getCurrentView runs one when there is no current view.
 */
package com.sellalin.zuzik.navigationview.core.interfaces;

public interface Action {
    void execute();
}
