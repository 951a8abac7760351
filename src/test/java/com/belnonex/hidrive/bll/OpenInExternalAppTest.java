/*
 * Checks that a file opened in an external viewer is uploaded back to the server once its cached
 * copy is rewritten, driving the signed-in app against a local server. Each test first writes the
 * file on the server. openedInAnOutsideApp then registers one .odt viewer, taps the file, checks
 * the view intent's content, and builds the observer service from the start intent the app issued.
 * cachedCopyOf and observerOf read the service's private fileObservers map by reflection to find
 * the copy and the observer of its folder. The test rewrites the copy, fires CLOSE_WRITE by hand,
 * and waitForContent runs the main looper until the server file holds the edit.
 */
package com.belnonex.hidrive.bll;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.FileObserver;
import android.os.Looper;
import android.webkit.MimeTypeMap;

import com.belnonex.hidrive.activity.SignedInApp;
import com.belnonex.hidrive.background.FileObserverService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.time.Duration;
import java.util.Map;

import launcher.AppTestRunner;
import server.StandInServerRule;

/**
 * Open a file with an outside app and sync the edit back: a file that no viewer of the app takes,
 * tapped in the files listing, is downloaded into the cache and handed to the one app that views
 * its type (ACTION_VIEW on the cached copy). The FileObserverService, started by the
 * FileObserverServiceManager once the main screen is up, sees the copy written again and its
 * SynchronizeEditedFileJob uploads it over the file on the server.
 */
@RunWith(AppTestRunner.class)
public class OpenInExternalAppTest {

    /**
     * The MIME type is both mapped to the odt extension and put in the viewer's intent filter, so
     * the tapped file resolves to the one registered editor.
     */
    private static final String ODT = "application/vnd.oasis.opendocument.text";

    /**
     * A local server whose folders are plain directories, so the tests seed and inspect it with
     * java.nio.file calls; as an instance-field rule it is set up again for each test.
     */
    @Rule
    public final StandInServerRule server = new StandInServerRule();

    @Test
    public void aFileOpenedInAnOutsideAppIsSyncedBackWhenItsCopyChanges() throws Exception {
        // The file is written before the app starts, so the app's first listing of the home folder
        // already holds it.
        Path home = SignedInApp.home(server);
        byte[] original = "first draft".getBytes(StandardCharsets.UTF_8);
        Files.write(home.resolve("letter.odt"), original);
        SignedInApp app = new SignedInApp();
        // By the time this returns, the viewer has received the cached copy and the service has
        // run its start command, so cachedCopyOf can search the folders the service watches.
        FileObserverService service = openedInAnOutsideApp(app, original);
        File copy = cachedCopyOf(service, "letter.odt");
        byte[] edited = "second draft, edited".getBytes(StandardCharsets.UTF_8);
        // The edit differs from the original in length and content, so waitForContent can tell an
        // upload apart from the untouched server file.
        Files.write(copy.toPath(), edited);
        // The kernel reports the writer's close; Robolectric's FileObserver delivers no CLOSE_WRITE.
        observerOf(service, copy.getParentFile()).onEvent(FileObserver.CLOSE_WRITE, copy.getName());

        // waitForContent returns silently when its 30 s run out, so this assertion is what reports
        // a missing or wrong upload.
        waitForContent(home.resolve("letter.odt"), edited);
        assertArrayEquals(edited, Files.readAllBytes(home.resolve("letter.odt")));
    }

    @Test
    public void anEditIsSavedAsACopyWhenTheFileChangedOnTheServerSinceItWasOpened() throws Exception {
        Path home = SignedInApp.home(server);
        byte[] original = "first draft".getBytes(StandardCharsets.UTF_8);
        Files.write(home.resolve("letter.odt"), original);
        SignedInApp app = new SignedInApp();
        FileObserverService service = openedInAnOutsideApp(app, original);
        File copy = cachedCopyOf(service, "letter.odt");
        // Meanwhile a colleague saves a newer version on the server.
        byte[] theirs = "first draft, their changes".getBytes(StandardCharsets.UTF_8);
        Files.write(home.resolve("letter.odt"), theirs);
        // The server file's time is set one hour (3,600,000 ms) ahead, so it is newer than the
        // copy the app opened; the test expects the sync to keep it and not write over it.
        Files.setLastModifiedTime(home.resolve("letter.odt"), FileTime.fromMillis(System.currentTimeMillis() + 3_600_000));
        byte[] edited = "second draft, edited".getBytes(StandardCharsets.UTF_8);
        Files.write(copy.toPath(), edited);
        observerOf(service, copy.getParentFile()).onEvent(FileObserver.CLOSE_WRITE, copy.getName());

        // The edit is expected under the server's numbered name "letter (1).odt", beside the newer
        // version; the last assertion checks that the newer version is unchanged.
        waitForContent(home.resolve("letter (1).odt"), edited);
        assertArrayEquals(edited, Files.readAllBytes(home.resolve("letter (1).odt")));
        assertArrayEquals(theirs, Files.readAllBytes(home.resolve("letter.odt")));
    }

