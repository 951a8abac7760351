/*
 * Runs the success action when NetworkUtils reports the given context as online, otherwise the
 * fail action. The check is made on each execute, not at construction.
 */
package com.belnonex.hidrive.actions.verification;

import android.content.Context;

import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.core.interfaces.actions.SuccessFailAction;
import com.belnonex.hidrive.core.utils.network.NetworkUtils;

public class IsOnlineAction extends SuccessFailAction {

    private final Context context;

    public IsOnlineAction(Context context, Action success, Action fail) {
        super(success, fail);
        this.context = context;
    }

    @Override
    public void execute() {
        if (NetworkUtils.isOnline(context))
            success.execute();
        else
            fail.execute();
    }
}
