package com.belnonex.hidrive.bll;

/**
 * Counts the dialogs of one batch as they close (confirmed or dismissed, each exactly once): tells
 * its listener after each one that leaves others open, and once when the last one has closed.
 */
public class DialogsCounter {

    public interface DialogsCounterListener {

        /**
         * A dialog closed and others are still to be answered.
         */
        default void onSingleDialogClosed() {
        }

        void onAllDialogsClosed();
    }

    private final DialogsCounterListener listener;
    private int openDialogs;

    public DialogsCounter(int dialogsCount, DialogsCounterListener listener) {
        this.openDialogs = dialogsCount;
        this.listener = listener;
    }

    public void handleDialogClosed() {
        if (openDialogs <= 0) {
            return;
        }
        openDialogs--;
        if (openDialogs == 0) {
            listener.onAllDialogsClosed();
        } else {
            listener.onSingleDialogClosed();
        }
    }
}
