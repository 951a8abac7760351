/*
 * Builds the model for one custom navigation panel entry (quota, uploads or backup), chosen by an
 * integer type code. Each entry receives whether the screen is large; uploads and backup also
 * receive a black/white icon pair and a title. A code that matches none of the three returns the
 * item from createEmptyItem.
 */
package com.belnonex.hidrive.views.navigationpanel;

import android.content.Context;

import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.utils.ScreenConfiguration;
import com.belnonex.hidrive.core.utils.interfaces.IScreenConfiguration;
import com.belnonex.hidrive.core.views.navigationpanel.NavigationPanelItem;
import com.belnonex.hidrive.views.navigationpanel.adapter.CustomItemType;

import roboguice.RoboGuice;

public class CustomNavigationPanelItemsFactory {

    @Inject
    private IScreenConfiguration screenConfiguration;
    private Context context;

    public CustomNavigationPanelItemsFactory(final Context context) {
        // Fills @Inject fields before the context is stored.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        this.context = context;
    }

    /**
     * itemTypeInt is compared with CustomItemType.toInt() values. For example, passing
     * CustomItemType.BACKUP.toInt() reaches the third branch.
     */
    public NavigationPanelItem createItem(final int itemTypeInt) {
        NavigationPanelItem item = NavigationPanelItem.createEmptyItem();
        if (itemTypeInt == CustomItemType.QUOTA.toInt()) {
            // A new ScreenConfiguration is queried on each call, so the large flag reflects the
            // context at creation time.
            item = NavigationPanelItem.createQuotaItem(new ScreenConfiguration().large(context));
        } else if(itemTypeInt == CustomItemType.UPLOAD.toInt()) {
            item = NavigationPanelItem.createUploadsItem(new ScreenConfiguration().large(context),
                    R.drawable.ic_navigation_upload_black,
                    R.drawable.ic_navigation_upload_white,
                    R.string.navigation_panel_upload_title);
        } else if(itemTypeInt == CustomItemType.BACKUP.toInt()) {
            item = NavigationPanelItem.createBackupItem(new ScreenConfiguration().large(context),
                    R.drawable.ic_settings_backup_restore_black,
                    R.drawable.ic_settings_backup_restore_white,
                    R.string.navigation_panel_backup_title);
        }
        return item;
    }
}
