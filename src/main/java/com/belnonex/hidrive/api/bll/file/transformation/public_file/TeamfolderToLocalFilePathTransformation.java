/*
 * Maps a server team-folder path back to an app-local path, reversing the prefixing done by the
 * local-to-teamfolder mapping. This class has no injected field; it fetches HidrivePathProvider
 * from the RoboGuice injector on every transform call.
 */
package com.belnonex.hidrive.api.bll.file.transformation.public_file;

import android.content.Context;

import com.sellalin.zuzik.navigationview.file.PathUtils;
import com.belnonex.hidrive.base.AppContextWrapper;
import com.belnonex.hidrive.core.interfaces.actions.Transformation;
import com.belnonex.hidrive.provider.HidrivePathProvider;

import roboguice.RoboGuice;
import roboguice.inject.RoboInjector;

public class TeamfolderToLocalFilePathTransformation implements Transformation<String, String> {

    @Override
    public String transform(String teamfolderPath) {
        // The exact team folder becomes ROOT. Otherwise the first match of the team folder path is
        // removed, and ROOT is prepended unless the rest already starts with it. Example: with a
        // team folder of /team, /team/docs gives /docs.
        final String teamfolderPathRemote = getTeamfolderPath();
        String localPath = teamfolderPath.equals(teamfolderPathRemote) ?
                PathUtils.ROOT :
                teamfolderPath.replaceFirst(teamfolderPathRemote, "");
        return localPath.startsWith(PathUtils.ROOT) ? localPath : PathUtils.ROOT + localPath;
    }

    private String getTeamfolderPath() {
        final Context context = AppContextWrapper.create().getContext();
        final RoboInjector injector = RoboGuice.getInjector(context);
        final HidrivePathProvider provider = injector.getInstance(HidrivePathProvider.class);
        return provider.getTeamfolderPath();
    }
}
