/*
 * Builds the bar state for the transfer queue. It matches the help and feedback state except for
 * the title and the injected strategy, which supplies the bar items. Breadcrumbs are off, the
 * navigation bar scrolls away, and the bars are not locked.
 */
package com.belnonex.hidrive.activity.main_activity.main_activity_state_factory;

import android.content.Context;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.activity.main_activity.MainActivityState;
import com.belnonex.hidrive.activity.main_activity.NavigationButtonType;
import com.belnonex.hidrive.core.views.contextbar.strategy.configuration.ICABConfigurationStrategy;
import com.belnonex.hidrive.core.views.filemanager.entity_view.AppBarMode;

/**
 * The transfer queue: titled like its panel item, with a back button and the bar items the queue
 * gives (pause, resume, cancel, clear history).
 */
public class UploadMainActivityStateFactory implements MainActivityStateFactory {

    private final Context context;
    private final ICABConfigurationStrategy strategy;

    public UploadMainActivityStateFactory(Context context, ICABConfigurationStrategy strategy) {
        this.context = context;
        this.strategy = strategy;
    }

    @Override
    public MainActivityState create() {
        // The arguments are, in order: no breadcrumbs, dark accent for the system bar, accent for
        // the app bars, the given strategy, a movable navigation bar and no lock.
        return new MainActivityState(context.getString(R.string.navigation_panel_upload_title),
                NavigationButtonType.BACK,
                false,
                R.color.accent_dark_color,
                R.color.accent_color,
                strategy,
                AppBarMode.MOVABLE_NAVIGATION_BAR_MODE,
                false);
    }
}
