/*
 * Shows a public-files list inside an encrypted-files layout, with an encryption status view drawn
 * alongside it. Lifecycle calls and all interface calls are forwarded to an inner
 * DefaultPublicFilesView. The inner view reports its title and toolbar through a proxy container.
 * While the encryption state is UserKeyNotImported or IncorrectUserKey, the proxy swaps in an
 * empty navigation-bar strategy. Encryption state comes from EncryptionInfo.Model, which is
 * subscribed only between start and stop. The model is refreshed with the path predicate result
 * before start and whenever loading begins or completes.
 */
package com.belnonex.hidrive.views.entity_view.screen.public_files;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.ViewGroup;

import com.sellalin.zuzik.itemsview.recyclerview.adapter.DataSource;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationView;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationViewContainer;
import com.sellalin.zuzik.navigationview.core.interfaces.PagerNavigationView;
import com.sellalin.zuzik.navigationview.core.view.LeafNavigationView;
import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;
import com.belnonex.hidrive.core.interfaces.view_communication.TakePhotoFromCameraResultReceiver;
import com.belnonex.hidrive.core.interfaces.view_communication.pick_file_for_upload.PickFilesForUploadResultReceiver;
import com.belnonex.hidrive.core.utils.Cast;
import com.belnonex.hidrive.core.utils.file_view_display_params.EntityViewDisplayParams;
import com.belnonex.hidrive.core.views.contextbar.ToolbarItemClickListener;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItem;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityViewComponentBuilder;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityViewDisplayBundle;
import com.belnonex.hidrive.core.views.filemanager.entity_view.model.DefaultEntityViewModelListener;
import com.belnonex.hidrive.core.views.filemanager.entity_view.model.EntityViewModelListener;
import com.belnonex.hidrive.core.views.filemanager.entity_view.new_entity_view.NavigateBackClickListener;
import com.belnonex.hidrive.core.views.filemanager.entity_view.new_entity_view.OrientationChangedListener;
import com.belnonex.hidrive.encryption.EncryptedRemoteFilePathPredicate;
import com.belnonex.hidrive.gallero.GalleroController;
import com.belnonex.hidrive.gallero.GalleroUploadProvider;
import com.belnonex.hidrive.utils.MainThreadScheduler;
import com.belnonex.hidrive.views.contextbar.strategy.configuration.CABConfigurationStrategy;
import com.belnonex.hidrive.views.encryption.EncryptionInfo;
import com.belnonex.hidrive.views.encryption.EncryptionInfoView;
import com.belnonex.hidrive.views.entity_view.path_provide.RemotePathProvider;
import com.belnonex.hidrive.views.entity_view.screen.remote.UploadFileCompletionListener;
import com.belnonex.hidrive.views.entity_view.title_factory.HiDriveRemoteFilesViewTitleFactory;
import com.belnonex.hidrive.views.entity_view.title_factory.TitleFactory;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

import roboguice.RoboGuice;

/**
 * The constructor takes navigation arguments, so this view is built in code rather than inflated
 * from XML, and the lint check for standard view constructors is suppressed.
 */
