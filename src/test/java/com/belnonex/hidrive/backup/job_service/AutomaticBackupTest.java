/*
 * Runs an automatic contacts backup end to end. DeviceProvider supplies the device's contacts, and
 * the settings are saved through the same model the settings screen uses. The test then starts the
 * WorkManager job that the save enqueued and waits for the backup model's state to reach Created
 * or Failed. Server files are listed before and after, so only new files are searched for the
 * contact's surname, including inside zip entries. Finally the job's state is read again to show
 * that it returned to ENQUEUED for the next period.
 */
package com.belnonex.hidrive.backup.job_service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.belnonex.hidrive.activity.SignedInApp;
import com.belnonex.hidrive.activity.settings.PreferenceSettingsManager;
import com.belnonex.hidrive.backup.BackupAndRestoreTest;
import com.belnonex.hidrive.backup.DeviceProvider;
import com.belnonex.hidrive.backup.backup_settings.AutomaticBackupModelFactory;
import com.google.inject.Injector;
import com.syvera.automatic_backup.AutomaticBackupModel;
import com.syvera.automatic_backup.AutomaticBackupSettingsProvider;
import com.syvera.automatic_backup.BackupPeriod;
import com.syvera.automatic_backup.tasks_service.AutomaticBackupParamsRepository;
import com.syvera.automatic_backup.tasks_service.AutomaticBackupScheduler;
import com.syvera.general.backup_sdk_model.BackupSdkModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipInputStream;

import io.reactivex.disposables.Disposable;
import launcher.AppTestRunner;
import launcher.PlayServicesOnTheDevice;
import roboguice.RoboGuice;
import server.StandInServerRule;

/**
 * Automatic backup: switched on as the backup settings screen does (contacts on, a period chosen,
 * the settings saved through its model), the backup job is scheduled through the job dispatcher,
 * which hands it to WorkManager and so to the device's job scheduler. When the scheduler runs it,
 * AutomaticBackupTaskFCMService backs up the device's contacts to the server.
 */
@RunWith(AppTestRunner.class)
@Config(shadows = PlayServicesOnTheDevice.class)
public class AutomaticBackupTest {

    @Rule
    public final StandInServerRule server = new StandInServerRule();

