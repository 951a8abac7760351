/*
 * Hosts the app's main screen: it builds a tabbed NavigationView of file, favorites, share,
 * upload, settings, backup, team folder and help sections, and serves as the container callback
 * target for each of them. Screens report content changes through the container interfaces, and
 * updateState turns each report into a new MainActivityState that restyles the navigation bar, app
 * bars, status bar, toolbar strategy and breadcrumbs on the main thread. Back presses, toolbar
 * clicks, swipes, upload results and activity results are forwarded to the current leaf navigation
 * view through getCurrentView, which falls back to a null object when that view lacks the needed
 * interface. Launch-intent extras are matched in initialize to choose the first tab. Extras from
 * onNewIntent are held in a scheduled action and handled on the next onResume. Lifecycle callbacks
 * pair the registration and release of the clipboard listener, the backup dialog subscription, the
 * content views and the long-lived Rx subscriptions.
 */
package com.belnonex.hidrive.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import com.syvera.backup_details.BackupInformation;
import com.syvera.general.backup_sdk_model.BackupSdkModel;
import com.syvera.general.backup_sdk_model.SummaryBundle;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationView;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationViewChildrenChangedListener;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationViewFactory;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationViewListener;
import com.sellalin.zuzik.navigationview.core.interfaces.ParamAction;
import com.sellalin.zuzik.navigationview.viewpager.ViewPagerContainer;
import com.sellalin.zuzik.navigationview.viewpager.page_swipe_listener.PageSwipeListener;
import com.google.android.material.appbar.AppBarLayout;
import com.google.inject.Inject;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.activity.activity_result_handler.ImportEncryptionKeyActivityResultHandler;
import com.belnonex.hidrive.activity.activity_result_handler.PickFilesForUploadWithExternalPickerActivityResultHandler;
import com.belnonex.hidrive.activity.activity_result_handler.TakePhotoFromCameraActivityResultHandler;
import com.belnonex.hidrive.activity.camera_upload_interstitial.CameraUploadInterstitialActivity;
import com.belnonex.hidrive.activity.encryption_key.EncryptionKeyActivity;
import com.belnonex.hidrive.activity.encryption_key.views.import_view.EncryptionKeyImportModel;
import com.belnonex.hidrive.activity.filebrowser.RemoteTargetOperationsParams;
import com.belnonex.hidrive.activity.main.PhoneSlidingPaneStrategy;
import com.belnonex.hidrive.activity.main.TabletSlidingPaneStrategy;
import com.belnonex.hidrive.activity.main_activity.HidriveAppBarCoordinator;
import com.belnonex.hidrive.activity.main_activity.MainActivityState;
import com.belnonex.hidrive.activity.main_activity.NavigationButtonType;
import com.belnonex.hidrive.activity.main_activity.main_activity_state_factory.BackupEntityViewStateFactory;
import com.belnonex.hidrive.activity.main_activity.main_activity_state_factory.FavoritesEntityViewStateFactory;
import com.belnonex.hidrive.activity.main_activity.main_activity_state_factory.HelpAndFeedBackMainActivityStateFactory;
import com.belnonex.hidrive.activity.main_activity.main_activity_state_factory.MainActivityStateFactory;
import com.belnonex.hidrive.activity.main_activity.main_activity_state_factory.PublicEntityViewStateFactory;
import com.belnonex.hidrive.activity.main_activity.main_activity_state_factory.RemoteEntityViewStateFactory;
import com.belnonex.hidrive.activity.main_activity.main_activity_state_factory.SettingsMainActivityStateFactory;
import com.belnonex.hidrive.activity.main_activity.main_activity_state_factory.ShareEntityViewStateFactory;
import com.belnonex.hidrive.activity.main_activity.main_activity_state_factory.UploadMainActivityStateFactory;
import com.belnonex.hidrive.activity.pending_intents.handler.CompositePendingIntentHandler;
import com.belnonex.hidrive.activity.pending_intents.handler.PendingIntentHandler;
import com.belnonex.hidrive.activity.qr_scanner.QRScannerActivity;
import com.belnonex.hidrive.activity.settings.PreferenceSettingsManager;
import com.belnonex.hidrive.activity.settings.SettingsContainer;
import com.belnonex.hidrive.activity.settings.view_model.SettingsViewModel;
import com.belnonex.hidrive.api.bll.file.transformation.annotation.RemoteToLocalFilePath;
import com.belnonex.hidrive.api.bll.file.transformation.public_file.TeamfolderToLocalFilePathTransformation;
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult;
import com.belnonex.hidrive.api.connection.gateway.HiDriveGatewaySettings;
import com.belnonex.hidrive.background.FileObserverServiceManager;
import com.belnonex.hidrive.background.firebase_dispatcher.AutomaticUploadTaskServiceManager;
import com.belnonex.hidrive.backup.BackupServiceBinder;
import com.belnonex.hidrive.backup.backup_reminder.BackupReminderTaskScheduler;
import com.belnonex.hidrive.backup.feaute_availability.Backup;
import com.belnonex.hidrive.base.spyableactivity.BaseSpyableActivity;
import com.belnonex.hidrive.bll.FileInfoOpenController;
import com.belnonex.hidrive.bll.FileSourceMode;
import com.belnonex.hidrive.bll.LogOutWithCancelingAllJobs;
import com.belnonex.hidrive.bll.OneTimeAction;
import com.belnonex.hidrive.bll.clipboard.Clipboard;
import com.belnonex.hidrive.camera.CameraController;
import com.belnonex.hidrive.cameraupload.base.CameraUploadValidator;
import com.belnonex.hidrive.chromecast.ChromecastModel;
import com.belnonex.hidrive.core.activity.main.interfaces.MainNavigationViewContainer;
import com.belnonex.hidrive.core.activity.main.interfaces.MainNavigationViewContainerListener;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationViewContainer;
import com.belnonex.hidrive.views.backup.RestoreSectionNavigation;
import com.belnonex.hidrive.core.activity.main.interfaces.SlidingPaneStrategy;
import com.belnonex.hidrive.core.activity.main.interfaces.SlidingPanelContainerListener;
import com.belnonex.hidrive.core.activity.result_handler.ActivityResultHandler;
import com.belnonex.hidrive.core.activity.result_handler.CompositeActivityResultHandler;
import com.belnonex.hidrive.core.annotations.availability.Network;
import com.belnonex.hidrive.core.annotations.screens.MainScreen;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;
import com.belnonex.hidrive.core.bll.clipboard.interfaces.IClipboardListener;
import com.belnonex.hidrive.core.bll.clipboard.interfaces.ICommand;
import com.belnonex.hidrive.core.dal.decor.IFileInfoDecorator;
import com.belnonex.hidrive.core.dexter.BasePermissionListener;
import com.belnonex.hidrive.core.dexter.MultiPermissionsListener;
import com.belnonex.hidrive.core.dexter.PermissionQuery;
import com.belnonex.hidrive.core.dexter.PermissionsController;
import com.belnonex.hidrive.core.intent.OpenSettingsAction;
import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.core.interfaces.actions.Transformation;
import com.belnonex.hidrive.core.interfaces.actions.null_objects.NullAction;
import com.belnonex.hidrive.core.interfaces.view_communication.TakePhotoFromCameraResultReceiver;
import com.belnonex.hidrive.core.interfaces.view_communication.null_objects.NullTakePhotoFromCameraResultReceiver;
import com.belnonex.hidrive.core.interfaces.view_communication.null_objects.NullUploadFilesResultReceiver;
import com.belnonex.hidrive.core.interfaces.view_communication.pick_file_for_upload.PickFilesForUploadResultReceiver;
import com.belnonex.hidrive.core.logger.Logger;
import com.belnonex.hidrive.core.manager.TimeSkippableActionExecutor;
import com.belnonex.hidrive.core.manager.interfaces.CacheManager;
import com.belnonex.hidrive.core.manager.interfaces.FeatureLoaderState;
import com.belnonex.hidrive.core.manager.interfaces.ICachedRemoteFileMgr;
import com.belnonex.hidrive.core.manager.interfaces.IFeaturesLoader;
import com.belnonex.hidrive.core.message.Coordinatable;
import com.belnonex.hidrive.core.message.Duration;
import com.belnonex.hidrive.core.message.MessageBuilder;
import com.belnonex.hidrive.core.message.MessageBuilderFactory;
import com.belnonex.hidrive.core.optional.Optional;
import com.belnonex.hidrive.core.ui.stylized.ICustomFonts;
import com.belnonex.hidrive.core.utils.Cast;
import com.syvera.utils.GooglePlayServiceUtil;
import com.belnonex.hidrive.core.utils.ScreenConfiguration;
import com.belnonex.hidrive.core.utils.availability.Availability;
import com.belnonex.hidrive.core.utils.file_view_display_params.EntityViewDisplayParams;
import com.belnonex.hidrive.core.utils.interfaces.IScreenConfiguration;
import com.belnonex.hidrive.core.views.contextbar.CompositeToolbarView;
import com.belnonex.hidrive.core.views.contextbar.NullToolbarItemClickListener;
import com.belnonex.hidrive.core.views.contextbar.ToolbarItemClickListener;
import com.belnonex.hidrive.core.views.contextbar.ToolbarView;
import com.belnonex.hidrive.core.views.contextbar.strategy.configuration.ICABConfigurationStrategy;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItem;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItemType;
import com.belnonex.hidrive.core.views.filemanager.entity_view.AppBarMode;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityViewDisplayBundle;
import com.belnonex.hidrive.core.views.filemanager.entity_view.new_entity_view.NavigateBackClickListener;
import com.belnonex.hidrive.core.views.filemanager.entity_view.new_entity_view.NullNavigateBackClickListener;
import com.belnonex.hidrive.core.views.filemanager.entity_view.new_entity_view.NullOrientationChangedListener;
import com.belnonex.hidrive.core.views.filemanager.entity_view.new_entity_view.OrientationChangedListener;
import com.belnonex.hidrive.core.views.navigation.listeners.OnMenuClickListener;
import com.belnonex.hidrive.core.views.navigationpanel.interfaces.MainMenuItems;
import com.belnonex.hidrive.core.views.navigationpanel.interfaces.NavigationPanelListener;
import com.belnonex.hidrive.core.views.view_wrappers.WindowWrapper;
import com.belnonex.hidrive.db.room.annotation.FilesDatabase;
import com.belnonex.hidrive.db.room.cache.UserRootFolderDatabaseManager;
import com.belnonex.hidrive.dependency_injection.BackupAndRestoreComponent;
import com.belnonex.hidrive.manager.EncryptionManager;
import com.belnonex.hidrive.manager.FileCacheMigration;
import com.belnonex.hidrive.manager.permission.RemotePermissionManager;
import com.belnonex.hidrive.message.MessageBuilderWrapper;
import com.belnonex.hidrive.migration.file_to_database_migration.FileToDatabaseMigration;
import com.belnonex.hidrive.migration.file_to_database_migration.Migration;
import com.belnonex.hidrive.migration.x64.X64BitMigration;
import com.belnonex.hidrive.pdfviewer.PdfViewerInitializer;
import com.belnonex.hidrive.provider.HidrivePathProvider;
import com.belnonex.hidrive.rating_view.RatingView;
import com.belnonex.hidrive.repository.Repository;
import com.belnonex.hidrive.gallero.GalleroController;
import com.belnonex.hidrive.gallero.GalleroImageSaveComponent;
import com.belnonex.hidrive.gallero.GalleroOcrComponent;
import com.belnonex.hidrive.gallero.GalleroRepositoryComponent;
import com.belnonex.hidrive.gallero.GalleroUploadProvider;
import com.belnonex.hidrive.gallero.feature_availability.Gallero;
import com.belnonex.hidrive.gallero.license_loader.initializer.GalleroInitializer;
import com.belnonex.hidrive.gallero.upload_bundle_provider.GalleroUploadTargetProvider;
import com.belnonex.hidrive.upload.UploadEditedPdfFileModel;
import com.belnonex.hidrive.upload.UploadFileResult;
import com.belnonex.hidrive.upload.action_handler.UploadActionHandler;
import com.belnonex.hidrive.utils.AndroidHelper;
import com.belnonex.hidrive.utils.MainThreadScheduler;
import com.belnonex.hidrive.views.backup.BackupContainer;
import com.belnonex.hidrive.views.backup.container_screen.BackupScreen;
import com.belnonex.hidrive.views.backup.launch_dialog.BackupDialog;
import com.belnonex.hidrive.views.backup.placeholder.BackupPlaceholderFragmentFactory;
import com.belnonex.hidrive.views.backup.placeholder.BackupPlaceholderType;
import com.belnonex.hidrive.views.breadcrumbs.BreadcrumbsView;
import com.belnonex.hidrive.views.breadcrumbs.BreadcrumbsViewStyleProvider;
import com.belnonex.hidrive.views.contextbar.ContextActionBar;
import com.belnonex.hidrive.views.contextbar.strategy.configuration.CABConfigurationStrategy;
import com.belnonex.hidrive.views.encryption.EncryptionInfoViewContainer;
import com.belnonex.hidrive.views.entity_view.screen.favorite.FavoriteFilesViewContainer;
import com.belnonex.hidrive.views.entity_view.screen.public_files.PublicFilesViewContainer;
import com.belnonex.hidrive.views.entity_view.screen.remote.NullUploadFileCompletionListener;
import com.belnonex.hidrive.views.entity_view.screen.remote.RemoteFilesViewContainer;
import com.belnonex.hidrive.views.entity_view.screen.remote.UploadFileCompletionListener;
import com.belnonex.hidrive.views.entity_view.screen.share.ShareFilesViewContainer;
import com.belnonex.hidrive.views.exif_info.ExifInfoListener;
import com.belnonex.hidrive.views.exif_info.ExifInfoView;
import com.belnonex.hidrive.views.fab.FabMenuToggleListener;
import com.belnonex.hidrive.views.fab.FabView;
import com.belnonex.hidrive.views.help_and_feedback.HelpAndFeedBackContainer;
import com.belnonex.hidrive.views.navigation.NavigationBar;
import com.belnonex.hidrive.views.navigationpanel.NavigationPanelView;
import com.belnonex.hidrive.views.navigationpanel.tracking.NavigationPanelViewEventTracker;
import com.belnonex.hidrive.views.picturegallery.ExifInfoProviderFactory;
import com.belnonex.hidrive.views.upload.UploadContainer;
import com.dorrero.develop.scanbotlibrary.GalleroSDKProvider;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Implements every section container interface so that each hosted screen can call back into one
 * object for navigation, state changes and actions. The callbacks all resolve through
 * contentWrapper, which must exist before any screen reports.
 */
