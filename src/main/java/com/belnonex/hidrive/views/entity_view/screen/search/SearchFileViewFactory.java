/*
 * Builds the search results navigation view. RoboGuice member injection supplies the API client,
 * the thumbnail cache and its cleaner, network availability and the encrypted-path predicate. Each
 * create call takes one component builder from the injector, gives it to the view, and feeds its
 * sorter and stored sort type into a new SearchFilesViewModel. The view model also gets a new
 * search gateway factory wrapping the API client.
 */
package com.belnonex.hidrive.views.entity_view.screen.search;

import android.content.Context;

import com.sellalin.zuzik.itemsview.recyclerview.adapter.DataSource;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationView;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationViewContainer;
import com.sellalin.zuzik.navigationview.file.FileNavigationViewFactory;
import com.google.inject.Key;
import com.google.inject.TypeLiteral;
import com.belnonex.hidrive.api.annotations.DefaultWithTimeout;
import com.belnonex.hidrive.api.bll.search.SearchGatewayFactoryImpl;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.core.annotations.availability.Network;
import com.belnonex.hidrive.core.annotations.screens.SearchFilesScreen;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.manager.interfaces.ThumbnailCacheManager;
import com.belnonex.hidrive.core.utils.availability.Availability;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityViewComponentBuilder;
import com.belnonex.hidrive.encryption.EncryptedRemoteFilePathPredicate;
import com.belnonex.hidrive.manager.entity_cache_cleaner.EntityCacheCleaner;

import java.util.List;

import javax.inject.Inject;

import roboguice.RoboGuice;

public class SearchFileViewFactory implements FileNavigationViewFactory {

    private final Context context;
    /**
     * The DefaultWithTimeout qualifier selects which ApiClientWrapper binding is injected. That
     * client is what the search gateway factory uses for requests.
     */
    @DefaultWithTimeout
    @Inject
    private ApiClientWrapper apiClientWrapper;
    @Inject
    private ThumbnailCacheManager<FileInfo> thumbnailCacheManager;
    @Inject
    private EntityCacheCleaner<FileInfo> thumbnailCacheCleaner;
    /**
     * The Network qualifier picks the network-specific Availability binding for the view model.
     */
    @Network
    @Inject
    private Availability networkAvailability;
    @Inject
    private EncryptedRemoteFilePathPredicate encryptedRemoteFilePathPredicate;

    public SearchFileViewFactory(Context context) {
        // This fills every injected field. create reads all of them, so injection must finish
        // before create is called.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        this.context = context;
    }

    @Override
    public NavigationView create(String path, Object data, NavigationViewContainer navigationViewContainer, NavigationView navigationView) {
        // One builder per call provides both the view's components and the view model's sorter and
        // display params.
        EntityViewComponentBuilder<FileInfo, DataSource<List<FileInfo>>> componentBuilder = getComponentBuilder();
        // The initial sort type is read by loading the display params repository once, at creation
        // time. The view model receives that value together with the sorter.
        return new SearchFilesView(context, data, navigationViewContainer, navigationView,
                componentBuilder,
                new SearchFilesViewModel(
                        new SearchGatewayFactoryImpl(context, apiClientWrapper),
                        thumbnailCacheManager,
                        thumbnailCacheCleaner,
                        networkAvailability,
                        encryptedRemoteFilePathPredicate,
                        componentBuilder.getSorter(),
                        componentBuilder.getEntityViewDisplayParamsRepository().load().getSortType()
        ));
    }

    /**
     * Resolves the list-based builder bound under SearchFilesScreen. The anonymous TypeLiteral
     * keeps the generic arguments in the Guice key.
     */
    private EntityViewComponentBuilder<FileInfo, DataSource<List<FileInfo>>> getComponentBuilder() {
        return RoboGuice.getInjector(context).getInstance(Key.get(new TypeLiteral<EntityViewComponentBuilder<FileInfo, DataSource<List<FileInfo>>>>() {
        }, SearchFilesScreen.class));
    }
}
