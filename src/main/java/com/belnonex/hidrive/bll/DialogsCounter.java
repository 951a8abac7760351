package com.belnonex.hidrive.bll;

import com.belnonex.hidrive.core.interfaces.actions.Action;

/**
 * Counts the dialogs still open and runs the action once the last of them has closed.
 */
public class DialogsCounter {

    private int openDialogs;
    private final Action onAllDialogsClosed;

    public DialogsCounter(int openDialogs, Action onAllDialogsClosed) {
        this.openDialogs = openDialogs;
        this.onAllDialogsClosed = onAllDialogsClosed;
    }

    public synchronized void handleDialogClosed() {
        openDialogs--;
        if (openDialogs == 0) {
            onAllDialogsClosed.execute();
        }
    }
}
