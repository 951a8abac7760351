package com.belnonex.hidrive.db.room;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.belnonex.hidrive.db.room.entity.remote_file_info.RemoteFileInfoDatabaseEntity;
import com.belnonex.hidrive.db.room.entity.remote_file_info.RemoteFileInfoDatabaseEntityDao;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HidriveDatabaseFactoryTest {

    @Test
    public void remoteFileRowIsStoredAndReadBack() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        HidriveDatabase database = new HidriveDatabaseFactory("HidriveDatabaseFactoryTest.db").create(context);
        RemoteFileInfoDatabaseEntityDao dao = database.getRemoteFileInfoDatabaseEntityDao();
        RemoteFileInfoDatabaseEntity entity = new RemoteFileInfoDatabaseEntity(7L, "b1234", "/users/anna/report.pdf",
                "report.pdf", false, 1000L, 900L, 2048L, true, false, true, false, false, 0, "mhash1",
                null, "report.pdf", null, 3L, new byte[]{1, 2});

        // Room refuses queries on the main thread, so the DAO runs on a worker as in the app.
        ExecutorService worker = Executors.newSingleThreadExecutor();
        worker.submit(() -> dao.saveEntity(entity)).get();

        assertEquals(entity, worker.submit(() -> dao.findEntityByPath("/users/anna/report.pdf").blockingGet()).get());
        worker.shutdown();
        database.close();
    }
}
