/*
 * Removes the cache root folder name from a path, reversing the team folder mapping. The provider
 * is injected through RoboGuice.
 */
package com.belnonex.hidrive.api.bll.file.transformation.team_folder;

import android.content.Context;

import com.google.inject.Inject;
import com.belnonex.hidrive.core.interfaces.actions.Transformation;
import com.belnonex.hidrive.provider.HidrivePathProvider;

import roboguice.RoboGuice;
import roboguice.inject.RoboInjector;

public class TeamFolderToLocalFilePathTransformation implements Transformation<String, String> {

    @Inject
    private HidrivePathProvider hidrivePathProvider;

    public TeamFolderToLocalFilePathTransformation(Context context) {
        final RoboInjector injector = RoboGuice.getInjector(context);
        injector.injectMembersWithoutViews(this);

    }

    /**
     * Only the first occurrence is removed. Example: with the name team, team/docs/a gives
     * /docs/a, while the bare name gives an empty string.
     */
    @Override
    public String transform(String remotePath) {
        return remotePath.replaceFirst(hidrivePathProvider.getCacheRootFolderName(), "");
    }


}
