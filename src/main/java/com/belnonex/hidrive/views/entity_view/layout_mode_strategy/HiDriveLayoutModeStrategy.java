/*
 * Builds three keyed layout setups for a recycler-based entity list, one vertical list and two
 * grids. It also maps a display mode plus the screen orientation to the key of the setup to use.
 * The keys are ordinals of a private enum, so createLayoutModeBundles and
 * mapDisplayModeToEntityViewLayoutMode stay in step only while both use that enum. In the grids, a
 * span-size lookup asks the caller's view-type function about each position. It widens the loading
 * item, marked by the type getProgressItemViewType also returns, across the whole row.
 */
package com.belnonex.hidrive.views.entity_view.layout_mode_strategy;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import androidx.arch.core.util.Function;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ViewFactory;
import com.sellalin.zuzik.itemsview.recyclerview.items_view.LayoutModeBundle;
import com.sellalin.zuzik.itemsview.recyclerview.layout_manager.ItemViewGridLayoutManager;
import com.sellalin.zuzik.itemsview.recyclerview.layout_manager.ItemViewLinearLayoutManager;
import com.belnonex.hidrive.core.utils.ScreenUtils;
import com.belnonex.hidrive.core.utils.file_view_display_params.DisplayMode;
import com.belnonex.hidrive.core.utils.file_view_display_params.GridModeConfig;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityItemView;
import com.belnonex.hidrive.core.views.filemanager.entity_view.layout_mode_strategy.LayoutModeStrategy;
import com.belnonex.hidrive.views.entity_view.item_decoration.HiDriveDividerItemDecoration;
import com.belnonex.hidrive.views.entity_view.size_changer.HiDriveGridEntityItemViewSizeChanger;
import com.belnonex.hidrive.views.entity_view.size_changer.HiDriveListEntityItemViewSizeChanger;

import java.util.HashMap;
import java.util.Map;

public class HiDriveLayoutModeStrategy<Entity> implements LayoutModeStrategy<Entity> {

    /**
     * Ordinals 0, 1 and 2 are both the map keys and the returned layout modes, so reordering the
     * constants changes those numbers.
     */
    private enum ItemsViewMode {
        LIST,
        GRID_PORTRAIT,
        GRID_LANDSCAPE
    }

    /**
     * The adapter must report this view type for the loading row, or the span lookups leave that
     * row one cell wide.
     */
    private static final int LOADING_ITEM_TYPE = 99;
    private static final int DEFAULT_SPAN_SIZE = 1;
    private static final int DEFAULT_PORTRAIT_COLUMN_COUNT = 3;
    private static final int DEFAULT_LANDSCAPE_COLUMN_COUNT = 5;

    private final ViewFactory<EntityItemView<Entity>> listItemViewFactory;
    private final ViewFactory<EntityItemView<Entity>> gridItemViewFactory;
    private final GridModeConfig gridModeConfig;

    /**
     * A grid of 3 columns in portrait and 5 in landscape.
     */
    public HiDriveLayoutModeStrategy(ViewFactory<EntityItemView<Entity>> listItemViewFactory,
                                     ViewFactory<EntityItemView<Entity>> gridItemViewFactory) {
        this(listItemViewFactory, gridItemViewFactory,
                new GridModeConfig(DEFAULT_PORTRAIT_COLUMN_COUNT, DEFAULT_LANDSCAPE_COLUMN_COUNT));
    }

    public HiDriveLayoutModeStrategy(ViewFactory<EntityItemView<Entity>> listItemViewFactory,
                                     ViewFactory<EntityItemView<Entity>> gridItemViewFactory,
                                     GridModeConfig gridModeConfig) {
        this.listItemViewFactory = listItemViewFactory;
        this.gridItemViewFactory = gridItemViewFactory;
        this.gridModeConfig = gridModeConfig;
    }

