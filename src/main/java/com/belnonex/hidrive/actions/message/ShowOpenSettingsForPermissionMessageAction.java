/*
 * Shows a long-duration message that storage permission is needed for downloading. The message
 * carries a settings action that runs OpenSettingsAction for the activity.
 */
package com.belnonex.hidrive.actions.message;

import android.app.Activity;

import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.intent.OpenSettingsAction;
import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.core.message.Duration;
import com.belnonex.hidrive.core.message.MessageBuilderFactory;

import roboguice.RoboGuice;

public class ShowOpenSettingsForPermissionMessageAction implements Action {
    @Inject private MessageBuilderFactory messageBuilderFactory;
    private final Activity activity;

    public ShowOpenSettingsForPermissionMessageAction(Activity activity) {
        this.activity = activity;
        RoboGuice.getInjector(activity).injectMembersWithoutViews(this);
    }

    @Override
    public void execute() {
        messageBuilderFactory
                .create()
                .setText(activity.getString(R.string.need_storage_permissions_downloading))
                .setDuration(Duration.LONG)
                .setAction(activity.getString(R.string.settings), new OpenSettingsAction(activity))
                .build(activity)
                .show();
    }
}
