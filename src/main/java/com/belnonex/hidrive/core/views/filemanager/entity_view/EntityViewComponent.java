/*
 * Holds the parts that one file list is drawn with, all fixed at construction. The fields and
 * constructor are package-private, so only code in this package, such as the builder, creates the
 * component and reads its parts; nothing is checked here. The adapter type is a free type
 * parameter because the adapter factory decides it.
 */
package com.belnonex.hidrive.core.views.filemanager.entity_view;

import android.graphics.Bitmap;

import com.sellalin.zuzik.itemsview.gateway.KeyValueGatewayFactory;
import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ExternalResourceAvailability;
import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ItemSelectionAvailability;
import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ViewFactory;
import com.sellalin.zuzik.itemsview.recyclerview.items_view_select_mode_closing_behavior.SelectModeClosingStrategy;
import com.belnonex.hidrive.core.optional.Optional;
import com.belnonex.hidrive.core.utils.file_view_display_params.SortType;
import com.belnonex.hidrive.core.utils.file_view_display_params.repository.EntityViewDisplayParamsRepository;
import com.belnonex.hidrive.core.views.filemanager.entity_view.entity_view_decorator.EntityViewDecorator;
import com.belnonex.hidrive.core.views.filemanager.entity_view.error_handler.ErrorHandler;
import com.belnonex.hidrive.core.views.filemanager.entity_view.layout_mode_strategy.LayoutModeStrategy;
import com.belnonex.hidrive.core.views.filemanager.entity_view.pull_to_refresh_availability.PullToRefreshAvailability;
import com.belnonex.hidrive.core.views.sort_view.SortViewFactory;

/**
 * What one file list is made of, built by EntityViewComponentBuilder: its own adapter and the
 * shared parts of its kind of list.
 */
public class EntityViewComponent<Entity, DataSource, Adapter> {

    /**
     * The builder makes a new adapter for each component, so this is the one part never shared
     * between lists.
     */
    final Adapter itemsViewAdapter;
    /**
     * The builder passes the same repository to every component it builds, so lists of one kind
     * load and save the same display mode and sort type.
     */
    final EntityViewDisplayParamsRepository entityViewDisplayParamsRepository;
    final ViewFactory placeholderViewFactory;
    final KeyValueGatewayFactory<Entity, Bitmap> thumbnailGatewayFactory;
    final ExternalResourceAvailability<Entity> externalResourceAvailability;
    final ItemSelectionAvailability<Entity> itemSelectionAvailability;
    final EntityViewDecorator entityViewDecorator;
    /**
     * Absent when no layout mode strategy was given, so readers must check before using it.
     */
    final Optional<LayoutModeStrategy<Entity>> layoutModeStrategy;
    /**
     * Builds the view for choosing a SortType; the builder's default is NullSortViewFactory.
     */
    final SortViewFactory<SortType> sortViewFactory;
    /**
     * Decides when select mode ends; the builder defaults to
     * CloseSelectModeWhenZeroItemsSelectedStrategy.
     */
    final SelectModeClosingStrategy selectModeClosingStrategy;
    final PullToRefreshAvailability pullToRefreshAvailability;
    /**
     * The builder defaults to NullErrorHandler.
     */
    final ErrorHandler errorHandler;

    /**
     * Parameters go straight into the fields in the same order; the builder passes them by
     * position, so adding a part means changing both together.
     */
    EntityViewComponent(Adapter itemsViewAdapter,
                        EntityViewDisplayParamsRepository entityViewDisplayParamsRepository,
                        ViewFactory placeholderViewFactory,
                        KeyValueGatewayFactory<Entity, Bitmap> thumbnailGatewayFactory,
                        ExternalResourceAvailability<Entity> externalResourceAvailability,
                        ItemSelectionAvailability<Entity> itemSelectionAvailability,
                        EntityViewDecorator entityViewDecorator,
                        Optional<LayoutModeStrategy<Entity>> layoutModeStrategy,
                        SortViewFactory<SortType> sortViewFactory,
                        SelectModeClosingStrategy selectModeClosingStrategy,
                        PullToRefreshAvailability pullToRefreshAvailability,
                        ErrorHandler errorHandler) {
        this.itemsViewAdapter = itemsViewAdapter;
        this.entityViewDisplayParamsRepository = entityViewDisplayParamsRepository;
        this.placeholderViewFactory = placeholderViewFactory;
        this.thumbnailGatewayFactory = thumbnailGatewayFactory;
        this.externalResourceAvailability = externalResourceAvailability;
        this.itemSelectionAvailability = itemSelectionAvailability;
        this.entityViewDecorator = entityViewDecorator;
        this.layoutModeStrategy = layoutModeStrategy;
        this.sortViewFactory = sortViewFactory;
        this.selectModeClosingStrategy = selectModeClosingStrategy;
        this.pullToRefreshAvailability = pullToRefreshAvailability;
        this.errorHandler = errorHandler;
    }
}
