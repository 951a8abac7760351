/*
 * Checks that a signed-in user who opens the main screen gets the backup reminder scheduled. The
 * test signs in first, then starts the main screen and looks up unique WorkManager work under the
 * reminder's tag, expecting exactly one job in the ENQUEUED state.
 */
package com.belnonex.hidrive.backup.backup_reminder;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.net.Uri;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.belnonex.hidrive.activity.MainActivity;
import com.belnonex.hidrive.core.login.LoginTokenResolver;
import com.belnonex.hidrive.core.login.interfaces.ILoginSettings;
import com.google.inject.Injector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import launcher.AppHost;
import launcher.AppTestRunner;
import launcher.LoginHost;
import roboguice.RoboGuice;
import server.StandInServerRule;

/**
 * The backup reminder's scheduling: where the server offers backup, the main screen schedules the
 * reminder's periodic job (through the job dispatcher, on WorkManager).
 */
@RunWith(AppTestRunner.class)
public class BackupReminderTest {

    @Rule
    public final StandInServerRule server = new StandInServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theMainScreenSchedulesTheReminderWhereBackupIsOffered() throws Exception {
        // The test signs in before the main screen starts. The login URL from the injected
        // settings is answered with the rule's user and password and a grant. The code in the
        // redirect's query is then exchanged for tokens, and blockingFirst waits until that
        // exchange ends.
        Injector injector = RoboGuice.getInjector(app);
        String loginUrl = injector.getInstance(ILoginSettings.class).getLoginUrl();
        String redirect = LoginHost.answer(loginUrl, StandInServerRule.USER, StandInServerRule.PASSWORD, LoginHost.Answer.GRANT);
        injector.getInstance(LoginTokenResolver.class).resolve(Uri.parse(redirect).getQueryParameter("code")).blockingFirst();

        new AppHost().start(MainActivity.createIntent(app));

        // Unique work is looked up by the reminder's tag, and get() blocks on the returned future.
        // A single ENQUEUED entry means the job was scheduled once and has neither run nor been
        // cancelled.
        List<WorkInfo> reminder = WorkManager.getInstance(app).getWorkInfosForUniqueWork(BackupReminderTaskService.Companion.getTAG()).get();
        assertEquals(1, reminder.size());
        assertEquals(WorkInfo.State.ENQUEUED, reminder.get(0).getState());
    }
}
