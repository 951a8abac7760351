/*
 * Exercises HidriveDatabaseFactory on Robolectric's SQLite in two ways. One test saves a remote
 * file row through the DAO and reads it back. The other hand-builds an old schema stamped as
 * version 1 and lets the factory open it, so Room migrates the file before the row is queried.
 * Both tests run every DAO call on a single-thread executor and wait on the returned Future, then
 * shut the executor down and close the database.
 */
package com.belnonex.hidrive.db.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.belnonex.hidrive.db.room.entity.remote_file_info.RemoteFileInfoDatabaseEntity;
import com.belnonex.hidrive.db.room.entity.remote_file_info.RemoteFileInfoDatabaseEntityDao;
import com.belnonex.hidrive.db.room.entity.remote_file_info.RemoteFileInfoDatabaseEntityEncryptionKeyConverter;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Robolectric uses a plain Application rather than the manifest's application class, so none of
 * the app's own startup runs around the factory.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HidriveDatabaseFactoryTest {

    @Test
    public void remoteFileRowIsStoredAndReadBack() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        // The factory is given the database file name, and create builds the Room database for
        // that file on the context.
        HidriveDatabase database = new HidriveDatabaseFactory("HidriveDatabaseFactoryTest.db").create(context);
        RemoteFileInfoDatabaseEntityDao dao = database.getRemoteFileInfoDatabaseEntityDao();
        // Values are passed by position, and the read-back check compares this whole object with
        // what the DAO returns, so it relies on the entity's equals.
        RemoteFileInfoDatabaseEntity entity = new RemoteFileInfoDatabaseEntity(7L, "b1234", "/users/anna/report.pdf",
                "report.pdf", false, 1000L, 900L, 2048L, true, false, true, false, false, 0, "mhash1",
                null, "report.pdf", null, 3L, new byte[]{1, 2});

        // Room refuses queries on the main thread, so the DAO runs on a worker as in the app.
        ExecutorService worker = Executors.newSingleThreadExecutor();
        // get() waits for the save and rethrows any failure from the worker wrapped in an
        // ExecutionException, so a failed save stops the test here rather than at the read.
        worker.submit(() -> dao.saveEntity(entity)).get();

        // findEntityByPath returns an RxJava single-value source; blockingGet waits for it on the
        // worker thread, and the outer get hands the entity back to the test thread.
        assertEquals(entity, worker.submit(() -> dao.findEntityByPath("/users/anna/report.pdf").blockingGet()).get());
        worker.shutdown();
        database.close();
    }

    @Test
    public void versionOneDatabaseMigratesToFiveWithItsRows() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        // Creates the file at the context's database path under the same name the factory opens
        // later, so Room finds an existing database instead of a new one.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("v1.db"), null);
        old.execSQL("CREATE TABLE `ShareLinkDatabaseEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `createdTimestamp` INTEGER NOT NULL, `timeToLive` INTEGER NOT NULL, `lastModifiedTimestamp` INTEGER NOT NULL, `downloadMaxCount` INTEGER NOT NULL, `downloadsCount` INTEGER NOT NULL, `downloadUri` TEXT NOT NULL, `path` TEXT NOT NULL, `entityId` TEXT NOT NULL, `password` TEXT NOT NULL, `status` INTEGER NOT NULL, `writable` INTEGER NOT NULL, `fileType` INTEGER NOT NULL, `pid` TEXT NOT NULL, `valid_until` INTEGER NOT NULL, `readable` INTEGER NOT NULL, `remaining` INTEGER NOT NULL, `has_password` INTEGER NOT NULL, `fileName` TEXT NOT NULL, `fileSize` INTEGER NOT NULL, `parentRemoteFileInfoId` INTEGER NOT NULL)");
        old.execSQL("CREATE TABLE `RemoteFileInfoDatabaseEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `entityId` TEXT NOT NULL, `path` TEXT NOT NULL, `name` TEXT NOT NULL, `isDirectory` INTEGER NOT NULL, `lastModified` INTEGER NOT NULL, `creationTime` INTEGER NOT NULL, `contentLength` INTEGER NOT NULL, `sizeWasCalculated` INTEGER NOT NULL, `isHidden` INTEGER NOT NULL, `isReadOnly` INTEGER NOT NULL, `membersCount` INTEGER NOT NULL, `decodedName` TEXT NOT NULL, `exportedDirectoryKey` TEXT, `parentId` INTEGER NOT NULL, `nameCollationKey` BLOB NOT NULL)");
        old.execSQL("CREATE UNIQUE INDEX `index_RemoteFileInfoDatabaseEntity_path_parentId` ON `RemoteFileInfoDatabaseEntity` (`path`, `parentId`)");
        old.execSQL("CREATE TABLE `favorites` (`hidriveId` TEXT, `path` TEXT NOT NULL, `name` TEXT, `isDirectory` INTEGER NOT NULL, `lastModified` INTEGER NOT NULL, `creationTime` INTEGER NOT NULL, `contentLength` INTEGER NOT NULL, `isHidden` INTEGER NOT NULL, `isReadOnly` INTEGER NOT NULL, `decodedName` TEXT, PRIMARY KEY(`path`))");
        old.execSQL("CREATE TABLE `UploadHistoryFile` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `path` TEXT, `name` TEXT, `date` INTEGER)");
        old.execSQL("CREATE  INDEX `index_UploadHistoryFile_id` ON `UploadHistoryFile` (`id`)");
        // Room keeps a schema identity hash in room_master_table under id 42; seeding that row
        // makes the file look like one Room itself created.
        old.execSQL("CREATE TABLE room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        old.execSQL("INSERT INTO room_master_table (id,identity_hash) VALUES(42, ?)", new Object[]{"444f795e4b139d7609728049b34c8138"});
        // The old table has no writable or hash column, and the asserts after opening check what
        // the migration puts in those for this row.
        old.execSQL("INSERT INTO RemoteFileInfoDatabaseEntity (id, entityId, path, name, isDirectory, lastModified, creationTime, contentLength, sizeWasCalculated, isHidden, isReadOnly, membersCount, decodedName, exportedDirectoryKey, parentId, nameCollationKey) VALUES (?, ?, ?, ?, 0, ?, ?, ?, 0, 0, 0, 0, ?, ?, 0, ?)",
                new Object[]{5L, "b99", "/users/anna/old.txt", "old.txt", 1000L, 900L, 12L, "old.txt",
                        RemoteFileInfoDatabaseEntityEncryptionKeyConverter.objectToString(null), new byte[]{1}});
        // setVersion writes SQLite's user_version, which Room reads as the version to migrate
        // from.
        old.setVersion(1);
        // Closing releases the file before Room opens it.
        old.close();

        // Room opens the file lazily, so the migration runs at the first query on the worker
        // below.
        HidriveDatabase database = new HidriveDatabaseFactory("v1.db").create(context);
        ExecutorService worker = Executors.newSingleThreadExecutor();
        RemoteFileInfoDatabaseEntity migrated = worker.submit(() -> database.getRemoteFileInfoDatabaseEntityDao()
                .findEntityByPath("/users/anna/old.txt").blockingGet()).get();
        worker.shutdown();
        database.close();

        // The row keeps its entityId, becomes writable, and gets a non-empty mHash from the
        // migration.
        assertEquals("b99", migrated.getEntityId());
        assertTrue(migrated.isWritable());
        assertTrue(!migrated.getMHash().isEmpty());
    }
}
