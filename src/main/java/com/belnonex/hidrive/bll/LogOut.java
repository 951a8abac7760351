/*
 * Ends the signed-in session and returns the app to the welcome screen. from() builds an instance
 * whose collaborators RoboGuice injects from the given Activity, and logout() then runs a fixed
 * sequence. It clears or releases credentials, caches, preferences, upload jobs, history, the
 * backup SDK, favorites and the player. It then closes the Activity, starts WelcomeActivity in a
 * fresh task, cancels notifications and runs the flavor-specific hook. Favorites deletion runs on
 * favoritesScheduler without logout() waiting for it, and failures there or in upload-history
 * deletion are only printed.
 */
package com.belnonex.hidrive.bll;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;

import com.syvera.general.backup_sdk_model.BackupSdkModel;
import com.syvera.general.device_uid_provider.DeviceUidProviderImpl;
import com.sellalin.zuzik.multipleplayer.player_source_release_strategy.ReleaseSourceInfoReleaseStrategy;
import com.sellalin.zuzik.multipleplayermvp.interfaces.MultiplePlayer;
import com.google.inject.Inject;
import com.belnonex.hidrive.activity.settings.PreferenceSettingsManager;
import com.belnonex.hidrive.activity.welcome.WelcomeActivity;
import com.belnonex.hidrive.api.annotations.Default;
import com.belnonex.hidrive.api.connection.gateway.HiDriveGatewaySettings;
import com.belnonex.hidrive.backup.BackupServiceBinder;
import com.belnonex.hidrive.bll.uploadhistory.IUploadHistoryRepository;
import com.belnonex.hidrive.core.api.bll.file.get.GetFileGatewayFactory;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.manager.interfaces.CacheManager;
import com.belnonex.hidrive.core.manager.interfaces.ICachedRemoteFileMgr;
import com.belnonex.hidrive.core.manager.interfaces.SynchronizedLocalMedia;
import com.belnonex.hidrive.core.oauth.OAuthPreferenceManager;
import com.belnonex.hidrive.core.upload.loading_model.FilesLoadingModel;
import com.belnonex.hidrive.dal.userinfo.UserSpaceInfoLoader;
import com.belnonex.hidrive.db.room.annotation.FavoritesDatabase;
import com.belnonex.hidrive.db.room.entity.favorite.FavoritesDao;
import com.belnonex.hidrive.dependency_injection.BackupAndRestoreComponent;
import com.belnonex.hidrive.manager.EncryptionManager;
import com.belnonex.hidrive.player.player_mode.PlayerMode;
import com.belnonex.hidrive.settings.SessionIndependentPreferenceModel;
import com.belnonex.hidrive.upload.ProgressDisplayViewService;

import io.reactivex.Completable;
import io.reactivex.Scheduler;

import java.util.Collections;

import roboguice.RoboGuice;

public class LogOut {

    private final Activity activity;

    @Inject
    private ICachedRemoteFileMgr cachedRemoteFileMgr;

    @Inject
    private SynchronizedLocalMedia localMedia;

    @Inject
    private OAuthPreferenceManager oAuthPreferenceManager;

    @Inject
    @Default
    private GetFileGatewayFactory getFileGatewayFactory;

    @Inject
    private CacheManager cacheManager;

    @Inject
    private SessionIndependentPreferenceModel sessionIndependentPreferenceModel;

    @Inject
    private EncryptionManager encryptionManager;

    @Inject
    private FilesLoadingModel<ProgressDisplayViewService> filesLoadingModel;

    @Inject
    private IUploadHistoryRepository uploadHistoryRepository;

    @Inject
    private MultiplePlayer.Model<FileInfo, PlayerMode.Mode> playerModel;

    @Inject
    private BackupServiceBinder backupServiceBinder;

    @Inject
    private BackupSdkModel backupSdkModel;

    @Inject
    private DeviceUidProviderImpl deviceUidProviderImpl;

    @Inject
    private FavoritesDao favoriteDao;

    @Inject
    @FavoritesDatabase
    private Scheduler favoritesScheduler;

    @Inject
    private IFlavorSpecificLogout flavorSpecificLogout;

    @Inject
    private BackupAndRestoreComponent backupAndRestoreComponent;


    private LogOut(Activity activity) {
        this.activity = activity;
        RoboGuice.getInjector(activity).injectMembersWithoutViews(this);
    }

    public static LogOut from(Activity activity) {
        return new LogOut(activity);
    }

    public void logout() {
        // Runs before any preference, credential or cache below is cleared.
        sessionIndependentPreferenceModel.save();
        oAuthPreferenceManager.removeUserInfo();
        cacheManager.clearAllFiles(true, getFileGatewayFactory);
        localMedia.clearSyncedCameraUploadMediaList();
        final HiDriveGatewaySettings settings = HiDriveGatewaySettings.getInstance();
        // The token is revoked before the global refresh-token error handler is removed on the
        // next line.
        settings.getTokenManager().revoke();
        settings.setGlobalRefreshTokenErrorHandler(null);
        PreferenceSettingsManager.removePasscodeFromPreferences();
        PreferenceSettingsManager.setCameraPhotoUpload(false);
        cachedRemoteFileMgr.clearCache(activity.getBaseContext());
        PreferenceSettingsManager.clearAll();
        encryptionManager.clean();
        clearUploadHistory();
        // Asks the progress service, through the loading model, to cancel all its jobs.
        filesLoadingModel.execute(ProgressDisplayViewService::cancelAllJobs);
        stopBackupAndRestoreSdk();
        clearFavorites();
        // With false, moveTaskToBack only moves the task when this Activity is its root; finish()
        // then closes the Activity either way.
        activity.moveTaskToBack(false);
        activity.finish();
        // The player is reset only when it has a state and that state holds a current playback
        // state; otherwise it is left as is.
        if (playerModel.getState().isPresent() && playerModel.getState().get().currentPlaybackState.isPresent())
            clearPlayerModel();
        backupAndRestoreComponent.release();
        Intent intent = new Intent(activity, WelcomeActivity.class);
        // NEW_TASK together with CLEAR_TASK starts the welcome screen in a fresh task, clearing
        // any existing task it would have joined.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        cancelAllNotifications();
        flavorSpecificLogout.logout();
        UserSpaceInfoLoader.INSTANCE.clear();
    }

    private void clearUploadHistory() {
        // Success needs no action and failures are only printed; logout() does not act on the
        // result.
        uploadHistoryRepository.deleteAll().subscribe(() -> {

        }, (throwable) -> {
            throwable.printStackTrace();
        });
    }

    private void clearFavorites() {
        // The DAO delete is wrapped in a Completable so it runs on favoritesScheduler instead of
        // the calling thread; errors are only printed.
        Completable.fromAction(() -> {
            favoriteDao.deleteAll();
        })
                .subscribeOn(favoritesScheduler)
                .subscribe(() -> {
                }, Throwable::printStackTrace);
    }

    private void clearPlayerModel() {
        // Sets an empty source list, passing a new ReleaseSourceInfoReleaseStrategy for the
        // outgoing sources.
        playerModel.setSourceInfos(Collections.emptyList(), new ReleaseSourceInfoReleaseStrategy<>());
    }

    private void stopBackupAndRestoreSdk() {
        // Running work is cancelled before the SDK and the device UID provider are released, and
        // the service binding is dropped last.
        backupSdkModel.cancel();
        deviceUidProviderImpl.release();
        backupSdkModel.release();
        backupServiceBinder.unbind();
    }

    private void cancelAllNotifications() {
        NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Activity.NOTIFICATION_SERVICE);
        // getSystemService may return null, in which case nothing is cancelled.
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }

}
