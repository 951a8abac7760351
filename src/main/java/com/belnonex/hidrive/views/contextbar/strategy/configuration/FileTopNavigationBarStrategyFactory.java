/*
 * Builds the top navigation bar for the file browser. It starts from the common select-mode
 * configuration, which uses DefaultModeStrategy. Chromecast, search, sort and a display-mode
 * toggle go in the toolbar. The FAB holds new folder, download folder, optional scan-to-file,
 * camera and upload. The private helpers forward to CABConfigurationStrategy's static methods so
 * that items use that instance's mappers.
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

public class FileTopNavigationBarStrategyFactory {
    public ICABConfigurationStrategy create(DisplayMode displayMode,
                                            int multiSelectedCount,
                                            boolean hasAvailableCast,
                                            boolean hasCameraFeature) {
        // The cast in the helper below relies on the common factory returning a
        // CABConfigurationStrategy, since setToolbarItems exists only on that class.
        final CABConfigurationStrategy strategy = getSelectModeCommonConfigurationStrategy();

        ToolbarItem searchToolbarItem = createItemForToolbar(strategy, ToolbarItemType.SEARCH);

        ToolbarItem sortToolbarItem = createItemForToolbar(strategy, ToolbarItemType.SORT);
        // Both sort and the display toggle are active only when multiSelectedCount is above zero.
        sortToolbarItem.setIsActive(multiSelectedCount > 0);

        ToolbarItem displayModeToolbarItem = getDisplayModeToolbarItem(displayMode, strategy.getImageMapper());
        displayModeToolbarItem.setIsActive(multiSelectedCount > 0);

        // The cast item carries an extra view factory in addition to its icon.
        ToolbarItem chromeCastItem = ToolbarItem.createItemForToolbar(
                ToolbarItemType.CHROMECAST,
                strategy.getImageMapper().findImageResId(ToolbarItemType.CHROMECAST),
                new ChromeCastToolbarItemViewFactory());

        // Enabled only when a cast target is reported available; the item is still added when none
        // is available.
        chromeCastItem.setIsActive(hasAvailableCast);

        // Items are added in display order: toolbar icons first, then FAB entries.
        List<ToolbarItem> toolbarItems = new ArrayList<>();
        toolbarItems.add(chromeCastItem);
        toolbarItems.add(searchToolbarItem);
        toolbarItems.add(sortToolbarItem);
        toolbarItems.add(displayModeToolbarItem);
        toolbarItems.add(createItemForFab(strategy, ToolbarItemType.NEW_FOLDER));
        // Uses the DOWNLOAD icon and label but the DOWNLOAD_FOLDER type, so it looks like download
        // while handlers can tell the two apart.
        toolbarItems.add(ToolbarItem.createItemForFab(ToolbarItemType.DOWNLOAD_FOLDER,
                strategy.getImageMapper().findImageResId(ToolbarItemType.DOWNLOAD),
                strategy.getTextMapper().findTextResId(ToolbarItemType.DOWNLOAD)));
        // Scan-to-file sits between download-folder and camera, and only on devices with a camera
        // feature.
        if (hasCameraFeature) {
            toolbarItems.add(createItemForFab(strategy, ToolbarItemType.SCAN_TO_FILE));
        }
        toolbarItems.add(createItemForFab(strategy, ToolbarItemType.CAMERA));
        toolbarItems.add(createItemForFab(strategy, ToolbarItemType.UPLOAD));
        strategy.setToolbarItems(toolbarItems);
        return strategy;
    }

    private CABConfigurationStrategy getSelectModeCommonConfigurationStrategy() {
        return (CABConfigurationStrategy) CABConfigurationStrategy.createSelectModeCommonConfigurationStrategy();
    }

    private ToolbarItem createItemForToolbar(CABConfigurationStrategy strategy, ToolbarItemType itemType) {
        return CABConfigurationStrategy.createItemForToolbar(strategy, itemType);
    }

    private ToolbarItem createItemForFab(CABConfigurationStrategy strategy, ToolbarItemType itemType) {
        return CABConfigurationStrategy.createItemForFab(strategy, itemType);
    }

    private ToolbarItem getDisplayModeToolbarItem(DisplayMode displayMode, ToolbarImageMapper imageMapper) {
        // The toggle shows the mode to switch to: LIST gives a GRID_VIEW item, and any other mode
        // gives LIST_VIEW. A null displayMode makes the enum switch throw NullPointerException.
        switch (displayMode) {
            case LIST:
                return ToolbarItem.createItemForToolbar(
                        ToolbarItemType.GRID_VIEW, imageMapper.findImageResId(ToolbarItemType.GRID_VIEW));
            default:
                return ToolbarItem.createItemForToolbar(
                        ToolbarItemType.LIST_VIEW, imageMapper.findImageResId(ToolbarItemType.LIST_VIEW));
        }
    }
}
