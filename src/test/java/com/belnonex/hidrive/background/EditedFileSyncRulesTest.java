package com.belnonex.hidrive.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

import launcher.AppTestRunner;
import roboguice.RoboGuice;

/**
 * The rules the edited-file sync rests on: the FileObserverServiceManager starts the
 * FileObserverService only once the cache migrations are done; without a session the service stops
 * itself at once, and the manager starts it again at the next start of the main screen.
 */
@RunWith(AppTestRunner.class)
public class EditedFileSyncRulesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theServiceStartsAfterTheMigrationsAndStopsItselfWithoutASession() {
        FileObserverServiceManager manager = RoboGuice.getInjector(app).getInstance(FileObserverServiceManager.class);

        manager.onStart();
        assertNull("started before the cache folder has moved", nextStartedService());

        manager.onMigrationCompleted();
        Intent started = nextStartedService();
        assertEquals(FileObserverService.class.getName(), started.getComponent().getClassName());

        // Storage is there; the session is not.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ServiceController<FileObserverService> service = Robolectric.buildService(FileObserverService.class, started).create();
        assertEquals(Service.START_NOT_STICKY, service.get().onStartCommand(started, 0, 1));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());

        service.destroy();
        manager.onStart();
        assertEquals(FileObserverService.class.getName(), nextStartedService().getComponent().getClassName());
    }

    /** The next start of the FileObserverService asked for (the app starts other services too). */
    private Intent nextStartedService() {
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            if (FileObserverService.class.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }
}
