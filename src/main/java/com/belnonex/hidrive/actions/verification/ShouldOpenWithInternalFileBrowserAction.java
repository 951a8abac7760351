/*
 * Runs the success action when the device runs Lollipop or newer and the fail action otherwise.
 * The version is checked on each execute.
 */
package com.belnonex.hidrive.actions.verification;

import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.core.interfaces.actions.SuccessFailAction;
import com.belnonex.hidrive.core.system.SystemVersion;

public class ShouldOpenWithInternalFileBrowserAction extends SuccessFailAction {

    public ShouldOpenWithInternalFileBrowserAction(Action success, Action fail) {
        super(success, fail);
    }

    @Override
    public void execute() {
        if (SystemVersion.greaterOrEqualToLollipop())
            success.execute();
        else
            fail.execute();
    }
}
