/*
 * Maps a local path into the public folder by prefixing it with the folder path from
 * HidrivePathProvider. RoboGuice fills that provider in when the object is built.
 */
package com.belnonex.hidrive.api.bll.file.transformation.public_file;

import com.sellalin.zuzik.navigationview.file.PathUtils;
import com.google.inject.Inject;
import com.belnonex.hidrive.base.AppContextWrapper;
import com.belnonex.hidrive.core.app.ContextWrapper;
import com.belnonex.hidrive.core.interfaces.actions.Transformation;
import com.belnonex.hidrive.provider.HidrivePathProvider;

import roboguice.RoboGuice;

public class LocalToPublicFilePathTransformation implements Transformation<String, String> {

    @Inject private HidrivePathProvider pathProvider;

    public LocalToPublicFilePathTransformation() {
        // Injection runs in the constructor with the application context, so pathProvider is set
        // before transform can be called.
        ContextWrapper appContextWrapper = AppContextWrapper.create();
        RoboGuice.getInjector(appContextWrapper.getContext()).injectMembersWithoutViews(this);
    }

    @Override
    public String transform(String input) {
        // ROOT maps to the bare public folder rather than the folder plus ROOT; any other input is
        // appended as is.
        return input.equals(PathUtils.ROOT) ? pathProvider.getPublicFolderPath() :
                pathProvider.getPublicFolderPath() + input;
    }
}
