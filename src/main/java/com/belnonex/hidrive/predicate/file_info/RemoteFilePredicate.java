/*
 * Accepts a path only if it starts with the current user's folder path; with
 * HidrivePathProviderImpl that prefix is "root/users/" followed by the stored user name.
 */
package com.belnonex.hidrive.predicate.file_info;

import android.content.Context;

import com.google.inject.Inject;
import com.belnonex.hidrive.core.interfaces.predicate.Predicate;
import com.belnonex.hidrive.provider.HidrivePathProvider;

import roboguice.RoboGuice;

public class RemoteFilePredicate implements Predicate<String> {

    @Inject
    private HidrivePathProvider pathProvider;

    public RemoteFilePredicate(Context context) {
        // Fills the injected pathProvider field; satisfied relies on this having run first.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
    }

    @Override
    public boolean satisfied(String filePath) {
        return filePath.startsWith(pathProvider.getCurrentUserFolderPath());
    }
}
