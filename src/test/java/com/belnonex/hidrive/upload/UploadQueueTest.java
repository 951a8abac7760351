/*
 * Checks uploads from the device against the server's home folder, driven through the signed-in
 * app. bindTransferQueue gets the transfer service from the files loading model, and an UploadTab
 * subscribes to it. The tab receives the job bundle on each change and the listener its buttons
 * would call. On the first bundle that lists them, the tab pauses second.txt and cancels
 * third.txt. The test then waits, polling with waitFor, for files to land on the server and for
 * job statuses. The second test makes one file's content stream fail partway through.
 */
package com.belnonex.hidrive.upload;

import static launcher.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.provider.DocumentsContract;

import com.belnonex.hidrive.activity.SignedInApp;
import com.belnonex.hidrive.core.upload.interfaces.JobActionListener;
import com.belnonex.hidrive.core.upload.loading_model.FilesLoadingModel;
import com.belnonex.hidrive.core.upload.interfaces.ProgressDisplayView;
import com.belnonex.hidrive.core.upload.JobLoadingStatus;
import com.belnonex.hidrive.core.upload.job_wrapper.JobWrapper;
import com.belnonex.hidrive.core.upload.interfaces.IJobsBundle;
import com.belnonex.hidrive.core.upload.ItemsCountBundle;

import com.google.inject.Key;
import com.google.inject.TypeLiteral;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import launcher.AppTestRunner;
import launcher.DeviceFolderProvider;
import roboguice.RoboGuice;
import server.StandInServerRule;

/**
 * Upload from the device: files picked in the system's picker after the FILES tab's FAB → Upload
 * go into the transfer queue of ProgressDisplayViewService, which sends them one after another; a
 * queued upload paused from the upload tab waits until it is resumed, and a cancelled one never
 * reaches the server.
 */
@RunWith(AppTestRunner.class)
public class UploadQueueTest {

    /**
     * Serves the account's home folder, where uploaded files appear as plain files the tests read
     * back.
     */
    @Rule
    public final StandInServerRule server = new StandInServerRule();

