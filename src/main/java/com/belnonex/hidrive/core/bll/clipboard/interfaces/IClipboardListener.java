/*
 * Callbacks a clipboard command reports through: its start, a finish with a success flag, a
 * cancel, an error, and how an undo ended.
 */
package com.belnonex.hidrive.core.bll.clipboard.interfaces;

public interface IClipboardListener {

    void onClipboardCommandDidStart(ICommand mCommand);
    void onClipboardCommandDidFinish(String responseMessage, boolean success);
    void onClipboardCommandCanceled();
    void onClipboardCommandDidFinishWithError(String errorMessage);
    void onClipboardCommandUndoFinish();
    void onClipboardCommandUndoFinishWithError(String errorMessage);
}
