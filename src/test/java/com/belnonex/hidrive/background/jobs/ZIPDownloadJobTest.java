/*
 * Checks that a zip download job, given one folder picked from the server's listing of the user's
 * home, writes a single archive of that folder into a local folder. The test lays out a small tree
 * in the server's folder on disk, signs in, builds the base injector with one extra binding, and
 * builds the job from the archive gateway, a name generator and a strategy that writes through a
 * DocumentFile of the picked folder. run starts the job and polls the main looper until the
 * listener reports an outcome or time runs out. filesIn reads the archive back into a map sorted
 * by entry name, so the check does not depend on entry order.
 */
package com.belnonex.hidrive.background.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.documentfile.provider.DocumentFile;

import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.background.jobs.zip_download_strategy.ZipDownloadStrategyImpl;
import com.belnonex.hidrive.core.api.bll.directory.get.GetDirectoryGatewayFactoryImpl;
import com.belnonex.hidrive.core.api.bll.file.archive.DownloadArchiveGatewayFactoryImpl;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.background.jobs.BaseBackgroundJob;
import com.belnonex.hidrive.core.background.jobs.interfaces.BackgroundJobActivityListener;
import com.belnonex.hidrive.utils.ApplicationNameProvider;
import com.belnonex.hidrive.utils.ApplicationNameProviderImpl;
import com.belnonex.hidrive.utils.ZipFileNameGenerator;
import com.belnonex.hidrive.views.entity_view.StandInSession;
import com.google.inject.AbstractModule;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import roboguice.RoboGuice;
import server.StandInServerRule;

/**
 * Download a folder as a zip: the job the download action queues for a selection with a folder
 * (built as BackgroundJobFactory builds it) asks the server for the archive and writes it into the
 * device folder the user picked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZIPDownloadJobTest {

    /**
     * Gives a running server whose files live in a folder on disk; the test writes the tree to
     * download straight into that folder.
     */
    @Rule
    public final StandInServerRule server = new StandInServerRule();

    private final Application context = RuntimeEnvironment.getApplication();

    @After
    public void resetInjector() {
        RoboGuice.Util.reset();
    }

    @Test
    public void writesTheFolderAsOneArchiveIntoThePickedFolder() throws Exception {
        String home = "root/users/" + StandInServerRule.USER;
        Path holiday = server.get().getFolder().resolve(home).resolve("Holiday");
        Files.createDirectories(holiday.resolve("beach"));
        Files.write(holiday.resolve("plan.txt"), "sun".getBytes(StandardCharsets.UTF_8));
        Files.write(holiday.resolve("beach/sea.txt"), "waves".getBytes(StandardCharsets.UTF_8));
        // The client returned here is the one every gateway factory below is built on.
        ApiClientWrapper api = StandInSession.signIn(context, StandInServerRule.USER, StandInServerRule.PASSWORD);
        // Adds a binding of ApplicationNameProvider to ApplicationNameProviderImpl on top of the
        // default module, so code that asks the injector for it gets that class.
        RoboGuice.getOrCreateBaseApplicationInjector(context, RoboGuice.DEFAULT_STAGE, RoboGuice.newDefaultRoboModule(context), new AbstractModule() {
            @Override
            protected void configure() {
                bind(ApplicationNameProvider.class).to(ApplicationNameProviderImpl.class);
            }
        });
        List<FileInfo> selected = new ArrayList<>();
        // blockingFirst waits for the first listing of home; only the child named Holiday is kept,
        // so the selection is that one folder, and it is empty if no such child is listed.
        for (FileInfo child : new GetDirectoryGatewayFactoryImpl(api).create(home, true).execute().blockingFirst().getResult().getChilds()) {
            if (child.getName().equals("Holiday")) selected.add(child);
        }
        File picked = new File(context.getFilesDir(), "Download");
        assertTrue(picked.mkdirs());

        ZIPDownloadJob job = new ZIPDownloadJob(selected, picked.getPath(), new ZipFileNameGenerator(context),
                new ZipDownloadStrategyImpl(context, DocumentFile.fromFile(picked)),
                new DownloadArchiveGatewayFactoryImpl(api));
        Outcome outcome = run(job);

        assertNull(outcome.error);
        assertTrue(outcome.succeeded);
        File[] archives = picked.listFiles();
        assertEquals(1, archives.length);
        assertTrue(archives[0].getName().endsWith(".zip"));
        // The TreeMap orders keys by string, and "Holiday/beach/..." comes before
        // "Holiday/plan.txt" because 'b' sorts before 'p'.
        assertEquals("{Holiday/beach/sea.txt=waves, Holiday/plan.txt=sun}", filesIn(archives[0]).toString());
    }

    /**
     * The listener is set before start so that no callback is missed; each pass runs what is
     * queued on the main looper, then sleeps 20 ms. The loop ends on success, on an error or 20
     * 000 ms after the start, and the outcome is returned in every case for the caller to check.
     */
    private static Outcome run(BaseBackgroundJob job) throws InterruptedException {
        Outcome outcome = new Outcome();
        job.setActivityListener(outcome);
        job.start();
        long giveUp = System.currentTimeMillis() + 20_000;
        while (!outcome.succeeded && outcome.error == null && System.currentTimeMillis() < giveUp) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return outcome;
    }

    private static Map<String, String> filesIn(File zip) throws Exception {
        Map<String, String> files = new TreeMap<>();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                // Folder entries carry no content and would add keys that the expected map lacks.
                if (entry.isDirectory()) continue;
                ByteArrayOutputStream content = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // read returns -1 at the end of the current entry, which ends this loop before the
                // next entry is read.
                for (int n; (n = in.read(buffer)) > 0; ) content.write(buffer, 0, n);
                files.put(entry.getName(), content.toString("UTF-8"));
            }
        }
        return files;
    }

    /**
     * The job calls these methods while run polls the fields on the test thread, hence volatile;
     * progress updates are ignored because only the outcome is checked.
     */
    private static final class Outcome implements BackgroundJobActivityListener {
        volatile boolean succeeded;
        volatile Throwable error;

        @Override
        public void onJobSuccess(BaseBackgroundJob job) {
            succeeded = true;
        }

        @Override
        public void onJobFail(BaseBackgroundJob job, Throwable error) {
            this.error = error;
        }

        @Override
        public void onJobProgressChanged(BaseBackgroundJob job) {
        }

        @Override
        public void onJobProgressChanged(BaseBackgroundJob job, long currentProgress, long maxProgress) {
        }
    }
}
