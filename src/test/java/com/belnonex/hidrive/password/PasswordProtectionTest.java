/*
 * Sets a PIN, enables password protection and drives DataProtectionActivity through pause, stop,
 * restart and resume with Robolectric. The lock fragment is detected by its tag. After 10 seconds
 * away the app stays open; after 31 seconds it is locked. A wrong PIN keeps the lock and shows the
 * error text, and the right PIN removes it.
 */
package com.belnonex.hidrive.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.activity.pin_code.repository.SettingsPinCodeRepository;
import com.belnonex.hidrive.bll.password_protection.PasswordProtectionController;
import com.belnonex.hidrive.data_protection.DataProtectionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import launcher.AppTestRunner;
import roboguice.RoboGuice;

/**
 * The passcode lock: with a PIN set, the app locks when it comes back after the timeout, the
 * PIN screen refuses a wrong PIN and opens for the right one.
 */
@RunWith(AppTestRunner.class)
public class PasswordProtectionTest {

    /**
     * The fragment tag of the lock screen; lockScreen returns null while no fragment with it is
     * attached.
     */
    private static final String LOCK_SCREEN = "password_protection_fragment";

    @Test
    public void theAppLocksAfterTheTimeoutAndAWrongPinIsRefused() {
        Application app = RuntimeEnvironment.getApplication();
        new SettingsPinCodeRepository(app).setPinCode("1234");
        // Protection is enabled before the activity is built, so its first setup already runs with
        // it on.
        RoboGuice.getInjector(app).getInstance(PasswordProtectionController.class).enablePasswordProtection();
        ActivityController<DataProtectionActivity> screen = Robolectric.buildActivity(DataProtectionActivity.class,
                DataProtectionActivity.createIntentToMainActivity(app)).setup();
        // A fresh start shows no lock; only a return from the background brings it.
        assertNull(lockScreen(screen.get()));

        // In the background for less than the timeout: no lock.
        screen.pause().stop();
        // idleFor advances the looper's clock; 10 s stays under the timeout, while the 31 s below
        // passes it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        screen.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(lockScreen(screen.get()));

        screen.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        screen.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment lock = lockScreen(screen.get());
        assertNotNull(lock);

        // Four nines differ from 1234 in every digit.
        type(lock, R.id.btNine, R.id.btNine, R.id.btNine, R.id.btNine);
        assertEquals(app.getString(R.string.enter_pascode_error_message),
                ((TextView) lock.requireView().findViewById(R.id.tvPincodeStatusTitle)).getText().toString());
        // The lock stays attached after the wrong PIN.
        assertNotNull(lockScreen(screen.get()));

        type(lock, R.id.btOne, R.id.btTwo, R.id.btThree, R.id.btFour);
        // The correct digits remove the lock fragment.
        assertNull(lockScreen(screen.get()));
    }

    private static Fragment lockScreen(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentByTag(LOCK_SCREEN);
    }

    private static void type(Fragment lock, int... keys) {
        // A user's taps come one after the other: the field hands the focus on in between.
        for (int key : keys) {
            lock.requireView().findViewById(key).performClick();
            // 200 ms of looper time after each tap lets posted focus changes run before the next
            // key.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }
}
