package com.belnonex.hidrive.activity.settings.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.belnonex.hidrive.activity.MainScreenTaps.tap;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.activity.PanelItems;
import com.belnonex.hidrive.activity.SignedInApp;
import com.belnonex.hidrive.activity.settings.PreferenceSettingsManager;
import com.belnonex.hidrive.auto_upload.AutoUploadRepository;
import com.belnonex.hidrive.auto_upload.AutoUploadSourceFolder;
import com.belnonex.hidrive.background.firebase_dispatcher.AutomaticUploadTaskService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;
import java.util.concurrent.Executors;

import launcher.DeviceFolderProvider;
import launcher.PlayServicesOnTheDevice;
import launcher.AppTestRunner;
import com.belnonex.hidrive.activity.MainScreenTaps;
import roboguice.RoboGuice;
import server.StandInServerRule;

/**
 * Automatic camera upload switched on by the user on its settings screen: from the SETTINGS tab's
 * camera upload entry, the camera folder is added in the folder dialog (through the system's
 * folder picker), "Wi-Fi and mobile data" chosen in the network dialog, and the photo switch
 * turned on (past the battery optimization question). The choices are kept and the upload job is
 * with the scheduler. A hidden folder is refused.
 */
@RunWith(AppTestRunner.class)
@Config(shadows = PlayServicesOnTheDevice.class)
public class CameraUploadSettingsTest {

    @Rule
    public final StandInServerRule server = new StandInServerRule();

    @Test
    public void cameraUploadSwitchedOnFromItsSettingsScreenKeepsTheChoicesAndSchedulesTheJob() throws Exception {
        SignedInApp.home(server);
        SignedInApp signedIn = new SignedInApp();
        Context app = signedIn.app;
        Uri tree = DeviceFolderProvider.cameraFolder();

        PanelItems.open(signedIn, "Settings");
        settle(signedIn);
        tap(signedIn.main, "camera upload main section key");
        settle(signedIn);

        tap(signedIn.main, "preference camera upload select folder");
        settle(signedIn);
        pickInFolderDialog(signedIn.main, tree, () -> settle(signedIn));

        // The network dialog.
        tap(signedIn.main, "preference camera upload cell allowed");
        settle(signedIn);
        MainScreenTaps.tapRowInDialog(app.getString(R.string.camera_upload_wifi_and_mobile_option));
        settle(signedIn);

        // The photo switch, going on with battery optimization left as it is.
        tap(signedIn.main, "preference camera photo upload");
        settle(signedIn);
        tapInDialog(app.getString(R.string.battery_optimization_proceed_button));
        settle(signedIn);

        assertTrue(PreferenceSettingsManager.cameraPhotoUpload());
        assertTrue(PreferenceSettingsManager.isCellNetAllowedForCameraUpload());
        assertKeptAndScheduled(app, tree);
    }

    @Test
    public void aHiddenFolderRightUnderTheStorageIsNotAdded() throws Exception {
        SignedInApp.home(server);
        SignedInApp signedIn = new SignedInApp();
        DeviceFolderProvider.cameraFolder();
        assertTrue(new File(Environment.getExternalStorageDirectory(), ".hidden").mkdirs());
        Uri hidden = DeviceFolderProvider.install(Environment.getExternalStorageDirectory(), ".hidden");

        PanelItems.open(signedIn, "Settings");
        settle(signedIn);
        tap(signedIn.main, "camera upload main section key");
        settle(signedIn);
        tap(signedIn.main, "preference camera upload select folder");
        settle(signedIn);
        pickInFolderDialog(signedIn.main, hidden, () -> settle(signedIn));

        assertEquals(0, kept(signedIn.app).size());
    }

    /**
     * In the folder dialog shown on the screen: "add folder" opens the system's folder picker,
     * which hands back the folder; OK keeps the list.
     */
    public static void pickInFolderDialog(Activity screen, Uri folder, Runnable settle) {
        Dialog folders = ShadowDialog.getLatestDialog();
        folders.findViewById(R.id.tvAddFolder).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, asked.intent.getAction());
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(folder));
        settle.run();
        folders.findViewById(R.id.btOK).performClick();
        settle.run();
    }

    /** The folder is the one camera folder kept, and the upload job is with the scheduler. */
    public static void assertKeptAndScheduled(Context app, Uri folder) throws Exception {
        List<AutoUploadSourceFolder> kept = kept(app);
        assertEquals(1, kept.size());
        assertEquals(folder.toString(), kept.get(0).getFolderUri());
        List<WorkInfo> work = WorkManager.getInstance(app)
                .getWorkInfosForUniqueWork(AutomaticUploadTaskService.AUTOMATIC_UPLOAD_TASK_SERVICE_PERIODIC_TAG).get();
        assertEquals(1, work.size());
    }

    private static List<AutoUploadSourceFolder> kept(Context app) throws Exception {
        AutoUploadRepository repository = RoboGuice.getInjector(app).getInstance(AutoUploadRepository.class);
        return Executors.newSingleThreadExecutor().submit(() -> repository.getSourceFolders().blockingGet()).get();
    }

    private static void tapInDialog(String text) {
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    private static void settle(SignedInApp signedIn) {
        for (int i = 0; i < 4; i++) {
            signedIn.host.settle();
        }
    }
}
