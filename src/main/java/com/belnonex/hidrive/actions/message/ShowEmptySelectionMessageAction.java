/*
 * Shows a long-duration message that the multiple selection is empty. The message is built through
 * the injected message builder factory against the given activity.
 */
package com.belnonex.hidrive.actions.message;

import android.app.Activity;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.core.message.Duration;
import com.belnonex.hidrive.core.message.MessageBuilderFactory;

import javax.inject.Inject;

import roboguice.RoboGuice;

public class ShowEmptySelectionMessageAction implements Action {

    @Inject private MessageBuilderFactory messageBuilderFactory;
    private final Activity activity;

    public ShowEmptySelectionMessageAction(Activity activity) {
        this.activity = activity;
        // Must run before execute, which dereferences messageBuilderFactory; the activity supplies
        // the injector.
        RoboGuice.getInjector(activity).injectMembersWithoutViews(this);
    }

    @Override
    public void execute() {
        messageBuilderFactory
                .create()
                .setText(activity.getString(R.string.multiple_selection_empty))
                .setDuration(Duration.LONG)
                .build(activity).show();
    }
}
