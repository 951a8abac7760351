/*
 * Shows the offline-mode message for an operation that needs a connection. No duration is set, so
 * the message builder's default applies.
 */
package com.belnonex.hidrive.actions.message;

import android.app.Activity;

import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.core.message.MessageBuilderFactory;

import roboguice.RoboGuice;

public class ShowOfflineMessageAction implements Action {
    @Inject private MessageBuilderFactory messageBuilderFactory;
    private final Activity activity;

    public ShowOfflineMessageAction(Activity activity) {
        this.activity = activity;
        // Fills messageBuilderFactory, which execute dereferences; the activity supplies the
        // injector.
        RoboGuice.getInjector(activity).injectMembersWithoutViews(this);
    }

    @Override
    public void execute() {
        messageBuilderFactory.create()
                .setText(activity.getString(R.string.offline_mode_msg_online_operation_offline))
                .build(activity)
                .show();
    }
}
