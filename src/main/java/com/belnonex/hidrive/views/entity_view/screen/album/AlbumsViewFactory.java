/*
 * Builds AlbumsView instances for navigation. Each create call gets a component builder from the
 * RoboGuice injector under the AlbumsScreen-qualified key. It then constructs the view together
 * with an AlbumsViewModel. The model uses a new AlbumsGatewayFactory plus that builder's sorter
 * and display-params repository.
 */
package com.belnonex.hidrive.views.entity_view.screen.album;

import android.content.Context;

import com.sellalin.zuzik.itemsview.recyclerview.adapter.DataSource;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationView;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationViewContainer;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationViewFactory;
import com.google.inject.Inject;
import com.google.inject.Key;
import com.google.inject.TypeLiteral;
import com.belnonex.hidrive.core.annotations.screens.AlbumsScreen;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityViewComponentBuilder;
import com.belnonex.hidrive.db.dal.Album;
import com.belnonex.hidrive.entity_view.entity_gateway.album.AlbumsGatewayFactory;

import java.util.List;

import roboguice.RoboGuice;

public class AlbumsViewFactory implements NavigationViewFactory {

    private final Context context;

    /**
     * The context is used both to build views and to reach the injector.
     */
    @Inject
    public AlbumsViewFactory(Context context) {
        this.context = context;
    }

    @Override
    public NavigationView create(Object token, NavigationViewContainer container, NavigationView parentView) {
        // One builder instance per call serves both the view and its model, so they share the same
        // sorter and repository.
        EntityViewComponentBuilder<Album, DataSource<List<Album>>> componentBuilder = getComponentBuilder();
        return new AlbumsView(
                context,
                token,
                container,
                parentView,
                componentBuilder,
                new AlbumsViewModel(new AlbumsGatewayFactory(),
                        componentBuilder.getSorter(),
                        componentBuilder.getEntityViewDisplayParamsRepository()));
    }

    private EntityViewComponentBuilder<Album, DataSource<List<Album>>> getComponentBuilder() {
        // The TypeLiteral keeps the generic type arguments, which a plain class key would lose,
        // and AlbumsScreen selects the screen-specific binding.
        return RoboGuice.getInjector(context).getInstance(Key.get(new TypeLiteral<EntityViewComponentBuilder<Album, DataSource<List<Album>>>>() {
        }, AlbumsScreen.class));
    }
}