    /** Taps the file in the listing, checks the outside app got it, and runs the observer service the manager started. */
    private static FileObserverService openedInAnOutsideApp(SignedInApp app, byte[] original) throws Exception {
        // The mapping is added only when MimeTypeMap has no type for odt, so an existing mapping
        // is left as it is.
        if (MimeTypeMap.getSingleton().getMimeTypeFromExtension("odt") == null) {
            shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("odt", ODT);
        }
        // Permissions, a mounted external storage and registered StatFs figures (1 << 20 blocks in
        // all, 1 << 19 free and available) let the app download into its cache without prompting
        // or finding the storage full.
        shadowOf(app.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        // One app on the device views documents of this type.
        ComponentName editor = new ComponentName("org.example.writer", "org.example.writer.EditActivity");
        // An implicit ACTION_VIEW only resolves to an activity whose filter has the action,
        // CATEGORY_DEFAULT and the data type, so all three are added.
        shadowOf(app.app.getPackageManager()).addActivityIfNotPresent(editor);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType(ODT);
        shadowOf(app.app.getPackageManager()).addIntentFilterForActivity(editor, filter);

        app.tap("letter.odt");
        Intent view = null;
        // Settles the host up to 8 times and drains every started activity each round, dropping
        // intents for other components. The loop stops after the round in which the editor's
        // intent shows up. Because the whole queue is drained, a later editor intent in the same
        // round replaces an earlier one.
        for (int i = 0; i < 8 && view == null; i++) {
            app.host.settle();
            for (Intent next; (next = shadowOf(app.main).getNextStartedActivity()) != null; ) {
                if (editor.equals(next.getComponent())) {
                    view = next;
                }
            }
        }

        assertNotNull(view);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Reading the data URI through the content resolver checks the bytes the viewer would get,
        // not only that some URI was sent.
        try (InputStream in = app.app.getContentResolver().openInputStream(view.getData())) {
            assertArrayEquals(original, readAll(in));
        }

        // The system runs the service that the manager started.
        Intent started;
        // Skips started services until FileObserverService's intent. If the queue runs out,
        // started is null and the next assertion fails with its message.
        while ((started = shadowOf(app.app).getNextStartedService()) != null
                && !FileObserverService.class.getName().equals(started.getComponent().getClassName())) {
        }
        assertNotNull("FileObserverService not started", started);
        // Builds the service from the manager's own intent and runs create() and then
        // startCommand(flags 0, startId 1), as the system would. get() returns that instance.
        return Robolectric.buildService(FileObserverService.class, started).create().startCommand(0, 1).get();
    }

    /**
     * Each round idles the main looper for 500 ms of looper time, so posted and delayed work runs,
     * then sleeps 50 ms of real time for background threads. The loop ends when the file exists
     * with exactly the given bytes, or after 30 s without failing.
     */
    private static void waitForContent(Path file, byte[] content) throws Exception {
        long giveUp = System.currentTimeMillis() + 30_000;
        while (!(Files.exists(file) && java.util.Arrays.equals(content, Files.readAllBytes(file)))
                && System.currentTimeMillis() < giveUp) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(50);
        }
    }

    /**
     * The observer map is keyed by folder path. The first watched folder that holds a regular file
     * of this name wins; if none does, the error lists the watched folders.
     */
    private static File cachedCopyOf(FileObserverService service, String name) throws Exception {
        for (String folder : observers(service).keySet()) {
            File candidate = new File(folder, name);
            if (candidate.isFile()) {
                return candidate;
            }
        }
        throw new AssertionError("no watched folder holds " + name + ": " + observers(service).keySet());
    }

    /**
     * The key must match the folder's absolute path exactly; for a folder the service does not
     * watch this returns null.
     */
    private static FileObserver observerOf(FileObserverService service, File folder) throws Exception {
        return (FileObserver) observers(service).get(folder.getAbsolutePath());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, ?> observers(FileObserverService service) throws Exception {
        // The field's value type is left open here; observerOf casts single entries to
        // FileObserver.
        Field field = FileObserverService.class.getDeclaredField("fileObservers");
        field.setAccessible(true);
        return (Map<String, ?>) field.get(service);
    }

    /**
     * Copies in 4 KB chunks until read returns a count of zero or less; at end of stream read
     * returns -1.
     */
    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
