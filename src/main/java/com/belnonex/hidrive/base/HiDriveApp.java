/*
 * Bootstraps the process. It stores itself in a static field for context lookups, builds the
 * RoboGuice injector and injects its own fields, then configures password protection, notification
 * channels, the API gateway, usage tracking, upload progress views, fonts, broadcast receivers,
 * the player queue, the Gallero license and folder-index watching. Every injected field is null
 * until the injection step, so any step that uses one must stay after it. On low memory, the
 * thumbnail cache is emptied.
 */
package com.belnonex.hidrive.base;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import androidx.multidex.MultiDexApplication;

import com.sellalin.zuzik.multipleplayermvp.interfaces.MultiplePlayer;
import com.sellalin.zuzik.player.broadcast_receiver.PlaybackBroadcastReceiver;
import com.sellalin.zuzik.player.interfaces.Action;
import com.google.android.play.core.missingsplits.MissingSplitsManagerFactory;
import com.google.inject.Inject;
import com.belnonex.hidrive.activity.settings.DeactivateUsageDataAndErrorReportsMigration;
import com.belnonex.hidrive.activity.settings.PreferenceSettingsManager;
import com.belnonex.hidrive.api.connection.gateway.HiDriveGatewaySettings;
import com.belnonex.hidrive.api.oauth.OAuthRefreshTokenManager;
import com.belnonex.hidrive.api.oauth.OAuthRefreshTokenRepository;
import com.belnonex.hidrive.api.oauth.refresh_token.Token;
import com.belnonex.hidrive.auth.AuthorizationSettings;
import com.belnonex.hidrive.bll.password_protection.PasswordProtectionController;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.api.dal.TokenEntity;
import com.belnonex.hidrive.core.manager.ThumbnailCache;
import com.belnonex.hidrive.core.notification.DisplayNotificationActionFactory;
import com.belnonex.hidrive.core.receiver.NetworkStateChangeReceiver;
import com.belnonex.hidrive.core.system.SystemVersion;
import com.belnonex.hidrive.core.ui.stylized.CustomFontButton;
import com.belnonex.hidrive.core.ui.stylized.StylizedTextView;
import com.belnonex.hidrive.core.upload.loading_model.FilesLoadingModel;
import com.belnonex.hidrive.core.utils.availability.Availability;
import com.belnonex.hidrive.manager.cache_index.FolderIndexRepository;
import com.belnonex.hidrive.notification.NotificationManager;
import com.belnonex.hidrive.player.PlayerQueuePresenter;
import com.belnonex.hidrive.player.player_mode.PlayerMode;
import com.belnonex.hidrive.gallero.feature_availability.Gallero;
import com.belnonex.hidrive.gallero.license_loader.GalleroLicenseLoader;
import com.belnonex.hidrive.tracking.interfaces.EventTracker;
import com.belnonex.hidrive.upload.ProgressDisplayViewControllerErrorListener;
import com.belnonex.hidrive.upload.ProgressDisplayViewService;
import com.belnonex.hidrive.utils.CustomFonts;
import com.belnonex.hidrive.views.contextbar.ContextActionBar;
import com.belnonex.hidrive.views.contextbar.toolbar.views.toolbar_view_style.NormalToolbarViewStyle;
import com.belnonex.hidrive.views.uploadstatus.TempDirectoryCleaner;
import com.belnonex.hidrive.views.uploadstatus.notification.ProgressDisplayNotification;

import io.reactivex.schedulers.Schedulers;

import roboguice.RoboGuice;

public class HiDriveApp extends MultiDexApplication {

    /**
     * Volatile so that threads calling getInstance see the reference written in onCreate. It is
     * null before then.
     */
    private static volatile HiDriveApp instance;

    @Inject
    private OAuthRefreshTokenManager<TokenEntity> tokenManager;

    @Inject
    private OAuthRefreshTokenRepository<Token> tokenRepository;

    @Inject
    private AuthorizationSettings authorizationSettings;

    @Inject
    private EventTracker tracker;

    @Inject
    private DisplayNotificationActionFactory displayNotificationActionFactory;

    @Inject
    private FilesLoadingModel<ProgressDisplayViewService> filesLoadingModel;

    @Inject
    private GalleroLicenseLoader galleroLicenseLoader;

    @Inject
    @Gallero
    private Availability galleroFeatureAvailability;

