/*
 * Builds the context action bar configuration for a read-only team folder root, with exactly four
 * toolbar items in a fixed order: cast, search, sort and a display-mode toggle. create starts from
 * a fresh common select-mode strategy and builds each item with that strategy's image mapper for
 * icons. It then sets each item's active state from the selection count and the cast flag, stores
 * the list on the strategy and returns it. No state is kept between calls.
 */
package com.belnonex.hidrive.views.contextbar.strategy.configuration;

import com.belnonex.hidrive.chromecast.toolbar.ChromeCastToolbarItemViewFactory;
import com.belnonex.hidrive.core.utils.file_view_display_params.DisplayMode;
import com.belnonex.hidrive.core.views.contextbar.strategy.configuration.ICABConfigurationStrategy;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItem;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItemType;
import com.belnonex.hidrive.core.views.contextbar.toolbar.interfaces.ToolbarImageMapper;

import java.util.ArrayList;
import java.util.List;

import static com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItemType.CHROMECAST;
import static com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItemType.GRID_VIEW;
import static com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItemType.LIST_VIEW;
import static com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItemType.SEARCH;
import static com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItemType.SORT;

public class RootTeamFolderReadOnlyNavigationBarStrategyFactory {

    public ICABConfigurationStrategy create(DisplayMode displayMode, int selectedItemsCount, boolean isChromeCastCabItem) {
        CABConfigurationStrategy cabConfigurationStrategy = getSelectModeCommonConfigurationStrategy();

        ToolbarItem searchToolbarItem = createItemForToolbar(cabConfigurationStrategy, SEARCH);
        ToolbarItem sortToolbarItem = createItemForToolbar(cabConfigurationStrategy, SORT);
        // Sort is active only for a positive count, e.g. 0 leaves it inactive and 3 activates it;
        // the search item keeps whatever active state it was created with.
        sortToolbarItem.setIsActive(selectedItemsCount > 0);

        // The toggle shows the mode the user can switch to, not the current one, and follows the
        // same count rule as sort.
        ToolbarItem displayModeToolbarItem = getDisplayModeToolbarItem(displayMode, cabConfigurationStrategy.getImageMapper());
        displayModeToolbarItem.setIsActive(selectedItemsCount > 0);

        // Unlike the other items, the cast item gets its own view factory, but its icon still
        // comes from the strategy's image mapper.
        ToolbarItem chromeCastToolbarItem = ToolbarItem.createItemForToolbar(CHROMECAST,
                cabConfigurationStrategy.getImageMapper().findImageResId(CHROMECAST),
                new ChromeCastToolbarItemViewFactory());
        chromeCastToolbarItem.setIsActive(isChromeCastCabItem);

        // The insertion order here is the order handed to setToolbarItems.
        List<ToolbarItem> toolbarItems = new ArrayList<>();
        toolbarItems.add(chromeCastToolbarItem);
        toolbarItems.add(searchToolbarItem);
        toolbarItems.add(sortToolbarItem);
        toolbarItems.add(displayModeToolbarItem);

        cabConfigurationStrategy.setToolbarItems(toolbarItems);

        return cabConfigurationStrategy;
    }

    private CABConfigurationStrategy getSelectModeCommonConfigurationStrategy() {
        // The shared factory returns the interface type; the cast assumes it builds a
        // CABConfigurationStrategy and throws ClassCastException otherwise.
        return (CABConfigurationStrategy) CABConfigurationStrategy.createSelectModeCommonConfigurationStrategy();
    }

    private ToolbarItem createItemForToolbar(CABConfigurationStrategy cabConfigurationStrategy, ToolbarItemType toolbarItemType) {
        return CABConfigurationStrategy.createItemForToolbar(cabConfigurationStrategy, toolbarItemType);
    }

    private ToolbarItem getDisplayModeToolbarItem(final DisplayMode displayMode, final ToolbarImageMapper toolbarImageMapper) {
        // LIST yields the GRID_VIEW item, and every other mode yields LIST_VIEW; a null
        // displayMode throws NullPointerException at the switch.
        switch (displayMode) {
            case LIST:
                return ToolbarItem.createItemForToolbar(GRID_VIEW, toolbarImageMapper.findImageResId(GRID_VIEW));
            default:
                return ToolbarItem.createItemForToolbar(LIST_VIEW, toolbarImageMapper.findImageResId(LIST_VIEW));
        }
    }

}
