/*
 * Builds the public-folder top navigation bar. A row of toolbar items (cast, search, sort, display
 * mode) is followed by floating-action-button entries for creating or adding content. Enablement
 * comes from the selection count and cast state, and the read-only and scan flags decide which
 * creation entries appear. The list is set on the shared select-mode configuration and returned.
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

import static com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItemType.*;

public class PublicFolderTopNavigationBarStrategyFactory {

    /**
     * The order is CHROMECAST, SEARCH, SORT, display-mode toggle, then the FAB entries NEW_FOLDER,
     * DOWNLOAD_FOLDER, SCAN_TO_FILE, CAMERA, UPLOAD. In read-only mode only DOWNLOAD_FOLDER
     * remains among the FAB entries.
     */
    public ICABConfigurationStrategy create(DisplayMode mode, int selectedCount, boolean isCastActive, boolean showScanToFile, boolean isReadOnlyMode) {
        CABConfigurationStrategy configurationStrategy = getSelectModeCommonConfigurationStrategy();
        ToolbarItem searchInFolder = createItemForToolbar(configurationStrategy, SEARCH);
        ToolbarItem sort = createItemForToolbar(configurationStrategy, SORT);
        // Sort and the display-mode toggle are enabled only when selectedCount is above 0, so 0
        // disables both. Search and cast are not affected by the count.
        sort.setIsActive(selectedCount > 0);
        ToolbarItem displayMode = getDisplayModeToolbarItem(mode, configurationStrategy.getImageMapper());
        displayMode.setIsActive(selectedCount > 0);

        ToolbarItem chromeCast = ToolbarItem.createItemForToolbar(CHROMECAST, configurationStrategy.getImageMapper().findImageResId(CHROMECAST), new ChromeCastToolbarItemViewFactory());
        chromeCast.setIsActive(isCastActive);

        List<ToolbarItem> toolbarItems = new ArrayList<>();
        toolbarItems.add(chromeCast);
        toolbarItems.add(searchInFolder);
        toolbarItems.add(sort);
        toolbarItems.add(displayMode);

        if (!isReadOnlyMode) {
            toolbarItems.add(createItemForFab(configurationStrategy, NEW_FOLDER));
        }
        // The DOWNLOAD_FOLDER entry reuses the image and text mapped for DOWNLOAD. It is added
        // whether or not the folder is read-only.
        toolbarItems.add(ToolbarItem.createItemForFab(DOWNLOAD_FOLDER, configurationStrategy.getImageMapper().findImageResId(DOWNLOAD), configurationStrategy.getTextMapper().findTextResId(DOWNLOAD)));
        if (!isReadOnlyMode) {
            // SCAN_TO_FILE needs both a writable folder and showScanToFile. It sits before CAMERA
            // and UPLOAD.
            if (showScanToFile) {
                toolbarItems.add(createItemForFab(configurationStrategy, SCAN_TO_FILE));
            }

            toolbarItems.add(createItemForFab(configurationStrategy, CAMERA));
            toolbarItems.add(createItemForFab(configurationStrategy, UPLOAD));
        }

        configurationStrategy.setToolbarItems(toolbarItems);
        return configurationStrategy;
    }

    private CABConfigurationStrategy getSelectModeCommonConfigurationStrategy() {
        return (CABConfigurationStrategy) CABConfigurationStrategy.createSelectModeCommonConfigurationStrategy();
    }

    private ToolbarItem createItemForToolbar(CABConfigurationStrategy configurationStrategy, ToolbarItemType toolbarItemType) {
        return CABConfigurationStrategy.createItemForToolbar(configurationStrategy, toolbarItemType);
    }

    private ToolbarItem createItemForFab(CABConfigurationStrategy configurationStrategy, ToolbarItemType toolbarItemType) {
        return CABConfigurationStrategy.createItemForFab(configurationStrategy, toolbarItemType);
    }

    /**
     * LIST produces a GRID_VIEW item, and every other mode produces a LIST_VIEW item. A null mode
     * makes the enum switch throw NullPointerException.
     */
    private ToolbarItem getDisplayModeToolbarItem(DisplayMode mode, ToolbarImageMapper imageMapper) {
        ToolbarItem displayMode;
        switch (mode) {
            case LIST:
                displayMode = ToolbarItem.createItemForToolbar(GRID_VIEW, imageMapper.findImageResId(GRID_VIEW));
                break;
            default:
                displayMode = ToolbarItem.createItemForToolbar(LIST_VIEW, imageMapper.findImageResId(LIST_VIEW));
        }
        return displayMode;
    }
}
