package com.belnonex.hidrive.core.views.filemanager.entity_view.delay_action_executor;

import com.belnonex.hidrive.core.interfaces.actions.Action;

/**
 * The type executes {@link Action actions} in main thread with defined delay.
 */
public interface DelayActionExecutor {

    /**
     * Executes given action in main thread with given delay. If {@link DelayActionExecutor}
     * instance currently has pending actions, they will be dropped.
     *
     * @param action the action to execute
     * @param delay the execution delay
     */
    void execute(Action action, int delay);

    /**
     * Returns values indicating if the {@link DelayActionExecutor}
     * instance contains pending action to execute.
     */
    boolean isExecuting();

    /**
     * Drops pending acion if there is one.
     */
    void dismiss();
}
