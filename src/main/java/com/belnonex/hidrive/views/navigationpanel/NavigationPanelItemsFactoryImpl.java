/*
 * Builds the ordered list of main navigation panel entries: files, then team folders, shares,
 * favorites, settings and help and feedback. Team folders are added only when the injected
 * Availability reports it available. That check runs on every create call, which also returns a
 * new list each time. Each entry carries a menu id, a black and a white icon and a title string;
 * settings and help also pass a trailing true.
 */
package com.belnonex.hidrive.views.navigationpanel;

import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.utils.availability.Availability;
import com.belnonex.hidrive.core.views.navigationpanel.NavigationPanelItem;
import com.belnonex.hidrive.core.views.navigationpanel.interfaces.MainMenuItems;
import com.belnonex.hidrive.core.views.navigationpanel.interfaces.NavigationPanelItemsFactory;
import com.belnonex.hidrive.manager.permission.Teamfolder;

import java.util.ArrayList;
import java.util.List;

public class NavigationPanelItemsFactoryImpl implements NavigationPanelItemsFactory {

    private final Availability teamfolderAvailability;

    @Inject
    public NavigationPanelItemsFactoryImpl(@Teamfolder final Availability teamfolderAvailability) {
        this.teamfolderAvailability = teamfolderAvailability;
    }

    @Override
    public List<NavigationPanelItem> create() {
        List<NavigationPanelItem> items = new ArrayList<>();

        NavigationPanelItem filesItem = new NavigationPanelItem(MainMenuItems.FILES,
                R.drawable.ic_navigation_files_black,
                R.drawable.ic_navigation_files_white,
                R.string.all_files);
        items.add(filesItem);

        // When this is false the list has five entries, and six when it is true.
        if(teamfolderAvailability.available()) {
            items.add(new NavigationPanelItem(MainMenuItems.TEAM_FOLDER,
                    R.drawable.ic_navigation_publicfiles_black,
                    R.drawable.ic_navigation_publicfiles_white,
                    R.string.team_folders_title));
        }

        NavigationPanelItem sharesItem = new NavigationPanelItem(MainMenuItems.SHARE,
                R.drawable.ic_navigation_share_black,
                R.drawable.ic_navigation_share_white,
                R.string.share_files);
        items.add(sharesItem);

        NavigationPanelItem favoriteItem = new NavigationPanelItem(MainMenuItems.FAVORITES,
                R.drawable.ic_navigation_offline_black,
                R.drawable.ic_navigation_offline_white,
                R.string.favorites_title);
        items.add(favoriteItem);

        // The extra true argument is passed only here and for the help entry.
        NavigationPanelItem settingsItem = new NavigationPanelItem(MainMenuItems.SETTINGS,
                R.drawable.ic_navigation_settings_black,
                R.drawable.ic_navigation_settings_white,
                R.string.settings,
                true);

        items.add(settingsItem);

        NavigationPanelItem helpAndFeedbackItem = new NavigationPanelItem(MainMenuItems.HELP_AND_FEEDBACK,
                R.drawable.ic_help_black_18dp,
                R.drawable.ic_help_white_18dp,
                R.string.help_and_feedback,
                true);

        items.add(helpAndFeedbackItem);
        // The order of adds is the list order, with files first and help last.
        return items;
    }
}
