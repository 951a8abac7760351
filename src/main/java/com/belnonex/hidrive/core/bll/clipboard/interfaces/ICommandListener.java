package com.belnonex.hidrive.core.bll.clipboard.interfaces;

/**
 * Callbacks for one command's lifecycle: its start, then a finish, a failure with a message and
 * cause, or a cancel.
 */
public interface ICommandListener {

    void onCommandDidStart(ICommand runCommand);

    void onCommandDidFinishWithError(ICommand runCommand, String responseMessage, Throwable error);

    void onCommandDidFinish(ICommand runCommand, String responseMessage);

    void onCommandDidCancel(ICommand mCommand);
}
