/*
 * Accepts a path only when it does not start with the users folder path; with
 * HidrivePathProviderImpl, "root/shared/a" passes and "root/users/x/a" fails.
 */
package com.belnonex.hidrive.predicate.file_info;

import android.content.Context;

import com.google.inject.Inject;
import com.belnonex.hidrive.core.interfaces.predicate.Predicate;
import com.belnonex.hidrive.provider.HidrivePathProvider;

import roboguice.RoboGuice;

public class TeamFoldersFilePredicate implements Predicate<String> {

    @Inject
    private HidrivePathProvider pathProvider;

    /**
     * Used when built by hand: RoboGuice fills pathProvider from the context's injector.
     */
    public TeamFoldersFilePredicate(Context context) {
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
    }

    /**
     * Used when Guice builds the predicate itself, so the provider arrives as an argument.
     */
    @Inject
    public TeamFoldersFilePredicate(HidrivePathProvider pathProvider) {
        this.pathProvider = pathProvider;
    }

    @Override
    public boolean satisfied(String filePath) {
        return !filePath.startsWith(pathProvider.getUsersFolderPath());
    }
}
