/*
 * Maps a local path to a path under the cache root folder name from HidrivePathProvider, which
 * RoboGuice injects using the given context.
 */
package com.belnonex.hidrive.api.bll.file.transformation.team_folder;

import android.content.Context;

import com.google.inject.Inject;
import com.belnonex.hidrive.core.interfaces.actions.Transformation;
import com.belnonex.hidrive.provider.HidrivePathProvider;

import roboguice.RoboGuice;
import roboguice.inject.RoboInjector;

public class LocalToRemoteTeamFolderFilePathTransformation implements Transformation<String, String> {

    private static final String ROOT = "/";

    @Inject
    private HidrivePathProvider hidrivePathProvider;

    public LocalToRemoteTeamFolderFilePathTransformation(Context context) {
        final RoboInjector injector = RoboGuice.getInjector(context);
        injector.injectMembersWithoutViews(this);
    }

    /**
     * Root maps to the bare folder name. Otherwise only the leading slash is replaced by the name
     * plus a slash. Example: with the name team, /docs/a gives team/docs/a.
     */
    @Override
    public String transform(String localPath) {
        return localPath.equals(ROOT) ? hidrivePathProvider.getCacheRootFolderName() : localPath.replaceFirst(ROOT, hidrivePathProvider.getCacheRootFolderName() + ROOT);
    }
}
