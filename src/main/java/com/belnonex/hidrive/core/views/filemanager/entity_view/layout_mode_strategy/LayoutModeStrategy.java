/*
 * A strategy, generic over the entity type, that supplies layout bundles keyed by integer, maps a
 * DisplayMode to an integer layout mode, and gives the progress item's view type.
 */
package com.belnonex.hidrive.core.views.filemanager.entity_view.layout_mode_strategy;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import androidx.arch.core.util.Function;

import com.sellalin.zuzik.itemsview.recyclerview.items_view.LayoutModeBundle;
import com.belnonex.hidrive.core.utils.file_view_display_params.DisplayMode;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityItemView;

import java.util.Map;

public interface LayoutModeStrategy<Entity> {

    /**
     * Builds the bundles from a fallback item view and a span-size lookup from integer to integer.
     */
    Map<Integer, LayoutModeBundle<Entity, Bitmap, EntityItemView<Entity>>>
    createLayoutModeBundles(View fallbackItemView, Function<Integer, Integer> getSpanSize);
    int mapDisplayModeToEntityViewLayoutMode(Context context, DisplayMode displayMode);
    int getProgressItemViewType();
}
