/*
 * Gathers the parts of one kind of file list through chained setters and turns them into an
 * EntityViewComponent. Most parts start with a default, but the display params repository and the
 * adapter factory have none, and build throws until both are set. Each build asks the adapter
 * factory for a new adapter and hands every other part over as the same instance, so components
 * built from one builder share all but their adapter as long as no setter runs between builds.
 * copy gives a separate builder to vary for a related list, and the sorter and repository stay
 * readable through their getters.
 */
package com.belnonex.hidrive.core.views.filemanager.entity_view;

import android.graphics.Bitmap;

import com.sellalin.zuzik.itemsview.gateway.KeyValueGatewayFactory;
import com.sellalin.zuzik.itemsview.gateway.null_objects.NullKeyValueGatewayFactory;
import com.sellalin.zuzik.itemsview.recyclerview.external_resource_availability.AllAvailableExternalResourceAvailability;
import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ExternalResourceAvailability;
import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ItemSelectionAvailability;
import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ViewFactory;
import com.sellalin.zuzik.itemsview.recyclerview.item_selection_availability.AllAvailableItemSelectionAvailability;
import com.sellalin.zuzik.itemsview.recyclerview.items_view_select_mode_closing_behavior.CloseSelectModeWhenZeroItemsSelectedStrategy;
import com.sellalin.zuzik.itemsview.recyclerview.items_view_select_mode_closing_behavior.SelectModeClosingStrategy;
import com.sellalin.zuzik.itemsview.recyclerview.null_objects.NullViewFactory;
import com.belnonex.hidrive.core.optional.Optional;
import com.belnonex.hidrive.core.utils.file_view_display_params.SortType;
import com.belnonex.hidrive.core.utils.file_view_display_params.Sorter;
import com.belnonex.hidrive.core.utils.file_view_display_params.repository.EntityViewDisplayParamsRepository;
import com.belnonex.hidrive.core.views.filemanager.entity_view.entity_view_decorator.EntityViewDecorator;
import com.belnonex.hidrive.core.views.filemanager.entity_view.entity_view_decorator.NullEntityViewDecorator;
import com.belnonex.hidrive.core.views.filemanager.entity_view.error_handler.ErrorHandler;
import com.belnonex.hidrive.core.views.filemanager.entity_view.error_handler.NullErrorHandler;
import com.belnonex.hidrive.core.views.filemanager.entity_view.layout_mode_strategy.LayoutModeStrategy;
import com.belnonex.hidrive.core.views.filemanager.entity_view.pull_to_refresh_availability.DefaultPullToRefreshAvailability;
import com.belnonex.hidrive.core.views.filemanager.entity_view.pull_to_refresh_availability.PullToRefreshAvailability;
import com.belnonex.hidrive.core.views.sort_view.SortViewFactory;
import com.belnonex.hidrive.core.views.sort_view.null_object.NullSortViewFactory;

import java.util.Comparator;

/**
 * Collects the parts of one kind of file list; each setter returns this builder. build() makes a
 * component with a new adapter, so every list gets its own. A part not set gets its null object:
 * no placeholder, no thumbnails, no decoration, no sort dialog, no error message, all items
 * selectable, items kept in their loaded order.
 */
public class EntityViewComponentBuilder<Entity, DataSource> {

