/*
 * Hosts the file search screen: a search bar, a search history list, a navigation view that shows
 * results and folders, a floating action menu, and a right-hand drawer with file metadata. Text
 * typed in the search bar goes to a SearchScreenModel, whose state is rendered back on the main
 * thread and passed as a SearchQuery to whichever leaf view is current. Callbacks from the hosted
 * views, such as clicks, back navigation, uploads, camera and picker results, are routed to that
 * current leaf view through getCurrentView, which falls back to a null object when none fits. The
 * model is started in onCreate and stopped in onDestroy, while model and view subscriptions are
 * made in onStart and cleared in onStop.
 */
package com.belnonex.hidrive.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.sellalin.zuzik.navigationview.core.interfaces.NavigationView;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationViewContainer;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationViewFactory;
import com.sellalin.zuzik.navigationview.core.null_object.NullAction;
import com.google.inject.Inject;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.activity.activity_result_handler.PickFilesForUploadWithExternalPickerActivityResultHandler;
import com.belnonex.hidrive.activity.activity_result_handler.PicturesViewerActivityResultHandler;
import com.belnonex.hidrive.activity.activity_result_handler.TakePhotoFromCameraActivityResultHandler;
import com.belnonex.hidrive.activity.encryption_key.EncryptionKeyActivity;
import com.belnonex.hidrive.activity.filebrowser.RemoteTargetOperationsParams;
import com.belnonex.hidrive.activity.pictureviewer.search.SearchRepository;
import com.belnonex.hidrive.activity.qr_scanner.QRScannerActivity;
import com.belnonex.hidrive.api.bll.file.transformation.remote_file.SearchToLocalFilePathTransformationProvider;
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult;
import com.belnonex.hidrive.background.firebase_dispatcher.AutomaticUploadTaskServiceManager;
import com.belnonex.hidrive.base.spyableactivity.BaseSpyableActivity;
import com.belnonex.hidrive.bll.FileInfoOpenController;
import com.belnonex.hidrive.bll.FileSourceMode;
import com.belnonex.hidrive.bll.clipboard.Clipboard;
import com.belnonex.hidrive.camera.CameraController;
import com.belnonex.hidrive.core.activity.result_handler.ActivityResultHandler;
import com.belnonex.hidrive.core.activity.result_handler.CompositeActivityResultHandler;
import com.belnonex.hidrive.core.annotations.availability.Network;
import com.belnonex.hidrive.core.annotations.screens.SearchFilesTab;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;
import com.belnonex.hidrive.core.bll.clipboard.interfaces.IClipboardListener;
import com.belnonex.hidrive.core.bll.clipboard.interfaces.ICommand;
import com.belnonex.hidrive.core.dexter.BasePermissionListener;
import com.belnonex.hidrive.core.dexter.PermissionsController;
import com.belnonex.hidrive.core.intent.OpenSettingsAction;
import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.core.interfaces.view_communication.TakePhotoFromCameraResultReceiver;
import com.belnonex.hidrive.core.interfaces.view_communication.null_objects.NullTakePhotoFromCameraResultReceiver;
import com.belnonex.hidrive.core.interfaces.view_communication.null_objects.NullUploadFilesResultReceiver;
import com.belnonex.hidrive.core.interfaces.view_communication.pick_file_for_upload.PickFilesForUploadResultReceiver;
import com.belnonex.hidrive.core.message.Coordinatable;
import com.belnonex.hidrive.core.message.Duration;
import com.belnonex.hidrive.core.message.MessageBuilder;
import com.belnonex.hidrive.core.message.MessageBuilderFactory;
import com.belnonex.hidrive.core.optional.Optional;
import com.belnonex.hidrive.core.utils.Cast;
import com.belnonex.hidrive.core.utils.availability.Availability;
import com.belnonex.hidrive.core.utils.file_view_display_params.EntityViewDisplayParams;
import com.belnonex.hidrive.core.views.contextbar.NullToolbarItemClickListener;
import com.belnonex.hidrive.core.views.contextbar.ToolbarItemClickListener;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItem;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityViewDisplayBundle;
import com.belnonex.hidrive.core.views.filemanager.entity_view.new_entity_view.NavigateBackClickListener;
import com.belnonex.hidrive.core.views.filemanager.entity_view.new_entity_view.NullNavigateBackClickListener;
import com.belnonex.hidrive.core.views.filemanager.entity_view.new_entity_view.NullOrientationChangedListener;
import com.belnonex.hidrive.core.views.filemanager.entity_view.new_entity_view.OrientationChangedListener;
import com.belnonex.hidrive.core.views.view_wrappers.WindowWrapper;
import com.belnonex.hidrive.message.MessageBuilderWrapper;
import com.belnonex.hidrive.provider.HidrivePathProvider;
import com.belnonex.hidrive.repository.Repository;
import com.belnonex.hidrive.gallero.GalleroController;
import com.belnonex.hidrive.gallero.GalleroImageSaveComponent;
import com.belnonex.hidrive.gallero.GalleroOcrComponent;
import com.belnonex.hidrive.gallero.GalleroRepositoryComponent;
import com.belnonex.hidrive.gallero.GalleroUploadProvider;
import com.belnonex.hidrive.gallero.feature_availability.Gallero;
import com.belnonex.hidrive.gallero.upload_bundle_provider.GalleroUploadTargetProvider;
import com.belnonex.hidrive.upload.UploadEditedPdfFileModel;
import com.belnonex.hidrive.upload.UploadFileResult;
import com.belnonex.hidrive.upload.action_handler.UploadActionHandler;
import com.belnonex.hidrive.utils.AndroidHelper;
import com.belnonex.hidrive.utils.MainThreadScheduler;
import com.belnonex.hidrive.views.SearchViewBar;
import com.belnonex.hidrive.views.encryption.EncryptionInfoViewContainer;
import com.belnonex.hidrive.views.entity_view.screen.public_files.PublicFilesViewContainer;
import com.belnonex.hidrive.views.entity_view.screen.remote.NullUploadFileCompletionListener;
import com.belnonex.hidrive.views.entity_view.screen.remote.RemoteFilesViewContainer;
import com.belnonex.hidrive.views.entity_view.screen.remote.UploadFileCompletionListener;
import com.belnonex.hidrive.views.entity_view.screen.search.SearchFileViewEventTracker;
import com.belnonex.hidrive.views.entity_view.screen.search.SearchFilesViewContainer;
import com.belnonex.hidrive.views.entity_view.screen.search.model.SearchScreenModel;
import com.belnonex.hidrive.views.entity_view.screen.search.model.SearchScreenModelImpl;
import com.belnonex.hidrive.views.entity_view.screen.search.query.NullSearchQueryObserver;
import com.belnonex.hidrive.views.entity_view.screen.search.query.SearchQuery;
import com.belnonex.hidrive.views.entity_view.screen.search.query.SearchQueryObserver;
import com.belnonex.hidrive.views.entity_view.screen.search.query.Source;
import com.belnonex.hidrive.views.exif_info.ExifInfoListener;
import com.belnonex.hidrive.views.exif_info.ExifInfoView;
import com.belnonex.hidrive.views.fab.FabMenuToggleListener;
import com.belnonex.hidrive.views.fab.FabView;
import com.belnonex.hidrive.views.picturegallery.ExifInfoProviderFactory;
import com.belnonex.hidrive.views.search.SearchHistoryView;
import com.dorrero.develop.scanbotlibrary.GalleroInitializer;
import com.dorrero.develop.scanbotlibrary.GalleroSDKProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.List;

