/*
 * Builds a fixed main activity state for the settings screen, where only the title varies.
 */
package com.belnonex.hidrive.activity.main_activity.main_activity_state_factory;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.activity.main_activity.MainActivityState;
import com.belnonex.hidrive.activity.main_activity.NavigationButtonType;
import com.belnonex.hidrive.core.views.filemanager.entity_view.AppBarMode;
import com.belnonex.hidrive.views.contextbar.strategy.configuration.CABConfigurationStrategy;

public class SettingsMainActivityStateFactory implements MainActivityStateFactory {

    private final String title;

    public SettingsMainActivityStateFactory(String title) {
        this.title = title;
    }

    @Override
    public MainActivityState create() {
        // Settings always get a BACK button, the accent colors, the empty navigation bar strategy
        // for the contextual action bar and navigation bar mode, with both boolean arguments
        // false.
        return new MainActivityState(title,
                NavigationButtonType.BACK ,
                false,
                R.color.accent_dark_color,
                R.color.accent_color,
                CABConfigurationStrategy.emptyNavigationBarStrategy(),
                AppBarMode.MOVABLE_NAVIGATION_BAR_MODE,
                false);
    }

}