@SuppressLint("ViewConstructor")
class EncryptedPublicFilesView extends LeafNavigationView implements TakePhotoFromCameraResultReceiver, PickFilesForUploadResultReceiver, RemotePathProvider,
        PagerNavigationView, UploadFileCompletionListener, ToolbarItemClickListener, NavigateBackClickListener, OrientationChangedListener, GalleroUploadProvider {

    /**
     * Inner list view that receives every delegated call and owns the current path.
     */
    private final DefaultPublicFilesView remoteFilesView;

    /**
     * Real container, taken from the context; the inner view gets it only through the proxy.
     */
    private final PublicFilesViewContainer remoteFilesViewContainer;
    private final DefaultPublicFilesViewModel entityViewModel;

    private EncryptionInfoView encryptionInfoView;

    @Inject private EncryptedRemoteFilePathPredicate encryptedRemoteFilePathPredicate;
    @Inject private EncryptionInfo.Model encryptionInfoModel;

    /**
     * Cleared rather than disposed, so the same composite can take new subscriptions on each start
     * after a stop.
     */
    private CompositeDisposable encryptionInfoModelSubscription = new CompositeDisposable();

    /**
     * Null until the first state arrives; the instanceof checks treat null as a normal state, so
     * content is forwarded unchanged.
     */
    private EncryptionInfo.State lastEncryptionInfoState;
    /**
     * Last bundle the inner view reported, kept so it can be replayed or rebuilt with an empty
     * toolbar when the encryption state changes.
     */
    private EntityViewDisplayBundle lastEntityViewDisplayBundle;

    EncryptedPublicFilesView(Context context,
                             Object navigationData,
                             NavigationViewContainer container,
                             NavigationView parentView,
                             String path,
                             EntityViewComponentBuilder<FileInfo, DataSource<List<FileInfo>>> component,
                             DefaultPublicFilesViewModel entityViewModel) {
        super(context, navigationData, container, parentView);
        // The layout must be inflated before the findViewById calls below, or they would find
        // nothing.
        inflateLayout(context);
        // Injection fills the predicate and model fields that doBeforeStart and the listener rely
        // on.
        RoboGuice.getInjector(context).injectMembers(this);
        encryptionInfoView = findViewById(R.id.eivEncryptionView);

        this.entityViewModel = entityViewModel;
        this.remoteFilesViewContainer = Cast.castOrError(context, PublicFilesViewContainer.class);
        // The inner view gets the proxy instead of the real container, so its content changes pass
        // through onPublicFileViewContentChanged below.
        this.remoteFilesView = new DefaultPublicFilesView(context,
                navigationData,
                container,
                new ProxyRemoteFilesViewContainer(remoteFilesViewContainer),
                parentView,
                path,
                component,
                this.entityViewModel);

        ViewGroup encryptionFileViewContainer = findViewById(R.id.flEncryptionFileViewRoot);
        // Index 0 puts the list before any children the layout already holds, so those are drawn
        // over it.
        encryptionFileViewContainer.addView(remoteFilesView, 0);
    }

    private void inflateLayout(Context context) {
        inflate(context, R.layout.view_encrypted_files, this);
    }

    /**
     * Keeps the title and select mode of the last reported bundle and replaces only its toolbar
     * strategy with the empty one. If nothing has been reported yet, the title comes from the
     * title factory and select mode is false.
     */
    private void handleEncryptionViewState() {
        if (lastEntityViewDisplayBundle != null) {
            remoteFilesViewContainer.onPublicFileViewContentChanged(new EntityViewDisplayBundle(lastEntityViewDisplayBundle.navigationBarTitle,
                    CABConfigurationStrategy.emptyNavigationBarStrategy(),
                    lastEntityViewDisplayBundle.inSelectMode));
        } else {
            TitleFactory titleFactory = new HiDriveRemoteFilesViewTitleFactory();
            remoteFilesViewContainer.onPublicFileViewContentChanged(new EntityViewDisplayBundle(titleFactory.create(getContext()),
                    CABConfigurationStrategy.emptyNavigationBarStrategy(),
                    false));
        }
    }

    @Override
    protected void doBeforeStart() {
        super.doBeforeStart();
        // Sets an initial state for the current path with the flag false, the same value passed
        // when loading begins. The flag becomes true once loading completes.
        encryptionInfoModel.updateState(encryptedRemoteFilePathPredicate.satisfied(remoteFilesView.getPath()),
                false,
                remoteFilesView.getPath());
    }

    @Override
    protected void doOnStart() {
        super.doOnStart();
        // Subscribing and adding the listener before starting the inner view means any load the
        // inner view starts at once still reaches the listener, and any state it produces reaches
        // this view.
        subscribeEncryptionInfoModel();
        entityViewModel.addListener(entityViewModelListener);
        remoteFilesView.onStart();
    }

    @Override
    protected void doOnStop() {
        // Teardown runs in reverse order of doOnStart, so no state update arrives after the inner
        // view has stopped.
        remoteFilesView.onStop();
        entityViewModel.removeListener(entityViewModelListener);
        encryptionInfoModelSubscription.clear();
        super.doOnStop();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        remoteFilesView.onCreate();
    }

    @Override
    public void onDestroy() {
        // The model is released before the subscriptions are cleared and the inner view is
        // destroyed.
        encryptionInfoModel.onDestroy();
        // Subscriptions added in doOnStart are released in doOnStop and again here.
        encryptionInfoModelSubscription.clear();
        remoteFilesView.onDestroy();
        super.onDestroy();
    }

    private void subscribeEncryptionInfoModel() {
        encryptionInfoModelSubscription.addAll(
                encryptionInfoModel.getState()
                        .observeOn(MainThreadScheduler.getInstance())
                        .subscribe(this::onEncryptionInfoModelStateUpdate),

                encryptionInfoModel.getError()
                        .observeOn(MainThreadScheduler.getInstance())
                        .subscribe(this::onEncryptionInfoModelError));
    }

    /**
     * Records the state first, so that later content reports from the proxy are judged against it.
     */
    private void onEncryptionInfoModelStateUpdate(EncryptionInfo.State state) {
        lastEncryptionInfoState = state;
        encryptionInfoView.renderState(state);
        if (shouldHandleEncryptionViewState(state)) {
            handleEncryptionViewState();
        } else {
            // Asks the inner view to report its content again. Because the state is now normal,
            // the proxy forwards that report unchanged, which puts back the real toolbar after an
            // empty one was shown.
            remoteFilesView.notifyContainerAboutContentChanged();
        }
    }

    /**
     * Errors are only logged, using the EncryptionInfoView class name as the tag. The last state
     * and the shown content stay as they were.
     */
    private void onEncryptionInfoModelError(Throwable error) {
        Log.d(EncryptionInfoView.class.getSimpleName(), error.toString());
    }

    /**
     * Only a missing or incorrect user key hides the toolbar. Any other state, or null, returns
     * false.
     */
    private boolean shouldHandleEncryptionViewState(EncryptionInfo.State encryptionInfoState) {
        return encryptionInfoState instanceof EncryptionInfo.State.UserKeyNotImported
                || encryptionInfoState instanceof EncryptionInfo.State.IncorrectUserKey;
    }

    /**
     * From here on, each interface method forwards to the inner view with the same arguments and
     * returns its result.
     */
    @Override
    public String getDisplayTitle() {
        return remoteFilesView.getDisplayTitle();
    }

    @Override
    public void receiveResultTakePhotoFromCamera(Uri uri) {
        remoteFilesView.receiveResultTakePhotoFromCamera(uri);
    }

    @Override
    public void receiveResultPickFilesForUpload(List<Uri> uris) {
        remoteFilesView.receiveResultPickFilesForUpload(uris);
    }

    @Override
    public String getPath() {
        return remoteFilesView.getPath();
    }

    @Override
    public void documentUploaded(DomainGatewayResult<RemoteFileInfo> result) {
        remoteFilesView.documentUploaded(result);
    }

    @Override
    public boolean onToolbarItemClick(ToolbarItem item) {
        return remoteFilesView.onToolbarItemClick(item);
    }

    @Override
    public boolean onNavigateBackClicked() {
        return remoteFilesView.onNavigateBackClicked();
    }

    @Override
    public void onOrientationChanged(int orientation) {
        remoteFilesView.onOrientationChanged(orientation);
    }

    @Override
    public GalleroController.ScanToDocumentBundle getScanToDocumentBundle() {
        return remoteFilesView.getScanToDocumentBundle();
    }

    /**
     * Keeps the encryption model in step with list loading. Each callback re-evaluates the
     * predicate on the current path, so a path change is picked up at the next load.
     */
    private final EntityViewModelListener<FileInfo> entityViewModelListener = new DefaultEntityViewModelListener<FileInfo>(){
        @Override
        public void onLoadItemsCompleted() {
            // Passing true marks loading as complete for this path.
            encryptionInfoModel.updateState(encryptedRemoteFilePathPredicate.satisfied(remoteFilesView.getPath()),
                    true,
                    remoteFilesView.getPath());
        }

        @Override
        public void onBeganLoadItems() {
            // Passing false marks loading as under way, matching the value used before start.
            encryptionInfoModel.updateState(encryptedRemoteFilePathPredicate.satisfied(remoteFilesView.getPath()),
                    false,
                    remoteFilesView.getPath());
        }
    };

    // Forwards to the real container, but replaces content updates with an empty toolbar while the user key is missing or wrong.
    private class ProxyRemoteFilesViewContainer implements PublicFilesViewContainer {

        /**
         * Holds the same object as the outer field of the same name.
         */
        private PublicFilesViewContainer remoteFilesViewContainer;

        private ProxyRemoteFilesViewContainer(PublicFilesViewContainer remoteFilesViewContainer) {
            this.remoteFilesViewContainer = remoteFilesViewContainer;
        }

        /**
         * Calls other than content changes are forwarded without change.
         */
        @Override
        public void handleActionTakePhotoFromCamera() {
            remoteFilesViewContainer.handleActionTakePhotoFromCamera();
        }

        @Override
        public void handleActionPickFilesForUpload() {
            remoteFilesViewContainer.handleActionPickFilesForUpload();
        }

        @Override
        public void handleActionScanToDocument() {
            remoteFilesViewContainer.handleActionScanToDocument();
        }

        @Override
        public void showUploadScreen() {
            remoteFilesViewContainer.showUploadScreen();
        }

        @Override
        public void onPublicFileViewClicked(FileInfo fileInfo, EntityViewDisplayParams displayParams) {
            remoteFilesViewContainer.onPublicFileViewClicked(fileInfo, displayParams);
        }

        @Override
        public void onPublicFilesViewNavigateBack() {
            remoteFilesViewContainer.onPublicFilesViewNavigateBack();
        }

        @Override
        public void onPublicFileDetailInfoClicked(FileInfo fileInfo) {
            remoteFilesViewContainer.onPublicFileDetailInfoClicked(fileInfo);
        }

        @Override
        public void onPublicFileViewFolderDeleted(FileInfo fileInfo) {
            remoteFilesViewContainer.onPublicFileViewFolderDeleted(fileInfo);
        }

        @Override
        public void onPublicFileViewContentChanged(EntityViewDisplayBundle displayBundle) {
            // The bundle is stored before the decision, so that a later state change can rebuild
            // or replay it.
            lastEntityViewDisplayBundle = displayBundle;
            // When the key is missing or wrong, the bundle is replaced by one with the same title
            // and select mode and an empty toolbar strategy.
            if (shouldHandleEncryptionViewState(lastEncryptionInfoState)) {
                handleEncryptionViewState();
            } else {
                // Forwarded unchanged when no state has arrived yet or the state is normal.
                remoteFilesViewContainer.onPublicFileViewContentChanged(displayBundle);
            }
        }
    }
}
