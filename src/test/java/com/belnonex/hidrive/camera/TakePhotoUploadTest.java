package com.belnonex.hidrive.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.MediaStore;

import com.belnonex.hidrive.activity.MainScreenTaps;
import com.belnonex.hidrive.activity.SignedInApp;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItemType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import launcher.AppHost;
import launcher.AppTestRunner;
import server.StandInServerRule;

/**
 * Take a photo and upload it: the FAB's camera item of the files tab asks the camera app for a
 * photo written to the app's file provider; the photo it hands back is uploaded into the folder
 * shown.
 */
@RunWith(AppTestRunner.class)
public class TakePhotoUploadTest {

    @Rule
    public final StandInServerRule server = new StandInServerRule();

    @Test
    public void aPhotoTakenWithTheCameraIsUploadedIntoTheFolderShown() throws Exception {
        Path home = SignedInApp.home(server);
        SignedInApp signedIn = new SignedInApp();
        signedIn.host.settle();
        // The device: a camera app is installed, and the user has let the app use the camera and
        // the storage.
        ComponentName cameraApp = new ComponentName("org.example.camera", "org.example.camera.CaptureActivity");
        shadowOf(signedIn.app.getPackageManager()).addActivityIfNotPresent(cameraApp);
        IntentFilter capturing = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capturing.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(signedIn.app.getPackageManager()).addIntentFilterForActivity(cameraApp, capturing);
        shadowOf(signedIn.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        MainScreenTaps.fab(signedIn.main, ToolbarItemType.CAMERA);
        signedIn.host.settle();

        ShadowActivity.IntentForResult capture = shadowOf(signedIn.main).getNextStartedActivityForResult();
        assertNotNull("the camera app was not asked", capture);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera app writes the photo where it was told to and reports success.
        byte[] photo = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2, 3, 4, (byte) 0xFF, (byte) 0xD9};
        try (OutputStream out = signedIn.app.getContentResolver().openOutputStream(output)) {
            out.write(photo);
        }
        shadowOf(signedIn.main).receiveResult(capture.intent, Activity.RESULT_OK, null);

        // The server writes the file as its bytes come in.
        AppHost.waitFor(() -> photoIn(home) != null && photoIn(home).toFile().length() == photo.length, () -> "no whole photo in the home folder: " + photoIn(home));
        assertArrayEquals(photo, Files.readAllBytes(photoIn(home)));
    }

    private static Path photoIn(Path folder) {
        try (Stream<Path> files = Files.list(folder)) {
            return files.filter(p -> p.getFileName().toString().endsWith(".jpg")).findFirst().orElse(null);
        } catch (Exception e) {
            return null;
        }
    }
}
