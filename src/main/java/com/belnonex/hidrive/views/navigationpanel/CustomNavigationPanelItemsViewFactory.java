/*
 * Creates the view for a custom navigation panel entry from the same type codes as the item
 * factory: a quota, upload or backup view. Unknown codes fall back to a blank View. Every returned
 * view is given full width and content height.
 */
package com.belnonex.hidrive.views.navigationpanel;

import android.app.ActionBar;
import android.content.Context;
import android.view.View;

import com.belnonex.hidrive.views.NavigationPanelBackupView;
import com.belnonex.hidrive.views.QuotaView;
import com.belnonex.hidrive.views.navigationpanel.adapter.CustomItemType;

import roboguice.RoboGuice;

public class CustomNavigationPanelItemsViewFactory {

    private final Context context;

    public CustomNavigationPanelItemsViewFactory(final Context context) {
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        this.context = context;
    }

    public View createView(final int itemTypeInt) {
        // Stays the returned view when the code matches none of the types below.
        View view = new View(context);
        if (itemTypeInt == CustomItemType.QUOTA.toInt()) {
            view = new QuotaView(context);
        } else if(itemTypeInt == CustomItemType.UPLOAD.toInt()) {
             view = new UploadNavigationPanelItemView(context);
        } else if(itemTypeInt == CustomItemType.BACKUP.toInt()) {
            view = new NavigationPanelBackupView(context);
        }
        // Set here so the caller can add the view without supplying layout params.
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        return view;
    }
}
