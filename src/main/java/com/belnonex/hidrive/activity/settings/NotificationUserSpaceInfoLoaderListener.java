/*
 * Listens for loaded user space info and shows a notification when that info says the account
 * should be updated. The two fields are injected from the application context at construction, so
 * `onLoad` can use them right away. Loads with no result and errors are ignored.
 */
package com.belnonex.hidrive.activity.settings;

import com.google.inject.Inject;
import com.belnonex.hidrive.base.AppContextWrapper;
import com.belnonex.hidrive.core.dal.userinfo.IUserSpaceInfo;
import com.belnonex.hidrive.core.dal.userinfo.UserSpaceInfoLoaderListener;
import com.belnonex.hidrive.core.notification.DisplayNotificationActionFactory;
import com.belnonex.hidrive.utils.ApplicationNameProvider;
import com.belnonex.hidrive.utils.notifications.NotificationBuilder;

import roboguice.RoboGuice;

public class NotificationUserSpaceInfoLoaderListener implements UserSpaceInfoLoaderListener {

    @Inject
    private ApplicationNameProvider applicationNameProvider;
    @Inject
    private DisplayNotificationActionFactory displayNotificationActionFactory;

    /**
     * The application context is used for injection, so no activity context is needed. The
     * constructor is protected, so instances are created from this package or a subclass.
     */
    protected NotificationUserSpaceInfoLoaderListener() {
        RoboGuice.getInjector(AppContextWrapper.create().getContext()).injectMembersWithoutViews(this);
    }
    
    @Override
    public void onLoad(IUserSpaceInfo iUserSpaceInfo) {
        // No notification is shown unless the info asks for an account update.
        if (iUserSpaceInfo.shouldAskForUpdateAccount()) {
            NotificationBuilder.showUserSpaceNotification(AppContextWrapper.create().getContext(),
                    iUserSpaceInfo, displayNotificationActionFactory, applicationNameProvider);
        }
    }

    @Override
    public void onLoadWithoutResult() {

    }

    @Override
    public void onError() {

    }
}