    @Inject
    private PasswordProtectionController passwordProtectionController;

    @Inject
    private PlayerQueuePresenter playerQueuePresenter;

    @Inject
    private MultiplePlayer.Model<FileInfo, PlayerMode.Mode> multiplePlayerModel;

    @Inject
    private NotificationManager notificationManager;

    @Inject
    private FolderIndexRepository cacheFolderIndexObserver;

    @Override
    protected void attachBaseContext(Context base) {
        // Uses the incoming base context directly, because the application's own base context is
        // not attached until the super call that follows.
        MissingSplitsManagerFactory.create(base).disableAppIfMissingRequiredSplits();
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Set before injection, so HiDriveApp.getContext and AppContextWrapper return this
        // instance from here on, including while the injection below runs.
        setInstance(this);

        // Replaces the injector with a default module for this application. The next call fills
        // all @Inject fields of this class, and nothing that touches those fields may move above
        // it.
        RoboGuice.overrideApplicationInjector(this, RoboGuice.newDefaultRoboModule(this));
        RoboGuice.getInjector(getContext()).injectMembersWithoutViews(this);
        // The controller is initialized before it is enabled or disabled. Which of the two follows
        // depends only on whether a passcode is stored in preferences.
        passwordProtectionController.initialize(instance);
        if (PreferenceSettingsManager.isSetPasscode()) {
            passwordProtectionController.enablePasswordProtection();
        } else {
            passwordProtectionController.disablePasswordProtection();
        }
        // Notification channels exist only from Oreo on, so older systems skip channel creation.
        if (SystemVersion.greaterOrEqualToOreo()) {
            notificationManager.createMainNotificationChannel();
        }
        // Hands the configured API URL and the injected token manager and repository to the
        // gateway singleton.
        HiDriveGatewaySettings.getInstance().initialize(authorizationSettings.getApiUrl(), tokenManager, tokenRepository);

        configureTracker();

        configureProgressDisplayViewService();

        StylizedTextView.initialize(new CustomFonts(this));

        CustomFontButton.initialize(new CustomFonts(this));

        ContextActionBar.init(new NormalToolbarViewStyle());

        new DeactivateUsageDataAndErrorReportsMigration(this).migrate();

        // Registered on the application context at runtime, so this connectivity receiver is tied
        // to the process rather than to any activity.
        registerReceiver(new NetworkStateChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // When the playback receiver fires, the player is paused only if its model reports a
        // present state. With no state, nothing happens.
        PlaybackBroadcastReceiver.register(this, new Action() {
            @Override
            public void execute() {
                if (multiplePlayerModel.getState().isPresent()) {
                    multiplePlayerModel.pause();
                }
            }
        });

        playerQueuePresenter.onStart();

        initGallero();

        cacheFolderIndexObserver.startWatching();
    }

    private void initGallero() {
        // The license loads on the IO scheduler, and only when the Gallero feature is available.
        if (galleroFeatureAvailability.available()) {
            galleroLicenseLoader.load(Schedulers.io());
        }
    }

    private void configureTracker() {
        // A missing preference falls back to FALSE. For example, on a first run with no stored
        // choice, the tracker starts disabled.
        tracker.setEnabled(PreferenceSettingsManager.isUsageStatisticsEnabled().or(Boolean.FALSE));
    }

    private void configureProgressDisplayViewService() {
        // The callback receives the service and attaches a progress notification, a temp-directory
        // cleaner and an error listener that is bound to that same service.
        filesLoadingModel.execute(service -> {
            service.subscribeView(new ProgressDisplayNotification(service, displayNotificationActionFactory));
            service.subscribeView(new TempDirectoryCleaner());
            service.addProgressDisplayViewControllerListener(new ProgressDisplayViewControllerErrorListener(service));
        });
    }

    /**
     * Returns null if called before onCreate has run.
     */
    public static HiDriveApp getInstance() {
        return instance;
    }

    private static void setInstance(HiDriveApp instance) {
        HiDriveApp.instance = instance;
    }

    /**
     * Returns the Application itself as the Context, so its lifetime matches the process and it
     * carries no activity state.
     */
    public static Context getContext() {
        return getInstance();
    }

    @Override
    public void onLowMemory() {
        // Drops every cached thumbnail before passing the low-memory signal on to the framework.
        ThumbnailCache.getInstance(getContext()).evictAll();
        super.onLowMemory();
    }
}
