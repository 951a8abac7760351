/*
 * Creates the navigation view for a public-files path. A path accepted by the encrypted-path
 * predicate gets an EncryptedPublicFilesView, built with a list-based component builder and a
 * default view model. Every other path gets a PagedPublicFilesView, built with a paged component
 * builder and a paged view model. Component builders come from the RoboGuice injector, keyed by a
 * screen annotation that differs for the root path. The view models wrap a remote gateway that
 * converts remote paths into local ones through the stored transformation.
 */
package com.belnonex.hidrive.views.entity_view.screen.public_files;

import android.content.Context;

import androidx.sqlite.db.SupportSQLiteQuery;

import com.sellalin.zuzik.itemsview.recyclerview.adapter.DataSource;
import com.sellalin.zuzik.itemsview.recyclerview.adapter.PagedDataSource;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationView;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationViewContainer;
import com.sellalin.zuzik.navigationview.file.FileNavigationViewFactory;
import com.sellalin.zuzik.navigationview.file.PathUtils;
import com.google.inject.Inject;
import com.google.inject.Key;
import com.google.inject.TypeLiteral;
import com.belnonex.hidrive.api.bll.file.transformation.public_file.LocalToTeamfolderFilePathTransformation;
import com.belnonex.hidrive.core.annotations.screens.DefaultPublicFilesScreen;
import com.belnonex.hidrive.core.annotations.screens.DefaultRootPublicFilesScreen;
import com.belnonex.hidrive.core.annotations.screens.PagedPublicFilesScreen;
import com.belnonex.hidrive.core.annotations.screens.PagedRootPublicFilesScreen;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.interfaces.actions.Transformation;
import com.belnonex.hidrive.core.utils.Cast;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityViewComponentBuilder;
import com.belnonex.hidrive.db.query.query_builder_factory.QueryBuilderFactory;
import com.belnonex.hidrive.db.query.query_builder_factory.RemoteFilesQueryBuilderFactory;
import com.belnonex.hidrive.db.query.query_builder_factory.TeamfolderFilesQueryBuilderFactory;
import com.belnonex.hidrive.encryption.EncryptedRemoteFilePathPredicate;
import com.belnonex.hidrive.entity_view.entity_gateway.remote.RemoteFilesGatewayFactory;
import com.belnonex.hidrive.provider.HidrivePathProvider;
import com.belnonex.hidrive.views.entity_view.placeholder_view_factory.HiDrivePublicFilesViewPlaceholderFactory;

import java.util.List;

import roboguice.RoboGuice;

public class PublicFilesViewFactory implements FileNavigationViewFactory {
    private final Context context;
    private final Transformation<String, String> localPathTransformation;
    private final EncryptedRemoteFilePathPredicate encryptedRemoteFilePathPredicate;
    private final HidrivePathProvider pathProvider;

    /**
     * Injection entry point that fixes the path transformation to
     * LocalToTeamfolderFilePathTransformation. The second constructor accepts any other
     * transformation.
     */
    @Inject
    public PublicFilesViewFactory(Context context, EncryptedRemoteFilePathPredicate encryptedRemoteFilePathPredicate,
                                  HidrivePathProvider pathProvider) {
        this(context, new LocalToTeamfolderFilePathTransformation(), encryptedRemoteFilePathPredicate, pathProvider);
    }

    public PublicFilesViewFactory(Context context, Transformation<String, String> localPathTransformation,
            EncryptedRemoteFilePathPredicate encryptedRemoteFilePathPredicate, HidrivePathProvider pathProvider) {
        this.context = context;
        this.localPathTransformation = localPathTransformation;
        this.encryptedRemoteFilePathPredicate = encryptedRemoteFilePathPredicate;
        this.pathProvider = pathProvider;
    }

