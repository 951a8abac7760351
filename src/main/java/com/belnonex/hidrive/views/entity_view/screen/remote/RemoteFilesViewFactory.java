/*
 * Builds the navigation view for a remote folder path, choosing one of two screen variants. When
 * the encrypted-path predicate accepts the path, it returns an EncryptedRemoteFilesView backed by
 * a list data source and a DefaultRemoteFilesViewModel. Otherwise it returns a
 * PagedRemoteFilesView backed by a paged data source and a PagedRemoteFilesViewModel. Component
 * builders come from the RoboGuice injector of the stored context, looked up by generic type plus
 * a screen qualifier annotation, and each builder gets a placeholder factory carrying the token
 * and the encrypted flag. Both view models read remote files through a gateway built from the same
 * context, path and local-to-remote path transformation.
 */
package com.belnonex.hidrive.views.entity_view.screen.remote;

import android.content.Context;

import com.sellalin.zuzik.itemsview.recyclerview.adapter.DataSource;
import com.sellalin.zuzik.itemsview.recyclerview.adapter.PagedDataSource;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationView;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationViewContainer;
import com.sellalin.zuzik.navigationview.file.FileNavigationViewFactory;
import com.google.inject.Inject;
import com.google.inject.Key;
import com.google.inject.TypeLiteral;
import com.belnonex.hidrive.api.bll.file.transformation.annotation.LocalToRemoteFilePath;
import com.belnonex.hidrive.core.annotations.screens.DefaultRemoteFilesScreen;
import com.belnonex.hidrive.core.annotations.screens.PagedRemoteFilesScreen;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.interfaces.actions.Transformation;
import com.belnonex.hidrive.core.utils.Cast;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityViewComponentBuilder;
import com.belnonex.hidrive.db.query.query_builder_factory.RemoteFilesQueryBuilderFactory;
import com.belnonex.hidrive.encryption.EncryptedRemoteFilePathPredicate;
import com.belnonex.hidrive.entity_view.entity_gateway.remote.RemoteFilesGatewayFactory;
import com.belnonex.hidrive.views.entity_view.placeholder_view_factory.HiDriveRemoteFilesViewPlaceholderFactory;

import java.util.List;

import roboguice.RoboGuice;

/**
 * Each create call asks the injector for builders and constructs new view models, so the factory
 * holds only the three collaborators below and no per-view state.
 */
public class RemoteFilesViewFactory implements FileNavigationViewFactory {

    private final EncryptedRemoteFilePathPredicate encryptedRemoteFilePathPredicate;
    /**
     * Maps a local-style path to its remote form. The paged view model gets the already
     * transformed path, and both gateways receive the transformation itself.
     */
    private final Transformation<String, String> localPathTransformation;
    private final Context context;

    /**
     * Injected entry point. The qualifier selects the local-to-remote transformation binding, and
     * the arguments are only reordered for the plain constructor.
     */
    @Inject
    public RemoteFilesViewFactory(Context context,
                                  EncryptedRemoteFilePathPredicate encryptedRemoteFilePathPredicate,
                                  @LocalToRemoteFilePath Transformation<String, String> localPathTransformation) {
        this(context, localPathTransformation, encryptedRemoteFilePathPredicate);
    }

    /**
     * Plain constructor usable without injection; it stores the collaborators as given.
     */
    public RemoteFilesViewFactory(Context context,
                                  Transformation<String, String> localPathTransformation,
                                  EncryptedRemoteFilePathPredicate encryptedRemoteFilePathPredicate) {
        this.context = context;
        this.localPathTransformation = localPathTransformation;
        this.encryptedRemoteFilePathPredicate = encryptedRemoteFilePathPredicate;
    }