    /**
     * The default comparator calls every pair equal, so a stable sort keeps the loaded order; for
     * example, items B, A, C stay B, A, C. A new comparator is made on each getComparator call,
     * whatever the sort type.
     */
    private Sorter<Entity> sorter = new Sorter<Entity>() {
        @Override
        public Comparator<Entity> getComparator(SortType sortType) {
            return new Comparator<Entity>() {
                @Override
                public int compare(Entity first, Entity second) {
                    return 0;
                }
            };
        }
    };
    /**
     * No default; while it stays null, build throws IllegalStateException.
     */
    private EntityViewDisplayParamsRepository entityViewDisplayParamsRepository;
    private ViewFactory placeholderViewFactory = NullViewFactory.getInstance();
    private KeyValueGatewayFactory<Entity, Bitmap> thumbnailGatewayFactory = NullKeyValueGatewayFactory.getInstance();
    private ExternalResourceAvailability<Entity> externalResourceAvailability = AllAvailableExternalResourceAvailability.getInstance();
    private ItemSelectionAvailability<Entity> itemSelectionAvailability = AllAvailableItemSelectionAvailability.getInstance();
    /**
     * No default; the wildcard lets any adapter type through, which is why build returns a
     * component whose adapter type is unknown.
     */
    private ItemsViewAdapterFactory<Entity, DataSource, ?> itemsAdapterFactory;
    /**
     * Unlike the getInstance defaults, the decorator, closing strategy, pull-to-refresh
     * availability and error handler are new objects for each builder, though copy hands the same
     * ones on.
     */
    private EntityViewDecorator entityViewDecorator = new NullEntityViewDecorator();
    /**
     * Absent rather than null, so a component built with this default never holds a null Optional.
     */
    private Optional<LayoutModeStrategy<Entity>> layoutModeStrategy = Optional.absent();
    private SortViewFactory<SortType> sortViewFactory = NullSortViewFactory.getInstance();
    private SelectModeClosingStrategy selectModeClosingStrategy = new CloseSelectModeWhenZeroItemsSelectedStrategy();
    private PullToRefreshAvailability pullToRefreshAvailability = new DefaultPullToRefreshAvailability();
    private ErrorHandler errorHandler = new NullErrorHandler();

    /**
     * Setters store what they are given without checks, null included; only the repository and the
     * adapter factory are checked, and only in build.
     */
    public EntityViewComponentBuilder<Entity, DataSource> sorter(Sorter<Entity> sorter) {
        this.sorter = sorter;
        return this;
    }

    /**
     * Must be called before build, which fails on a missing repository.
     */
    public EntityViewComponentBuilder<Entity, DataSource> entityViewDisplayParamsRepository(EntityViewDisplayParamsRepository repository) {
        this.entityViewDisplayParamsRepository = repository;
        return this;
    }

    public EntityViewComponentBuilder<Entity, DataSource> placeholderViewFactory(ViewFactory placeholderViewFactory) {
        this.placeholderViewFactory = placeholderViewFactory;
        return this;
    }

    public EntityViewComponentBuilder<Entity, DataSource> thumbnailGatewayFactory(KeyValueGatewayFactory<Entity, Bitmap> thumbnailGatewayFactory) {
        this.thumbnailGatewayFactory = thumbnailGatewayFactory;
        return this;
    }

    public EntityViewComponentBuilder<Entity, DataSource> externalResourceAvailability(ExternalResourceAvailability<Entity> externalResourceAvailability) {
        this.externalResourceAvailability = externalResourceAvailability;
        return this;
    }

    public EntityViewComponentBuilder<Entity, DataSource> itemSelectionAvailability(ItemSelectionAvailability<Entity> itemSelectionAvailability) {
        this.itemSelectionAvailability = itemSelectionAvailability;
        return this;
    }

    /**
     * Must also be called before build; the factory's create runs once per build, not here.
     */
    public EntityViewComponentBuilder<Entity, DataSource> itemsAdapterFactory(ItemsViewAdapterFactory<Entity, DataSource, ?> itemsAdapterFactory) {
        this.itemsAdapterFactory = itemsAdapterFactory;
        return this;
    }

    public EntityViewComponentBuilder<Entity, DataSource> entityViewDecorator(EntityViewDecorator entityViewDecorator) {
        this.entityViewDecorator = entityViewDecorator;
        return this;
    }

