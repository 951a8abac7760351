package com.belnonex.hidrive.background.firebase_dispatcher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.belnonex.hidrive.activity.SignedInApp;
import com.belnonex.hidrive.activity.settings.PreferenceSettingsManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import launcher.PlayServicesOnTheDevice;
import launcher.AppTestRunner;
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
        // The video switch on (its stored value), then camera upload switched on as for photos.
        PreferenceSettingsManager.setCameraVideoUpload(true);
        Path uploadFolder = home.resolve(app.getString(com.belnonex.hidrive.R.string.camera_upload_default_folder));
        File cameraFolder = AutomaticCameraUploadTest.switchedOn(signedIn, uploadFolder, "mp4", "video/mp4");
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
