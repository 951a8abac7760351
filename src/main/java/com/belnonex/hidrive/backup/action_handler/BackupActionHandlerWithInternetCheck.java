/*
 * Base class for action handlers that must confirm network availability before acting. handle()
 * compares the incoming string with getAction(). On a match it either shows a no-internet message
 * or calls handleAction(). Subclasses that override handle() bypass this check and its @Network
 * availability.
 */
package com.belnonex.hidrive.backup.action_handler;

import android.content.Context;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.annotations.availability.Network;
import com.belnonex.hidrive.core.message.MessageBuilderFactory;
import com.belnonex.hidrive.core.utils.availability.Availability;

import javax.inject.Inject;

import roboguice.RoboGuice;

abstract class BackupActionHandlerWithInternetCheck implements BackupActionHandler {
    /**
     * Shared with subclasses, which use it to build messages, strings and notifications.
     */
    protected final Context context;

    @Inject
    @Network
    private Availability networkAvailability;
    @Inject
    private MessageBuilderFactory messageBuilderFactory;

    BackupActionHandlerWithInternetCheck(Context context) {
        this.context = context;
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
    }

    @Override
    public boolean handle(String action) {
        if (action.equals(getAction())) {
            if (!networkAvailability.available()) {
                showNoInternetMessage();
            } else {
                handleAction();
            }
            return true;
        }

        return false;
    }

    private void showNoInternetMessage() {
        messageBuilderFactory.create()
                .setText(R.string.err_no_internet)
                .build(context)
                .show();
    }

    abstract void handleAction();

    abstract String getAction();

}