public class MainActivity extends BaseSpyableActivity implements RemoteFilesViewContainer, FavoriteFilesViewContainer,
        ShareFilesViewContainer, SettingsContainer, UploadContainer, BackupContainer, PublicFilesViewContainer,
        MainNavigationViewContainer, HelpAndFeedBackContainer, EncryptionInfoViewContainer, Coordinatable,
        NavigationViewContainer, RestoreSectionNavigation {
    /**
     * Fixed tag under which backup placeholder dialogs are added to the support fragment manager.
     */
    private static final String DIALOG_FRAGMENT_TAG = "DIALOG_FRAGMENT_TAG";
    /**
     * Status bar color resource used while the FAB menu is expanded or the left navigation pane is
     * open on a non-large screen. getTargetSysBarColor prefers it over the state's own color.
     */
    private final int OPENED_DRAWER_SYSBAR_COLOR = R.color.opened_drawer_sysbar_color;

    @Inject
    private BreadcrumbsViewStyleProvider breadcrumbsViewStyleProvider;
    /**
     * Converts a remote file path into the path form that the remote files navigation wrapper
     * expects in navigateToFile and removeFile.
     */
    @Inject
    @RemoteToLocalFilePath
    private Transformation<String, String> remoteToLocalFilePathtransformation;
    @Inject
    private RemotePermissionManager remotePermissionManager;
    @Inject
    private CacheManager cacheManager;
    @Inject
    private IFileInfoDecorator fileInfoDecorator;
    @Inject
    private Logger logger;
    @Inject
    private ICustomFonts customFonts;
    @Inject
    private HidrivePathProvider pathProvider;
    @Inject
    @Network
    private Availability networkAvailability;
    /**
     * Package-visible rather than private. It creates the root content NavigationView for the main
     * screen in initialize.
     */
    @Inject
    @MainScreen
    NavigationViewFactory mainScreenNavigationViewFactory;
    /**
     * Refreshed in onCreate and released in onDestroy. Its first Loaded state decides whether the
     * backup reminder task is scheduled.
     */
    @Inject
    private IFeaturesLoader<FeatureLoaderState> featuresLoader;
    /**
     * Gates all backup work: initBackup, startBackupModel, stopBackupModel and the reminder
     * configuration each check it before touching backup objects.
     */
    @Inject
    @Backup
    private Availability backupFeatureAvailability;
    @Inject
    private BackupServiceBinder backupServiceBinder;
    @Inject
    private PermissionQuery permissionQuery;
    @Inject
    private BackupSdkModel backupSdkModel;
    @Inject
    private BackupDialog.Model backupDialogModel;
    @Inject
    private ChromecastModel chromecastModel;
    /**
     * galleroController is created in initGallero only when this reports available.
     */
    @Inject
    @Gallero
    private Availability galleroFeatureAvailability;
    @Inject
    private GalleroSDKProvider galleroSDKProvider;
    @Inject
    private GalleroUploadTargetProvider galleroUploadTargetProvider;
    @Inject
    private GalleroOcrComponent ocrModelComponent;
    @Inject
    private GalleroImageSaveComponent galleroImageSaveComponent;
    @Inject
    private GalleroRepositoryComponent galleroRepositoryComponent;
    /**
     * Scheduler on which the blocking root-folder creation in createRootFolderForUser is
     * subscribed.
     */
    @Inject
    @FilesDatabase
    private Scheduler databaseScheduler;
    @Inject
    private Repository<RemoteTargetOperationsParams> remoteTargetOperationsParamsRepository;
    /**
     * Supplies the file-to-database migration whose completion hook performMigration registers and
     * onDestroy removes.
     */
    @Inject
    private Migration migration;
    @Inject
    private UploadEditedPdfFileModel uploadEditedFileModel;
    @Inject
    private BackupAndRestoreComponent backupAndRestoreComponent;
    @Inject
    private GalleroInitializer galleroInitializer;
    @Inject
    private CameraUploadValidator autoUploadValidator;
    @Inject
    private RatingView ratingView;
    @Inject
    private PdfViewerInitializer pdfViewerInitializer;
    @Inject
    private EncryptionManager encryptionManager;
    @Inject
    private ICachedRemoteFileMgr cachedRemoteFileManager;
    @Inject
    private AutomaticUploadTaskServiceManager automaticUploadTaskServiceManager;
    @Inject
    private FileObserverServiceManager fileObserverServiceManager;
    @Inject
    private X64BitMigration x64BitMigration;
    @Inject
    private FileToDatabaseMigration fileToDatabaseMigration;
    @Inject
    private UserRootFolderDatabaseManager userRootFolderDatabaseManager;
    @Inject
    private MessageBuilderWrapper messageBuilderWrapper;
    @Inject
    private MessageBuilderFactory messageBuilderFactory;
    @Inject
    private NavigationPanelViewEventTracker navigationPanelViewEventTracker;

    /**
     * Starts out as a composite built with no child views. initControls replaces it with one that
     * wraps the navigation bar, FAB and context action bar, so strategy changes reach all three.
     */
    private ToolbarView toolbarView = new CompositeToolbarView();
    /**
     * Every file and folder click handler in this class runs its work through this one shared
     * executor instance.
     */
    private final TimeSkippableActionExecutor skippableActionExecutor = new TimeSkippableActionExecutor();
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    private SlidingPaneStrategy slidingPaneStrategy;
    private FileInfoOpenController fileInfoOpenController;
    /**
     * Always non-null after initialize, which seeds it with an empty remote-files state.
     * updateState replaces it, and the status bar color helpers, the FAB close handler and the
     * menu button logic read it.
     */
    private MainActivityState currentMainActivityState;

    private NavigationPanelView navigationPanel;

    /**
     * Rebuilt twice: the onCreate variant in initialize prepares screens for the target tab, and
     * the onNew variant inside the onNewIntent action switches tabs instead.
     */
    private CompositePendingIntentHandler compositePendingIntentHandler;

    /**
     * Root tab container added to screensContent. contentWrapper wraps it to navigate by
     * MainMenuItems and to reach the per-section wrappers.
     */
    private NavigationView content;
    private MainActivityScreensNavigationViewWrapper contentWrapper;

    private LinearLayout llContentMain;

    private BreadcrumbsView bottomBreadcrumbsView;
    private BreadcrumbsView topBreadcrumbsView;

    private ContextActionBar contextActionBar;
    private FabView fabView;
    private NavigationBar navigationBar;
    private AppBarLayout bottomAppBarLayout;
    private AppBarLayout topAppBarLayout;
    private HidriveAppBarCoordinator hidriveAppBarCoordinator;

    /**
     * Pending action to run once the navigation panel closes. runNavigationPanelCloseAction runs
     * it and clears it, so each stored action runs at most once.
     */
    @Nullable
    private Runnable navigationPanelCloseAction;
    /**
     * Exists only between onResume and onPause while backup is available, and is disposed and
     * nulled in onPause.
     */
    private Disposable backupDialogModelSubscription;
    /**
     * Created and started in initialize, stopped in onDestroy, and handed to the encryption key
     * import result handler.
     */
    private EncryptionKeyImportModel encryptionKeyImportModel;
    @Inject
    private IScreenConfiguration screenConfiguration;
    /**
     * Rebuilt on every onActivityResult, so each handler captures the current field values.
     */
    private ActivityResultHandler activityResultHandler;
    private WindowWrapper windowWrapper;
    private CameraController cameraController;

    private GalleroController galleroController;
    private UploadActionHandler uploadActionHandler;
    /**
     * Holds subscriptions meant to live until onDestroy: restore navigation, backup reminder,
     * permission requests and migration completion.
     */
    private CompositeDisposable subscription = new CompositeDisposable();
    private ExifInfoView exifInfoView;
    /**
     * Emits a signal when a backups-tab intent is handled. The pipeline in onCreate turns the
     * signal into a restore-screen check.
     */
    private PublishSubject<Object> navigateToBackupAndRestoreScreenObservable = PublishSubject.create();
    /**
     * Receives the onNewIntent work and is executed in onResume, so new intents are handled only
     * once the activity is resumed.
     */
    private final OneTimeAction scheduledAction = new OneTimeAction();
    private final FileCacheMigration fileCacheMigration = FileCacheMigration.getInstance();
    private Action fileCacheMigrationAction = NullAction.INSTANCE;
    private Action fileToDatabaseMigrationAction = NullAction.INSTANCE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pops any restored fragment back stack before the layout is inflated, so fragments left
        // by a previous instance are not rebuilt into the new views.
        clearBackStackToAvoidFragmentRestoringOnActivityStart();
        setContentView(R.layout.activity_main);
        // Looks up the views first, because initialize and the methods it calls read these fields.
        configureView();
        // Runs synchronously and blocks until the root folder entry is written or fails.
        createRootFolderForUser();
        // The subscription must exist before initialize handles the launch intent: a
        // PublishSubject drops signals that have no subscriber, so a SHOW_BACKUPS_TAB launch would
        // otherwise be lost. Each signal switches to the backup SDK state stream. take(1) comes
        // before filter, so only the first state emitted overall is inspected; if that state is
        // not a restore summary, the chain completes without navigating and later signals are
        // ignored. Errors go to the logger.
        subscription.addAll(
                navigateToBackupAndRestoreScreenObservable
                        .switchMap(signal -> backupSdkModel.getStateFlowable().toObservable())
                        .take(1)
                        .filter(state -> SummaryBundle.isRestore(state.getSummary()))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(state -> navigateToBackupAndRestoreScreen(), logger::printStackTrace)
        );
        // Builds the controls, navigation content and pending intent handlers. The permission
        // check below needs navigationPanel, which this step sets.
        initialize();
        checkTeamfolderPermissions();
        autoUploadValidator.validateAutoUploadFolder(this);
        ratingView.show(this);
        configureBackupReminderServiceAccordingToBackupFeatureAvailability();
        GooglePlayServiceUtil.checkAvailabilityAndShowErrorDialogIfNeeded(this, 2003);
        // Lets the file observer manager follow this activity's lifecycle until the matching
        // unregister in onDestroy.
        registerActivityLifecycleListener(fileObserverServiceManager);
        featuresLoader.refresh();
        // Registers the completion hooks and then starts the migrations.
        performMigration();
        pdfViewerInitializer.init(this);
    }

    /**
     * Caches the views from activity_main. The fields stay null until this runs.
     */
    private void configureView() {
        llContentMain = findViewById(R.id.llContentMain);
        bottomAppBarLayout = findViewById(R.id.bottomAppBarLayout);
        topAppBarLayout = findViewById(R.id.topAppBarLayout);
        navigationBar = findViewById(R.id.navigationBar);
        bottomBreadcrumbsView = (BreadcrumbsView) findViewById(R.id.bottomSlidingTabs);
        topBreadcrumbsView = (BreadcrumbsView) findViewById(R.id.topSlidingTabs);
        contextActionBar = findViewById(R.id.contextActionBar);
        fabView = findViewById(R.id.fab_menu);
        exifInfoView = findViewById(R.id.exif_info_view);
    }

    /**
     * Skipped while the file-to-database migration is running. On a Completable, blockingGet
     * returns the error, or null on success, so only failures are logged, and the main thread
     * waits even though the work is subscribed on the database scheduler.
     */
    private void createRootFolderForUser() {
        if (!fileToDatabaseMigration.getMigrationIsInProgress()) {
            Throwable error = userRootFolderDatabaseManager.createRootFolderForUser()
                    .subscribeOn(databaseScheduler)
                    .blockingGet();
            if (error != null) {
                logger.printStackTrace(error);
            }
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onDestroy() {
        // Disposes the restore, reminder, permission and migration subscriptions before the models
        // they observe are stopped.
        subscription.clear();
        featuresLoader.onDestroy();
        encryptionKeyImportModel.onStop();
        fileCacheMigration.removeOnCompleteMigrationAction(fileCacheMigrationAction);
        migration.getFileToDatabaseMigration().removeOnCompleteMigrationAction(fileToDatabaseMigrationAction);
        unregisterActivityLifecycleListener(fileObserverServiceManager);
        super.onDestroy();
    }

    /**
     * Adapts the permission listener to the Kotlin callback carried by a backup RequestPermission
     * state: it invokes true on grant and false on deny and ignores the returned Unit.
     */
    private MultiPermissionsListener createWriteExternalStoragePermissionListener(final Function1<Boolean, Unit> permissionRequestResult) {
        return new MultiPermissionsListener() {
            @Override
            public void onPermissionGranted() {
                permissionRequestResult.invoke(true);
            }

            @Override
            public void onPermissionDeny() {
                permissionRequestResult.invoke(false);
            }
        };
    }

    /**
     * Sends a local broadcast with the action "force-logout-event". It is installed in initialize
     * as the gateway's global refresh-token error handler.
     */
    private void forceLogout() {
        LocalBroadcastManager
                .getInstance(MainActivity.this)
                .sendBroadcast(new Intent("force-logout-event"));
    }


    /**
     * When backup is unavailable the stream emits false at once. Otherwise it waits for the first
     * Loaded state of the features loader and uses its backup-and-restore flag. Example:
     * availability true, the loader emits Loading and then Loaded with the flag false; the filter
     * drops Loading, take(1) keeps Loaded, false is emitted, and stopPeriodicTask runs on the main
     * thread.
     */
    private void configureBackupReminderServiceAccordingToBackupFeatureAvailability() {
        Observable<Boolean> observable = Observable
                .just(backupFeatureAvailability.available())
                .flatMap(backupFeatureAvailable -> {
                    if (backupFeatureAvailable) {
                        return featuresLoader.stateObservable()
                                .filter(state -> state instanceof FeatureLoaderState.Loaded)
                                .take(1)
                                .map(state -> ((FeatureLoaderState.Loaded) state).features.getBackupAndRestoreEnabled());
                    }
                    return Observable.just(false);
                });

        subscription.add(observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(backupAvailable -> {
                    BackupReminderTaskScheduler backupReminderTaskScheduler = new BackupReminderTaskScheduler(this);
                    if (backupAvailable) {
                        backupReminderTaskScheduler.schedulePeriodicTask();
                    } else {
                        backupReminderTaskScheduler.stopPeriodicTask();
                    }
                }));
    }

    /**
     * On success the navigation panel is updated so it reflects the loaded team folder
     * permissions. On failure only a warning is logged.
     */
    private void checkTeamfolderPermissions() {
        remotePermissionManager.loadPermissions(() -> {
            navigationPanel.update();
        }, () -> {
            Log.w(RemotePermissionManager.class.getSimpleName(), "Can't load permissions for public folder");
        });
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, MainActivity.class);
    }

    /**
     * Turns the string value of the ACTION_KEY extra into a boolean extra of that name. Example:
     * ACTION_KEY="SHOW_UPLOAD_TAB" yields SHOW_UPLOAD_TAB=true, which the pending intent handlers
     * check. Without ACTION_KEY the plain main intent is returned.
     */
    public static Intent createIntentWithAction(@NonNull final Context context, @NonNull final Intent intent) {
        final Intent startIntent = createIntent(context);
        if (intent.hasExtra("ACTION_KEY")) {
            startIntent.putExtra(intent.getStringExtra("ACTION_KEY"), true);
        }
        return startIntent;
    }

    /**
     * Returns the coordinator_layout view from activity_main for the Coordinatable contract.
     */
    @Override
    public View getCoordinatorView() {
        return findViewById(R.id.coordinator_layout);
    }

    /**
     * Catches every startActivityForResult(Intent, int) call. When no activity resolves the
     * intent, an error message is shown instead of launching, which avoids
     * ActivityNotFoundException.
     */
    @Override
    public void startActivityForResult(final Intent intent, final int requestCode) {
        if (getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
            messageBuilderWrapper.showMessage(this, R.string.error_opening_external_application);
        } else {
            super.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starting the content fires tabsNavigationViewListener, which attaches breadcrumb and
        // swipe handling to the current tab.
        content.onStart();
        // Paired with the removal in onStop, so clipboard messages show only while the activity is
        // visible.
        Clipboard.getInstance().addClipboardListener(clipboardListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs any intent work stored by onNewIntent before the backup model and interstitial
        // start.
        scheduledAction.execute();
        startBackupModel();
        showAutoUploadInterstitial();
    }

    /**
     * Paired with stopBackupModel in onPause. It binds the backup service, starts the dialog
     * model, asks whether a dialog is due and subscribes to display requests on each resume.
     */
    private void startBackupModel() {
        if (backupFeatureAvailability.available()) {
            backupServiceBinder.bind();
            backupDialogModel.onStart();
            backupDialogModel.checkWhetherDialogShouldBeShown();
            subscribeBackupDialogModelSubscription();
        }
    }

    private void subscribeBackupDialogModelSubscription() {
        backupDialogModelSubscription = createBackupDialogModelSubscription();
    }

    /**
     * Reacts only to DisplayDialog states. It shows the matching placeholder dialog under the
     * shared tag and then reports the display back to the model through dialogDisplayed.
     */
    private Disposable createBackupDialogModelSubscription() {
        return backupDialogModel
                .getStateObservable()
                .subscribe(state -> Cast.cast(state, BackupDialog.State.DisplayDialog.class, displayDialog -> {
                    createBackupPlaceholderDialog(displayDialog.getPlaceholderType())
                            .show(
                                    getSupportFragmentManager(),
                                    DIALOG_FRAGMENT_TAG);
                    backupDialogModel.dialogDisplayed();
                }));
    }

    /**
     * Until the interstitial has been proceeded, each resume switches camera photo upload off and
     * launches the interstitial again.
     */
    private void showAutoUploadInterstitial() {
        if (!PreferenceSettingsManager.autoUploadInterstitialHasBeenProceed()) {
            PreferenceSettingsManager.setCameraPhotoUpload(false);
            startActivity(new Intent(this, CameraUploadInterstitialActivity.class));
        }
    }

    /**
     * The factory picks the fragment for the placeholder type, and the full-screen dialog style is
     * applied before the caller shows it.
     */
    private DialogFragment createBackupPlaceholderDialog(BackupPlaceholderType placeholderType) {
        BackupPlaceholderFragmentFactory factory = new BackupPlaceholderFragmentFactory();
        DialogFragment dialogFragment = factory.createFragment(placeholderType);
        dialogFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen);
        return dialogFragment;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Nothing is handled here. The onNew handlers are rebuilt and the intent processed inside
        // the scheduled action, which onResume executes.
        scheduledAction.setAction(() -> {
            initOnNewPendingIntentHandlers();
            handleNewIntent(intent);
        });
    }

    /**
     * A null or unmatched intent sends the user to Files. A matched one is replaced with an empty
     * intent so getIntent no longer carries the consumed flags.
     */
    private void handleNewIntent(Intent intent) {
        if (intent == null || !compositePendingIntentHandler.handle(intent)) {
            contentWrapper.goToView(MainMenuItems.FILES);
        } else {
            setIntent(new Intent());
        }
    }

    private void prepareScreensAndNavigate(final MainMenuItems defaultItem) {
        contentWrapper.prepareScreens(defaultItem);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Tells the current leaf view the new orientation. When the leaf lacks the interface, the
        // null listener absorbs the call.
        OrientationChangedListener orientationChangedListener = getCurrentView(OrientationChangedListener.class, NullOrientationChangedListener.INSTANCE);
        orientationChangedListener.onOrientationChanged(newConfig.orientation);

        // Status bar height can change with the configuration, so the app bar margins are
        // recomputed.
        configureAppBarLayoutsMargins();

        navigationBar.onConfigurationChanged(newConfig);
        // Scrolls the panel to its selected item after the next layout pass. The listener removes
        // itself first, so it fires once per configuration change.
        navigationPanel.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        navigationPanel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        navigationPanel.scrollToSelectedPosition();
                    }
                }
        );
    }

    private void initialize() {
        // The model receives a supplier lambda for the cached remote file manager instead of the
        // instance itself.
        encryptionKeyImportModel = new EncryptionKeyImportModel(encryptionManager, () -> cachedRemoteFileManager);
        encryptionKeyImportModel.onStart();
        automaticUploadTaskServiceManager.scheduleAutomaticUploadJobPeriodicTaskIfItsNeeded();
        windowWrapper = new WindowWrapper(getWindow());
        windowWrapper.setFullscreenMode();
        windowWrapper.preventTapjackingVulnerability();
        cameraController = new CameraController(messageBuilderWrapper, networkAvailability, pathProvider);
        initGallero();
        subscribeToUploadEditedFileModel();
        initBackup();
        uploadActionHandler = new UploadActionHandler(messageBuilderWrapper, networkAvailability);

        // Creates the toolbar composite, sliding pane strategy and navigation panel, which the
        // state, color and pending intent code below rely on.
        initControls();

        // Seeds the state with an empty title, an empty navigation bar strategy and no file info,
        // so the app bar coordinator and color helpers have a non-null state before any screen
        // reports.
        currentMainActivityState = new RemoteEntityViewStateFactory(new EntityViewDisplayBundle("",
                CABConfigurationStrategy.emptyNavigationBarStrategy(), false), Optional.absent(), this.fileInfoDecorator).create();
        hidriveAppBarCoordinator = new HidriveAppBarCoordinator(llContentMain, navigationBar, bottomAppBarLayout, topAppBarLayout,
                bottomBreadcrumbsView, topBreadcrumbsView, currentMainActivityState);

        // The factory's result is cast to View when it is added to screensContent, so it must be a
        // View implementation.
        content = mainScreenNavigationViewFactory.create(getClass().getSimpleName(), this, null);
        // The root listeners pass each current child to navigationViewParamAction when the content
        // starts or its children change.
        content.setListener(tabsNavigationViewListener);
        content.setChildrenChangedListener(tabsChildrenChangedListener);

        ((FrameLayout) findViewById(R.id.screensContent)).addView((View) content);
        // Must exist before the pending intent handlers run below, because every onCreate handler
        // calls prepareScreens through it.
        this.contentWrapper = new MainActivityScreensNavigationViewWrapper(this, content);

        // Any refresh-token failure in the gateway triggers forceLogout.
        HiDriveGatewaySettings.getInstance().setGlobalRefreshTokenErrorHandler(e -> forceLogout());
        fileInfoOpenController = new FileInfoOpenController(this);
        // With readAgain false, Android applies the XML defaults only if they have not already
        // been set.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);

        exifInfoView.setExifInfoListener(exifInfoListener);

        initOnCreatePendingIntentHandlers();

        // On either path prepareScreens runs exactly once: a matching onCreate handler prepares
        // its own tab, otherwise Files is prepared. A consumed intent is replaced so a later read
        // does not repeat it.
        if (getIntent() != null && compositePendingIntentHandler.handle(getIntent())) {
            setIntent(new Intent());
        } else {
            prepareScreensAndNavigate(MainMenuItems.FILES);
        }
        configureAppBarLayoutsMargins();
    }

    /**
     * Pushes the top app bar down by the status bar height and the bottom app bar by the
     * navigation layout height plus the status bar height. Example: a 24px status bar and a 56px
     * navigation layout give a top margin of 24 and a bottom margin of 80. Layout params other
     * than Coordinator or Relative are left unchanged.
     */
    private void configureAppBarLayoutsMargins() {
        int statusBarHeight = AndroidHelper.getStatusBarHeight(this);

        if (topAppBarLayout.getLayoutParams() instanceof CoordinatorLayout.LayoutParams) {
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) topAppBarLayout.getLayoutParams();
            params.setMargins(params.leftMargin, statusBarHeight, params.rightMargin, params.bottomMargin);
            topAppBarLayout.setLayoutParams(params);
        } else if (topAppBarLayout.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topAppBarLayout.getLayoutParams();
            params.setMargins(params.leftMargin, statusBarHeight, params.rightMargin, params.bottomMargin);
            topAppBarLayout.setLayoutParams(params);
        }

        if (bottomAppBarLayout.getLayoutParams() instanceof CoordinatorLayout.LayoutParams) {
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) bottomAppBarLayout.getLayoutParams();
            params.setMargins(params.leftMargin, getResources().getDimensionPixelOffset(R.dimen.navigation_layout_height) + statusBarHeight, params.rightMargin, params.bottomMargin);
            bottomAppBarLayout.setLayoutParams(params);
        } else if (bottomAppBarLayout.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomAppBarLayout.getLayoutParams();
            params.setMargins(params.leftMargin, getResources().getDimensionPixelOffset(R.dimen.navigation_layout_height) + statusBarHeight, params.rightMargin, params.bottomMargin);
            bottomAppBarLayout.setLayoutParams(params);
        }

        // Offsets the context action bar menu by the same status bar height so it clears the
        // status bar.
        contextActionBar.setMenuPaddingTop(statusBarHeight);
    }

    /**
     * The initializer always runs. The controller and its upload subscription exist only when the
     * feature is available, and results go to the same consumers as edited-PDF uploads.
     */
    private void initGallero() {
        galleroInitializer.initialize();
        if (galleroFeatureAvailability.available()) {
            galleroController = new GalleroController(
                    ocrModelComponent,
                    galleroImageSaveComponent,
                    galleroRepositoryComponent,
                    messageBuilderFactory,
                    galleroUploadTargetProvider,
                    remoteTargetOperationsParamsRepository);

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

    /**
     * Success results carry the uploaded file info and Error results carry the throwable, each
     * wrapped in a DomainGatewayResult. Any other result subclass is ignored. The current leaf
     * view receives the result if it implements UploadFileCompletionListener, otherwise the null
     * listener drops it.
     */
    private final Consumer<UploadFileResult> uploadFileConsumer = result -> {
        if (result instanceof UploadFileResult.Success) {
            RemoteFileInfo uploadedFilePath = ((UploadFileResult.Success) result).fileInfo;
            getUploadFileCompletionListener().documentUploaded(new DomainGatewayResult<>(uploadedFilePath));
        } else if (result instanceof UploadFileResult.Error) {
            Throwable exception = ((UploadFileResult.Error) result).throwable;
            getUploadFileCompletionListener().documentUploaded(new DomainGatewayResult<>(exception));
        }
    };

    /**
     * Stream errors are reported to the current view exactly like Error results.
     */
    private final Consumer<Throwable> uploadFileErrorConsumer = (exception) ->
            getUploadFileCompletionListener().documentUploaded(new DomainGatewayResult<>(exception));

    private UploadFileCompletionListener getUploadFileCompletionListener() {
        return getCurrentView(UploadFileCompletionListener.class, new NullUploadFileCompletionListener());
    }

    /**
     * The component is always initialised. When backup is available, the model is told about the
     * app launch, each RequestPermission state triggers a write-external-storage check whose
     * outcome goes back through the state's callback, and the backup service is bound.
     */
    private void initBackup() {
        backupAndRestoreComponent.init();
        if (backupFeatureAvailability.available()) {
            backupDialogModel.onAppLaunch();
            subscription.add(
                    backupDialogModel.getStateObservable()
                            .subscribe(state -> Cast.cast(state, BackupDialog.State.RequestPermission.class, requestPermission -> {
                                permissionQuery.checkPermissions(
                                        this,
                                        createWriteExternalStoragePermissionListener(requestPermission.getPermissionRequestResult()),
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                );
                            })));
            backupServiceBinder.bind();
        }
    }

    /**
     * Launch-time handlers prepare screens with the target tab. The backups handler also emits the
     * restore-check signal, and SHOW_AUDIO_PLAYER opens Files. Example: an intent with
     * SHOW_BACKUPS_TAB=true prepares BACKUP and then emits a signal.
     */
    private void initOnCreatePendingIntentHandlers() {
        compositePendingIntentHandler = new CompositePendingIntentHandler(
                createOnCreatePendingIntentHandler("SHOW_FAVOURITES_TAB", MainMenuItems.FAVORITES),
                createOnCreatePendingIntentHandler("SHOW_UPLOAD_TAB", MainMenuItems.UPLOAD),
                createBackupTabIntentHandler(createOnCreatePendingIntentHandler("SHOW_BACKUPS_TAB", MainMenuItems.BACKUP)),
                createOnCreatePendingIntentHandler("SHOW_AUDIO_PLAYER", MainMenuItems.FILES)
        );
    }

    /**
     * These handlers switch tabs through the navigation panel close path. SHOW_AUDIO_PLAYER and
     * OPEN_APP only report the intent as handled, so handleNewIntent keeps the current tab instead
     * of jumping to Files.
     */
    private void initOnNewPendingIntentHandlers() {
        compositePendingIntentHandler = new CompositePendingIntentHandler(
                createOnNewPendingIntentHandler("SHOW_FAVOURITES_TAB", MainMenuItems.FAVORITES),
                createOnNewPendingIntentHandler("SHOW_UPLOAD_TAB", MainMenuItems.UPLOAD),
                createBackupTabIntentHandler(createOnNewPendingIntentHandler("SHOW_BACKUPS_TAB", MainMenuItems.BACKUP)),
                createOnNewAppPendingIntentHandler("SHOW_AUDIO_PLAYER"),
                createOnNewAppPendingIntentHandler("OPEN_APP")
        );
    }

    /**
     * mergeArray completes when both migrations have signalled completion. Both hooks are
     * registered before either migrate call starts, and an error path also calls
     * onMigrationCompleted. The 64-bit migration receives a callback that opens the QR scanner.
     */
    private void performMigration() {
        // subscription is cleared in onDestroy. If the activity is destroyed before both migrations
        // report completion, this subscription is dropped and onMigrationCompleted is not called
        // from here.
        subscription
                .add(Completable.mergeArray(
                        Completable.create(emitter ->
                                fileCacheMigration.addOnCompleteMigrationAction(() ->
                                        emitter.onComplete())),
                        Completable.create(emitter ->
                                migration.getFileToDatabaseMigration()
                                        .addOnCompleteMigrationAction(() ->
                                                emitter.onComplete())))
                        .observeOn(MainThreadScheduler.getInstance())
                        .subscribe(
                                fileObserverServiceManager::onMigrationCompleted,
                                e -> fileObserverServiceManager.onMigrationCompleted()));
        fileCacheMigration.migrate(pathProvider);
        migration.migrate();
        x64BitMigration.migrate(this, () -> startQrScannerActivity());
    }

    /**
     * Reports the flag as handled without navigating anywhere.
     */
    private PendingIntentHandler createOnNewAppPendingIntentHandler(String flagExtra) {
        return (intent) -> intent.getBooleanExtra(flagExtra, false);
    }

    /**
     * Switches tabs through showTabByMenuItem only when the flag extra is true, and returns that
     * flag as the handled result.
     */
    private PendingIntentHandler createOnNewPendingIntentHandler(String flagExtra, final MainMenuItems item) {
        return (intent) -> {
            boolean shouldTheFlagBeHandled = intent.getBooleanExtra(flagExtra, false);
            if (shouldTheFlagBeHandled) {
                showTabByMenuItem(item);
            }
            return shouldTheFlagBeHandled;
        };
    }

    /**
     * Prepares the screens with this item as the start tab when the flag is true. Used only at
     * launch, before any screen exists.
     */
    private PendingIntentHandler createOnCreatePendingIntentHandler(String flagExtra, final MainMenuItems item) {
        return (intent) -> {
            boolean shouldTheFlagBeHandled = intent.getBooleanExtra(flagExtra, false);
            if (shouldTheFlagBeHandled) {
                prepareScreensAndNavigate(item);
            }
            return shouldTheFlagBeHandled;
        };
    }

    /**
     * Wraps another handler and, when that handler consumes the intent, also emits the
     * restore-check signal observed in onCreate.
     */
    private PendingIntentHandler createBackupTabIntentHandler(PendingIntentHandler defaultPendingIntentHandler) {
        return (intent) -> {
            boolean shouldTheFlagBeHandled = defaultPendingIntentHandler.handle(intent);
            if (shouldTheFlagBeHandled) {
                navigateToBackupAndRestoreScreenObservable.onNext(new Object());
            }
            return shouldTheFlagBeHandled;
        };
    }

    /**
     * A ViewPager container binds both breadcrumb bars to its pager. Any other view clears them. A
     * tap on a tab first sends a BREADCRUMB toolbar event to the current leaf view and then
     * navigates the view to the child at that position by its token.
     */
    private void setUpBreadcrumbs(final NavigationView view) {
        if (view instanceof ViewPagerContainer) {
            setViewPager(((ViewPagerContainer) view).getViewPager());
        } else {
            clearTabsAndViewPager();
        }

        this.bottomBreadcrumbsView.setTypeface(breadcrumbsViewStyleProvider.getTypeface(), breadcrumbsViewStyleProvider.getTypefaceStyle());
        this.topBreadcrumbsView.setTypeface(breadcrumbsViewStyleProvider.getTypeface(), breadcrumbsViewStyleProvider.getTypefaceStyle());

        setClickOnTabAtPositionAction(position -> {
            handleToolbarItemClick(ToolbarItem.createEmptyToolbarItem(ToolbarItemType.BREADCRUMB));
            view.beginTransaction()
                    .goToViewWithToken(view.getViews()
                            .get(position)
                            .getToken())
                    .commit();
        });
    }

    /**
     * Keeps the top and bottom breadcrumb bars bound to the same pager, because either may be
     * visible depending on the app bar mode.
     */
    public void setViewPager(ViewPager viewPager) {
        this.bottomBreadcrumbsView.setViewPager(viewPager);
        this.topBreadcrumbsView.setViewPager(viewPager);
    }

    public void clearTabsAndViewPager() {
        this.bottomBreadcrumbsView.clearTabsAndViewPager();
        this.topBreadcrumbsView.clearTabsAndViewPager();
    }

    public void setClickOnTabAtPositionAction(com.belnonex.hidrive.core.interfaces.actions.ParamAction<Integer> action) {
        this.bottomBreadcrumbsView.setClickOnTabAtPositionAction(action);
        this.topBreadcrumbsView.setClickOnTabAtPositionAction(action);
    }

    /**
     * The composite broadcasts toolbar strategy and click wiring to the navigation bar, FAB and
     * context action bar at once.
     */
    private void initControls() {
        toolbarView = new CompositeToolbarView(navigationBar, fabView, contextActionBar);
        toolbarView.setToolbarItemClickListener(toolbarItemClickListener);
        fabView.setMenuToggleListener(fabMenuToggleListener);
        initNavigationBar();
        initNavigationPanel();
    }

    private void initNavigationBar() {
        navigationBar.setOnMenuClickListener(onMenuClickListener);
    }

    /**
     * Large screens get the tablet strategy and all others the phone strategy. The left pane is
     * the navigation panel and the right pane is the EXIF info view.
     */
    private void initNavigationPanel() {
        slidingPaneStrategy = screenConfiguration.large(this) ?
                new TabletSlidingPaneStrategy(this)
                : new PhoneSlidingPaneStrategy(this);
        slidingPaneStrategy.setLeftNavigationPaneListener(navigationPanelViewSlidingListener);
        slidingPaneStrategy.setRightNavigationPaneListener(exifInfoViewSlidingListener);
        navigationPanel = findViewById(R.id.navigationPanel);
        navigationPanel.setNavigationPanelListener(navigationPanelListener);
    }

    /**
     * Returns the drawer color while the FAB menu or the left pane is open, and the current
     * state's color otherwise.
     */
    private int getTargetSysBarColor() {
        return fabView.isOpened() || slidingPaneStrategy.isLeftPaneOpen() ?
                OPENED_DRAWER_SYSBAR_COLOR
                : currentMainActivityState.systemBarColorResId;
    }

    private void runNavigationPanelCloseAction() {
        if (navigationPanelCloseAction != null) {
            navigationPanelCloseAction.run();
            navigationPanelCloseAction = null;
        }
    }

    private final OnMenuClickListener onMenuClickListener = new OnMenuClickListener() {
        @Override
        public void onMenuClicked() {
            toggleNavigationContainer();
        }

        @Override
        public void onBackClicked() {
            goBack();
        }
    };

    private void toggleNavigationContainer() {
        slidingPaneStrategy.toggleLeftPane();
    }

    private void toggleInfoContainer() {
        slidingPaneStrategy.toggleRightPane();
    }

    private void showTabByMenuItem(final MainMenuItems menuItem) {
        closeNavigationPanelAndRunAction(createOpenTabAction(menuItem));
    }

    /**
     * The action is run and cleared immediately, before the pane closes, so when onClosed later
     * calls runNavigationPanelCloseAction it finds nothing to run.
     */
    private void closeNavigationPanelAndRunAction(Runnable action) {
        navigationPanelCloseAction = action;
        runNavigationPanelCloseAction();
        if (slidingPaneStrategy.isLeftPaneOpen()) {
            slidingPaneStrategy.closeLeftPane();
        }
    }

    /**
     * Each of the eight content sections maps to a contentWrapper navigation. LOGOUT logs out, and
     * any other item only logs a warning.
     */
    private Runnable createOpenTabAction(final MainMenuItems itemId) {
        return new Runnable() {
            @Override
            public void run() {
                switch (itemId) {
                    case FILES:
                    case SHARE:
                    case FAVORITES:
                    case UPLOAD:
                    case SETTINGS:
                    case TEAM_FOLDER:
                    case BACKUP:
                    case HELP_AND_FEEDBACK:
                        contentWrapper.goToView(itemId);
                        break;
                    case LOGOUT:
                        logout();
                        break;
                    default:
                        Log.w(getClass().getSimpleName(), String.format("Unknown value %s", itemId));
                }
            }
        };
    }

    /**
     * Back is consumed in priority order: expanded FAB, then open right pane, then open left pane,
     * then the current leaf view. When the leaf returns false, only a warning is logged.
     */
    private void goBack() {
        if (fabView.isOpened()) {
            fabView.closeExpandedMenu();
        } else if (slidingPaneStrategy.isRightPaneOpen()) {
            slidingPaneStrategy.closeRightPane();
        } else if (slidingPaneStrategy.isLeftPaneOpen()) {
            slidingPaneStrategy.closeLeftPane();
        } else {
            NavigateBackClickListener navigateBackClickListener = getCurrentView(NavigateBackClickListener.class, NullNavigateBackClickListener.INSTACNE);

            if (!navigateBackClickListener.onNavigateBackClicked()) {
                Log.w(getClass().getSimpleName(), "Unhandled click on back button");
            }
        }
    }

    private final ToolbarItemClickListener toolbarItemClickListener = item -> handleToolbarItemClick(item);

    private final ExifInfoListener exifInfoListener = () -> slidingPaneStrategy.closeRightPane();

    private final Action retryClipboardCommandAction = () -> Clipboard.getInstance().retryLastCommand();

    private final Action undoClipboardCommandAction = () -> Clipboard.getInstance().undoLastCommand();

    /**
     * Forwards the item to the current leaf view when it implements ToolbarItemClickListener and
     * returns its result. The null listener handles the other cases.
     */
    private boolean handleToolbarItemClick(final ToolbarItem toolbarItem) {
        final ToolbarItemClickListener toolbarItemClickListener = getCurrentView(ToolbarItemClickListener.class, NullToolbarItemClickListener.INSTANCE);
        return toolbarItemClickListener.onToolbarItemClick(toolbarItem);
    }

    /**
     * Success messages use the long duration. When the command supports undo, the duration becomes
     * five seconds and an undo action is added. Command errors offer a retry of the last command,
     * while undo errors retry the undo itself.
     */
    private final IClipboardListener clipboardListener = new IClipboardListener() {

        private final Duration importantMessageDuration = new Duration.Seconds(5);

        @Override
        public void onClipboardCommandDidFinish(@NonNull String message, boolean hasCommandUndo) {
            MessageBuilder messageBuilder = MainActivity.this.messageBuilderFactory
                    .create()
                    .setText(message)
                    .setDuration(Duration.LONG);
            if (hasCommandUndo) {
                messageBuilder
                        .setAction(MainActivity.this.getResources().getString(R.string.undo), undoClipboardCommandAction)
                        .setDuration(importantMessageDuration);
            }
            messageBuilder.build(MainActivity.this)
                    .show();
        }

        @Override
        public void onClipboardCommandDidFinishWithError(@NonNull String error) {
            MainActivity.this.messageBuilderWrapper.showMessage(
                    MainActivity.this,
                    error,
                    importantMessageDuration,
                    R.string.retry,
                    retryClipboardCommandAction);
        }

        @Override
        public void onClipboardCommandUndoFinishWithError(@NonNull String error) {
            MainActivity.this.messageBuilderWrapper.showMessage(
                    MainActivity.this,
                    error,
                    importantMessageDuration,
                    R.string.retry,
                    undoClipboardCommandAction);
        }

        @Override
        public void onClipboardCommandCanceled() {

        }

        @Override
        public void onClipboardCommandDidStart(@NonNull ICommand command) {

        }

        @Override
        public void onClipboardCommandUndoFinish() {

        }
    };

    @Override
    public void onBackPressed() {
        // System back always goes through goBack and never through super, so the activity finishes
        // only when a navigation-back failure action calls finish.
        goBack();
    }

    /**
     * Opening the FAB menu sets the drawer status bar color and requests a layout of the top app
     * bar. Closing it restores the color of the current state.
     */
    private final FabMenuToggleListener fabMenuToggleListener = new FabMenuToggleListener() {
        @Override
        public void onOpen() {
            windowWrapper.setStatusBarColor(ContextCompat.getColor(MainActivity.this, OPENED_DRAWER_SYSBAR_COLOR));
            topAppBarLayout.requestLayout();
        }

        @Override
        public void onClose() {
            windowWrapper.setStatusBarColor(ContextCompat.getColor(MainActivity.this, currentMainActivityState.systemBarColorResId));
        }
    };

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Starts the current leaf view before super dispatches the result to fragments, so that
        // view is active to handle it.
        startCurrentViewSoItCouldHandleOnActivityResultIfNeeded(requestCode, resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // The composite is rebuilt here so each handler captures the current controller and model
        // instances.
        createResultHandler();
        activityResultHandler.handleResult(this, requestCode, resultCode, data);
    }

    /**
     * When the current leaf cannot be found, nothing is started.
     */
    private void startCurrentViewSoItCouldHandleOnActivityResultIfNeeded(final int requestCode, final int resultCode) {
        if (shouldStartViewToHandleOnActivityResult(requestCode, resultCode)) {
            final NavigationView currentView = contentWrapper.findCurrentLeafNavigationView();
            if (currentView != null) {
                currentView.onStart();
            }
        }
    }

    // 9000 is the request code used to start the QR scanner
    private boolean shouldStartViewToHandleOnActivityResult(final int requestCode, final int resultCode) {
        // Example: a photo taken with RESULT_OK under a request code other than 9000 starts the
        // current view, whereas any cancelled result or a QR scanner result does not.
        return resultCode != Activity.RESULT_CANCELED && requestCode != 9000;
    }

    /**
     * Combines the file picker, camera, encryption key import and settings view model handlers.
     * The camera handler reads the photo URI back from the controller and logs a warning when none
     * was recorded.
     */
    private void createResultHandler() {
        activityResultHandler = new CompositeActivityResultHandler(
                new PickFilesForUploadWithExternalPickerActivityResultHandler(this::handlePickedFileUriForUpload),
                new TakePhotoFromCameraActivityResultHandler(() -> {
                    Optional<Uri> optionalTakenPhotoUri = cameraController.getTakenPhotoUri();
                    if (optionalTakenPhotoUri.isPresent()) {
                        Uri takenPhotoUri = optionalTakenPhotoUri.get();
                        handleTakenPhotoFromCamera(takenPhotoUri);
                    } else {
                        Log.w(getClass().getSimpleName(), "Can't handle photos uri");
                    }
                }),
                new ImportEncryptionKeyActivityResultHandler(encryptionKeyImportModel),
                (Context context, int requestCode, int resultCode, Intent data) ->
                        ViewModelProviders.of(
                                MainActivity.this)
                                .get(SettingsViewModel.class)
                                .handle(context, requestCode, resultCode, data));
    }

    /**
     * Hands the picked URIs to the current leaf view, or to a null receiver that drops them.
     */
    private void handlePickedFileUriForUpload(List<Uri> uris) {
        PickFilesForUploadResultReceiver resultReceiver = getCurrentView(PickFilesForUploadResultReceiver.class, new NullUploadFilesResultReceiver());
        resultReceiver.receiveResultPickFilesForUpload(uris);
    }

    private void handleTakenPhotoFromCamera(@NonNull final Uri takenPhotoUri) {
        // Schedules the automatic upload job when needed before the current view receives the
        // photo URI.
        automaticUploadTaskServiceManager.scheduleAutomaticUploadJobTaskIfItsNeeded();
        TakePhotoFromCameraResultReceiver resultReceiver = getCurrentView(TakePhotoFromCameraResultReceiver.class, new NullTakePhotoFromCameraResultReceiver());
        resultReceiver.receiveResultTakePhotoFromCamera(takenPhotoUri);
    }

    private void logout() {
        LogOutWithCancelingAllJobs.from(MainActivity.this).logout();
    }

    @Override
    protected boolean canLogout() {
        return true;
    }

    /**
     * Stops the content views and detaches the clipboard listener that onStart added.
     */
    @Override
    protected void onStop() {
        // The migration subscription from performMigration is kept until onDestroy.
        compositeDisposable.clear();
        content.onStop();
        Clipboard.getInstance().removeClipboardListener(clipboardListener);
        super.onStop();
    }

    @Override
    protected void onPause() {
        // Disposes the backup dialog subscription and stops the model while the activity is not in
        // the foreground.
        stopBackupModel();
        super.onPause();
    }

    private void stopBackupModel() {
        if (backupFeatureAvailability.available()) {
            unsubscribeBackupDialogModelSubscription();
            backupDialogModel.onStop();
        }
    }

    /**
     * Nulling the field after dispose lets the next onResume create a fresh subscription.
     */
    private void unsubscribeBackupDialogModelSubscription() {
        if (backupDialogModelSubscription != null && !backupDialogModelSubscription.isDisposed()) {
            backupDialogModelSubscription.dispose();
            backupDialogModelSubscription = null;
        }
    }

    /**
     * Looks up the deepest current navigation view. When there is none, or it is not an instance
     * of viewClass, defaultValue is returned. Example: with the settings screen as leaf, asking
     * for UploadFileCompletionListener yields the null listener passed in.
     */
    @Nullable
    private <T> T getCurrentView(Class<T> viewClass, @Nullable T defaultValue) {
        final NavigationView currentLeafView = contentWrapper.findCurrentLeafNavigationView();
        return currentLeafView != null ? Cast.castOrDefault(currentLeafView, viewClass, defaultValue) : defaultValue;
    }

    /**
     * Unlike getCurrentView, this uses the top-level tab of content, not the leaf, and skips the
     * action when no tab is current.
     */
    private void getCurrentTab(final com.belnonex.hidrive.core.interfaces.actions.ParamAction<NavigationView> action) {
        final NavigationView tabView = content.findCurrentView();
        if (tabView != null) {
            action.execute(tabView);
        }
    }

    /**
     * When a tab starts, its current child receives navigationViewParamAction. The null action
     * covers a tab that has no child.
     */
    private final NavigationViewListener tabsNavigationViewListener = new NavigationViewListener() {
        @Override
        public void onStart(NavigationView view) {
            view.getCurrentView(navigationViewParamAction, com.sellalin.zuzik.navigationview.core.null_object.NullAction.INSTANCE);
        }

        @Override
        public void onStop(NavigationView view) {

        }
    };

    /**
     * Reapplies the same per-child wiring whenever a tab's children change.
     */
    private final NavigationViewChildrenChangedListener tabsChildrenChangedListener = new NavigationViewChildrenChangedListener() {
        @Override
        public void onChildrenChanged(NavigationView view) {
            view.getCurrentView(navigationViewParamAction, com.sellalin.zuzik.navigationview.core.null_object.NullAction.INSTANCE);
        }
    };

    /**
     * A directory is converted to a team folder path and opened in the public files wrapper. A
     * file is opened with the view's sort type in FOLDER mode.
     */
    @Override
    public void onPublicFileViewClicked(FileInfo fileInfo, EntityViewDisplayParams params) {
        skippableActionExecutor.execute(() -> {
            if (fileInfo.isDirectory()) {
                TeamfolderToLocalFilePathTransformation teamfolderToLocalFilePathTransformation = new TeamfolderToLocalFilePathTransformation();
                contentWrapper.getPublicFilesNavigationViewWrapper().navigateToFile(teamfolderToLocalFilePathTransformation.transform(fileInfo.getPath()));
            } else {
                fileInfoOpenController.openFile(fileInfo, params.getSortType(), FileSourceMode.FOLDER);
            }
        });
    }

    /**
     * If the public files wrapper cannot go back, onNavigationBackFail returns to the previous
     * view, which may finish the activity.
     */
    @Override
    public void onPublicFilesViewNavigateBack() {
        contentWrapper.getPublicFilesNavigationViewWrapper().navigateBack(
                com.sellalin.zuzik.navigationview.core.null_object.NullAction.INSTANCE,
                onNavigationBackFail);
    }

    @Override
    public void onPublicFileDetailInfoClicked(FileInfo fileInfo) {
        openDetailContainerForFile(fileInfo);
    }

    @Override
    public void showUploadScreen() {
        contentWrapper.goToView(MainMenuItems.UPLOAD);
    }


    /**
     * Removes the deleted folder from the public wrapper using the same team folder path
     * conversion as navigation.
     */
    @Override
    public void onPublicFileViewFolderDeleted(FileInfo folder) {
        TeamfolderToLocalFilePathTransformation teamfolderToLocalFilePathTransformation = new TeamfolderToLocalFilePathTransformation();
        contentWrapper.getPublicFilesNavigationViewWrapper().removeFile(teamfolderToLocalFilePathTransformation.transform(folder.getPath()));
    }

    @Override
    public void onPublicFileViewContentChanged(EntityViewDisplayBundle bundle) {
        updateState(new PublicEntityViewStateFactory(bundle));
    }

    @Override
    public void onFavoriteFileClicked(FileInfo fileInfo, EntityViewDisplayParams params) {
        skippableActionExecutor.execute(() ->
                fileInfoOpenController.openFile(fileInfo, params.getSortType(), FileSourceMode.FAVORITES));
    }

    @Override
    public void onFavoritesFileViewContentChanged(EntityViewDisplayBundle bundle) {
        updateState(new FavoritesEntityViewStateFactory(bundle));
    }

    @Override
    public void onFavoritesFileViewNavigateBack() {
        goToPreviousView();
    }

    @Override
    public void onShareFilesViewNavigateBack() {
        goToPreviousView();
    }

    private final com.sellalin.zuzik.navigationview.core.interfaces.Action onNavigationBackFail = () -> goToPreviousView();

    /**
     * Returns to the previous top-level view and finishes the activity when there is none.
     */
    private void goToPreviousView() {
        contentWrapper.goToPreviousView(() -> finish());
    }

    /**
     * Switches to the Files tab first, so the remote folder opens in the visible remote wrapper.
     */
    @Override
    public void onShareFileViewRemoteFolderClicked(RemoteFileInfo fileInfo, EntityViewDisplayParams params) {
        skippableActionExecutor.execute(() -> {
                    contentWrapper.goToView(MainMenuItems.FILES);
                    contentWrapper.getRemoteFilesNavigationViewWrapper().navigateToFile(remoteToLocalFilePathtransformation.transform(fileInfo.getPath()));
                }
        );
    }

    /**
     * Switches to the team folder tab first, then navigates its wrapper to the converted path.
     */
    @Override
    public void onShareFileViewPublicFolderClicked(RemoteFileInfo fileInfo, EntityViewDisplayParams params) {
        skippableActionExecutor.execute(() -> {
            contentWrapper.goToView(MainMenuItems.TEAM_FOLDER);
            TeamfolderToLocalFilePathTransformation teamfolderToLocalFilePathTransformation = new TeamfolderToLocalFilePathTransformation();
            contentWrapper.getPublicFilesNavigationViewWrapper().navigateToFile(teamfolderToLocalFilePathTransformation.transform(fileInfo.getPath()));
        });
    }

    @Override
    public void onShareFileViewFileClicked(RemoteFileInfo fileInfo, EntityViewDisplayParams params) {
        skippableActionExecutor.execute(() ->
                fileInfoOpenController.openFile(fileInfo, params.getSortType(), FileSourceMode.SHARES));
    }

    @Override
    public void onShareFileViewContentChanged(EntityViewDisplayBundle bundle) {
        updateState(new ShareEntityViewStateFactory(bundle));
    }

    @Override
    public void onSettingsContentChanged(String title) {
        updateState(new SettingsMainActivityStateFactory(title));
    }

    @Override
    public void onSettingsViewNavigateBack() {
        goToPreviousView();
    }

    @Override
    public void onUploadContentChanged(ICABConfigurationStrategy strategyType) {
        updateState(new UploadMainActivityStateFactory(this, strategyType));
    }

    @Override
    public void onUploadViewNavigateBack() {
        goToPreviousView();
    }

    @Override
    public void onHelpAndFeedBackNavigateBack() {
        goToPreviousView();
    }

    @Override
    public void onHelpAndFeedBackContentChanged() {
        updateState(new HelpAndFeedBackMainActivityStateFactory(this));
    }

    /**
     * Asks for the camera permission. When granted, the scanner starts under request code 9000,
     * which onActivityResult exempts from starting the current view. When denied, a message with a
     * settings action is shown.
     */
    @Override
    public void startQrScannerActivity() {
        PermissionsController.checkPermissionWithListener(this, new BasePermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {
                        super.onPermissionGranted(permissionGrantedResponse);
                        startActivityForResult(new Intent(MainActivity.this, QRScannerActivity.class), 9000);
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {
                        super.onPermissionDenied(permissionDeniedResponse);
                        messageBuilderFactory
                                .create()
                                .setText(R.string.no_camera_permissions_granted)
                                .setAction(getString(R.string.settings), new OpenSettingsAction(MainActivity.this))
                                .build(MainActivity.this)
                                .show();
                    }
                },
                Manifest.permission.CAMERA);
    }

    @Override
    public void startEncryptionKeyActivity() {
        startActivity(new Intent(this, EncryptionKeyActivity.class));
    }

    /**
     * Switches to the backup tab before applying the backup state, so the state styles the backup
     * screen.
     */
    @Override
    public void onBackupContentChanged(EntityViewDisplayBundle bundle, boolean isFirstBackup) {
        contentWrapper.goToView(MainMenuItems.BACKUP);
        updateState(new BackupEntityViewStateFactory(bundle, isFirstBackup));
    }

    @Override
    public void onBackupViewNavigateBack() {
        goToPreviousView();
    }

    @Override
    public void navigateToRestoreSection(BackupInformation backupInformation) {
        contentWrapper.getBackupNavigationViewWrapper().navigateToRestoreSection(backupInformation);
    }

    /**
     * Acts only when the top-level tab is the backup screen view: it leaves that view and then
     * notifies the backup wrapper.
     */
    @Override
    public void onPermissionDenied() {
        getCurrentTab(tabView -> {
            if (tabView instanceof BackupScreen.View) {
                goToPreviousView();
                contentWrapper.getBackupNavigationViewWrapper().permissionsDenied();
            }
        });
    }

    @Override
    public void navigateToPlaceholderScreen(BackupPlaceholderType placeholderType) {
        contentWrapper.getBackupNavigationViewWrapper().navigateToPlaceholderScreen(placeholderType);
    }

    @Override
    public void navigateToBackupAndRestoreScreen() {
        // Ensures the backup tab is current before the backup wrapper navigates inside it.
        contentWrapper.goToView(MainMenuItems.BACKUP);
        contentWrapper.getBackupNavigationViewWrapper().navigateToBackupAndRestoreScreen();
    }

    @Override
    public void navigateToBackupSettingsScreen() {
        contentWrapper.getBackupNavigationViewWrapper().navigateToBackupSettingsScreen();
    }

    @Override
    public void navigateToAvailableBackupsScreen() {
        contentWrapper.getBackupNavigationViewWrapper().navigateToAvailableBackupsScreen();
    }

    @Override
    public void navigateToBackupDetailsScreen(final BackupInformation backupInformation) {
        contentWrapper.getBackupNavigationViewWrapper().navigateToBackupDetailsScreen(backupInformation);
    }

    @Override
    public void forceNavigateToBackupDetailsScreen(BackupInformation backupInformation) {
        contentWrapper.getBackupNavigationViewWrapper().forceNavigateToBackupDetailsScreen(backupInformation);
    }

    /**
     * Folders are opened inside the remote wrapper after path conversion. Files are opened with
     * the view's sort type in FOLDER mode.
     */
    @Override
    public void onRemoteFileViewClicked(FileInfo fileInfo, EntityViewDisplayParams params) {
        skippableActionExecutor.execute(() -> {
            if (fileInfo.isDirectory()) {
                contentWrapper.getRemoteFilesNavigationViewWrapper().navigateToFile(remoteToLocalFilePathtransformation.transform(fileInfo.getPath()));
            } else {
                fileInfoOpenController.openFile(fileInfo, params.getSortType(), FileSourceMode.FOLDER);
            }
        });
    }

    /**
     * Unlike the other sections, a failed back in remote files finishes the activity directly.
     */
    @Override
    public void onRemoteFilesViewNavigateBack() {
        contentWrapper.getRemoteFilesNavigationViewWrapper().navigateBack(
                com.sellalin.zuzik.navigationview.core.null_object.NullAction.INSTANCE,
                onRemoteFileViewNavigationBackFail);
    }

    @Override
    public void onFileDetailInfoClicked(FileInfo fileInfo) {
        openDetailContainerForFile(fileInfo);
    }

    @Override
    public void onRemoteFileViewFolderDeleted(FileInfo fileInfo) {
        contentWrapper.getRemoteFilesNavigationViewWrapper().removeFile(remoteToLocalFilePathtransformation.transform(fileInfo.getPath()));
    }

    @Override
    public void onRemoteFilesViewContentChanged(final Optional<FileInfo> optionalFileInfo, EntityViewDisplayBundle bundle) {
        updateState(new RemoteEntityViewStateFactory(bundle, optionalFileInfo, fileInfoDecorator));
    }

    /**
     * The remote files fallback: it finishes the activity.
     */
    private final com.sellalin.zuzik.navigationview.core.interfaces.Action onRemoteFileViewNavigationBackFail = () -> finish();

    /**
     * The right pane is toggled, not opened, so when it is already open this closes it while the
     * metadata still loads for the given file.
     */
    private void openDetailContainerForFile(final FileInfo fileInfo) {
        toggleInfoContainer();
        exifInfoView.loadMetaInfo(fileInfo, ExifInfoProviderFactory.createProvider(this, fileInfo));
    }

    /**
     * May be called from any thread. The work is posted to the main thread scheduler. The state is
     * assigned first because the helpers below read currentMainActivityState, and the status bar
     * color goes through getTargetSysBarColor so an open FAB menu or drawer keeps its color.
     */
    private void updateState(final MainActivityStateFactory mainActivityStateFactory) {
        runActionOnUiThread(() -> {
            currentMainActivityState = mainActivityStateFactory.create();
            configureNavigationBar(currentMainActivityState);
            configureViewPagerSwiping();
            windowWrapper.setStatusBarColor(ContextCompat.getColor(this, getTargetSysBarColor()));
            setAppBarColor(currentMainActivityState);
            toolbarView.setToolbarStrategy(currentMainActivityState.strategy);

            hidriveAppBarCoordinator.update(currentMainActivityState);

            topBreadcrumbsView.notifyDataSetChanged();
            bottomBreadcrumbsView.notifyDataSetChanged();
        });
    }

    private void runActionOnUiThread(Runnable runnable) {
        MainThreadScheduler
                .getInstance()
                .scheduleDirect(runnable);
    }

    private void configureNavigationBar(final MainActivityState newState) {
        navigationBar.setTitle(newState.title);
        configureMenuButton(newState);
    }

    /**
     * Example: a MENU state shows the menu button; a back-button state in movable breadcrumbs mode
     * puts the bar in select mode; any other state shows the back button. The mode is read from
     * currentMainActivityState, which updateState has already set to newState.
     */
    private void configureMenuButton(MainActivityState newState) {
        if (newState.navigationButtonType == NavigationButtonType.MENU) {
            navigationBar.configureMenuButton(true);
        } else if (currentMainActivityState.appBarMode == AppBarMode.MOVABLE_BREADCRUMBS_MODE) {
            navigationBar.setIsInSelectMode();
        } else {
            navigationBar.configureMenuButton(false);
        }
    }

    /**
     * Chooses by the app bar mode of the current state, and has an effect only when the top-level
     * tab is a ViewPagerContainer.
     */
    private void configureViewPagerSwiping() {
        if (currentMainActivityState.appBarMode == AppBarMode.MOVABLE_BREADCRUMBS_MODE) {
            allowViewPagerSwiping();
        } else {
            denyViewPagerSwiping();
        }
    }

    private void allowViewPagerSwiping() {
        getCurrentTab(view -> Cast.cast(view, ViewPagerContainer.class, pagerContainer -> pagerContainer.denySwipe()));
    }

    private void denyViewPagerSwiping() {
        getCurrentTab(view -> Cast.cast(view, ViewPagerContainer.class, pagerContainer -> pagerContainer.allowSwipe()));
    }

    /**
     * Both app bars get the same color from the state, so switching between top and bottom layouts
     * shows no color jump.
     */
    private void setAppBarColor(final MainActivityState newMode) {
        bottomAppBarLayout.setBackgroundColor(ContextCompat.getColor(this, newMode.appBarColorResId));
        topAppBarLayout.setBackgroundColor(ContextCompat.getColor(this, newMode.appBarColorResId));
    }

    /**
     * Sends a moving-forward swipe as SWIPE_LEFT and anything else as SWIPE_RIGHT. Example: going
     * from page 1 to 2 sends SWIPE_LEFT, and from 2 to 1 sends SWIPE_RIGHT.
     */
    private final PageSwipeListener pageSwipeListener = (fromPage, toPage) ->
            handleToolbarItemClick(ToolbarItem.createEmptyToolbarItem(fromPage < toPage ? ToolbarItemType.SWIPE_LEFT : ToolbarItemType.SWIPE_RIGHT));

    /**
     * A single listener instance is shared, so removePageSwipeListener can detach exactly what was
     * added.
     */
    private void addPageSwipeListener(final NavigationView navigationView) {
        if (navigationView instanceof ViewPagerContainer) {
            ((ViewPagerContainer) navigationView).addPageSwipeListener(pageSwipeListener);
        }
    }

    private void removePageSwipeListener(final NavigationView navigationView) {
        if (navigationView instanceof ViewPagerContainer) {
            ((ViewPagerContainer) navigationView).removePageSwipeListener(pageSwipeListener);
        }
    }

    /**
     * Forwards slide progress to the panel. On open, a BURGER_MENU event goes to the current leaf
     * and, on non-large screens, the drawer status bar color is set. On close, the target color is
     * restored and any pending close action is run.
     */
    private final SlidingPanelContainerListener navigationPanelViewSlidingListener = new SlidingPanelContainerListener() {
        @Override
        public void onSlide(View view, float slideOffset) {
            navigationPanel.onSlide(slideOffset);
        }

        @Override
        public void onOpened(View view) {
            handleToolbarItemClick(ToolbarItem.createEmptyToolbarItem(ToolbarItemType.BURGER_MENU));
            navigationPanel.onOpen();
            if (!new ScreenConfiguration().large(MainActivity.this)) {
                windowWrapper.setStatusBarColor(ContextCompat.getColor(MainActivity.this, OPENED_DRAWER_SYSBAR_COLOR));
            }
        }

        @Override
        public void onClosed(View view) {
            navigationPanel.onClose();
            if (!new ScreenConfiguration().large(MainActivity.this)) {
                windowWrapper.setStatusBarColor(ContextCompat.getColor(MainActivity.this, getTargetSysBarColor()));
            }
            runNavigationPanelCloseAction();
        }
    };

    /**
     * Uses the EXIF status bar color while the info pane is open and the current state's color
     * once it closes.
     */
    private final SlidingPanelContainerListener exifInfoViewSlidingListener = new SlidingPanelContainerListener() {
        @Override
        public void onSlide(View view, float slideOffset) {

        }

        @Override
        public void onOpened(View view) {
            windowWrapper.setStatusBarColor(ContextCompat.getColor(MainActivity.this, R.color.opened_exif_info_sysbar_color));
        }

        @Override
        public void onClosed(View view) {
            windowWrapper.setStatusBarColor(ContextCompat.getColor(MainActivity.this, currentMainActivityState.systemBarColorResId));
        }
    };

    private final NavigationPanelListener navigationPanelListener = new NavigationPanelListener() {

        // Records the move from the current tab to the selected item, then switches through the
        // close-panel path.
        @Override
        public void onItemSelected(MainMenuItems selectedMenuItem) {
            trackNavigationPanelSelectionEvent(selectedMenuItem);
            showTabByMenuItem(selectedMenuItem);
        }

        @Override
        public void onMenuButtonClicked() {
            toggleNavigationContainer();
        }

        // Assumes each top-level tab's token is a MainMenuItems value. It does nothing when there
        // is no current tab.
        private void trackNavigationPanelSelectionEvent(MainMenuItems selectedMenuItem) {
            getCurrentTab(view -> {
                final MainMenuItems currentItem = (MainMenuItems) view.getToken();
                MainActivity.this.navigationPanelViewEventTracker.onItemSelected(currentItem, selectedMenuItem);
            });
        }
    };

    /**
     * Attaches breadcrumb and page swipe handling to the current navigation view.
     */
    final ParamAction<NavigationView> navigationViewParamAction = new ParamAction<NavigationView>() {
        @Override
        public void execute(final NavigationView navigationView) {
            // On start, this binds the breadcrumbs, highlights the panel item from the view's
            // token and adds the swipe listener. On stop, the swipe listener is removed.
            navigationView.setListener(new NavigationViewListener() {
                @Override
                public void onStart(NavigationView view) {
                    setUpBreadcrumbs(view);
                    navigationPanel.setItemSelected((MainMenuItems) view.getToken());
                    addPageSwipeListener(view);
                }

                @Override
                public void onStop(NavigationView view) {
                    removePageSwipeListener(view);
                }
            });

            // On a children change, the breadcrumbs and panel item are refreshed, and the swipe
            // listener is removed before it is added again so the same instance is not registered
            // twice.
            navigationView.setChildrenChangedListener(view -> {
                setUpBreadcrumbs(view);
                navigationPanel.setItemSelected((MainMenuItems) view.getToken());
                removePageSwipeListener(view);
                addPageSwipeListener(view);
            });
        }
    };

    @Override
    public void addMainNavigationViewContainerListener(MainNavigationViewContainerListener listener) {
        this.contentWrapper.addMainNavigationViewContainerListener(listener);
    }

    @Override
    public void removeMainNavigationViewContainerListener(MainNavigationViewContainerListener listener) {
        this.contentWrapper.removeMainNavigationViewContainerListener(listener);
    }

    @Override
    public void handleActionPickFilesForUpload() {
        // The handler receives this activity to launch the external file picker, whose result
        // comes back through onActivityResult.
        uploadActionHandler.handle(this);
    }

    @Override
    public void handleActionTakePhotoFromCamera() {
        // The controller records the photo URI it launches with. The camera result handler reads
        // it back later through getTakenPhotoUri.
        cameraController.takePhotoFromCamera(this);
    }

    @Override
    public void handleActionScanToDocument() {
        // Checks run in order: SDK initialized, then a valid license. The scan starts only when
        // the current leaf view provides GalleroUploadProvider. Any exception while starting is
        // logged and shown as an unknown error.
        if (!com.dorrero.develop.scanbotlibrary.GalleroInitializer.isInitialized()) {
            messageBuilderWrapper.showMessage(this, R.string.gallero_initialization_error_message);
        } else if (!com.dorrero.develop.scanbotlibrary.GalleroInitializer.isLicenseValid(galleroSDKProvider)) {
            messageBuilderWrapper.showMessage(this, R.string.gallero_invalid_licence_error_message);
        } else {
            try {
                Cast.cast(contentWrapper.findCurrentLeafNavigationView(), GalleroUploadProvider.class, galleroUploadProvider -> {
                    galleroController.scanToDocument(galleroUploadProvider.getScanToDocumentBundle());
                });
            } catch (Exception e) {
                Log.e(getClass().getSimpleName(), e.toString());
                messageBuilderWrapper.showMessage(this, R.string.unknown_exception);
            }
        }
    }

    /**
     * Pops everything up to and including the first entry, which empties the back stack. With no
     * entries this is a no-op, and the immediate pop completes before the layout is set.
     */
    private void clearBackStackToAvoidFragmentRestoringOnActivityStart() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStackImmediate(getSupportFragmentManager()
                    .getBackStackEntryAt(0)
                    .getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }
}
