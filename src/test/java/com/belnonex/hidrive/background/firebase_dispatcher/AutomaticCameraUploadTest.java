package com.belnonex.hidrive.background.firebase_dispatcher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.webkit.MimeTypeMap;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.background.systemjob.SystemJobService;

import com.belnonex.hidrive.activity.SignedInApp;
import com.belnonex.hidrive.api.annotations.DefaultWithoutRetry;
import com.belnonex.hidrive.api.bll.encrypting.EncryptedCreateDirectoryGatewayFactoryImpl;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.auto_upload.AutoUploadRepository;
import com.belnonex.hidrive.auto_upload.AutoUploadSourceFolder;
import com.belnonex.hidrive.cameraupload.base.CameraUploadActivationController;
import com.belnonex.hidrive.cameraupload.history.CameraUploadHistoryRepository;
import com.belnonex.hidrive.cameraupload.structure.UploadDirectoryCreator;
import com.belnonex.hidrive.core.api.bll.directory.create.CreateDirectoryGatewayFactoryImpl;
import com.belnonex.hidrive.core.api.bll.directory.get.GetDirectoryGatewayFactoryImpl;
import com.google.inject.Key;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import launcher.AppTestRunner;
import launcher.DeviceFolderProvider;
import launcher.PlayServicesOnTheDevice;
import roboguice.RoboGuice;
import server.StandInServerRule;

/**
 * Automatic camera upload: switched on as its settings screen does (a camera folder picked, the
 * photo switch on), the upload job is scheduled through the job dispatcher, which hands it to
 * WorkManager and so to the device's job scheduler. When the scheduler runs it,
 * AutomaticUploadTaskService finds the photo taken since and uploads it below the camera upload
 * folder; the job's next run (scheduled anew by BootUpReceiver after a restart) uploads it no
 * second time.
 */
@RunWith(AppTestRunner.class)
@Config(shadows = PlayServicesOnTheDevice.class)
public class AutomaticCameraUploadTest {

    @Rule
    public final StandInServerRule server = new StandInServerRule();

    @Test
    public void aNewPhotoIsUploadedByTheScheduledJobOnceAndNotAgainOnItsNextRun() throws Exception {
        Path home = SignedInApp.home(server);
        SignedInApp signedIn = new SignedInApp();
        Context app = signedIn.app;
        Path uploadFolder = home.resolve(app.getString(com.belnonex.hidrive.R.string.camera_upload_default_folder));
        File cameraFolder = switchedOn(signedIn, uploadFolder, "jpg", "image/jpeg");

        // The job went to the device's scheduler.
        List<WorkInfo> work = WorkManager.getInstance(app)
                .getWorkInfosForUniqueWork(AutomaticUploadTaskService.AUTOMATIC_UPLOAD_TASK_SERVICE_PERIODIC_TAG).get();
        assertEquals(1, work.size());
        boolean handedToScheduler = false;
        for (JobInfo job : app.getSystemService(JobScheduler.class).getAllPendingJobs()) {
            handedToScheduler |= job.getService().getClassName().equals(SystemJobService.class.getName());
        }
        assertTrue("nothing handed to the job scheduler", handedToScheduler);

        // A photo is taken; then the scheduler runs the job.
        byte[] photo = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 7, 7, 7, (byte) 0xFF, (byte) 0xD9};
        Files.write(new File(cameraFolder, "IMG_20261216_120000.jpg").toPath(), photo);
        String id = work.get(0).getId().toString();
        long firstRun = System.currentTimeMillis();
        WorkManagerImpl.getInstance(app).startWork(id);
        // The server writes the file as its bytes come in.
        waitFor(() -> photosOnServer(uploadFolder).size() == 1 && photosOnServer(uploadFolder).get(0).toFile().length() == photo.length);
        assertArrayEquals(photo, Files.readAllBytes(photosOnServer(uploadFolder).get(0)));
        CameraUploadHistoryRepository history = RoboGuice.getInjector(app).getInstance(CameraUploadHistoryRepository.class);
        waitFor(() -> background(() -> history.getLoadedFiles().blockingGet().size()) == 1);
        waitFor(() -> periodStart(app, id) >= firstRun, () -> periodicWork(app).toString());

