/*
 * Builds the navigation view that shows one album's images. Each create call fetches a component
 * builder from RoboGuice, sets its placeholder factory, then uses that builder both for the view
 * and for the view model. The view model takes its sorter and display-params repository from that
 * builder, along with a gateway factory for the given album.
 */
package com.belnonex.hidrive.views.entity_view.screen.album_image;

import android.content.Context;

import com.sellalin.zuzik.itemsview.recyclerview.adapter.DataSource;
import com.sellalin.zuzik.itemsview.recyclerview.null_objects.NullViewFactory;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationView;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationViewContainer;
import com.google.inject.Inject;
import com.google.inject.Key;
import com.google.inject.TypeLiteral;
import com.belnonex.hidrive.core.annotations.screens.AlbumDetailScreen;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityViewComponentBuilder;
import com.belnonex.hidrive.db.dal.Album;
import com.belnonex.hidrive.db.dal.GalleryImage;
import com.belnonex.hidrive.entity_view.entity_gateway.album_image.AlbumImagesGatewayFactory;
import com.belnonex.hidrive.views.entity_view.placeholder_view_factory.FirstTimeOrDefaultViewPlaceholderFactory;
import com.belnonex.hidrive.views.entity_view.placeholder_view_factory.HiDriveAlbumDetailViewPlaceholderFactory;

import java.util.List;

import roboguice.RoboGuice;

/**
 * The implemented interface has the same simple name in another package, so it is named in full to
 * avoid clashing with this class.
 */
public class AlbumImagesNavigationViewFactory implements
        com.belnonex.hidrive.views.gallery.navigation_view_wrapper.AlbumImagesNavigationViewFactory {

    private final Context context;
    @Inject
    public AlbumImagesNavigationViewFactory(Context context) {
        this.context = context;
    }

    /**
     * data, the container and previousView are handed through unchanged to AlbumImagesView;
     * parentEntity is also used to build the gateway factory and the view model.
     */
    @Override
    public NavigationView create(Album parentEntity,
                                 Object data,
                                 NavigationViewContainer parentNavigationContainer,
                                 NavigationView previousView) {
        // Fetched once so that the view and the view model work from one builder rather than from
        // two separately obtained ones.
        EntityViewComponentBuilder<GalleryImage, DataSource<List<GalleryImage>>> componentBuilder =
                getComponentBuilder();

        return new AlbumImagesView(
                context,
                data,
                parentNavigationContainer,
                previousView,
                parentEntity,
                componentBuilder,
                new AlbumImagesViewModel(context,
                                         parentEntity,
                                         new AlbumImagesGatewayFactory(parentEntity),
                                         componentBuilder.getSorter(),
                                         componentBuilder.getEntityViewDisplayParamsRepository())
        );
    }

    /**
     * The anonymous TypeLiteral keeps the generic arguments that erasure would drop, and the
     * AlbumDetailScreen annotation picks the binding for this screen. The placeholder factory is
     * then set on the result, and the return value of that call is what this method returns.
     */
    private EntityViewComponentBuilder<GalleryImage, DataSource<List<GalleryImage>>> getComponentBuilder() {
        return RoboGuice.getInjector(context)
                .getInstance(Key.get(new TypeLiteral<EntityViewComponentBuilder<GalleryImage,
                                                     DataSource<List<GalleryImage>>>>() {
                                     },
                                     AlbumDetailScreen.class))
                .placeholderViewFactory(
                        new FirstTimeOrDefaultViewPlaceholderFactory(NullViewFactory.getInstance(),
                                                                     new
                                                                             HiDriveAlbumDetailViewPlaceholderFactory())
                );
    }
}
