package com.belnonex.hidrive.background.firebase_dispatcher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.belnonex.hidrive.activity.SignedInApp;
import com.belnonex.hidrive.activity.settings.PreferenceSettingsManager;
import com.belnonex.hidrive.auto_upload.AutoUploadRepository;
import com.belnonex.hidrive.auto_upload.AutoUploadSourceFolder;
import com.belnonex.hidrive.cameraupload.base.CameraUploadActivationController;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import launcher.DeviceFolderProvider;
import launcher.PlayServicesOnTheDevice;
import launcher.AppTestRunner;
import roboguice.RoboGuice;
import server.StandInServerRule;

/**
 * Automatic camera upload of a video: with the video switch on as well as the photo switch, a
 * video taken into the camera folder is uploaded by the scheduled job below the camera upload
 * folder, as photos are.
 */
@RunWith(AppTestRunner.class)
@Config(shadows = PlayServicesOnTheDevice.class)
public class CameraUploadVideoTest {

    @Rule
    public final StandInServerRule server = new StandInServerRule();

    @Test
    public void aNewVideoIsUploadedByTheScheduledJob() throws Exception {
        Path home = SignedInApp.home(server);
        SignedInApp signedIn = new SignedInApp();
        Context app = signedIn.app;
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(signedIn.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4");
        File storage = Environment.getExternalStorageDirectory();
        File cameraFolder = new File(storage, "DCIM/Camera");
        assertTrue(cameraFolder.mkdirs() || cameraFolder.isDirectory());
        Uri tree = DeviceFolderProvider.install(storage, "DCIM/Camera");

        // The settings screen: the camera folder kept, the video switch on (its stored value),
        // then the photo switch activates camera upload.
        AutoUploadRepository folders = RoboGuice.getInjector(app).getInstance(AutoUploadRepository.class);
        AutomaticCameraUploadTest.background(() -> {
            folders.saveSourceFolders(Collections.singletonList(new AutoUploadSourceFolder(tree.toString(), "Camera", System.currentTimeMillis()))).blockingAwait();
            return null;
        });
        PreferenceSettingsManager.setCameraVideoUpload(true);
        new CameraUploadActivationController(signedIn.main).activate(signedIn.main);
        signedIn.host.settle();
        Path uploadFolder = home.resolve(app.getString(com.belnonex.hidrive.R.string.camera_upload_default_folder));
        AutomaticCameraUploadTest.waitFor(() -> Files.isDirectory(uploadFolder));
        signedIn.host.settle();
        List<WorkInfo> work = WorkManager.getInstance(app)
                .getWorkInfosForUniqueWork(AutomaticUploadTaskService.AUTOMATIC_UPLOAD_TASK_SERVICE_PERIODIC_TAG).get();
        assertEquals(1, work.size());

        // A video is taken; then the scheduler runs the job.
        byte[] video = {0, 0, 0, 0x18, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 1, 2, 3, 4};
        Files.write(new File(cameraFolder, "VID_20261216_120000.mp4").toPath(), video);
        WorkManagerImpl.getInstance(app).startWork(work.get(0).getId().toString());
        // The server writes the file as its bytes come in.
        AutomaticCameraUploadTest.waitFor(() -> videosOnServer(uploadFolder).size() == 1 && videosOnServer(uploadFolder).get(0).toFile().length() == video.length);
        assertArrayEquals(video, Files.readAllBytes(videosOnServer(uploadFolder).get(0)));
    }

    private static List<Path> videosOnServer(Path folder) {
        try (Stream<Path> files = Files.walk(folder)) {
            return files.filter(p -> p.getFileName().toString().startsWith("VID_20261216_120000")).collect(Collectors.toList());
        } catch (Exception e) {
            return Collections.emptyList();
        }
    }
}