    @Override
    public Map<Integer, LayoutModeBundle<Entity, Bitmap, EntityItemView<Entity>>> createLayoutModeBundles(View itemsView,
                                                                                                         final Function<Integer, Integer> getViewTypeByPosition) {
        Context context = itemsView.getContext();
        // Both counts are read once per call. The span lookups below capture them as the full-row
        // width.
        final int gridPortraitColumnsCount = gridModeConfig.getPortraitColumnCount();
        final int gridLandscapeColumnsCount = gridModeConfig.getLandscapeColumnCount();

        Map<Integer, LayoutModeBundle<Entity, Bitmap, EntityItemView<Entity>>> layoutModeBundles = new HashMap<>();

        // List mode uses a vertical, non-reversed linear manager with the divider decoration and
        // the list item factory.
        layoutModeBundles.put(
                ItemsViewMode.LIST.ordinal(),
                new LayoutModeBundle<>(
                        new ItemViewLinearLayoutManager(context, RecyclerView.VERTICAL, false),
                        new HiDriveDividerItemDecoration(context),
                        listItemViewFactory,
                        new HiDriveListEntityItemViewSizeChanger<>()
                )
        );

        // The loading item occupies the whole row in grid modes
        ItemViewGridLayoutManager portraitGridLayoutManager = new ItemViewGridLayoutManager(context, gridPortraitColumnsCount);
        portraitGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // This is called during layout, so getViewTypeByPosition has to answer for every
                // adapter position, including the loading row.
                int viewType = getViewTypeByPosition.apply(position);
                // Example: with 3 portrait columns, a position of view type 99 spans 3 cells and
                // fills its row, while any other item spans 1.
                return viewType == LOADING_ITEM_TYPE ? gridPortraitColumnsCount : DEFAULT_SPAN_SIZE;
            }
        });

        // Grid bundles pass null as the decoration, so this strategy draws no divider between grid
        // cells.
        layoutModeBundles.put(
                ItemsViewMode.GRID_PORTRAIT.ordinal(),
                new LayoutModeBundle<>(
                        portraitGridLayoutManager,
                        null,
                        gridItemViewFactory,
                        new HiDriveGridEntityItemViewSizeChanger<>()));

        // Landscape gets its own manager instance, so each grid bundle keeps its own span count.
        ItemViewGridLayoutManager landscapeGridLayoutManager = new ItemViewGridLayoutManager(context, gridLandscapeColumnsCount);
        landscapeGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = getViewTypeByPosition.apply(position);
                // Example: with 5 landscape columns, the loading item spans all 5.
                return viewType == LOADING_ITEM_TYPE ? gridLandscapeColumnsCount : DEFAULT_SPAN_SIZE;
            }
        });

        layoutModeBundles.put(
                ItemsViewMode.GRID_LANDSCAPE.ordinal(),
                new LayoutModeBundle<>(
                        landscapeGridLayoutManager,
                        null,
                        gridItemViewFactory,
                        new HiDriveGridEntityItemViewSizeChanger<>()));

        return layoutModeBundles;
    }

    @Override
    public int mapDisplayModeToEntityViewLayoutMode(Context context, DisplayMode displayMode) {
        switch (displayMode) {
            case LIST:
                return ItemsViewMode.LIST.ordinal();
            case GRID:
                // Orientation is read at call time, so calling again after a rotation switches
                // between keys 1 and 2.
                return ScreenUtils.isPortraitOrientation(context)
                        ? ItemsViewMode.GRID_PORTRAIT.ordinal()
                        : ItemsViewMode.GRID_LANDSCAPE.ordinal();
            default:
                // Any mode other than LIST or GRID fails fast here. A null mode throws from the
                // switch before reaching this line.
                throw new RuntimeException(ItemsViewMode.class.getSimpleName() + " for " +
                        displayMode.getClass().getSimpleName() + " is not implemented");
        }
    }

    @Override
    public int getProgressItemViewType() {
        return LOADING_ITEM_TYPE;
    }
}
