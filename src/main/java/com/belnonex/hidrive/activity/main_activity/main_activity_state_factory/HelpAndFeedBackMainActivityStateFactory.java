package com.belnonex.hidrive.activity.main_activity.main_activity_state_factory;

import android.content.Context;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.activity.main_activity.MainActivityState;
import com.belnonex.hidrive.activity.main_activity.NavigationButtonType;
import com.belnonex.hidrive.core.views.filemanager.entity_view.AppBarMode;
import com.belnonex.hidrive.views.contextbar.strategy.configuration.CABConfigurationStrategy;

/**
 * Help and feedback: titled like its panel item, with a back button and no bar items, in the
 * colors of the settings screen.
 */
public class HelpAndFeedBackMainActivityStateFactory implements MainActivityStateFactory {

    private final Context context;

    public HelpAndFeedBackMainActivityStateFactory(Context context) {
        this.context = context;
    }

    @Override
    public MainActivityState create() {
        return new MainActivityState(context.getString(R.string.help_and_feedback),
                NavigationButtonType.BACK,
                false,
                R.color.accent_dark_color,
                R.color.accent_color,
                CABConfigurationStrategy.emptyNavigationBarStrategy(),
                AppBarMode.MOVABLE_NAVIGATION_BAR_MODE,
                false);
    }
}
