package com.belnonex.hidrive.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.activity.camera_upload_interstitial.CameraUploadInterstitialActivity;
import com.belnonex.hidrive.activity.settings.PreferenceSettingsManager;
import com.belnonex.hidrive.api.annotations.Default;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.bll.files_loader.FullDirectoryFilesLoader;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.api.dal.TokenEntity;
import com.belnonex.hidrive.core.login.LoginTokenResolver;
import com.belnonex.hidrive.core.login.interfaces.ILoginSettings;
import com.belnonex.hidrive.core.oauth.OAuthPreferenceManager;
import com.belnonex.hidrive.core.utils.file_view_display_params.DisplayMode;
import com.belnonex.hidrive.core.utils.file_view_display_params.EntityViewDisplayParams;
import com.belnonex.hidrive.core.utils.file_view_display_params.SortType;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItemType;
import com.google.inject.Key;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import launcher.AppHost;
import launcher.DeviceFolderProvider;
import launcher.LoginHost;
import roboguice.RoboGuice;
import server.StandInServerRule;

/**
 * The app signed in at the stand-in server as the login screen signs in (tokens resolved from the
 * code the login page hands out), started as the launcher starts it, up to its main screen (past
 * the camera upload question); a file of the user's home folder opened as a tap on it in the
 * files listing opens it; and files of the device uploaded from the FAB.
 */
public final class SignedInApp {

    public static final String HOME = "root/users/" + StandInServerRule.USER;

    public final Application app = RuntimeEnvironment.getApplication();
    public final AppHost host = new AppHost();
    public final MainActivity main;

    public SignedInApp() throws Exception {
        signIn(app);
        host.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        host.follow();
        host.follow();
        // The main screen asks once about camera upload; the user goes on without it.
        Activity front = host.follow();
        if (front instanceof CameraUploadInterstitialActivity) {
            front.findViewById(R.id.btnContinue).performClick();
            host.settle();
            front = host.follow();
        }
        main = (MainActivity) front;
    }

    /** Signs in against the stand-in server and keeps what the login screen keeps of it. */
    public static void signIn(Application app) throws Exception {
        String loginUrl = RoboGuice.getInjector(app).getInstance(ILoginSettings.class).getLoginUrl();
        String redirect = LoginHost.answer(loginUrl, StandInServerRule.USER, StandInServerRule.PASSWORD, LoginHost.Answer.GRANT);
        TokenEntity token = RoboGuice.getInjector(app).getInstance(LoginTokenResolver.class)
                .resolve(Uri.parse(redirect).getQueryParameter("code")).blockingFirst();
        // The alias names the home folder.
        PreferenceSettingsManager.saveUsername(token.getAlias());
        RoboGuice.getInjector(app).getInstance(OAuthPreferenceManager.class).saveUserId(token.getUserId());
    }

    /** The folder the server serves as the user's home. */
    public static Path home(StandInServerRule server) throws Exception {
        return Files.createDirectories(server.get().getFolder().resolve(HOME));
    }

    /** Taps the file of the home folder as the files listing hands a tap to the main screen. */
    public void tap(String name) {
        main.onRemoteFileViewClicked(file(name), new EntityViewDisplayParams(DisplayMode.LIST, SortType.NAME_ASC));
        host.settle();
    }

    /**
     * Uploads the files (in one folder of the device) into the folder shown, as a user does: the
     * FAB's Upload, storage access granted, and the system's file picker answering with the files.
     */
    public void upload(File... files) {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DeviceFolderProvider.install(files[0].getParentFile(), "");
        MainScreenTaps.fab(main, ToolbarItemType.UPLOAD);
        host.settle();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        if (pick == null || !Intent.ACTION_GET_CONTENT.equals(pick.intent.getAction())) {
            throw new AssertionError("no file picker asked for: " + AppHost.visibleTexts(main));
        }
        ClipData picked = ClipData.newRawUri(null, DeviceFolderProvider.document(files[0]));
        for (int i = 1; i < files.length; i++) {
            picked.addItem(new ClipData.Item(DeviceFolderProvider.document(files[i])));
        }
        Intent answer = new Intent();
        answer.setClipData(picked);
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, answer);
    }

    /** The file of the home folder, as the files listing loads it. */
    public FileInfo file(String name) {
        ApiClientWrapper client = RoboGuice.getInjector(app).getInstance(Key.get(ApiClientWrapper.class, Default.class));
        for (FileInfo file : new FullDirectoryFilesLoader(client).load(HOME).blockingGet()) {
            if (file.getName().equals(name)) {
                return file;
            }
        }
        throw new AssertionError("no " + name + " in " + HOME);
    }
}
