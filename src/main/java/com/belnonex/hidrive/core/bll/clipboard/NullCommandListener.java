/*
 * Command listener whose callbacks all do nothing, so a caller can hold it instead of a null
 * listener and skip null checks.
 */
package com.belnonex.hidrive.core.bll.clipboard;

import com.belnonex.hidrive.core.bll.clipboard.interfaces.ICommand;
import com.belnonex.hidrive.core.bll.clipboard.interfaces.ICommandListener;

public class NullCommandListener implements ICommandListener {

    /**
     * Sole instance, since the private constructor prevents creating others.
     */
    public static final NullCommandListener INSTANCE = new NullCommandListener();

    private NullCommandListener() {
    }

    @Override
    public void onCommandDidStart(ICommand command) { }

    @Override
    public void onCommandDidFinishWithError(ICommand command, String responseMessage, Throwable e) { }

    @Override
    public void onCommandDidFinish(ICommand command, String responseMessage) { }

    @Override
    public void onCommandDidCancel(ICommand mCommand) { }
}
