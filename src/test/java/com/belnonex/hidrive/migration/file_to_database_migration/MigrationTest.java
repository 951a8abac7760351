/*
 * Runs the two start migrations against a Room database the test builds itself and checks that
 * each moves its old data exactly once. The file migration reads a tree written by the old
 * cache-file storage manager. It stores the folder and its two files as rows and deletes the cache
 * file. The favorites migration reads a favorites table seeded in the old SQLite database, fills
 * the favorites DAO and drops that table. Room reads go through onWorker to one executor thread,
 * and runAndWait blocks on a latch counted down by the migration's completion action. Each test
 * then runs its migration again to show that nothing more is written.
 */
package com.belnonex.hidrive.migration.file_to_database_migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;
import com.belnonex.hidrive.core.manager.CachedFileSystemStorageManager;
import com.belnonex.hidrive.db.dal.RemoteFileDBInfo;
import com.belnonex.hidrive.db.room.HidriveDatabase;
import com.belnonex.hidrive.db.room.HidriveDatabaseFactory;
import com.belnonex.hidrive.db.room.entity.remote_file_info.RemoteFileInfoDatabaseEntity;
import com.belnonex.hidrive.db.room.entity.remote_file_info.RemoteFileInfoDatabaseEntityDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * The start migrations as BindingModule builds them: the old file cache into the Room tables, and
 * the favorites of the old database into Room; each runs once and not again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MigrationTest {

    private Application context;
    private HidriveDatabase database;
    // Room refuses queries on the main thread, so reads run on a worker as in the app.
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    /**
     * Each test gets its own database under a name of its own, created from the Robolectric
     * application.
     */
    @Before
    public void openDatabase() {
        context = RuntimeEnvironment.getApplication();
        database = new HidriveDatabaseFactory("MigrationTest.db").create(context);
    }

    @After
    public void closeDatabase() {
        // Stops the worker and closes the database that openDatabase opened for this test.
        worker.shutdown();
        database.close();
    }

    @Test
    public void oldFileCacheMovesIntoTheDatabaseOnce() throws Exception {
        // One folder with two files, so three rows must appear: the folder, plus each child linked
        // to it by parent id.
        RemoteFileInfo home = folder("root/users/anna", "anna");
        home.setChilds(Arrays.asList(file("root/users/anna/a.txt", "a.txt"), file("root/users/anna/b.jpg", "b.jpg")));
        CachedFileSystemStorageManager.save(context, home);
        // Asserting the seed exists makes the later absence prove the migration deleted it.
        assertTrue(CachedFileSystemStorageManager.isCacheFileExist(context));

        RemoteFileInfoDatabaseEntityDao dao = database.getRemoteFileInfoDatabaseEntityDao();
        // The factory receives the cache file provider plus the file and share link DAOs.
        FileToDatabaseMigration migration = new FileToDatabaseMigrationFactory(new CacheFileProviderImpl(context),
                dao, database.getShareLinkDatabaseEntityDao()).create();
        runAndWait(migration);

        assertFalse(CachedFileSystemStorageManager.isCacheFileExist(context));
        // The folder's generated id, read on the worker, is then used to find its children.
        RemoteFileInfoDatabaseEntity stored = onWorker(() -> dao.findEntityByPath("root/users/anna").blockingGet());
        List<RemoteFileInfoDatabaseEntity> children = onWorker(() -> dao.findEntitiesByParentId(stored.getId()).blockingGet());
        assertEquals(2, children.size());
        // Three is the folder plus its two files: 1 + 2.
        assertEquals(Long.valueOf(3), onWorker(() -> dao.getEntitiesCount().blockingGet()));

        // No cache file any more: the next start only reports completion.
        runAndWait(migration);
        // Still three after the second run, so it neither duplicated rows nor failed on the
        // missing cache file.
        assertEquals(Long.valueOf(3), onWorker(() -> dao.getEntitiesCount().blockingGet()));
    }

    @Test
    public void favoritesOfTheOldDatabaseMoveIntoRoomOnce() throws Exception {
        // The favorites table as the ORMLite era left it in hidrive.db.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("hidrive.db"), null);
        // The path primary key and the NOT NULL flag columns mean favorite() must fill every such
        // column for the insert to succeed.
        old.execSQL("CREATE TABLE `favorites` (`hidriveId` TEXT, `path` TEXT NOT NULL, `name` TEXT, `isDirectory` INTEGER NOT NULL, `lastModified` INTEGER NOT NULL, `creationTime` INTEGER NOT NULL, `contentLength` INTEGER NOT NULL, `isHidden` INTEGER NOT NULL, `isReadOnly` INTEGER NOT NULL, `decodedName` TEXT, PRIMARY KEY(`path`))");
        old.insert("favorites", null, favorite("b1", "root/users/anna/a.txt", "a.txt"));
        // A file and a folder; favorite() sets isDirectory to 1 only for the path ending in
        // photos.
        old.insert("favorites", null, favorite("b2", "root/users/anna/photos", "photos"));
        old.close();

        // Schedulers.from(worker) gives the migration the same single thread onWorker uses, so its
        // scheduled work and the test's reads run one at a time in submission order.
        Scheduler scheduler = Schedulers.from(worker);
        FavoriteDatabaseMigration migration = new FavoriteDatabaseMigration(context, database.getFavoritesDao(), scheduler);
        migration.migrate();
        List<RemoteFileDBInfo> favorites = onWorker(() -> database.getFavoritesDao().getAll().blockingGet());
        assertEquals(2, favorites.size());
        // The old hidriveId value b1 must come back as the id of the row for the file's path.
        assertEquals("b1", onWorker(() -> database.getFavoritesDao().getByPath("root/users/anna/a.txt").blockingGet()).get(0).getId());
        // The old table is dropped after the copy, which is what stops a second run from reading
        // it.
        assertFalse(new DatabaseUtil().isTableExists(context, "hidrive.db", "favorites"));

        // The old table is gone, so a second run reads and writes nothing.
        onWorker(() -> {
            // Clearing Room first means any row found after the second run could only come from
            // that run.
            database.getFavoritesDao().deleteAll();
            return null;
        });
        migration.migrate();
        assertEquals(Long.valueOf(0), onWorker(() -> database.getFavoritesDao().getCount().blockingGet()));
    }

    private void runAndWait(FileToDatabaseMigration migration) throws InterruptedException {
        // A latch of one is released by the completion action; await returns false after 20
        // seconds, which fails the assertion.
        CountDownLatch done = new CountDownLatch(1);
        // The app's own Action type is written out so the method reference binds to it.
        com.belnonex.hidrive.core.interfaces.actions.Action onComplete = done::countDown;
        migration.addOnCompleteMigrationAction(onComplete);
        migration.migrate();
        assertTrue(done.await(20, TimeUnit.SECONDS));
        // Removing the action after each run keeps a later runAndWait from releasing a stale
        // latch.
        migration.removeOnCompleteMigrationAction(onComplete);
    }

    private <T> T onWorker(java.util.concurrent.Callable<T> call) throws Exception {
        // The timeout turns a stuck query into a TimeoutException instead of a hung test; a
        // failure inside the call comes back wrapped in ExecutionException.
        return worker.submit(call).get(20, TimeUnit.SECONDS);
    }

    private static RemoteFileInfo folder(String path, String name) {
        // Folders get ids prefixed d- and an empty string where file() puts mh- plus the name.
        return new RemoteFileInfo("d-" + name, path, name, true, 1000L, 900L, 0L, false, true, true, false, "", null);
    }

    private static RemoteFileInfo file(String path, String name) {
        return new RemoteFileInfo("f-" + name, path, name, false, 1000L, 900L, 42L, false, true, true, false, "mh-" + name, null);
    }

    private static ContentValues favorite(String id, String path, String name) {
        ContentValues row = new ContentValues();
        row.put("hidriveId", id);
        row.put("path", path);
        row.put("name", name);
        // Rows whose path ends in photos get 1 for isDirectory, all others 0, matching the two
        // seeded favorites.
        row.put("isDirectory", path.endsWith("photos") ? 1 : 0);
        row.put("lastModified", 1000L);
        row.put("creationTime", 900L);
        row.put("contentLength", 42L);
        row.put("isHidden", 0);
        row.put("isReadOnly", 0);
        row.put("decodedName", name);
        return row;
    }
}
