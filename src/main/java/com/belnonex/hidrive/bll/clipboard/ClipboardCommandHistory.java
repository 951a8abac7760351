/*
 * Stores executed clipboard commands in a last-in-first-out stack. popToken removes the top
 * command and hands it to the action; peekToken hands it over but leaves it in place. When the
 * stack is empty, both run the fallback action instead.
 */
package com.belnonex.hidrive.bll.clipboard;

import com.sellalin.zuzik.navigationview.core.interfaces.ParamAction;
import com.belnonex.hidrive.core.bll.clipboard.interfaces.ICommand;
import com.belnonex.hidrive.core.interfaces.actions.Action;

import java.util.Stack;

public class ClipboardCommandHistory {

    private Stack<ICommand> history;

    public ClipboardCommandHistory() {
        history = new Stack<>();
    }

    /**
     * Commands are pushed as they run, so the newest is on top. The same command may be pushed
     * more than once.
     */
    public void pushToken(ICommand command) {
        history.push(command);
    }

    public void popToken(ParamAction<ICommand> commandCommandParamAction, Action emptyHistoryAction) {
        if (!history.empty()) {
            ICommand topCommand = history.pop();
            commandCommandParamAction.execute(topCommand);
        } else {
            emptyHistoryAction.execute();
        }
    }

    public void peekToken(ParamAction<ICommand> commandCommandParamAction, Action emptyHistoryAction) {
        if (!history.empty()) {
            ICommand topCommand = history.peek();
            commandCommandParamAction.execute(topCommand);
        } else {
            emptyHistoryAction.execute();
        }
    }

    public void clear() {
        history.clear();
    }
}
