package com.belnonex.hidrive.activity.camera_upload_interstitial;

import static org.junit.Assert.assertTrue;
import static com.belnonex.hidrive.activity.MainScreenTaps.tap;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;


import com.belnonex.hidrive.R;
import com.belnonex.hidrive.activity.MainActivity;
import com.belnonex.hidrive.activity.SignedInApp;
import com.belnonex.hidrive.activity.settings.PreferenceSettingsManager;
import com.belnonex.hidrive.activity.settings.fragment.CameraUploadSettingsTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;


import launcher.DeviceFolderProvider;
import launcher.PlayServicesOnTheDevice;
import launcher.AppHost;
import launcher.AppTestRunner;
import server.StandInServerRule;

/**
 * Automatic camera upload switched on from the question the main screen asks once after login:
 * the switch turned on (past the battery optimization question), a camera folder added as the
 * "no folders" dialog offers, then "continue": the upload is on, its job is with the scheduler,
 * and the main screen follows without asking again.
 */
@RunWith(AppTestRunner.class)
@Config(shadows = PlayServicesOnTheDevice.class)
public class CameraUploadInterstitialTest {

    @Rule
    public final StandInServerRule server = new StandInServerRule();

    @Test
    public void cameraUploadSwitchedOnInTheQuestionAfterLogin() throws Exception {
        SignedInApp.home(server);
        Application app = RuntimeEnvironment.getApplication();
        SignedInApp.signIn(app);
        Uri tree = DeviceFolderProvider.cameraFolder();

        AppHost host = new AppHost();
        host.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        host.follow();
        host.follow();
        Activity question = host.follow();
        assertTrue(String.valueOf(question), question instanceof CameraUploadInterstitialActivity);

        question.findViewById(R.id.switchWidget).performClick();
        host.settle();
        tapInDialog(app.getString(R.string.battery_optimization_proceed_button));
        host.settle();
        // No folder yet: the dialog offers to pick one.
        tapInDialog(app.getString(R.string.ok_btn_title));
        host.settle();
        CameraUploadSettingsTest.pickInFolderDialog(question, tree, host::settle);
        question.findViewById(R.id.btnContinue).performClick();
        host.settle();

        assertTrue(question.isFinishing());
        assertTrue(PreferenceSettingsManager.cameraPhotoUpload());
        CameraUploadSettingsTest.assertKeptAndScheduled(app, tree);
        Activity front = host.follow();
        assertTrue(String.valueOf(front), front instanceof MainActivity);
        host.settle();
        assertTrue(PreferenceSettingsManager.cameraPhotoUpload());
    }

    private static void tapInDialog(String text) {
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }
}
