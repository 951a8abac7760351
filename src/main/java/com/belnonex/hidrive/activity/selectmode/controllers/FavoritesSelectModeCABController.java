/*
 * Supplies the action bar configuration for a selection on the favorites screen by delegating to a
 * shared factory method. Each call passes the current selection, the total item count, and a
 * large-screen flag that is computed fresh from the stored context.
 */
package com.belnonex.hidrive.activity.selectmode.controllers;

import android.content.Context;

import com.belnonex.hidrive.base.spyableactivity.BaseSpyableActivity;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.utils.ScreenConfiguration;
import com.belnonex.hidrive.core.views.contextbar.strategy.configuration.ICABConfigurationStrategy;
import com.belnonex.hidrive.views.contextbar.strategy.configuration.CABConfigurationStrategy;

import java.util.List;

public class FavoritesSelectModeCABController extends BaseCABController {

    /**
     * Kept as a plain Context because within this class only the screen size check needs it; the
     * same activity is also handed to the base class.
     */
    private final Context context;

    public FavoritesSelectModeCABController(BaseSpyableActivity context) {
        super(context);
        this.context = context;
    }

    @Override
    public ICABConfigurationStrategy getCABConfiguration(List<FileInfo> selectedFiles, int totalFilesCount) {
        // The configuration depends only on the selection, the total count and whether the screen
        // is large.
        return CABConfigurationStrategy.createSelectModeFavoritesConfigurationStrategy(selectedFiles, totalFilesCount, new ScreenConfiguration().large(context));
    }
}
