package com.belnonex.hidrive.views.navigationpanel.adapter;

/**
 * The kinds of rows inserted among the navigation panel's items: a divider (DEFAULT), the upload,
 * backup and quota rows. Their view types differ from the plain item row's
 * (NavigationPanelRecyclerAdapter.ITEM_VIEW_TYPE).
 */
public enum CustomItemType {
    DEFAULT(1),
    UPLOAD(2),
    BACKUP(3),
    QUOTA(4);

    private final int viewType;

    CustomItemType(int viewType) {
        this.viewType = viewType;
    }

    public int toInt() {
        return viewType;
    }
}
