/*
 * Checks that the upload history kept in a Room database lists the newest upload first and that
 * trimming drops the oldest. The database lives under a file name of its own, and the repository
 * gets its own single-thread scheduler for database work. Three entries dated 1000, 2000 and 3000
 * ms are added, and readAll is expected to put c.jpg first and a.jpg last. deleteFirst(1) is
 * polled until two remain, and deleteAll is awaited before the count is checked as zero.
 */
package com.belnonex.hidrive.bll.uploadhistory;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.belnonex.hidrive.db.dal.UploadHistoryFile;
import com.belnonex.hidrive.db.room.HidriveDatabase;
import com.belnonex.hidrive.db.room.HidriveDatabaseFactory;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The upload history of the transfer queue is kept in the Room database: newest upload first, and
 * trimming drops the oldest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UploadHistoryRepositoryTest {

    @Test
    public void historyListsNewestFirstAndTrimsTheOldest() {
        HidriveDatabase database = new HidriveDatabaseFactory("UploadHistoryRepositoryTest.db")
                .create(RuntimeEnvironment.getApplication());
        // The app gives the history its own database thread.
        Scheduler scheduler = Schedulers.from(Executors.newSingleThreadExecutor());
        UploadHistoryRepository repository = new UploadHistoryRepository(database.getUploadHistoryDao(), scheduler);

        repository.create(new UploadHistoryFile("root/users/demo/a.jpg", "a.jpg", new Date(1000L)));
        repository.create(new UploadHistoryFile("root/users/demo/b.jpg", "b.jpg", new Date(2000L)));
        repository.create(new UploadHistoryFile("root/users/demo/c.jpg", "c.jpg", new Date(3000L)));
        assertEquals(3, repository.getCount());

        List<UploadHistoryFile> history = repository.readAll();
        assertEquals("c.jpg", history.get(0).getName());
        assertEquals("a.jpg", history.get(2).getName());

        // The test does not wait on deleteFirst itself, so it polls getCount for up to 5 s.
        // Afterwards b.jpg being last shows that a.jpg, the oldest, was the one removed.
        repository.deleteFirst(1);
        long giveUp = System.currentTimeMillis() + 5000;
        while (repository.getCount() != 2 && System.currentTimeMillis() < giveUp) {
            Thread.yield();
        }
        history = repository.readAll();
        assertEquals(2, history.size());
        assertEquals("b.jpg", history.get(1).getName());

        // deleteAll returns a Completable; blockingAwait makes sure the rows are gone before the
        // count is read.
        repository.deleteAll().blockingAwait();
        assertEquals(0, repository.getCount());
        // Closing the database releases its file before the next test builds one.
        database.close();
    }
}
