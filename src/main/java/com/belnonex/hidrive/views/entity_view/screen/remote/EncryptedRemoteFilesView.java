/*
 * Wraps a remote file list in a screen that also shows an encryption status panel, and passes
 * navigation, upload, toolbar, selection and lifecycle calls through to an inner
 * DefaultRemoteFilesView, which it builds and places under that panel. The encryption model
 * receives the current path, whether that path counts as encrypted and whether loading has
 * finished, from doBeforeStart and from a view-model listener. The model's state stream is
 * rendered into the panel on the main thread. While the state reports a missing or incorrect user
 * key, a proxy container catches content-change reports from the inner view and replaces them with
 * a bundle that keeps the title but has an empty navigation-bar strategy. The model subscriptions
 * and the listener are only active between doOnStart and doOnStop.
 */
package com.belnonex.hidrive.views.entity_view.screen.remote;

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
import com.belnonex.hidrive.core.dal.decor.IFileInfoDecorator;
import com.belnonex.hidrive.core.interfaces.view_communication.TakePhotoFromCameraResultReceiver;
import com.belnonex.hidrive.core.interfaces.view_communication.pick_file_for_upload.PickFilesForUploadResultReceiver;
import com.belnonex.hidrive.core.manager.interfaces.ICachedRemoteFileMgr;
import com.belnonex.hidrive.core.optional.Optional;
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
import com.belnonex.hidrive.core.views.filemanager.selectmode.ClearSelectionView;
import com.belnonex.hidrive.encryption.EncryptedRemoteFilePathPredicate;
import com.belnonex.hidrive.gallero.GalleroController;
import com.belnonex.hidrive.gallero.GalleroUploadProvider;
import com.belnonex.hidrive.utils.MainThreadScheduler;
import com.belnonex.hidrive.views.contextbar.strategy.configuration.CABConfigurationStrategy;
import com.belnonex.hidrive.views.encryption.EncryptionInfo;
import com.belnonex.hidrive.views.encryption.EncryptionInfoView;
import com.belnonex.hidrive.views.entity_view.path_provide.RemotePathProvider;
import com.belnonex.hidrive.views.entity_view.title_factory.HiDriveRemoteFilesViewTitleFactory;
import com.belnonex.hidrive.views.entity_view.title_factory.TitleFactory;

import io.reactivex.Maybe;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import roboguice.RoboGuice;

