package com.belnonex.hidrive.views.contextbar.strategy.configuration;

import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItem;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItemType;
import com.belnonex.hidrive.core.views.contextbar.toolbar.views.ToolbarItemViewFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for menus: subclasses add items through the helpers inside configure(), and build() puts
 * the collected list on the strategy in call order.
 */
abstract class MenuBuilder {
    private final CABConfigurationStrategy strategy;
    private final List<ToolbarItem> items = new ArrayList<>();

    public MenuBuilder(CABConfigurationStrategy strategy) {
        this.strategy = strategy;
    }

    /**
     * The item list is never cleared, so a second build() runs configure() again and appends
     * duplicates. Call it once per instance.
     */
    public CABConfigurationStrategy build() {
        configure();
        strategy.setToolbarItems(items);
        return strategy;
    }

    /**
     * Create toolbar item with image from {@link #strategy}
     */
    protected final void toolbar(ToolbarItemType type) {
        items.add(ToolbarItem.createItemForToolbar(type,
                strategy.getImageMapper().findImageResId(type)));
    }

    /**
     * Create toolbar item with image from {@link #strategy}
     */
    protected final void toolbar(ToolbarItemType type, ToolbarItemViewFactory factory) {
        items.add(ToolbarItem.createItemForToolbar(type,
                strategy.getImageMapper().findImageResId(type), factory));
    }

    /**
     * Create toolbar item with text from {@link #strategy}
     */
    protected final void toolbarText(ToolbarItemType type) {
        items.add(ToolbarItem.createStringItemForToolbar(type,
                strategy.getTextMapper().findTextResId(type)));
    }

    /**
     * Create menu item with text from {@link #strategy}
     */
    protected final void popup(ToolbarItemType type) {
        items.add(ToolbarItem.createItemForPopup(type,
                strategy.getTextMapper().findTextResId(type)));
    }

    /**
     * Create fab menu item with both image and text from {@link #strategy}
     */
    protected final void fab(ToolbarItemType type) {
        items.add(ToolbarItem.createItemForFab(type,
                strategy.getImageMapper().findImageResId(type),
                strategy.getTextMapper().findTextResId(type)));
    }

    /**
     * Called by build(). Add items with toolbar, toolbarText, popup or fab in the order they
     * should be listed.
     */
    protected abstract void configure();
}