    @Test
    public void theScheduledJobBacksUpTheContactsToTheServer() throws Exception {
        // The device: a contact, contacts granted, on Wi-Fi, room on its storage, battery at 80%.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        // Registers stats for the external storage directory with half of its blocks free and
        // available, so the backup finds room on the device.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 500_000, 500_000);
        // The provider must be registered under the contacts authority before the contact is
        // added. Both this test's insert and the app's later contact reads then reach the same
        // in-memory tables.
        Robolectric.setupContentProvider(DeviceProvider.class, ContactsContract.AUTHORITY);
        BackupAndRestoreTest.addContact(RuntimeEnvironment.getApplication().getContentResolver(), "Anna", "Muster", "+49 30 1234567");
        SignedInApp signedIn = new SignedInApp();
        Context app = signedIn.app;
        BackupAndRestoreTest.onWifiWithBatteryAt80(app);
        Injector injector = RoboGuice.getInjector(app);
        AtomicReference<BackupSdkModel.State> state = new AtomicReference<>();
        // The subscription starts before the job runs, so no state change is missed. The reference
        // holds only the latest emission.
        Disposable states = injector.getInstance(BackupSdkModel.class).getStateFlowable().subscribe(state::set);
        // Files already on the server are recorded here, so the later difference holds only what
        // this backup wrote.
        List<Path> before = filesOnServer();

        // The settings screen: its switches keep contacts only, its model takes the period and
        // saves the settings as the screen does when it closes.
        PreferenceSettingsManager.setAutomaticBackupPhotosAllowed(false);
        PreferenceSettingsManager.setAutomaticBackupVideosAllowed(false);
        PreferenceSettingsManager.setAutomaticBackupAudiosAllowed(false);
        PreferenceSettingsManager.setAutomaticBackupContactsAllowed(true);
        // The factory gets the injected scheduler, settings provider and params repository, so
        // saving through this model schedules the app's own job.
        AutomaticBackupModel settings = new AutomaticBackupModelFactory(injector.getInstance(AutomaticBackupScheduler.class),
                injector.getInstance(AutomaticBackupSettingsProvider.class),
                injector.getInstance(AutomaticBackupParamsRepository.class)).create();
        settings.setContactsState(true);
        settings.setBackupPeriod(BackupPeriod.EVERY_DAY);
        settings.saveSettings();
        // Settling runs the main-thread work queued by the save, so the job is enqueued before the
        // lookup below.
        signedIn.host.settle();

        // The job went to the device's scheduler; the scheduler runs it.
        List<WorkInfo> work = WorkManager.getInstance(app)
                .getWorkInfosForUniqueWork(AutomaticBackupTaskFCMService.TAG_PERIODIC_AUTOMATIC_BACKUP_TASK_SERVICE).get();
        assertEquals(1, work.size());
        // Runs the enqueued work now by its id rather than waiting for the daily period.
        WorkManagerImpl.getInstance(app).startWork(work.get(0).getId().toString());
        // Either end state stops the wait, so a failed backup does not run out the whole timeout.
        // The assertion below then requires Created.
        waitFor(() -> state.get() instanceof BackupSdkModel.State.CreateBackup.Created
                || state.get() instanceof BackupSdkModel.State.CreateBackup.Failed);
        states.dispose();
        // If the backup failed, the message shows the final state and the text of every posted
        // notification, to show what the app reported.
        assertTrue(state.get() + " " + shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().stream()
                        .map(n -> String.valueOf(n.extras.get(Notification.EXTRA_TEXT))).collect(Collectors.toList()),
                state.get() instanceof BackupSdkModel.State.CreateBackup.Created);
        List<Path> backedUp = filesOnServer();
        // removeAll leaves only the paths that did not exist before the backup, that is, the files
        // it uploaded.
        backedUp.removeAll(before);
        assertTrue("the contact is not in the backup on the server: " + backedUp, holdsContact(backedUp, "Muster"));

        // The backup over, the job ends and the scheduler waits for the next period.
        WorkManager workManager = WorkManager.getInstance(app);
        // The job can still be RUNNING after the backup state changes, so the test waits until it
        // leaves RUNNING. A periodic job then goes back to ENQUEUED rather than SUCCEEDED.
        waitFor(() -> workState(workManager, work.get(0)) != WorkInfo.State.RUNNING);
        assertEquals(WorkInfo.State.ENQUEUED, workState(workManager, work.get(0)));
    }

    private static WorkInfo.State workState(WorkManager workManager, WorkInfo work) {
        try {
            // The state is read by id each time, because a WorkInfo is a snapshot taken when it
            // was fetched.
            return workManager.getWorkInfoById(work.getId()).get().getState();
        } catch (Exception e) {
            // Checked exceptions from the future become an AssertionError, so the method fits
            // inside a BooleanSupplier lambda.
            throw new AssertionError(e);
        }
    }

    private List<Path> filesOnServer() throws Exception {
        // Walks the server's folder to any depth and keeps only regular files. try-with-resources
        // closes the walk's stream.
        try (Stream<Path> files = Files.walk(server.get().getFolder())) {
            return files.filter(Files::isRegularFile).collect(Collectors.toList());
        }
    }

    /** Whether one of the files (or an entry of a zip among them) holds the text. */
    private static boolean holdsContact(List<Path> files, String text) throws Exception {
        for (Path file : files) {
            if (new String(Files.readAllBytes(file), StandardCharsets.UTF_8).contains(text)) return true;
            // A file is first searched as UTF-8 text. A zip's compressed bytes would not show the
            // text, so its entries are then read one by one.
            if (!file.toString().endsWith(".zip")) continue;
            try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(file))) {
                while (zip.getNextEntry() != null) {
                    // readAllBytes on a ZipInputStream stops at the end of the current entry, so
                    // each entry is searched separately.
                    if (new String(zip.readAllBytes(), StandardCharsets.UTF_8).contains(text)) return true;
                }
            }
        }
        return false;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 1200 rounds, each advancing the main looper by 100 ms and sleeping 50 ms in
        // real time for background threads, which comes to about one minute of wall time. On
        // timeout it returns quietly and leaves the assertions after it to fail.
        for (int i = 0; i < 1200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }
}