    @Override
    public NavigationView create(String path, Object pathFilter, NavigationViewContainer container, NavigationView parent) {
        // The encrypted check comes first, so an encrypted path never reaches the paged branch.
        if (encryptedRemoteFilePathPredicate.satisfied(path)) {
            return new EncryptedPublicFilesView(context, pathFilter, container, parent, path,
                    getDefaultComponentBuilder(path), getDefaultEntityViewModel(path));
        }
        // Only this branch casts the context to PublicFilesViewContainer, so for non-encrypted
        // paths the host behind the context must implement that interface.
        return new PagedPublicFilesView(context, pathFilter, container,
                Cast.castOrError(context, PublicFilesViewContainer.class), parent, path,
                getPagedComponentBuilder(path), getPagedEntityViewModel(path));
    }

    /**
     * The injector key pairs the generic builder type with a screen annotation. Exactly
     * PathUtils.ROOT selects PagedRootPublicFilesScreen, and any other path selects
     * PagedPublicFilesScreen. The placeholder factory is then set for this path on the builder it
     * returns.
     */
    private EntityViewComponentBuilder<FileInfo, PagedDataSource<FileInfo>> getPagedComponentBuilder(String path) {
        return RoboGuice.getInjector(context)
                .getInstance(Key.get(new TypeLiteral<EntityViewComponentBuilder<FileInfo,
                        PagedDataSource<FileInfo>>>() {},
                        path.equals(PathUtils.ROOT) ? PagedRootPublicFilesScreen.class : PagedPublicFilesScreen.class))
                .placeholderViewFactory(new HiDrivePublicFilesViewPlaceholderFactory(context, path));
    }

    /**
     * Same lookup as the paged version, but for a list-based data source. It uses
     * DefaultRootPublicFilesScreen or DefaultPublicFilesScreen.
     */
    private EntityViewComponentBuilder<FileInfo, DataSource<List<FileInfo>>> getDefaultComponentBuilder(String path) {
        return RoboGuice.getInjector(context)
                .getInstance(Key.get(new TypeLiteral<EntityViewComponentBuilder<FileInfo,
                        DataSource<List<FileInfo>>>>() {},
                        path.equals(PathUtils.ROOT) ? DefaultRootPublicFilesScreen.class : DefaultPublicFilesScreen.class))
                .placeholderViewFactory(new HiDrivePublicFilesViewPlaceholderFactory(context, path));
    }

    /**
     * Performs its own builder lookup, separate from the one in create. Whether both lookups
     * return the same instance depends on the injector bindings.
     */
    private PagedPublicFilesViewModel getPagedEntityViewModel(String path) {
        // The transformed local path is used both for the view model and for choosing the query
        // builder. The gateway still receives the original path and the transformation.
        String localPath = localPathTransformation.transform(path);
        return new PagedPublicFilesViewModel(localPath,
                RemoteFilesGatewayFactory.createForPublicFiles(context, path, localPathTransformation),
                getPagedComponentBuilder(path).getEntityViewDisplayParamsRepository(), getQueryBuilderFactory(localPath));
    }

    /**
     * Exact string equality applies: only the team folder path itself gets
     * TeamfolderFilesQueryBuilderFactory. Any other local path, including subfolders of the team
     * folder, gets RemoteFilesQueryBuilderFactory.
     */
    private QueryBuilderFactory<SupportSQLiteQuery> getQueryBuilderFactory(String localPath) {
        return localPath.equals(pathProvider.getTeamfolderPath()) ? new TeamfolderFilesQueryBuilderFactory()
                : new RemoteFilesQueryBuilderFactory();
    }

    private DefaultPublicFilesViewModel getDefaultEntityViewModel(String path) {
        // A single builder supplies both the sorter and the display-params repository, so the two
        // come from the same lookup.
        EntityViewComponentBuilder<FileInfo, DataSource<List<FileInfo>>> builder = getDefaultComponentBuilder(path);
        return new DefaultPublicFilesViewModel(RemoteFilesGatewayFactory.createForPublicFiles(context,
                path,
                localPathTransformation),
                builder.getSorter(),
                builder.getEntityViewDisplayParamsRepository());
    }
}
