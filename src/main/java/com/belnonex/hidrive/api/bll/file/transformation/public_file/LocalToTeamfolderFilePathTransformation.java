/*
 * Maps an app-local path to a team-folder path on the server. It uses the team folder path from
 * the HidrivePathProvider that RoboGuice injects into the constructor. The local root maps to the
 * team folder itself, and any other path is appended to it.
 */
package com.belnonex.hidrive.api.bll.file.transformation.public_file;

import android.content.Context;

import com.sellalin.zuzik.navigationview.file.PathUtils;
import com.google.inject.Inject;
import com.belnonex.hidrive.base.AppContextWrapper;
import com.belnonex.hidrive.core.interfaces.actions.Transformation;
import com.belnonex.hidrive.provider.HidrivePathProvider;

import roboguice.RoboGuice;
import roboguice.inject.RoboInjector;

public class LocalToTeamfolderFilePathTransformation implements Transformation<String, String> {

    @Inject
    private HidrivePathProvider pathProvider;

    public LocalToTeamfolderFilePathTransformation() {
        final Context context = AppContextWrapper.create().getContext();
        final RoboInjector injector = RoboGuice.getInjector(context);
        injector.injectMembersWithoutViews(this);
    }

    /**
     * The provider is asked on every call. Example: with a team folder path of /team, the local
     * path /docs/a.txt gives /team/docs/a.txt.
     */
    @Override
    public String transform(String localPath) {
        return localPath.equals(PathUtils.ROOT) ? pathProvider.getTeamfolderPath() : pathProvider.getTeamfolderPath() + localPath;
    }
}
