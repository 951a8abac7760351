/*
 * Adds up to three fixed rows (upload, an optional backup row, quota) to the navigation panel, on
 * top of the sectioning done by SimpleSectionedRecyclerViewAdapter. The items are built once in
 * the constructor. Their views come from a view factory keyed by the row's view type. Binding maps
 * a custom position to an item by that section's rank among all section keys, so sections given to
 * setSections must be in the same order as the list built here. getItems and setItemChecked expose
 * and update these items alongside the base rows.
 */
package com.belnonex.hidrive.views.navigationpanel.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.belnonex.hidrive.core.views.navigationpanel.NavigationPanelItem;
import com.belnonex.hidrive.core.views.navigationpanel.interfaces.MainMenuItems;
import com.belnonex.hidrive.views.navigationpanel.CustomNavigationPanelItemsFactory;
import com.belnonex.hidrive.views.navigationpanel.CustomNavigationPanelItemsViewFactory;
import com.belnonex.hidrive.views.navigationpanel.view_holder.NavigationPanelItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CustomItemRecyclerAdapter extends SimpleSectionedRecyclerViewAdapter {

    private final boolean isBackupFeatureAvailable;
    private final CustomNavigationPanelItemsFactory customNavigationPanelItemsFactory;
    private final CustomNavigationPanelItemsViewFactory customNavigationPanelItemsViewFactory;

    private List<NavigationPanelItem> customItems = new ArrayList<>();

    public CustomItemRecyclerAdapter(final Context context, final NavigationPanelRecyclerAdapter baseAdapter, final boolean isBackupFeatureAvailable) {
        // The section layout resource is 0 because this class builds custom views through the view
        // factory instead of inflating a resource.
        super(0, baseAdapter);
        this.customNavigationPanelItemsFactory = new CustomNavigationPanelItemsFactory(context);
        this.customNavigationPanelItemsViewFactory = new CustomNavigationPanelItemsViewFactory(context);
        this.isBackupFeatureAvailable = isBackupFeatureAvailable;
        initCustomItems();
    }

    /**
     * The order here is the lookup order used when binding; with backup off the list holds two
     * items, upload at index 0 and quota at index 1.
     */
    private void initCustomItems() {
        customItems.add(customNavigationPanelItemsFactory.createItem(CustomItemType.UPLOAD.toInt()));
        if(isBackupFeatureAvailable) {
            customItems.add(customNavigationPanelItemsFactory.createItem(CustomItemType.BACKUP.toInt()));
        }
        customItems.add(customNavigationPanelItemsFactory.createItem(CustomItemType.QUOTA.toInt()));
    }

    @Override
    public NavigationPanelItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types other than these three, including DEFAULT, go to the base adapter rather than
        // being inflated from the section layout.
        if (viewType == CustomItemType.QUOTA.toInt() || viewType == CustomItemType.UPLOAD.toInt() || viewType == CustomItemType.BACKUP.toInt()) {
            return new NavigationPanelItemViewHolder(customNavigationPanelItemsViewFactory.createView(viewType));
        } else {
            return mBaseAdapter.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(NavigationPanelItemViewHolder holder, int position) {
        if (isCustomItem(position)) {
            // indexOfKey gives the section's rank: with sections at positions 0 and 4, position 4
            // has rank 1 and binds customItems.get(1).
            holder.bind(customItems.get(mItems.indexOfKey(position)), listener);
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public List<NavigationPanelItem> getItems() {
        List<NavigationPanelItem> navigationPanelItems = new ArrayList<>();
        navigationPanelItems.addAll(super.getItems());
        if (!customItems.isEmpty()) {
            navigationPanelItems.addAll(customItems);
        }
        return navigationPanelItems;
    }

    public void setItemChecked(MainMenuItems item) {
        for (NavigationPanelItem customItem : customItems) {
            // Items are compared by identity; the matching item is selected and every other item
            // in the list is deselected.
            customItem.setSelected(customItem.getId() == item);
        }
    }
}
