/*
 * Checks that uploading picked files asks the user about each name the cached listing already
 * holds and uploads a clashing file only on confirmation. The test seeds a.txt and b.txt on the
 * server and loads the home listing into the app's cache on a dedicated thread. It then hands
 * three local files to UploadFactory with a scripted user that records each question and confirms
 * only a.txt. It waits for the new a.txt and c.txt, checks that the questions were a.txt then
 * b.txt, and checks that b.txt keeps its old content.
 */
package com.belnonex.hidrive.bll;

import static org.junit.Assert.assertEquals;
import static launcher.AppHost.waitFor;

import android.app.Application;
import android.net.Uri;

import com.belnonex.hidrive.activity.SignedInApp;
import com.belnonex.hidrive.bll.upload_message_wrapper.UploadMessageWrapper;
import com.belnonex.hidrive.core.background.jobs.interfaces.NullUploadJobListener;
import com.belnonex.hidrive.core.manager.interfaces.ICachedRemoteFileMgr;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import launcher.AppHost;
import launcher.AppTestRunner;
import roboguice.RoboGuice;
import server.StandInServerRule;

/**
 * A name clash on upload from the device: a picked file whose name the folder (as last listed)
 * already holds is uploaded only when the user confirms the overwrite; one the user declines stays
 * as it was on the server, and files without a clash go up without a question.
 */
@RunWith(AppTestRunner.class)
public class UploadNameClashTest {

    @Rule
    public final StandInServerRule server = new StandInServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aTakenNameIsOverwrittenOnlyWhenTheUserConfirms() throws Exception {
        SignedInApp.signIn(app);
        new AppHost();
        Path home = SignedInApp.home(server);
        Files.write(home.resolve("a.txt"), bytes("old a"));
        Files.write(home.resolve("b.txt"), bytes("old b"));
        // The folder as the files tab lists it into the cache.
        ICachedRemoteFileMgr cache = RoboGuice.getInjector(app).getInstance(ICachedRemoteFileMgr.class);
        // The cache calls block, so they run on one thread of their own rather than on the test
        // thread, which the waits use to run the main looper.
        ExecutorService database = Executors.newSingleThreadExecutor();
        database.submit(() -> cache.updateDirInfo(SignedInApp.HOME).blockingLast()).get();
        // The clash check reads the cached listing, so both names must be in it before the upload
        // starts.
        waitFor(() -> inCache(database, cache, "a.txt") && inCache(database, cache, "b.txt"));

        List<Uri> picked = new ArrayList<>();
        for (String name : new String[]{"a.txt", "b.txt", "c.txt"}) {
            File file = new File(app.getFilesDir(), name);
            // Each picked file holds "new " plus its first letter, for example "new a" for a.txt,
            // which is what the server should end up with.
            Files.write(file.toPath(), bytes("new " + name.charAt(0)));
            picked.add(Uri.fromFile(file));
        }
        List<String> asked = new ArrayList<>();
        // The user's answer runs the overwrite action for a.txt and the dismiss action for any
        // other name it is asked about.
        UploadMessageWrapper user = (fileName, overwrite, dismiss) -> {
            asked.add(fileName);
            (fileName.equals("a.txt") ? overwrite : dismiss).execute();
        };
        new UploadFactory().create(app).checkFilesAndStartUpload(picked, SignedInApp.HOME, user, NullUploadJobListener.INSTANCE);

        waitFor(() -> text(home.resolve("a.txt")).equals("new a") && text(home.resolve("c.txt")).equals("new c"));
        // c.txt has no clash and is not asked about; the list also fixes the order of the
        // questions.
        assertEquals(Arrays.asList("a.txt", "b.txt"), asked);
        // An absence can't be awaited, so the test waits one second to give a wrongly started
        // upload of b.txt time to land before the final check.
        Thread.sleep(1000);
        assertEquals("old b", text(home.resolve("b.txt")));
    }

    /**
     * Any failure counts as not yet cached, so waitFor keeps polling rather than failing.
     */
    private static boolean inCache(ExecutorService database, ICachedRemoteFileMgr cache, String name) {
        try {
            return database.submit(() -> cache.dirContainsChildWithName(SignedInApp.HOME, name).blockingGet()).get();
        } catch (Exception e) {
            return false;
        }
    }

    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * A missing or unreadable file reads as "", which keeps a waitFor condition false instead of
     * throwing.
     */
    private static String text(Path file) {
        try {
            return Files.exists(file) ? new String(Files.readAllBytes(file), StandardCharsets.UTF_8) : "";
        } catch (Exception e) {
            return "";
        }
    }
}