class EncryptedRemoteFilesView extends LeafNavigationView
        implements TakePhotoFromCameraResultReceiver, PickFilesForUploadResultReceiver,
        RemotePathProvider, PagerNavigationView, UploadFileCompletionListener,
        ToolbarItemClickListener, ClearSelectionView, NavigateBackClickListener,
        OrientationChangedListener, GalleroUploadProvider {

    /**
     * Read only by the blocking cache lookup of the current directory, which asks for the entry
     * without its children and shares.
     */
    @Inject
    private ICachedRemoteFileMgr cachedRemoteFileMgr;

    /**
     * Decides whether a path is encrypted; its answer is the first argument of every updateState
     * call in this class.
     */
    @Inject
    private EncryptedRemoteFilePathPredicate encryptedRemoteFilePathPredicate;

    /**
     * Receives updateState(isEncryptedPath, loadingFinished, path) and publishes state and error
     * streams that drive the panel.
     */
    @Inject
    private EncryptionInfo.Model encryptionInfoModel;

    @Inject
    private IFileInfoDecorator fileInfoDecorator;

    private EncryptionInfoView encryptionInfoView;
    /**
     * Holds both model subscriptions; clear() is used rather than dispose(), so the same container
     * can accept new subscriptions on the next start.
     */
    private CompositeDisposable encryptionInfoModelSubscription = new CompositeDisposable();

    /**
     * Last bundle the inner view reported through the proxy; it stays null until the first report,
     * which makes handleEncryptionViewState build a fallback title.
     */
    private EntityViewDisplayBundle lastEntityViewDisplayBundle;
    /**
     * Null until the model first emits; shouldHandleEncryptionViewState(null) is false, so content
     * changes pass through unchanged until then.
     */
    private EncryptionInfo.State lastEncryptionInfoState;

    /**
     * The real host container, cast from the context, so the hosting context is expected to
     * implement RemoteFilesViewContainer.
     */
    private final RemoteFilesViewContainer remoteFilesViewContainer;

    /**
     * Also handed to the inner view; this class attaches its own listener to it only while
     * started.
     */
    private final DefaultRemoteFilesViewModel entityViewModel;

    /**
     * Reads the inner view's path when each event fires, not when the listener is created, so the
     * panel follows navigation into other folders; a load start reports loadingFinished false and
     * a completed load reports true.
     */
    private final EntityViewModelListener<FileInfo> entityViewModelListener = new DefaultEntityViewModelListener<FileInfo>() {
        @Override
        public void onBeganLoadItems() {
            encryptionInfoModel.updateState(
                    encryptedRemoteFilePathPredicate.satisfied(remoteFilesView.getPath()),
                    false,
                    remoteFilesView.getPath());
        }

        @Override
        public void onLoadItemsCompleted() {
            encryptionInfoModel.updateState(
                    encryptedRemoteFilePathPredicate.satisfied(remoteFilesView.getPath()),
                    true,
                    remoteFilesView.getPath());
        }
    };

    private final DefaultRemoteFilesView remoteFilesView;

    EncryptedRemoteFilesView(
            final Context context, Object savedState, NavigationViewContainer container,
            NavigationView parentScreen, String path,
            EntityViewComponentBuilder<FileInfo, DataSource<List<FileInfo>>> componentBuilder,
            DefaultRemoteFilesViewModel entityViewModel) {
        super(context, savedState, container, parentScreen);

        // The layout must be inflated before the findViewById calls below can find the panel and
        // the root.
        inflate(context, R.layout.view_encrypted_files, this);
        // Fills the @Inject fields, which the listener, the lifecycle methods and the proxy all
        // depend on.
        RoboGuice.getInjector(context).injectMembers(this);

        encryptionInfoView = (EncryptionInfoView) findViewById(R.id.eivEncryptionView);

        this.entityViewModel = entityViewModel;

        remoteFilesViewContainer = Cast.castOrError(context, RemoteFilesViewContainer.class);

        // Given a proxy instead of the real container, so content-change reports can be
        // intercepted while the key state blocks browsing.
        remoteFilesView =
                new DefaultRemoteFilesView(
                        context,
                        savedState,
                        container,
                        new ProxyRemoteFilesViewContainer(remoteFilesViewContainer),
                        parentScreen,
                        path,
                        componentBuilder,
                        this.entityViewModel
                );

        ViewGroup parent = (ViewGroup) findViewById(R.id.flEncryptionFileViewRoot);
        // Index 0 makes the file list the first child, so children already in the layout come
        // after it in drawing order.
        parent.addView(remoteFilesView, 0);

    }

    /**
     * Forwards each call unchanged to the real container, except content changes, which are
     * checked against the last encryption state.
     */
    private class ProxyRemoteFilesViewContainer implements RemoteFilesViewContainer {
        private RemoteFilesViewContainer remoteFilesViewContainer;

        private ProxyRemoteFilesViewContainer(RemoteFilesViewContainer remoteFilesViewContainer) {
            this.remoteFilesViewContainer = remoteFilesViewContainer;
        }

        @Override
        public void onRemoteFileViewClicked(
                FileInfo fileInfo, EntityViewDisplayParams entityViewDisplayParams) {
            remoteFilesViewContainer.onRemoteFileViewClicked(fileInfo, entityViewDisplayParams);
        }

        @Override
        public void onRemoteFilesViewNavigateBack() {
            remoteFilesViewContainer.onRemoteFilesViewNavigateBack();
        }

        @Override
        public void onFileDetailInfoClicked(FileInfo fileInfo) {
            remoteFilesViewContainer.onFileDetailInfoClicked(fileInfo);
        }

        @Override
        public void onRemoteFileViewFolderDeleted(FileInfo currentDir) {
            remoteFilesViewContainer.onRemoteFileViewFolderDeleted(currentDir);
        }

        @Override
        public void onRemoteFilesViewContentChanged(
                Optional<FileInfo> currentDirInfo, EntityViewDisplayBundle entityViewDisplayBundle) {
            // Stored on every call, even a forwarded one, so the title and select mode are
            // available if a later key-problem state needs a substitute bundle.
            lastEntityViewDisplayBundle = entityViewDisplayBundle;

            if (shouldHandleEncryptionViewState(lastEncryptionInfoState)) {
                handleEncryptionViewState();
            } else {
                remoteFilesViewContainer.onRemoteFilesViewContentChanged(currentDirInfo, entityViewDisplayBundle);
            }
        }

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
    }

    /**
     * Builds a substitute bundle with an empty navigation-bar strategy for the current directory.
     * It reuses the last reported title and select mode, or, if nothing has been reported yet,
     * uses a title from a new title factory with select mode off.
     */
    private void handleEncryptionViewState() {
        RemoteFileInfo remoteFileInfo = getFileFromCacheWithoutChildrenAndSharesWithBlocking(
                remoteFilesView.getTransformPath());
        // A cache miss returns null, which becomes an empty Optional rather than an error.
        Optional<FileInfo> currentDirInfo = Optional.fromNullable(remoteFileInfo);

        if (lastEntityViewDisplayBundle != null) {
            EntityViewDisplayBundle entityViewDisplayBundle =
                    new EntityViewDisplayBundle(
                            lastEntityViewDisplayBundle.navigationBarTitle,
                            CABConfigurationStrategy.emptyNavigationBarStrategy(),
                            lastEntityViewDisplayBundle.inSelectMode);
            remoteFilesViewContainer.onRemoteFilesViewContentChanged(
                    currentDirInfo, entityViewDisplayBundle);
        } else {
            TitleFactory titleFactory = new HiDriveRemoteFilesViewTitleFactory();
            EntityViewDisplayBundle entityViewDisplayBundle =
                    new EntityViewDisplayBundle(
                            titleFactory.create(getContext()),
                            CABConfigurationStrategy.emptyNavigationBarStrategy(),
                            false);
            remoteFilesViewContainer.onRemoteFilesViewContentChanged(
                    currentDirInfo, entityViewDisplayBundle);
        }
    }

    /**
     * Runs the cache lookup on the io scheduler, but blockingGet makes the calling thread wait,
     * and that is the main thread when called from a state update. Maybe.fromCallable treats a
     * null result as an empty completion, so blockingGet then returns null.
     */
    private RemoteFileInfo getFileFromCacheWithoutChildrenAndSharesWithBlocking(String dirPath) {
        return Maybe.fromCallable(
                () -> cachedRemoteFileMgr.getFileFromCacheWithoutChildrenAndShares(dirPath))
                .subscribeOn(Schedulers.io())
                .blockingGet();
    }

    /**
     * Seeds the model with loadingFinished false for the starting path before any subscription or
     * loading exists.
     */
    @Override protected void doBeforeStart() {
        super.doBeforeStart();

        encryptionInfoModel.updateState(
                encryptedRemoteFilePathPredicate.satisfied(remoteFilesView.getPath()),
                false,
                remoteFilesView.getPath());
    }

    @Override protected void doOnStart() {
        super.doOnStart();
        // Subscribes before adding the listener and starting the inner view, so state updates
        // caused by the inner view's first load happen while this screen is observing.
        subscribeEncryptionInfoModel();

        entityViewModel.addListener(entityViewModelListener);

        remoteFilesView.onStart();
    }

    /**
     * Undoes doOnStart in reverse order, including the encryption subscriptions.
     */
    @Override protected void doOnStop() {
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

    /**
     * Clearing again here covers a destroy that was not preceded by doOnStop; clearing an already
     * empty container does nothing.
     */
    @Override
    public void onDestroy() {
        encryptionInfoModel.onDestroy();
        remoteFilesView.onDestroy();
        encryptionInfoModelSubscription.clear();

        super.onDestroy();
    }

    /**
     * Both streams are observed on the main thread because their handlers update views and the
     * content reported to the host.
     */
    private void subscribeEncryptionInfoModel() {
        encryptionInfoModelSubscription.addAll(
                encryptionInfoModel
                        .getState()
                        .observeOn(MainThreadScheduler.getInstance())
                        .subscribe(this::onEncryptionInfoModelStateUpdate),
                encryptionInfoModel
                        .getError()
                        .observeOn(MainThreadScheduler.getInstance())
                        .subscribe(this::onEncryptionInfoModelError)
        );
    }

    /**
     * Saves the state first, because the proxy checks lastEncryptionInfoState on every later
     * content change.
     */
    private void onEncryptionInfoModelStateUpdate(EncryptionInfo.State state) {
        lastEncryptionInfoState = state;
        encryptionInfoView.renderState(state);

        if (shouldHandleEncryptionViewState(state)) {
            handleEncryptionViewState();
        } else {
            // Asks the inner view to report its content again. That report goes through the proxy,
            // and since the state is no longer a key problem it reaches the host unchanged and
            // replaces any earlier substitute bundle.
            remoteFilesView.notifyContainerAboutContentChanged();
        }
    }

    private void onEncryptionInfoModelError(Throwable t) {
        // Errors are only written to the debug log under the panel class's simple name; the panel
        // is not updated.
        Log.d(EncryptionInfoView.class.getSimpleName(), t.toString());
    }

    /**
     * True only for the two key-problem states; any other state, or null, gives false.
     */
    private boolean shouldHandleEncryptionViewState(EncryptionInfo.State state) {
        return (state instanceof EncryptionInfo.State.UserKeyNotImported) || (state
                instanceof EncryptionInfo.State.IncorrectUserKey);
    }

    /**
     * This method and the ones after it pass calls straight through to the inner view, with no
     * extra logic.
     */
    @Override public String getDisplayTitle() {
        return remoteFilesView.getDisplayTitle();
    }

    @Override public void receiveResultTakePhotoFromCamera(Uri photoUri) {
        remoteFilesView.receiveResultTakePhotoFromCamera(photoUri);
    }

    @Override public void receiveResultPickFilesForUpload(List<Uri> filesUri) {
        remoteFilesView.receiveResultPickFilesForUpload(filesUri);
    }

    @Override public String getPath() {
        return remoteFilesView.getPath();
    }

    @Override public void documentUploaded(DomainGatewayResult<RemoteFileInfo> remoteFileInfo) {
        remoteFilesView.documentUploaded(remoteFileInfo);
    }

    @Override public boolean onToolbarItemClick(ToolbarItem item) {
        return remoteFilesView.onToolbarItemClick(item);
    }

    @Override public boolean onNavigateBackClicked() {
        return remoteFilesView.onNavigateBackClicked();
    }

    @Override public void onOrientationChanged(int orientation) {
        remoteFilesView.onOrientationChanged(orientation);
    }

    @Override
    public GalleroController.ScanToDocumentBundle getScanToDocumentBundle() {
        return remoteFilesView.getScanToDocumentBundle();
    }

    @Override public void clearSelection() {
        remoteFilesView.clearSelection();
    }
}
