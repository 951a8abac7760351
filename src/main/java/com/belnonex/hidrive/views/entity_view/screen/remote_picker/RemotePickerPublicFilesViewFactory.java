/*
 * Builds picker navigation views for public and teamfolder paths, using the same two-way split as
 * the remote picker factory. A path that satisfies the encrypted-path predicate gets a list-based
 * view with a sorting view model. Any other path gets a paged view and view model. Each create
 * call makes its own LocalToTeamfolderFilePathTransformation and shares it between the view and
 * the public files gateway. On the paged branch, the transformed path also decides which query
 * builder factory the view model uses: the teamfolder root itself gets a teamfolder-specific
 * factory, and deeper folders get the remote one.
 */
package com.belnonex.hidrive.views.entity_view.screen.remote_picker;

import android.content.Context;

import androidx.sqlite.db.SupportSQLiteQuery;

import com.sellalin.zuzik.itemsview.recyclerview.adapter.DataSource;
import com.sellalin.zuzik.itemsview.recyclerview.adapter.PagedDataSource;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationView;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationViewContainer;
import com.sellalin.zuzik.navigationview.file.FileNavigationViewFactory;
import com.google.inject.Inject;
import com.google.inject.Key;
import com.google.inject.TypeLiteral;
import com.belnonex.hidrive.api.bll.file.transformation.public_file.LocalToTeamfolderFilePathTransformation;
import com.belnonex.hidrive.core.annotations.screens.DefaultRemotePickerPublicFilesScreen;
import com.belnonex.hidrive.core.annotations.screens.PagedRemotePickerPublicFilesScreen;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityViewComponentBuilder;
import com.belnonex.hidrive.db.query.query_builder_factory.QueryBuilderFactory;
import com.belnonex.hidrive.db.query.query_builder_factory.RemoteFilesQueryBuilderFactory;
import com.belnonex.hidrive.db.query.query_builder_factory.TeamfolderFilesQueryBuilderFactory;
import com.belnonex.hidrive.encryption.EncryptedRemoteFilePathPredicate;
import com.belnonex.hidrive.entity_view.entity_gateway.remote.RemoteFilesGatewayFactory;
import com.belnonex.hidrive.provider.HidrivePathProvider;
import com.belnonex.hidrive.tracking.TrackingEvent;
import com.belnonex.hidrive.tracking.TrackingPage;
import com.belnonex.hidrive.tracking.interfaces.EventTracker;
import com.belnonex.hidrive.views.entity_view.placeholder_view_factory.HiDrivePublicFilesViewPlaceholderFactory;

import java.util.List;

import roboguice.RoboGuice;

public class RemotePickerPublicFilesViewFactory implements FileNavigationViewFactory {

    private final Context context;
    private final EventTracker<TrackingPage, TrackingEvent> tracker;
    private final TrackingPage page;
    /**
     * Supplies the teamfolder root path that getQueryBuilderFactory compares against. It is
     * injected in the constructor along with the predicate below.
     */
    @Inject
    private HidrivePathProvider pathProvider;
    @Inject
    private EncryptedRemoteFilePathPredicate encryptedRemoteFilePathPredicate;

    public RemotePickerPublicFilesViewFactory(Context context, EventTracker<TrackingPage, TrackingEvent> tracker, TrackingPage page) {
        // Member injection has to run here, because create and getQueryBuilderFactory both read
        // the injected fields.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        this.context = context;
        this.tracker = tracker;
        this.page = page;
    }

    @Override
    public NavigationView create(String path,
                                 Object data,
                                 NavigationViewContainer navigationViewContainer,
                                 NavigationView navigationView) {
        // Made once per call and passed into either branch, so the view and the gateway it builds
        // map paths the same way.
        LocalToTeamfolderFilePathTransformation localToTeamfolderFilePathTransformation = new LocalToTeamfolderFilePathTransformation();
        // As in the remote picker factory, the encryption test uses the untransformed path.
        return encryptedRemoteFilePathPredicate.satisfied(path) ?
                createForEncryptedFiles(path, data, navigationViewContainer, navigationView, localToTeamfolderFilePathTransformation) :
                createForNotEncryptedFiles(path, data, navigationViewContainer, navigationView, localToTeamfolderFilePathTransformation);
    }