    @Override
    public NavigationView create(String path, Object token, NavigationViewContainer container, NavigationView parentView) {
        // The predicate sees the path before any transformation, so the choice of variant depends
        // on the raw path string.
        if (encryptedRemoteFilePathPredicate.satisfied(path)) {
            EntityViewComponentBuilder<FileInfo, DataSource<List<FileInfo>>> builder = getDefaultComponentBuilder(token, true);
            DefaultRemoteFilesViewModel viewModel = getDefaultEntityViewModel(path);
            return new EncryptedRemoteFilesView(context, token, container, parentView, path, builder, viewModel);
        } else {
            // Only the paged view needs a RemoteFilesViewContainer, and it is taken from the
            // context itself, which is therefore expected to implement that interface.
            RemoteFilesViewContainer remoteFilesViewContainer = Cast.castOrError(context, RemoteFilesViewContainer.class);
            EntityViewComponentBuilder<FileInfo, PagedDataSource<FileInfo>> builder = getPagedComponentBuilder(token, false);
            PagedRemoteFilesViewModel viewModel = getPagedEntityViewModel(path);
            return new PagedRemoteFilesView(context, token, container, remoteFilesViewContainer, parentView, path, builder, viewModel);
        }
    }

    private EntityViewComponentBuilder<FileInfo, PagedDataSource<FileInfo>> getPagedComponentBuilder(Object token, boolean encrypted) {
        // The key combines the full generic type with the PagedRemoteFilesScreen qualifier, so
        // only a binding registered under both matches. The anonymous TypeLiteral subclass keeps
        // the generic arguments that erasure would otherwise drop.
        Key<EntityViewComponentBuilder<FileInfo, PagedDataSource<FileInfo>>> builderKey = Key.get(
                new TypeLiteral<EntityViewComponentBuilder<FileInfo, PagedDataSource<FileInfo>>>() {},
                PagedRemoteFilesScreen.class);
        EntityViewComponentBuilder<FileInfo, PagedDataSource<FileInfo>> builder = RoboGuice.getInjector(context).getInstance(builderKey);
        return builder.placeholderViewFactory(new HiDriveRemoteFilesViewPlaceholderFactory(token, encrypted));
    }

    private EntityViewComponentBuilder<FileInfo, DataSource<List<FileInfo>>> getDefaultComponentBuilder(Object token, boolean encrypted) {
        // Same lookup as the paged variant, but keyed by the list data source type and the
        // DefaultRemoteFilesScreen qualifier.
        Key<EntityViewComponentBuilder<FileInfo, DataSource<List<FileInfo>>>> builderKey = Key.get(
                new TypeLiteral<EntityViewComponentBuilder<FileInfo, DataSource<List<FileInfo>>>>() {},
                DefaultRemoteFilesScreen.class);
        EntityViewComponentBuilder<FileInfo, DataSource<List<FileInfo>>> builder = RoboGuice.getInjector(context).getInstance(builderKey);
        return builder.placeholderViewFactory(new HiDriveRemoteFilesViewPlaceholderFactory(token, encrypted));
    }

    private PagedRemoteFilesViewModel getPagedEntityViewModel(String path) {
        // The first argument is the transformed remote path, while the gateway gets the raw path
        // plus the transformation. Display parameters come from a separately requested paged
        // builder.
        return new PagedRemoteFilesViewModel(localPathTransformation.transform(path),
                RemoteFilesGatewayFactory.createForRemoteFiles(context, path, localPathTransformation),
                new RemoteFilesQueryBuilderFactory(),
                this.getPagedComponentBuilder(path, false).<FileInfo>getEntityViewDisplayParamsRepository());
    }

    private DefaultRemoteFilesViewModel getDefaultEntityViewModel(String path) {
        // A second default builder is requested here to supply the sorter and the display
        // parameter repository for the view model.
        EntityViewComponentBuilder<FileInfo, DataSource<List<FileInfo>>> builder = this.getDefaultComponentBuilder(path, true);
        return new DefaultRemoteFilesViewModel(
                RemoteFilesGatewayFactory.createForRemoteFiles(context, path, localPathTransformation),
                builder.getSorter(),
                builder.<FileInfo>getEntityViewDisplayParamsRepository());
    }

}