        // The job's next run: the device restarts, BootUpReceiver schedules the job again, and
        // the scheduler runs it.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        signedIn.host.settle();
        String next = null;
        for (WorkInfo info : periodicWork(app)) {
            if (info.getState() == WorkInfo.State.ENQUEUED && !info.getId().toString().equals(id)) next = info.getId().toString();
        }
        assertTrue("the job was not scheduled again", next != null);
        String nextId = next;
        long nextRun = System.currentTimeMillis();
        WorkManagerImpl.getInstance(app).startWork(nextId);
        waitFor(() -> periodStart(app, nextId) >= nextRun, () -> periodicWork(app).toString());
        // Its pass, on the uploader's own threads, has had time to do what it would.
        Thread.sleep(3000);
        signedIn.host.settle();
        assertEquals(1, photosOnServer(uploadFolder).size());
        assertEquals(1, (int) background(() -> history.getLoadedFiles().blockingGet().size()));
    }

    @Test
    public void anUploadFolderBelowAnEncryptedFolderNotYetListedIsMade() throws Exception {
        Path home = SignedInApp.home(server);
        Application app = RuntimeEnvironment.getApplication();
        SignedInApp.signIn(app);
        ApiClientWrapper client = RoboGuice.getInjector(app).getInstance(Key.get(ApiClientWrapper.class, DefaultWithoutRetry.class));
        // As the camera upload makes its folder; the encrypted folder above it is in no cache yet,
        // so the look-up for it walks up to the root and gives up, and the folders are made.
        new UploadDirectoryCreator(SignedInApp.HOME + "/D_HDTLRN_1.c/Camera", new GetDirectoryGatewayFactoryImpl(client),
                new CreateDirectoryGatewayFactoryImpl(client), new EncryptedCreateDirectoryGatewayFactoryImpl(client))
                .createUploadFolder().subscribe(folder -> { }, error -> { });
        waitFor(() -> Files.isDirectory(home.resolve("D_HDTLRN_1.c/Camera")));
    }

    private static List<WorkInfo> periodicWork(Context app) {
        try {
            return WorkManager.getInstance(app)
                    .getWorkInfosForUniqueWork(AutomaticUploadTaskService.AUTOMATIC_UPLOAD_TASK_SERVICE_PERIODIC_TAG).get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** When the job's current period began: the scheduler sets it anew as each run ends. */
    private static long periodStart(Context app, String id) {
        return background(() -> WorkManagerImpl.getInstance(app).getWorkDatabase().workSpecDao().getWorkSpec(id).periodStartTime);
    }

    private static List<Path> photosOnServer(Path folder) {
        try (Stream<Path> files = Files.walk(folder)) {
            return files.filter(p -> p.getFileName().toString().startsWith("IMG_20261216_120000")).collect(Collectors.toList());
        } catch (Exception e) {
            return Collections.emptyList();
        }
    }

    /**
     * The device on Wi-Fi, with its camera folder (taking files of the extension); and camera upload switched on as its settings screen does: the folder picked
     * in its folder dialog is kept, then the photo switch activates camera upload, which makes the
     * upload folder on the server. Returns the camera folder.
     */
    static File switchedOn(SignedInApp signedIn, Path uploadFolder, String extension, String mimeType) throws InterruptedException {
        Context app = signedIn.app;
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping(extension, mimeType);
        Uri tree = DeviceFolderProvider.cameraFolder();

        AutoUploadRepository folders = RoboGuice.getInjector(app).getInstance(AutoUploadRepository.class);
        background(() -> {
            folders.saveSourceFolders(Collections.singletonList(new AutoUploadSourceFolder(tree.toString(), "Camera", System.currentTimeMillis()))).blockingAwait();
            return null;
        });
        new CameraUploadActivationController(signedIn.main).activate(signedIn.main);
        signedIn.host.settle();
        waitFor(() -> Files.isDirectory(uploadFolder));
        signedIn.host.settle();
        return new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
    }

    static <T> T background(Callable<T> call) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            return executor.submit(call).get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        } finally {
            executor.shutdown();
        }
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        waitFor(condition, () -> "");
    }

    private static void waitFor(BooleanSupplier condition, Supplier<String> state) throws InterruptedException {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(state.get(), condition.getAsBoolean());
    }
}