    public EntityViewComponentBuilder<Entity, DataSource> layoutModeStrategy(Optional<? extends LayoutModeStrategy<Entity>> layoutModeStrategy) {
        // An Optional<? extends LayoutModeStrategy<Entity>> can't be assigned to the field's type,
        // so a present value is rewrapped with the wider type and an absent one stays absent; a
        // subclass strategy thus fits without an unchecked cast.
        this.layoutModeStrategy = layoutModeStrategy.isPresent()
                ? Optional.<LayoutModeStrategy<Entity>>of(layoutModeStrategy.get())
                : Optional.<LayoutModeStrategy<Entity>>absent();
        return this;
    }

    public EntityViewComponentBuilder<Entity, DataSource> sortViewFactory(SortViewFactory<SortType> sortViewFactory) {
        this.sortViewFactory = sortViewFactory;
        return this;
    }

    public EntityViewComponentBuilder<Entity, DataSource> selectModeClosingStrategy(SelectModeClosingStrategy selectModeClosingStrategy) {
        this.selectModeClosingStrategy = selectModeClosingStrategy;
        return this;
    }

    public EntityViewComponentBuilder<Entity, DataSource> pullToRefreshAvailability(PullToRefreshAvailability pullToRefreshAvailability) {
        this.pullToRefreshAvailability = pullToRefreshAvailability;
        return this;
    }

    public EntityViewComponentBuilder<Entity, DataSource> errorHandler(ErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
        return this;
    }

    /**
     * Read by callers of the builder; build does not put the sorter into the component.
     */
    public Sorter<Entity> getSorter() {
        return sorter;
    }

    /**
     * Null until set, since this part has no default.
     */
    public EntityViewDisplayParamsRepository getEntityViewDisplayParamsRepository() {
        return entityViewDisplayParamsRepository;
    }

    /**
     * A new builder holding the same parts; changing it leaves this one as it is.
     */
    public EntityViewComponentBuilder<Entity, DataSource> copy() {
        // A new builder starts from the defaults, and then each field is copied by reference, so
        // both builders point to the same part objects until a setter on one replaces a reference.
        // Each field must be listed here; one left out would fall back to its default in copies.
        EntityViewComponentBuilder<Entity, DataSource> copy = new EntityViewComponentBuilder<>();
        copy.sorter = sorter;
        copy.entityViewDisplayParamsRepository = entityViewDisplayParamsRepository;
        copy.placeholderViewFactory = placeholderViewFactory;
        copy.thumbnailGatewayFactory = thumbnailGatewayFactory;
        copy.externalResourceAvailability = externalResourceAvailability;
        copy.itemSelectionAvailability = itemSelectionAvailability;
        copy.itemsAdapterFactory = itemsAdapterFactory;
        copy.entityViewDecorator = entityViewDecorator;
        copy.layoutModeStrategy = layoutModeStrategy;
        copy.sortViewFactory = sortViewFactory;
        copy.selectModeClosingStrategy = selectModeClosingStrategy;
        copy.pullToRefreshAvailability = pullToRefreshAvailability;
        copy.errorHandler = errorHandler;
        return copy;
    }

    /**
     * Fails when no display params repository or adapter factory was set, since a list can't be
     * shown without them.
     */
    public EntityViewComponent<Entity, DataSource, ?> build() {
        // The repository is checked first, so when both parts are missing the message names the
        // repository.
        if (entityViewDisplayParamsRepository == null) {
            throw new IllegalStateException("EntityViewDisplayParamsRepository must be set");
        }
        if (itemsAdapterFactory == null) {
            throw new IllegalStateException("ItemsViewAdapterFactory must be set");
        }
        // create runs on every build, so each component gets its own adapter, while every other
        // part is the same object as in this builder and in earlier builds.
        return new EntityViewComponent<>(
                itemsAdapterFactory.create(),
                entityViewDisplayParamsRepository,
                placeholderViewFactory,
                thumbnailGatewayFactory,
                externalResourceAvailability,
                itemSelectionAvailability,
                entityViewDecorator,
                layoutModeStrategy,
                sortViewFactory,
                selectModeClosingStrategy,
                pullToRefreshAvailability,
                errorHandler
        );
    }
}
