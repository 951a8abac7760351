/*
 * A search filter that rejects remote files whose path starts with the users folder path from an
 * injected path provider.
 */
package com.belnonex.hidrive.api.bll.search;

import android.content.Context;

import com.annimon.stream.function.Predicate;
import com.google.inject.Inject;
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;
import com.belnonex.hidrive.provider.HidrivePathProvider;

import roboguice.RoboGuice;

public class ExcludeUsersFolderPredicate implements Predicate<RemoteFileInfo> {

    @Inject
    private HidrivePathProvider pathProvider;

    ExcludeUsersFolderPredicate(final Context context) {
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
    }

    @Override
    public boolean test(RemoteFileInfo fileInfo) {
        // This is a plain prefix match, so fileInfo and its path must be non-null. With a users
        // path of /users, both /users/a and /usersX would be rejected.
        return !fileInfo.getPath().startsWith(pathProvider.getUsersFolderPath());
    }
}
