/*
 * Builds the paged favorite-files screen on demand. The constructor keeps injected collaborators
 * and takes the `FavoritesController` singleton. Each `create` call gets the favorites-screen
 * component builder from the RoboGuice injector. It builds a view model whose gateway factory
 * sorts by name ascending and whose display params come from that builder. It then passes the
 * builder and the view model into a new `PagedFavoriteFilesView`.
 */
package com.belnonex.hidrive.views.entity_view.screen.favorite;

import android.content.Context;

import com.sellalin.zuzik.itemsview.recyclerview.adapter.PagedDataSource;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationView;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationViewContainer;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationViewFactory;
import com.google.inject.Inject;
import com.google.inject.Key;
import com.google.inject.TypeLiteral;
import com.belnonex.hidrive.api.annotations.Default;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.bll.FileProcessing;
import com.belnonex.hidrive.bll.cached_file_provider.CachedFileProvider;
import com.belnonex.hidrive.core.annotations.availability.Network;
import com.belnonex.hidrive.core.annotations.screens.FavoriteFilesScreen;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.utils.availability.Availability;
import com.belnonex.hidrive.core.utils.file_view_display_params.SortType;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityViewComponentBuilder;
import com.belnonex.hidrive.entity_view.entity_gateway.favorite.FavoriteWithMetaFilesGatewayFactory;
import com.belnonex.hidrive.manager.FavoritesController;
import com.belnonex.hidrive.upload.UploadEditedPdfFileModel;

import roboguice.RoboGuice;

public class FavoriteFilesViewFactory implements NavigationViewFactory {

    private final Context context;
    private final ApiClientWrapper apiClientWrapper;
    private final Availability networkAvailability;
    private final UploadEditedPdfFileModel uploadEditedFileModel;
    private final CachedFileProvider<FileInfo> cachedFileProvider;
    private final FavoritesController favoritesController;
    private final FileProcessing fileProcessing;

    @Inject
    public FavoriteFilesViewFactory(Context context,
                                    @Default ApiClientWrapper apiClientWrapper,
                                    @Network Availability networkAvailability,
                                    UploadEditedPdfFileModel uploadEditedFileModel,
                                    CachedFileProvider<FileInfo> cachedFileProvider,
                                    FileProcessing fileProcessing) {
        this.context = context;
        this.apiClientWrapper = apiClientWrapper;
        this.networkAvailability = networkAvailability;
        this.uploadEditedFileModel = uploadEditedFileModel;
        this.cachedFileProvider = cachedFileProvider;
        // Taken from the static accessor rather than injected like the other collaborators.
        favoritesController = FavoritesController.getInstance();
        this.fileProcessing = fileProcessing;
    }

    @Override
    public NavigationView create(Object type, NavigationViewContainer container, NavigationView parent) {
        // The same builder goes to the view and supplies the view model's display params
        // repository, so both work from one repository.
        EntityViewComponentBuilder<FileInfo, PagedDataSource<FileInfo>> componentBuilder = getComponentBuilder();
        // The sort order is fixed to name ascending here and is not taken from any parameter.
        return new PagedFavoriteFilesView(context, type, container, parent, componentBuilder,
                new PagedFavoriteFilesViewModel(context, new FavoriteWithMetaFilesGatewayFactory(favoritesController, fileProcessing, uploadEditedFileModel, cachedFileProvider, apiClientWrapper, networkAvailability, SortType.NAME_ASC), componentBuilder.getEntityViewDisplayParamsRepository()));
    }

    private EntityViewComponentBuilder<FileInfo, PagedDataSource<FileInfo>> getComponentBuilder() {
        // The anonymous `TypeLiteral` subclass keeps the generic type arguments at runtime, which
        // a plain class literal cannot. The `FavoriteFilesScreen` annotation picks the binding
        // meant for this screen.
        return RoboGuice.getInjector(context)
                .getInstance(Key.get(new TypeLiteral<EntityViewComponentBuilder<FileInfo, PagedDataSource<FileInfo>>>() {
                }, FavoriteFilesScreen.class));
    }

}
