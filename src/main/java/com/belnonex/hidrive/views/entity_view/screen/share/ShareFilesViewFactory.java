/*
 * Builds share-files views for the navigation framework. Each view is paired with a view model,
 * and both are wired around one component builder taken from the RoboGuice injector.
 */
package com.belnonex.hidrive.views.entity_view.screen.share;

import com.belnonex.hidrive.api.annotations.Default;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.core.manager.sharelink.ShareEntityLinkFilter;
import android.content.Context;

import com.sellalin.zuzik.itemsview.recyclerview.adapter.DataSource;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationView;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationViewContainer;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationViewFactory;
import com.google.inject.Inject;
import com.google.inject.Key;
import com.google.inject.TypeLiteral;
import com.belnonex.hidrive.core.annotations.screens.SharedFilesScreen;
import com.belnonex.hidrive.core.api.dal.ShareLinkEntity;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityViewComponentBuilder;
import com.belnonex.hidrive.entity_view.entity_gateway.share.ShareFilesGatewayFactory;

import java.util.List;

import roboguice.RoboGuice;

public class ShareFilesViewFactory implements NavigationViewFactory {

    /**
     * The same context is passed to the view, to the gateway factory, and to the injector lookup.
     */
    private final Context context;
    /**
     * Guice fills this field after the constructor runs, so it stays null if the factory is
     * created with new rather than by the injector.
     */
    @Inject
    @Default
    private ApiClientWrapper apiClientWrapper;

    @Inject
    public ShareFilesViewFactory(Context context) {
        this.context = context;
    }

    @Override
    public NavigationView create(Object initData, NavigationViewContainer navigationViewContainer, NavigationView parent) {
        // The builder is fetched once per call, so the view and its model share the same builder's
        // sorter and display-params repository.
        EntityViewComponentBuilder<ShareLinkEntity, DataSource<List<ShareLinkEntity>>> componentBuilder = getComponentBuilder();
        return new ShareFilesView(context,
                initData,
                navigationViewContainer,
                parent,
                componentBuilder,
                new ShareFilesViewModel(apiClientWrapper, new ShareFilesGatewayFactory(context, new ShareEntityLinkFilter()),
                        componentBuilder.getSorter(),
                        componentBuilder.getEntityViewDisplayParamsRepository()));
    }

    private EntityViewComponentBuilder<ShareLinkEntity, DataSource<List<ShareLinkEntity>>> getComponentBuilder() {
        // The anonymous TypeLiteral keeps the full generic type, which erasure would otherwise
        // drop. The Key pairs that type with the SharedFilesScreen qualifier, so only that binding
        // is picked.
        return RoboGuice.getInjector(context).getInstance(Key.get(new TypeLiteral<EntityViewComponentBuilder<ShareLinkEntity, DataSource<List<ShareLinkEntity>>>>() {
        }, SharedFilesScreen.class));
    }
}
