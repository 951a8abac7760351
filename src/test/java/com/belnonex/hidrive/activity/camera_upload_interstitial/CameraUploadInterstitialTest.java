package com.belnonex.hidrive.activity.camera_upload_interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.belnonex.hidrive.activity.MainScreenTaps.tap;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.activity.MainActivity;
import com.belnonex.hidrive.activity.SignedInApp;
import com.belnonex.hidrive.activity.settings.PreferenceSettingsManager;
import com.belnonex.hidrive.auto_upload.AutoUploadRepository;
import com.belnonex.hidrive.auto_upload.AutoUploadSourceFolder;
import com.belnonex.hidrive.background.firebase_dispatcher.AutomaticUploadTaskService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;
import java.util.concurrent.Executors;

import launcher.DeviceFolderProvider;
import launcher.PlayServicesOnTheDevice;
import launcher.AppHost;
import launcher.AppTestRunner;
import roboguice.RoboGuice;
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
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File storage = Environment.getExternalStorageDirectory();
        File cameraFolder = new File(storage, "DCIM/Camera");
        assertTrue(cameraFolder.mkdirs() || cameraFolder.isDirectory());
        Uri tree = DeviceFolderProvider.install(storage, "DCIM/Camera");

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
        Dialog folders = ShadowDialog.getLatestDialog();
        folders.findViewById(R.id.tvAddFolder).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(question).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, asked.intent.getAction());
        shadowOf(question).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(tree));
        host.settle();
        folders.findViewById(R.id.btOK).performClick();
        host.settle();
        question.findViewById(R.id.btnContinue).performClick();
        host.settle();

        assertTrue(question.isFinishing());
        assertTrue(PreferenceSettingsManager.cameraPhotoUpload());
        AutoUploadRepository repository = RoboGuice.getInjector(app).getInstance(AutoUploadRepository.class);
        List<AutoUploadSourceFolder> kept = Executors.newSingleThreadExecutor()
                .submit(() -> repository.getSourceFolders().blockingGet()).get();
        assertEquals(1, kept.size());
        assertEquals(tree.toString(), kept.get(0).getFolderUri());
        List<WorkInfo> work = WorkManager.getInstance(app)
                .getWorkInfosForUniqueWork(AutomaticUploadTaskService.AUTOMATIC_UPLOAD_TASK_SERVICE_PERIODIC_TAG).get();
        assertEquals(1, work.size());
        Activity front = host.follow();
        assertTrue(String.valueOf(front), front instanceof MainActivity);
        host.settle();
        assertTrue(PreferenceSettingsManager.cameraPhotoUpload());
    }

    private static void tapInDialog(String text) {
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }
}