public class SearchActivity extends BaseSpyableActivity implements NavigationViewContainer,
        SearchFilesViewContainer, RemoteFilesViewContainer, PublicFilesViewContainer, EncryptionInfoViewContainer,
        Coordinatable {

    /**
     * Intent extra key under which createSearchActivityIntent stores the Source and
     * parseSourceFromIntent reads it back.
     */
    private static final String SOURCE_EXTRAS = "SOURCE_EXTRAS";

    /**
     * Handed to the search model's constructor as its delay before a search starts; how it is
     * applied is up to the model.
     */
    private final long DELAY_BEFORE_SEARCH_STARTS = 500;
    /**
     * Holds only the model-state subscription; it is cleared in onStop and refilled in onStart, so
     * it can be reused across start/stop cycles.
     */
    private final CompositeDisposable modelSubscription = new CompositeDisposable();
    /**
     * Holds the search bar's query and focus subscriptions, with the same onStart/onStop pairing
     * as modelSubscription.
     */
    private final CompositeDisposable viewSubscription = new CompositeDisposable();
    /**
     * Changes the status bar colour while the floating action menu is expanded and restores the
     * primary dark colour when it closes.
     */
    private final FabMenuToggleListener fabMenuToggleListener = new FabMenuToggleListener() {
        @Override
        public void onOpen() {
            windowWrapper.setStatusBarColor(ContextCompat.getColor(SearchActivity.this, R.color.opened_drawer_sysbar_color));
        }

        @Override
        public void onClose() {
            windowWrapper.setStatusBarColor(ContextCompat.getColor(SearchActivity.this, R.color.primary_dark_color));
        }
    };

    @Inject
    @Network
    private Availability networkAvailability;
    @Inject
    @Gallero
    private Availability galleroFeatureAvailability;
    @Inject
    private SearchFileViewEventTracker eventTracker;
    @Inject
    private SearchRepository searchRepository;
    @Inject
    private AutomaticUploadTaskServiceManager automaticUploadTaskServiceManager;
    @Inject
    private MessageBuilderFactory messageBuilderFactory;
    @Inject
    private GalleroSDKProvider galleroSDKProvider;
    @Inject
    private GalleroOcrComponent ocrModelComponent;
    @Inject
    private GalleroImageSaveComponent galleroImageSaveComponent;
    @Inject
    private GalleroRepositoryComponent galleroRepositoryComponent;
    @Inject
    private Repository<RemoteTargetOperationsParams> remoteTargetOperationsParamsRepository;
    @Inject
    private GalleroUploadTargetProvider galleroUploadTargetProvider;
    @Inject
    private MessageBuilderWrapper messageBuilderWrapper;
    @Inject
    private HidrivePathProvider pathProvider;
    @Inject
    @SearchFilesTab
    private NavigationViewFactory searchScreenNavigationViewFactory;

    /**
     * Created in initVariables; it must exist before configureWindow and the listeners above that
     * set the status bar colour.
     */
    private WindowWrapper windowWrapper;
    /**
     * Where the search runs: read from the intent, or the current user's folder when the intent
     * has none. Its path roots the navigation wrapper and maps search paths to folder paths.
     */
    private Source source;
    /**
     * Starts with showSearchHistory true and no pattern, so the history list is shown until the
     * model reports otherwise.
     */
    private final SearchScreenModel searchModel = new SearchScreenModelImpl(new SearchScreenModel.State(true, Optional.absent()), DELAY_BEFORE_SEARCH_STARTS);

    private SearchViewBar searchViewBar;
    private View progressView;
    private SearchHistoryView searchHistoryView;
    private DrawerLayout drawerLayout;
    private FabView fabView;
    private ExifInfoView exifInfoView;
    /**
     * Root navigation view built by the search-tab factory and added to the content container.
     * Lifecycle calls go to it, while view lookups go through contentWrapper.
     */
    private NavigationView content;
    /**
     * Wraps content and gives access to the current leaf navigation view and to the search-files
     * navigation stack.
     */
    private SearchActivityScreensNavigationViewWrapper contentWrapper;

    private CameraController cameraController;
    /**
     * Stays null unless the Gallero feature is available when onCreate runs.
     */
    private GalleroController galleroController;
    private UploadActionHandler uploadActionHandler;
    private FileInfoOpenController fileInfoOpenController;
    @Inject
    private UploadEditedPdfFileModel uploadEditedFileModel;

    /**
     * Closing the metadata view closes the right-hand drawer that hosts it.
     */
    private final ExifInfoListener exifInfoListener = () -> closeRightPane();

    /**
     * Keeps the end drawer locked closed except while it is open. Users can't swipe it open, but
     * once openRightPane opens it, it can be swiped shut and is then locked again.
     */
    private final DrawerLayout.SimpleDrawerListener drawerListener = new DrawerLayout.SimpleDrawerListener() {
        @Override
        public void onDrawerOpened(View drawerView) {
            super.onDrawerOpened(drawerView);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, GravityCompat.END);
        }

        @Override
        public void onDrawerClosed(View drawerView) {
            super.onDrawerClosed(drawerView);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);
        }
    };

    /**
     * Builds the launch intent with the Source stored as a serializable extra, the form
     * parseSourceFromIntent casts it back from.
     */
    public static Intent createSearchActivityIntent(Context context, Source source) {
        return new Intent(context, SearchActivity.class)
                .putExtra(SOURCE_EXTRAS, source);
    }

    /**
     * Without the extra, the search defaults to files under the current user's folder. If the
     * extra is present, it is cast to Source without further checks.
     */
    private Source parseSourceFromIntent(Intent intent) {
        if (intent.hasExtra(SOURCE_EXTRAS)) {
            return (Source) intent.getSerializableExtra(SOURCE_EXTRAS);
        } else {
            return new Source(Source.Type.FILES, pathProvider.getCurrentUserFolderPath());
        }
    }

    /**
     * Call order matters. initVariables sets windowWrapper and source, which configureWindow and
     * configureView need. configureView creates contentWrapper and the views that setListeners and
     * prepareSearchScreenAndNavigate use.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initVariables();
        configureWindow(R.color.primary_dark_color);
        configureView();
        setListeners();
        prepareSearchScreenAndNavigate();
        // The model runs from here until onDestroy; its state is only observed between onStart and
        // onStop.
        startModel();
        // galleroController stays null when the Gallero feature is unavailable.
        initGallero();
        // Upload results from both this model and the Gallero controller share the same consumers,
        // so each one reaches the current view's UploadFileCompletionListener.
        subscribeToUploadEditedFileModel();
        eventTracker.trackSearchViewPage();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Subscriptions are renewed on every start. State emitted while the activity is stopped is
        // not rendered until the next subscription.
        subscribeOnModelState();
        subscribeOnViewEvents();
        content.onStart();
        // The clipboard listener is registered only while the activity is started, so clipboard
        // messages are never shown on a stopped screen.
        Clipboard.getInstance().addClipboardListener(clipboardListener);
    }

    @Override
    protected void onStop() {
        // Teardown mirrors onStart, with super.onStop called last.
        unSubscribeModelState();
        unSubscribeFromViewEvents();
        content.onStop();
        Clipboard.getInstance().removeClipboardListener(clipboardListener);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The search repository is cleared when the activity is destroyed, after the model has
        // been stopped.
        stopModel();
        clearSearchRepository();
        super.onDestroy();
    }

    /**
     * A forced logout (the refresh token was refused) ends the session from this screen too.
     */
    @Override
    protected boolean canLogout() {
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only a current view that implements OrientationChangedListener gets the new orientation;
        // otherwise the null listener absorbs the call.
        getCurrentView(
                OrientationChangedListener.class, NullOrientationChangedListener.INSTANCE).onOrientationChanged(newConfig.orientation);
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    public View getCoordinatorView() {
        return findViewById(R.id.coordinator_layout);
    }

    @Override
    public void onSearchFileViewClicked(FileInfo item, EntityViewDisplayParams entityViewDisplayParams) {
        // Search results open with FileSourceMode.SEARCH; the remote and public file callbacks
        // below use FOLDER instead.
        onItemClicked(item, entityViewDisplayParams, FileSourceMode.SEARCH);
    }

    @Override
    public void onSearchFilesViewNavigateBack() {
        navigateBackContentWrapper();
    }

    @Override
    public void onSearchFilesViewContentChanged(EntityViewDisplayBundle entityViewDisplayBundle) {
        updateState(entityViewDisplayBundle);
    }

    @Override
    public void onStartLoading() {
        progressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStopLoading() {
        progressView.setVisibility(View.GONE);
    }

    @Override
    public void onApplySelectMode() {
        // Entering select mode records the current search text in the history, just as opening an
        // item does.
        searchHistoryView.saveSearchPattern(searchViewBar.getSearchPattern());
    }

    @Override
    public void showUploadScreen() {
    }

    @Override
    public void handleActionTakePhotoFromCamera() {
        cameraController.takePhotoFromCamera(this);
    }

    @Override
    public void handleActionPickFilesForUpload() {
        uploadActionHandler.handle(this);
    }

    @Override
    public void onRemoteFileViewClicked(FileInfo item, EntityViewDisplayParams entityViewDisplayParams) {
        onItemClicked(item, entityViewDisplayParams, FileSourceMode.FOLDER);
    }

    @Override
    public void onRemoteFilesViewNavigateBack() {
        navigateBackContentWrapper();
    }

    @Override
    public void onRemoteFileViewFolderDeleted(FileInfo item) {

    }

    @Override
    public void onFileDetailInfoClicked(FileInfo item) {
        openDetailContainerForFile(item);
    }

    @Override
    public void onRemoteFilesViewContentChanged(Optional<FileInfo> currentFolder, EntityViewDisplayBundle entityViewDisplayBundle) {
        updateState(entityViewDisplayBundle);
    }

    @Override
    public void onPublicFileViewClicked(FileInfo item, EntityViewDisplayParams entityViewDisplayParams) {
        onItemClicked(item, entityViewDisplayParams, FileSourceMode.FOLDER);
    }

    @Override
    public void onPublicFilesViewNavigateBack() {
        navigateBackContentWrapper();
    }

    @Override
    public void onPublicFileViewFolderDeleted(FileInfo item) {

    }

    @Override
    public void onPublicFileDetailInfoClicked(FileInfo item) {
        openDetailContainerForFile(item);
    }

    @Override
    public void onPublicFileViewContentChanged(EntityViewDisplayBundle entityViewDisplayBundle) {
        updateState(entityViewDisplayBundle);
    }

    @Override
    public void handleActionScanToDocument() {
        // Scanning needs an initialized SDK and a valid licence, each checked in that order with
        // its own message. Only then is the current leaf view asked for a scan bundle.
        if (!GalleroInitializer.isInitialized()) {
            messageBuilderWrapper.showMessage(this, R.string.gallero_initialization_error_message);
        } else if (!GalleroInitializer.isLicenseValid(galleroSDKProvider)) {
            messageBuilderWrapper.showMessage(this, R.string.gallero_invalid_licence_error_message);
        } else {
            try {
                // Scanning starts only when the current leaf view is a GalleroUploadProvider; its
                // bundle is handed to the controller.
                Cast.cast(contentWrapper.findCurrentLeafNavigationView(), GalleroUploadProvider.class, provider -> {
                    galleroController.scanToDocument(provider.getScanToDocumentBundle());
                });
            } catch (Exception ex) {
                Log.e(getClass().getSimpleName(), ex.toString());
                messageBuilderWrapper.showMessage(this, R.string.unknown_exception);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The current leaf view is started before results are dispatched, because onActivityResult
        // can arrive before onStart has restarted the content.
        startCurrentViewSoItCouldHandleOnActivityResult();
        super.onActivityResult(requestCode, resultCode, data);
        // A fresh handler is built on each result so that it binds to the view that is current at
        // this moment, not at creation time.
        final ActivityResultHandler resultHandler = createResultHandler();
        resultHandler.handleResult(this, requestCode, resultCode, data);
    }

    private void startCurrentViewSoItCouldHandleOnActivityResult() {
        // The leaf may be null; in that case nothing is started.
        final NavigationView navigationView = contentWrapper.findCurrentLeafNavigationView();
        if (navigationView != null) {
            navigationView.onStart();
        }
    }

    private void clearSearchRepository() {
        searchRepository.clear();
    }

    /**
     * distinctUntilChanged drops repeats, so typing that ends on the same text triggers no new
     * model update. Only non-empty queries are tracked as submits, but an empty query is still
     * passed on so the model can clear its pattern.
     */
    private void subscribeOnViewEvents(){
        viewSubscription
                .addAll(searchViewBar.searchQueryChangedObservable()
                                .distinctUntilChanged()
                                .subscribe(query -> {
                                    if (!query.isEmpty()) {
                                        eventTracker.trackOnSearchQuerySubmit();
                                    }
                                    searchModel.searchPatternChanged(query);
                                }),
                        searchViewBar.searchFocusChangedObservable()
                                .subscribe(searchModel::searchInputFocusChanged));
    }

    private void unSubscribeFromViewEvents(){
        viewSubscription.clear();
    }

    private void startModel(){
        searchModel.onStart();
    }

    private void stopModel() {
        searchModel.onStop();
    }

    private void subscribeOnModelState() {
        modelSubscription.add(
                searchModel.state().observeOn(MainThreadScheduler.getInstance()).subscribe(this::renderState)
        );
    }

    private void unSubscribeModelState() {
        modelSubscription.clear();
    }

    /**
     * With history showing, the history view is focused and the search stack returns to its root,
     * so results from a deeper folder are not left beneath the history list. A present pattern is
     * sent to the current view as a query bound to the source; an absent one clears it.
     */
    private void renderState(SearchScreenModel.State state){
        if (state.showSearchHistory){
            searchHistoryView.onSearchGetFocus();
            if (!isCurrentViewRoot()){
                contentWrapper.getSearchFilesNavigationViewWrapper()
                        .navigateToRoot();
            }
        }
        searchHistoryView.setVisibility(state.showSearchHistory ? View.VISIBLE : View.GONE);
        if (state.pattern.isPresent()){
            getCurrentView(SearchQueryObserver.class, NullSearchQueryObserver.INSTANCE).onSearchQueryChanged(new SearchQuery(source, state.pattern.get()));
        } else {
            getCurrentView(SearchQueryObserver.class, NullSearchQueryObserver.INSTANCE).onSearchQueryCleared();
        }
    }

    /**
     * Combines three handlers: picture-viewer results go to the current query observer,
     * external-picker URIs go to handlePickedFileUriForUpload, and camera results read the URI
     * stored by cameraController.
     */
    private ActivityResultHandler createResultHandler() {
        return new CompositeActivityResultHandler(
                new PicturesViewerActivityResultHandler(
                        getCurrentView(SearchQueryObserver.class, NullSearchQueryObserver.INSTANCE)),
                new PickFilesForUploadWithExternalPickerActivityResultHandler(this::handlePickedFileUriForUpload),
                new TakePhotoFromCameraActivityResultHandler(() -> {
                    // The photo URI comes from the camera controller, not from the result intent.
                    // If it is absent, the result is logged and dropped.
                    final Optional<Uri> uri = cameraController.getTakenPhotoUri();
                    if (uri.isPresent()) {
                        handleTakenPhotoFromCamera(uri.get());
                    } else {
                        Log.w(getClass().getSimpleName(), "Can't handle photos uri");
                    }
                })
        );
    }

    private void handlePickedFileUriForUpload(List<Uri> uris) {
        // If the current view can't receive picked files, the null receiver absorbs the URIs.
        getCurrentView(PickFilesForUploadResultReceiver.class, new NullUploadFilesResultReceiver())
                .receiveResultPickFilesForUpload(uris);
    }

    private void openDetailContainerForFile(FileInfo fileInfo) {
        // The drawer opens before metadata loading begins, using a provider chosen for this file.
        openRightPane();
        exifInfoView.loadMetaInfo(fileInfo, ExifInfoProviderFactory.createProvider(this, fileInfo));
    }

    /**
     * Called for each content change from any hosted view. For example, inSelectMode true gives
     * the accent dark status bar, while false gives primary dark.
     */
    private void updateState(EntityViewDisplayBundle entityViewDisplayBundle) {
        windowWrapper.setStatusBarColor(getStatusBarColorColor(entityViewDisplayBundle.inSelectMode));
        searchViewBar.updateState(entityViewDisplayBundle, isCurrentViewRoot());
        fabView.setToolbarStrategy(entityViewDisplayBundle.cabConfigurationStrategy);
    }

    private boolean isCurrentViewRoot() {
        return contentWrapper.getSearchFilesNavigationViewWrapper()
                .isCurrentViewRoot();
    }

    private int getStatusBarColorColor(boolean inSelectMode) {
        return ContextCompat.getColor(this, inSelectMode
                ? R.color.accent_dark_color
                : R.color.primary_dark_color);
    }

    /**
     * Back handling order: collapse the floating menu first, then close the metadata drawer, then
     * let the current view navigate back. Each step that acts consumes the press.
     */
    private void goBack() {
        if (fabView.isOpened()) {
            fabView.closeExpandedMenu();
            return;
        }

        if (isRightPaneOpen()) {
            closeRightPane();
            return;
        }

        // If the view does not handle the press, only a warning is logged. Finishing happens
        // through navigateBackContentWrapper when the stack has no more levels.
        if (!getCurrentView(
                NavigateBackClickListener.class, NullNavigateBackClickListener.INSTACNE).onNavigateBackClicked()) {
            Log.w(getClass().getSimpleName(), "Unhandled click on back button");
        }
    }

    private void closeRightPane() {
        drawerLayout.closeDrawer(GravityCompat.END);
    }

    private void openRightPane(){
        drawerLayout.openDrawer(GravityCompat.END);
    }

    public boolean isRightPaneOpen(){
        return drawerLayout.isDrawerOpen(GravityCompat.END);
    }

    /**
     * cameraController and uploadActionHandler both take the network availability and message
     * wrapper; they are set up before any view callback can use them.
     */
    private void initVariables() {
        cameraController = new CameraController(messageBuilderWrapper, networkAvailability, pathProvider);
        uploadActionHandler = new UploadActionHandler(messageBuilderWrapper, networkAvailability);
        fileInfoOpenController = new FileInfoOpenController(this);
        windowWrapper = new WindowWrapper(getWindow());
        source = parseSourceFromIntent(getIntent());
    }

    /**
     * The controller and its upload subscription exist only when the feature is available at
     * creation time.
     */
    private void initGallero() {
        if (galleroFeatureAvailability.available()) {
            galleroController = new GalleroController(ocrModelComponent, galleroImageSaveComponent,
                    galleroRepositoryComponent, messageBuilderFactory, galleroUploadTargetProvider, remoteTargetOperationsParamsRepository);
            galleroController.getFileUploaded()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(uploadFileConsumer, uploadFileErrorConsumer);
        }
    }

    private void subscribeToUploadEditedFileModel() {
        uploadEditedFileModel.getFileUploaded()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(uploadFileConsumer, uploadFileErrorConsumer);
    }

    private UploadFileCompletionListener getUploadFileCompletionListener() {
        return getCurrentView(UploadFileCompletionListener.class, new NullUploadFileCompletionListener());
    }

    /**
     * Any opened item saves the current pattern to history. Folders are opened inside the search
     * stack using a path mapped relative to the source, while files are opened with the view's
     * current sort type and the given mode.
     */
    private void onItemClicked(FileInfo item, EntityViewDisplayParams entityViewDisplayParams, FileSourceMode mode) {
        searchHistoryView.saveSearchPattern(searchViewBar.getSearchPattern());
        if (item.isDirectory()) {
            contentWrapper.getSearchFilesNavigationViewWrapper()
                    .navigateToFile(transformFilePath(item.getPath()));
        } else {
            fileInfoOpenController.openFile(item, entityViewDisplayParams.getSortType(), mode);
        }
    }

    private void handleTakenPhotoFromCamera(Uri photoUri) {
        // An automatic upload job may be scheduled before the photo is passed to the current
        // view's receiver, or to the null receiver if the view can't take it.
        automaticUploadTaskServiceManager.scheduleAutomaticUploadJobTaskIfItsNeeded();
        getCurrentView(TakePhotoFromCameraResultReceiver.class, new NullTakePhotoFromCameraResultReceiver())
                .receiveResultTakePhotoFromCamera(photoUri);
    }

    /**
     * Builds a transformation rooted at the source path on each call and applies it to the search
     * result's path.
     */
    private String transformFilePath(String path) {
        return new SearchToLocalFilePathTransformationProvider(source.getPath())
                .get()
                .transform(path);
    }

    @SuppressWarnings("MissingPermission")
    @Override
    public void startQrScannerActivity() {
        // The scanner opens only after the CAMERA permission is granted; its result returns
        // through onActivityResult. On denial, a message with a Settings action is shown.
        PermissionsController.checkPermissionWithListener(this, new BasePermissionListener() {
            @Override
            public void onPermissionGranted(PermissionGrantedResponse response) {
                super.onPermissionGranted(response);
                startActivityForResult(new Intent(SearchActivity.this, QRScannerActivity.class), 9000);
            }

            @Override
            public void onPermissionDenied(PermissionDeniedResponse response) {
                super.onPermissionDenied(response);

                messageBuilderFactory.create()
                        .setText(R.string.no_camera_permissions_granted)
                        .setAction(getString(R.string.settings), new OpenSettingsAction(SearchActivity.this))
                        .build(SearchActivity.this).show();
            }
        }, android.Manifest.permission.CAMERA);

    }

    private void navigateBackContentWrapper() {
        // Pops one level of the search stack. When nothing is left to pop, the second action runs
        // and the activity finishes.
        contentWrapper.getSearchFilesNavigationViewWrapper()
                .navigateBack(NullAction.INSTANCE, this::finishActivity);
    }

    private void finishActivity() {
        finish();
    }

    private void prepareSearchScreenAndNavigate() {
        contentWrapper.prepareSearchScreen();
    }

    @Override
    public void startEncryptionKeyActivity() {
        startActivity(new Intent(this, EncryptionKeyActivity.class));
    }

    private void configureView() {
        // The factory receives this activity as its container and null as its third argument. The
        // resulting view is then wrapped with the source path and added to the content container.
        this.content = searchScreenNavigationViewFactory.create(getClass().getSimpleName(), this, null);
        contentWrapper = new SearchActivityScreensNavigationViewWrapper(this, content, source.getPath());
        ((FrameLayout) findViewById(R.id.searchFilesContentContainer)).addView((View) content);
        searchViewBar = (SearchViewBar) findViewById(R.id.searchView);
        searchViewBar.setToolbarItemClickListener(this::handleToolbarItemClick);
        exifInfoView = (ExifInfoView) findViewById(R.id.exif_info_view);
        exifInfoView.setExifInfoListener(exifInfoListener);
        searchHistoryView = (SearchHistoryView) findViewById(R.id.searchHistoryView);
        // The loading indicator is the view with id searchBar; onStartLoading and onStopLoading
        // toggle it.
        progressView = findViewById(R.id.searchBar);

        drawerLayout = (DrawerLayout)findViewById(R.id.drawerLayout);
        // Locked closed from the start so the drawer can only open through openRightPane.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);
        drawerLayout.addDrawerListener(drawerListener);
        fabView = (FabView) findViewById(R.id.fab_menu);
        fabView.setToolbarItemClickListener(this::handleToolbarItemClick);
        fabView.setMenuToggleListener(fabMenuToggleListener);
        configureFabViewPaddings();
    }

    private void configureWindow(int colorId) {
        windowWrapper.setStatusBarColor(ContextCompat.getColor(this, colorId));
        windowWrapper.setFullscreenMode();
    }

    /**
     * Only the bottom padding changes, set to the status bar height; the other three sides keep
     * their current values.
     */
    private void configureFabViewPaddings() {
        fabView.setPadding(
                fabView.getPaddingLeft(),
                fabView.getPaddingTop(),
                fabView.getPaddingRight(),
                AndroidHelper.getStatusBarHeight(this)
        );
    }

    private void setListeners(){
        // Looks up the same view as the field set in configureView. searchHistoryView must already
        // be assigned, which is why this runs after configureView.
        SearchViewBar searchViewBar = (SearchViewBar) findViewById(R.id.searchView);
        searchViewBar.setOnBackClickAction(this::goBack);
        searchViewBar.setOnCloseClickAction(this::closeClickedAction);
        // A submitted query goes to the model, is saved to history, and then input focus is
        // reported lost, in that order.
        searchViewBar.setOnSearchQuerySubmitAction(query -> {
            searchModel.submitSearchPattern(query);
            searchHistoryView.saveSearchPattern(query);
            searchModel.searchInputFocusChanged(false);
        });
        // Choosing a history entry hands its pattern back to the search bar.
        searchHistoryView.setOnItemClickAction(searchViewBar::onSearchHistoryPatternSelected);
    }

    private void closeClickedAction() {
        eventTracker.trackCancelClickedAction();
        finishActivity();
    }

    /**
     * Both outcomes reach the current view as a DomainGatewayResult, with Success carrying the
     * uploaded file info and Error carrying its throwable. Any other result subtype is ignored.
     */
    private final Consumer<UploadFileResult> uploadFileConsumer = result -> {
        if (result instanceof UploadFileResult.Success) {
            RemoteFileInfo fileInfo = ((UploadFileResult.Success) result).fileInfo;
            getUploadFileCompletionListener().documentUploaded(new DomainGatewayResult<>(fileInfo));
        } else if (result instanceof UploadFileResult.Error) {
            Throwable error = ((UploadFileResult.Error) result).throwable;
            getUploadFileCompletionListener().documentUploaded(new DomainGatewayResult<>(error));
        }
    };

    /**
     * Errors from the upload stream itself are reported the same way as an Error result.
     */
    private final Consumer<Throwable> uploadFileErrorConsumer = throwable -> getUploadFileCompletionListener()
            .documentUploaded(new DomainGatewayResult<>(throwable));

    private final IClipboardListener clipboardListener = new IClipboardListener() {

        // Shared by the important-message and error snackbars below.
        private final Duration importantMessageDuration = new Duration.Seconds(5);

        @Override
        public void onClipboardCommandDidStart(ICommand command) {
        }

        // Plain results show for Duration.LONG. Important ones replace that with five seconds and
        // add an Undo action that undoes the clipboard's last command.
        @Override
        public void onClipboardCommandDidFinish(String text, boolean isImportant) {
            MessageBuilder messageBuilder = messageBuilderFactory.create()
                    .setText(text)
                    .setDuration(Duration.LONG);
            if (isImportant) {
                messageBuilder.setAction(getString(R.string.undo), undoClipboardCommandAction);
                messageBuilder.setDuration(importantMessageDuration);
            }
            messageBuilder.build(SearchActivity.this).show();
        }

        @Override
        public void onClipboardCommandDidFinishWithError(String text) {
            // A failed command is shown for five seconds with a Retry action that re-runs the
            // clipboard's last command.
            messageBuilderWrapper.showMessage(SearchActivity.this, text, importantMessageDuration, R.string.retry, retryClipboardCommandAction);
        }

        @Override
        public void onClipboardCommandUndoFinish() {
        }

        @Override
        public void onClipboardCommandUndoFinishWithError(String text) {
            // A failed undo is shown with the Retry label, but its action runs undo again.
            messageBuilderWrapper.showMessage(SearchActivity.this, text, importantMessageDuration, R.string.retry, undoClipboardCommandAction);
        }

        @Override
        public void onClipboardCommandCanceled() {

        }
    };

    private final Action retryClipboardCommandAction = () -> Clipboard.getInstance().retryLastCommand();
    private final Action undoClipboardCommandAction = () -> Clipboard.getInstance().undoLastCommand();

    /**
     * Toolbar clicks from both the search bar and the floating menu are forwarded to the current
     * view. The null listener's result is returned when the view doesn't handle toolbar items.
     */
    private boolean handleToolbarItemClick(ToolbarItem toolbarItem) {
        return getCurrentView(ToolbarItemClickListener.class, NullToolbarItemClickListener.INSTANCE)
                .onToolbarItemClick(toolbarItem);
    }

    /**
     * Returns the default when no leaf view exists; otherwise Cast.castOrDefault is given the leaf
     * view, the wanted type and the default. Because of this, callers never need a null check
     * before calling the result.
     */
    private  <T> T getCurrentView(Class<T> clazz, T defaultObject){
        NavigationView currentView = contentWrapper.findCurrentLeafNavigationView();
        return currentView != null ? Cast.castOrDefault(currentView, clazz, defaultObject) : defaultObject;
    }
}
