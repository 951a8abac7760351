/*
 * Forwards finished clipboard commands, whether they succeed or fail, to the Clipboard singleton.
 * Start and cancel notices are ignored.
 */
package com.belnonex.hidrive.activity.clipboard;

import com.belnonex.hidrive.bll.clipboard.Clipboard;
import com.belnonex.hidrive.core.bll.clipboard.interfaces.ICommand;
import com.belnonex.hidrive.core.bll.clipboard.interfaces.ICommandListener;

public class ClipboardHandler implements ICommandListener {

    /**
     * Does nothing, so Clipboard is never told when a command starts or is canceled.
     */
    @Override
    public void onCommandDidStart(ICommand command) {

    }

    @Override
    public void onCommandDidCancel(ICommand command) {

    }

    @Override
    public void onCommandDidFinishWithError(ICommand command, String message, Throwable error) {
        Clipboard.getInstance().onCommandDidFinishWithError(command, message, error);
    }

    @Override
    public void onCommandDidFinish(ICommand command, String message) {
        // Success goes to onClipboardCommandDidFinish, which has a different name from the error
        // path.
        Clipboard.getInstance().onClipboardCommandDidFinish(command, message);
    }
}