    /**
     * Unlike the remote picker factory, the placeholder factory here takes the context and the raw
     * path instead of an encrypted flag.
     */
    private NavigationView createForNotEncryptedFiles(String path, Object data, NavigationViewContainer navigationViewContainer, NavigationView navigationView, LocalToTeamfolderFilePathTransformation localToTeamfolderFilePathTransformation) {
        EntityViewComponentBuilder<FileInfo, PagedDataSource<FileInfo>> componentBuilder = getPagedComponentBuilder();
        // Computed once here and used twice below: as the view model's path and as the input to
        // the query builder choice.
        String remotePath = localToTeamfolderFilePathTransformation.transform(path);

        // The view gets the raw path with the transformation. The view model gets the transformed
        // path, a public files gateway, the builder's display params repository, and the query
        // builder factory chosen for that path.
        return new PagedRemotePickerFileView(context, data, navigationViewContainer, navigationView,
                path, localToTeamfolderFilePathTransformation, componentBuilder
                .placeholderViewFactory(new HiDrivePublicFilesViewPlaceholderFactory(context, path))
                , new PagedRemotePickerFilesViewModel(
                remotePath,
                RemoteFilesGatewayFactory.createForPublicFiles(context, path, localToTeamfolderFilePathTransformation),
                componentBuilder.getEntityViewDisplayParamsRepository(),
                getQueryBuilderFactory(remotePath)
        ), new RemotePickerFileViewEventTracker(page, tracker));
    }

    /**
     * Chooses the factory by exact string equality with the teamfolder root. Only the root itself
     * gets TeamfolderFilesQueryBuilderFactory, and a path differing only by a trailing slash falls
     * through to RemoteFilesQueryBuilderFactory. equals is called on remotePath, so it must not be
     * null.
     */
    private QueryBuilderFactory<SupportSQLiteQuery> getQueryBuilderFactory(String remotePath) {
        return remotePath.equals(pathProvider.getTeamfolderPath()) ? new TeamfolderFilesQueryBuilderFactory() : new RemoteFilesQueryBuilderFactory();
    }

    /**
     * This branch needs no query builder factory. The view model gets the gateway, the builder's
     * sorter and the display params repository, and takes no path.
     */
    private NavigationView createForEncryptedFiles(String path, Object data, NavigationViewContainer navigationViewContainer, NavigationView navigationView, LocalToTeamfolderFilePathTransformation localToTeamfolderFilePathTransformation) {
        EntityViewComponentBuilder<FileInfo, DataSource<List<FileInfo>>> componentBuilder = getDefaultComponentBuilder();

        return new EncryptedRemotePickerFilesView(context, data, navigationViewContainer, navigationView,
                path, localToTeamfolderFilePathTransformation, componentBuilder
                .placeholderViewFactory(new HiDrivePublicFilesViewPlaceholderFactory(context, path))
                , new DefaultRemotePickerFilesViewModel(
                RemoteFilesGatewayFactory.createForPublicFiles(context, path, localToTeamfolderFilePathTransformation), componentBuilder.getSorter(),
                componentBuilder.getEntityViewDisplayParamsRepository()
        ), new RemotePickerFileViewEventTracker(page, tracker));
    }

    /**
     * Resolves the builder under PagedRemotePickerPublicFilesScreen. That is a different binding
     * from the non-public paged picker, so the two screens can be configured apart.
     */
    private EntityViewComponentBuilder<FileInfo, PagedDataSource<FileInfo>> getPagedComponentBuilder() {
        return RoboGuice.getInjector(context).getInstance(
                Key.get(new TypeLiteral<EntityViewComponentBuilder<FileInfo, PagedDataSource<FileInfo>>>() {
                }, PagedRemotePickerPublicFilesScreen.class));
    }

    /**
     * Resolves the list-based builder under DefaultRemotePickerPublicFilesScreen. The TypeLiteral
     * subclass keeps the full generic type for the Guice key.
     */
    private EntityViewComponentBuilder<FileInfo, DataSource<List<FileInfo>>> getDefaultComponentBuilder() {
        return RoboGuice.getInjector(context).getInstance(
                Key.get(new TypeLiteral<EntityViewComponentBuilder<FileInfo, DataSource<List<FileInfo>>>>() {
                }, DefaultRemotePickerPublicFilesScreen.class));
    }
}
