package com.belnonex.hidrive.core.views.contextbar.toolbar;

import com.belnonex.hidrive.core.views.contextbar.toolbar.views.ToolbarItemViewFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * One action of a bar: its type, where it is placed, its image and title resources, and whether
 * it can be used now. An item with a view factory is drawn by that factory's view instead of a
 * plain image button. A resource id of 0 means none.
 */
public class ToolbarItem {

    private final ToolbarItemType type;
    private final ToolbarItemPosition position;
    private final int toolbarImageResId;
    private final int titleResId;
    private final ToolbarItemViewFactory viewFactory;
    private boolean isActive = true;

    private ToolbarItem(ToolbarItemType type, ToolbarItemPosition position, int toolbarImageResId,
                        int titleResId, ToolbarItemViewFactory viewFactory) {
        this.type = type;
        this.position = position;
        this.toolbarImageResId = toolbarImageResId;
        this.titleResId = titleResId;
        this.viewFactory = viewFactory;
    }

    /**
     * An item placed nowhere, standing for an action that did not come from a bar (a swipe, the
     * burger menu, a breadcrumb).
     */
    public static ToolbarItem createEmptyToolbarItem(ToolbarItemType type) {
        return new ToolbarItem(type, ToolbarItemPosition.NONE, 0, 0, null);
    }

    public static ToolbarItem createItemForToolbar(ToolbarItemType type, int toolbarImageResId) {
        return new ToolbarItem(type, ToolbarItemPosition.TOOLBAR, toolbarImageResId, 0, null);
    }

    public static ToolbarItem createItemForToolbar(ToolbarItemType type, int toolbarImageResId,
                                                   ToolbarItemViewFactory viewFactory) {
        return new ToolbarItem(type, ToolbarItemPosition.TOOLBAR, toolbarImageResId, 0, viewFactory);
    }

    /**
     * A toolbar item shown by its title instead of an image.
     */
    public static ToolbarItem createStringItemForToolbar(ToolbarItemType type, int titleResId) {
        return new ToolbarItem(type, ToolbarItemPosition.TOOLBAR, 0, titleResId, null);
    }

    public static ToolbarItem createItemForPopup(ToolbarItemType type, int titleResId) {
        return new ToolbarItem(type, ToolbarItemPosition.POPUP, 0, titleResId, null);
    }

    public static ToolbarItem createItemForFab(ToolbarItemType type, int toolbarImageResId, int titleResId) {
        return new ToolbarItem(type, ToolbarItemPosition.FAB, toolbarImageResId, titleResId, null);
    }

    public ToolbarItemType getType() {
        return type;
    }

    public ToolbarItemPosition getPosition() {
        return position;
    }

    public int getToolbarImageResId() {
        return toolbarImageResId;
    }

    public int getTitleResId() {
        return titleResId;
    }

    /**
     * Null when the item is drawn as a plain image or text button.
     */
    public ToolbarItemViewFactory getViewFactory() {
        return viewFactory;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }

    /**
     * The items placed at the given position, in their order.
     */
    public static List<ToolbarItem> filter(List<ToolbarItem> items, ToolbarItemPosition position) {
        final List<ToolbarItem> filtered = new ArrayList<>();
        for (ToolbarItem item : items) {
            if (item.getPosition() == position) {
                filtered.add(item);
            }
        }
        return filtered;
    }
}