    /**
     * Owns the files directory that the picked files are written to.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void queuedUploadsArriveAndAPausedOneWaitsForResumeWhileACancelledOneNeverArrives() throws Exception {
        Path remote = SignedInApp.home(server);
        SignedInApp signedIn = new SignedInApp();
        signedIn.host.settleDrawing();
        // Bound and subscribed before the upload starts, so the tab sees the jobs from their first
        // listing.
        ProgressDisplayViewService service = bindTransferQueue();
        UploadTab tab = new UploadTab();
        // UploadTab calls the listener it was given through addJobActionListener inside
        // onDataChanged, so that listener must arrive before the first data change.
        service.subscribeView(tab);
        List<File> picked = new ArrayList<>();
        for (String name : new String[]{"first.txt", "second.txt", "third.txt"}) {
            File file = new File(app.getFilesDir(), name);
            // Each file's content names the file, so a swapped upload would fail the content
            // checks.
            Files.write(file.toPath(), ("content of " + name).getBytes(StandardCharsets.UTF_8));
            picked.add(file);
        }

        signedIn.upload(picked.toArray(new File[0]));
        // Both jobs have been found, and so paused or cancelled, once these fields are set.
        waitFor(() -> tab.second != null && tab.third != null);
        JobWrapper second = tab.second;

        // first.txt is done only when the file exists on the server and its job reports LOADED.
        waitFor(() -> Files.exists(remote.resolve("first.txt")) && tab.statusOf("first.txt") == JobLoadingStatus.LOADED);
        assertEquals("content of first.txt", new String(Files.readAllBytes(remote.resolve("first.txt")), StandardCharsets.UTF_8));
        // The paused job stays PAUSED after the job ahead of it finishes, and its file has not
        // been sent.
        assertEquals(JobLoadingStatus.PAUSED, second.getStatus());
        assertFalse(Files.exists(remote.resolve("second.txt")));

        // Resumes through the same listener a tab button would use.
        tab.actions.resumeJob(second);
        waitFor(() -> second.getStatus() == JobLoadingStatus.LOADED);
        assertEquals("content of second.txt", new String(Files.readAllBytes(remote.resolve("second.txt")), StandardCharsets.UTF_8));
        // The cancelled file never reaches the server and its job is dropped from the list,
        // leaving no active jobs.
        assertFalse(Files.exists(remote.resolve("third.txt")));
        assertFalse(tab.actionsHave("third.txt"));
        assertFalse(service.hasActiveJobs());
    }

    @Test
    public void aPickedFileWhoseReadFailsPartwayIsNotUploaded() throws Exception {
        Path remote = SignedInApp.home(server);
        SignedInApp signedIn = new SignedInApp();
        signedIn.host.settleDrawing();
        ProgressDisplayViewService service = bindTransferQueue();
        service.subscribeView(new UploadTab());
        File good = new File(app.getFilesDir(), "good.txt");
        File broken = new File(app.getFilesDir(), "broken.txt");
        Files.write(good.toPath(), "content of good.txt".getBytes(StandardCharsets.UTF_8));
        Files.write(broken.toPath(), "content of broken.txt".getBytes(StandardCharsets.UTF_8));
        // The provider's stream of broken.txt fails after its first bytes.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(
                DocumentsContract.buildDocumentUri(DeviceFolderProvider.AUTHORITY, "primary:broken.txt"), () -> new InputStream() {
                    private int left = 4;

                    @Override
                    public int read() throws IOException {
                        // The first four reads return 'c'; the fifth finds left at 0, drops it to
                        // -1 and throws.
                        if (left-- > 0) return 'c';
                        throw new IOException("read failed");
                    }
                });

        signedIn.upload(good, broken);
        // Waits until good.txt has its full length on the server and no job is active, so the
        // broken job has ended by the time of the check.
        waitFor(() -> remote.resolve("good.txt").toFile().length() == good.length() && !service.hasActiveJobs());
        // A read that fails midway must leave no partial file behind.
        assertFalse(Files.exists(remote.resolve("broken.txt")));
    }

    /** The transfer queue as the app's screens reach it: bound through the files loading model. */
    private ProgressDisplayViewService bindTransferQueue() throws InterruptedException {
        // The callback may run on another thread; the reference carries the service to the polling
        // wait.
        AtomicReference<ProgressDisplayViewService> bound = new AtomicReference<>();
        RoboGuice.getInjector(app).getInstance(Key.get(new TypeLiteral<FilesLoadingModel<ProgressDisplayViewService>>() {
        })).execute(bound::set);
        waitFor(() -> bound.get() != null);
        return bound.get();
    }

    /** What the upload tab is given by the queue: its jobs, and the actions its buttons call. */
    private static final class UploadTab implements ProgressDisplayView {
        /**
         * Set through addJobActionListener; null until then.
         */
        JobActionListener actions;
        /**
         * The latest bundle given to onDataChanged; find reads it, so find must not run before the
         * first data change.
         */
        IJobsBundle jobs;
        JobWrapper second;
        JobWrapper third;

        JobLoadingStatus statusOf(String name) {
            JobWrapper wrapper = find(name);
            return wrapper == null ? null : wrapper.getStatus();
        }

        boolean actionsHave(String name) {
            return find(name) != null;
        }

        private JobWrapper find(String name) {
            // Iterates over a copy, so changes the queue makes to its list meanwhile do not
            // disturb the loop.
            for (JobWrapper wrapper : new ArrayList<>(jobs.getWrappers())) {
                // Matched by suffix, so a name with leading path parts still matches; entries with
                // no name are skipped.
                if (wrapper.getName() != null && wrapper.getName().endsWith(name)) return wrapper;
            }
            return null;
        }

        @Override
        public void onProgressClear() {
        }

        @Override
        public void onDataChanged(IJobsBundle jobsBundle, ItemsCountBundle itemsCountBundle) {
            jobs = jobsBundle;
            // The user pauses the second file and cancels the third as soon as the tab shows them
            // queued (small files go up faster than a finger taps).
            if (second == null && (second = find("second.txt")) != null) {
                actions.pauseJob(second);
            }
            // The same one-time pattern cancels third.txt on its first appearance.
            if (third == null && (third = find("third.txt")) != null) {
                actions.cancelJob(third);
            }
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onProgressChanged(JobWrapper jobWrapper) {
        }

        @Override
        public void addJobActionListener(JobActionListener jobActionListener) {
            actions = jobActionListener;
        }

        @Override
        public void removeJobActionListener(JobActionListener jobActionListener) {
        }
    }
}
