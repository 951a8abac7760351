/*
 * Checks that the analytics consent decides what the app's tracker passes on, and that the consent
 * screen keeps a switch change across a pause. Both tests take DataProtectionSettings from the
 * application's injector. The first counts log lines under the tracking SDK's tag after calls made
 * with the consent off and then on. The second clicks through DataProtectionActivity and reads the
 * saved consent after leaving the screen and returning to it.
 */
package com.belnonex.hidrive.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.data_protection.DataProtectionActivity;
import com.belnonex.hidrive.tracking.data_protection.DataProtectionSettings;
import com.belnonex.hidrive.tracking.interfaces.EventTracker;
import com.google.inject.Injector;
import com.google.inject.Key;
import com.google.inject.TypeLiteral;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import launcher.AppTestRunner;
import roboguice.RoboGuice;

/**
 * The consent decides whether the app's tracker sends anything to the tracking SDK.
 */
@RunWith(AppTestRunner.class)
public class DataProtectionTrackingTest {

    @Test
    public void withTheConsentOffNoEventIsTracked() {
        Application app = RuntimeEnvironment.getApplication();
        Injector injector = RoboGuice.getInjector(app);
        DataProtectionSettings consent = injector.getInstance(DataProtectionSettings.class);
        EventTracker<TrackingPage, TrackingEvent> tracker = injector.getInstance(
                Key.get(new TypeLiteral<EventTracker<TrackingPage, TrackingEvent>>() {
                }));

        // With the consent off, neither the page call nor the action call may leave a log line.
        consent.setDataAnalyzingEnabled(false);
        tracker.trackPage(new TrackingPage.INTRO1());
        tracker.trackAction(new TrackingPage.INTRO1(), new TrackingEvent.LOGIN());
        // Runs the work posted to the main looper, so any tracking the calls triggered has
        // happened before the log is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("Webtrekk").isEmpty());

        consent.setDataAnalyzingEnabled(true);
        tracker.trackPage(new TrackingPage.INTRO2());
        shadowOf(Looper.getMainLooper()).idle();
        // One page tracked with the consent on gives exactly one log line; the earlier calls added
        // none.
        assertEquals(1, ShadowLog.getLogsForTag("Webtrekk").size());
    }

    @Test
    public void theAnalyticsSwitchKeepsTheUsersChoiceAfterTheAppWasLeft() {
        Application app = RuntimeEnvironment.getApplication();
        DataProtectionSettings consent = RoboGuice.getInjector(app).getInstance(DataProtectionSettings.class);
        ActivityController<DataProtectionActivity> screen = Robolectric.buildActivity(DataProtectionActivity.class,
                DataProtectionActivity.createIntentToMainActivity(app)).setup();
        // Opens the settings section, where the analytics switch appears once the looper has run.
        screen.get().findViewById(R.id.btnSettings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Toggles the analytics row's switch before the screen is left.
        screen.get().findViewById(R.id.siAnalytics).findViewById(R.id.swEnable).performClick();

        // Another app in front for a moment, then back.
        screen.pause().stop();
        screen.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        screen.get().findViewById(R.id.btSaveSettings).performClick();
        // The saved value is read back from the same settings object the injector hands out.
        assertTrue(consent.getDataAnalyzingEnabled());
    }
}
