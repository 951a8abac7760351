/*
 * Starts the app and checks what its start-up migrations leave on disk and in the preferences. The
 * first two tests seed old folders, start the app through its launch intent, then settle the host
 * until the folder is gone or 100 rounds have passed. The key test signs in with encryption
 * enabled on the server and calls the injected 64-bit migration directly on the started activity.
 * awaitDialog pumps the main looper to catch the dialog that migration shows, and it can also show
 * that no new dialog appeared.
 */
package com.belnonex.hidrive.migration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.activity.settings.PreferenceSettingsManager;
import com.belnonex.hidrive.activity.SignedInApp;
import com.belnonex.hidrive.migration.x64.X64BitMigration;
import com.belnonex.hidrive.provider.HidrivePathProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import launcher.AppHost;
import launcher.AppTestRunner;
import roboguice.RoboGuice;
import server.StandInServerRule;

/**
 * The start's other migrations: StartActivity's migrations drop the thumbnail folder of the old
 * cache and move the old cache folder of the device's storage over, leaving none of it behind;
 * MainActivity's 64-bit migration drops the encryption keys that an older build left, once, and
 * offers the key import again.
 */
@RunWith(AppTestRunner.class)
public class StartMigrationsTest {

    /**
     * A JUnit rule, so it wraps each test method; the key test turns on its encryption feature
     * before signing in.
     */
    @Rule
    public final StandInServerRule server = new StandInServerRule();

    /**
     * Robolectric's application for the running test; every file path and injected object in these
     * tests is resolved from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theStartDropsTheOldThumbnailFolder() throws Exception {
        // The cache path comes from the injected path provider, so the seeded folder sits under
        // the same path the app resolves at runtime.
        String cache = RoboGuice.getInjector(app).getInstance(HidrivePathProvider.class).getCacheStorageFolderPath();
        File oldThumbnails = new File(cache, ".thumbnails");
        Files.createDirectories(oldThumbnails.toPath());
        // A file inside makes the folder non-empty, so the test fails if removal only handles
        // empty directories.
        Files.write(new File(oldThumbnails, "a.jpg").toPath(), new byte[]{1, 2, 3});

        AppHost host = new AppHost();
        // The package's launch intent starts the app as the launcher would.
        host.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        host.follow();
        // The migration may finish after the first activity shows, so the loop settles up to 100
        // times and stops as soon as the folder is gone; the assertion fails if 100 rounds were
        // not enough.
        for (int i = 0; i < 100 && oldThumbnails.exists(); i++) {
            host.settle();
        }
        assertFalse(oldThumbnails.exists());
    }

    @Test
    public void theStartMovesTheOldCacheFolderOverAndDropsIt() throws Exception {
        // The old cache sits in the external storage root, outside the app's private files folder.
        File oldCache = new File(Environment.getExternalStorageDirectory(), "HiDriveCacheStorage");
        // A nested file checks that the tree keeps its relative path when moved.
        File oldCopy = new File(oldCache, "root/users/demo/minutes.txt");
        Files.createDirectories(oldCopy.getParentFile().toPath());
        Files.write(oldCopy.toPath(), new byte[]{1, 2, 3});

        AppHost host = new AppHost();
        host.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        host.follow();
        for (int i = 0; i < 100 && oldCache.exists(); i++) {
            host.settle();
        }
        assertFalse(oldCache.exists());
        // The same relative path under getFilesDir() must hold the same three bytes, so the folder
        // was moved and not merely deleted.
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(app.getFilesDir(), "root/users/demo/minutes.txt").toPath()));
    }

    @Test
    public void theKeysOfAnOlderBuildAreDroppedOnce() throws Exception {
        // Seeds what an older build left: an import password and a key file under the crpt folder.
        PreferenceSettingsManager.setEncryptionImportKeyPassword("password of the older build");
        File oldKey = new File(app.getFilesDir(), "crpt/root/users/demo/.key");
        Files.createDirectories(oldKey.getParentFile().toPath());
        Files.write(oldKey.toPath(), new byte[]{1, 2, 3});
        AppHost host = new AppHost();
        // start returns the started activity, which the migration later takes as the screen for
        // its dialog.
        Activity screen = host.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));

        // The account's features offer encrypted folders.
        server.get().setEncryption(true);
        SignedInApp.signIn(app);
        // Calling the injected migration directly lets the test decide when it runs and which
        // callback it gets.
        X64BitMigration migration = RoboGuice.getInjector(app).getInstance(X64BitMigration.class);
        // Counts calls of the callback; the dialog's positive button must trigger it exactly once.
        AtomicInteger importAgain = new AtomicInteger();
        migration.migrate(screen, importAgain::incrementAndGet);
        // Passing null means any dialog that appears counts as new.
        Dialog dialog = awaitDialog(null);

        // The whole crpt folder must be gone, not only the key file.
        assertFalse(new File(app.getFilesDir(), "crpt").exists());
        assertEquals("", PreferenceSettingsManager.getEncryptionImportKeyPassword());
        // This flag is what makes the second run below do nothing.
        assertTrue(PreferenceSettingsManager.isX64MigrationCompleted());
        dialog.findViewById(R.id.tvPositive).performClick();
        assertEquals(1, importAgain.get());

        // Done once: the next start asks nothing.
        PreferenceSettingsManager.setEncryptionImportKeyPassword("a new password");
        // A new password is set first so the second run can be seen to leave it untouched.
        migration.migrate(screen, importAgain::incrementAndGet);
        // awaitDialog returns the same dialog only when nothing newer appeared in all its rounds,
        // so assertSame shows the second run showed no dialog.
        assertSame(dialog, awaitDialog(dialog));
        assertEquals("a new password", PreferenceSettingsManager.getEncryptionImportKeyPassword());
    }

    /** The latest dialog once it is another than the one given, or after a while the latest. */
    private static Dialog awaitDialog(Dialog before) throws InterruptedException {
        // Up to 100 rounds: each idles the main looper by 50 ms of simulated time, then sleeps 20
        // ms of real time so work on other threads can post back; at most about 5 s simulated and
        // 2 s real.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Dialog latest = ShadowDialog.getLatestDialog();
            // Comparing by reference skips a dialog that was already showing before the call.
            if (latest != null && latest != before) {
                return latest;
            }
            Thread.sleep(20);
        }
        // When the rounds run out it returns whatever is latest, which may be the given dialog
        // itself or null.
        return ShadowDialog.getLatestDialog();
    }
}
