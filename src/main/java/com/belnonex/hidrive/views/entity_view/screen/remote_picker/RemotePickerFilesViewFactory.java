/*
 * Builds the navigation view for one remote folder in the picker. It picks one of two setups by
 * testing the folder path against the encrypted-path predicate. Unencrypted folders get a paged
 * view and a paged view model that queries through a remote files query builder factory. Encrypted
 * folders get a list-based view whose view model sorts with the builder's sorter. Both setups
 * build a remote files gateway with the same injected path transformation, set a placeholder
 * factory on the component builder, and add an event tracker bound to the constructor's page and
 * tracker.
 */
package com.belnonex.hidrive.views.entity_view.screen.remote_picker;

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
import com.belnonex.hidrive.core.annotations.screens.DefaultRemotePickerScreen;
import com.belnonex.hidrive.core.annotations.screens.PagedRemotePickerScreen;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.interfaces.actions.Transformation;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityViewComponentBuilder;
import com.belnonex.hidrive.db.query.query_builder_factory.RemoteFilesQueryBuilderFactory;
import com.belnonex.hidrive.encryption.EncryptedRemoteFilePathPredicate;
import com.belnonex.hidrive.entity_view.entity_gateway.remote.RemoteFilesGatewayFactory;
import com.belnonex.hidrive.tracking.TrackingEvent;
import com.belnonex.hidrive.tracking.TrackingPage;
import com.belnonex.hidrive.tracking.interfaces.EventTracker;
import com.belnonex.hidrive.views.entity_view.placeholder_view_factory.HiDriveRemoteFilesViewPlaceholderFactory;

import java.util.List;

import roboguice.RoboGuice;

public class RemotePickerFilesViewFactory implements FileNavigationViewFactory {

    private final Context context;
    private final EventTracker<TrackingPage, TrackingEvent> tracker;
    private final TrackingPage page;
    /**
     * Set by member injection in the constructor. It decides which setup create returns and also
     * gives the placeholder factory its encrypted flag.
     */
    @Inject
    private EncryptedRemoteFilePathPredicate encryptedRemoteFilePathPredicate;
    /**
     * Maps a local-style folder path to its remote path. The view and the gateway use it, and on
     * the paged branch it also gives the view model its starting path.
     */
    @LocalToRemoteFilePath
    @Inject
    private Transformation<String, String> localToRemoteFilePathTransformation;

    public RemotePickerFilesViewFactory(Context context, EventTracker<TrackingPage, TrackingEvent> tracker, TrackingPage page) {
        // Fills both @Inject fields from this context's RoboGuice injector. The constructor is
        // where they are set, and create reads both of them.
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
        // The predicate is evaluated on the raw path received from navigation, not on the
        // transformed remote path.
        return encryptedRemoteFilePathPredicate.satisfied(path) ?
                createForEncryptedFiles(path, data, navigationViewContainer, navigationView) :
                createForNotEncryptedFiles(path, data, navigationViewContainer, navigationView);
    }

    /**
     * One component builder is fetched per call. It is configured with the placeholder factory and
     * passed to the view, and its display params repository goes to the view model, so the view
     * and the view model draw on the same builder.
     */
    private NavigationView createForNotEncryptedFiles(String path, Object data, NavigationViewContainer navigationViewContainer, NavigationView navigationView) {
        EntityViewComponentBuilder<FileInfo, PagedDataSource<FileInfo>> componentBuilder = getPagedComponentBuilder();

        // The view model gets the already transformed remote path, a gateway built from the
        // untransformed path plus the transformation, and a new RemoteFilesQueryBuilderFactory.
        // The view keeps the untransformed path together with the transformation.
        return new PagedRemotePickerFileView(
                context,
                data,
                navigationViewContainer,
                navigationView,
                path,
                localToRemoteFilePathTransformation,
                componentBuilder
                        .placeholderViewFactory(new HiDriveRemoteFilesViewPlaceholderFactory(data, encryptedRemoteFilePathPredicate.satisfied(path)))
                        ,
                new PagedRemotePickerFilesViewModel(localToRemoteFilePathTransformation.transform(path),
                        RemoteFilesGatewayFactory.createForRemoteFiles(context, path, localToRemoteFilePathTransformation),
                        componentBuilder.getEntityViewDisplayParamsRepository(),
                        new RemoteFilesQueryBuilderFactory()
                ), new RemotePickerFileViewEventTracker(page, tracker)
        );
    }

    /**
     * Unlike the paged branch, the view model here receives no path of its own. It works from the
     * gateway, the builder's sorter and the display params repository.
     */
    private NavigationView createForEncryptedFiles(String path, Object data, NavigationViewContainer navigationViewContainer, NavigationView navigationView) {
        EntityViewComponentBuilder<FileInfo, DataSource<List<FileInfo>>> componentBuilder = getDefaultComponentBuilder();

        return new EncryptedRemotePickerFilesView(
                context,
                data,
                navigationViewContainer,
                navigationView,
                path,
                localToRemoteFilePathTransformation,
                componentBuilder
                        .placeholderViewFactory(new HiDriveRemoteFilesViewPlaceholderFactory(data, encryptedRemoteFilePathPredicate.satisfied(path)))
                        ,
                new DefaultRemotePickerFilesViewModel(RemoteFilesGatewayFactory.createForRemoteFiles(context, path, localToRemoteFilePathTransformation),
                        componentBuilder.getSorter(),
                        componentBuilder.getEntityViewDisplayParamsRepository()),
                new RemotePickerFileViewEventTracker(page, tracker)
        );
    }

    /**
     * Looks up the builder by its full generic type plus the PagedRemotePickerScreen binding
     * annotation. The anonymous TypeLiteral subclass keeps the generic arguments that erasure
     * would drop, so Guice can match this exact key.
     */
    private EntityViewComponentBuilder<FileInfo, PagedDataSource<FileInfo>> getPagedComponentBuilder() {
        return RoboGuice.getInjector(context).getInstance(
                Key.get(new TypeLiteral<EntityViewComponentBuilder<FileInfo, PagedDataSource<FileInfo>>>() {
                }, PagedRemotePickerScreen.class));
    }

    /**
     * Uses the same lookup pattern, keyed on the list data source type and
     * DefaultRemotePickerScreen, so each branch gets the builder bound for its own key.
     */
    private EntityViewComponentBuilder<FileInfo, DataSource<List<FileInfo>>> getDefaultComponentBuilder() {
        return RoboGuice.getInjector(context).getInstance(
                Key.get(new TypeLiteral<EntityViewComponentBuilder<FileInfo, DataSource<List<FileInfo>>>>() {
                }, DefaultRemotePickerScreen.class));
    }
}
