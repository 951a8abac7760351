/*
 * Reverses the public-folder mapping by removing the public folder path from a path and making
 * sure the result starts with ROOT. The folder path is fetched from the RoboGuice injector on
 * every transform call.
 */
package com.belnonex.hidrive.api.bll.file.transformation.public_file;

import com.sellalin.zuzik.navigationview.file.PathUtils;
import com.belnonex.hidrive.base.AppContextWrapper;
import com.belnonex.hidrive.core.app.ContextWrapper;
import com.belnonex.hidrive.core.interfaces.actions.Transformation;
import com.belnonex.hidrive.provider.HidrivePathProvider;

import roboguice.RoboGuice;

public class PublicToLocalFilePathTransformation implements Transformation<String, String> {

    @Override
    public String transform(String input) {
        final String publicPath = getPublicFolderPath();
        // replaceFirst treats publicPath as a regular expression and removes its first match
        // wherever it occurs, not only at the start.
        String transformedPath = input.equals(publicPath) ? PathUtils.ROOT :
                input.replaceFirst(publicPath, "");
        // Adds ROOT when the remainder lacks it; for example, an input equal to the public folder
        // yields ROOT.
        return !transformedPath.startsWith(PathUtils.ROOT) ? PathUtils.ROOT + transformedPath :
                transformedPath;
    }

    private String getPublicFolderPath() {
        final ContextWrapper appContextWrapper = AppContextWrapper.create();
        final HidrivePathProvider pathProvider = RoboGuice.getInjector(appContextWrapper.getContext())
                .getInstance(HidrivePathProvider.class);
        return pathProvider.getPublicFolderPath();
    }
}
