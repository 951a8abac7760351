/*
 * Tests whether a path lies inside the public folder by checking that it begins with the folder
 * path supplied by the injected provider.
 */
package com.belnonex.hidrive.predicate.file_info;

import android.content.Context;

import com.google.inject.Inject;
import com.belnonex.hidrive.core.interfaces.predicate.Predicate;
import com.belnonex.hidrive.provider.HidrivePathProvider;

import roboguice.RoboGuice;

public class PublicFilePredicate implements Predicate<String> {

    @Inject
    private HidrivePathProvider pathProvider;

    public PublicFilePredicate(Context context) {
        // RoboGuice fills pathProvider here, so it is set before satisfied can run.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
    }

    @Override
    public boolean satisfied(String path) {
        // A plain string prefix test: with a public folder of /pub, both /pub/a.jpg and
        // /pubx/a.jpg are accepted.
        return path.startsWith(pathProvider.getPublicFolderPath());
    }
}
