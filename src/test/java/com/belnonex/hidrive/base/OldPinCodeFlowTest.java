package com.belnonex.hidrive.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.activity.WebViewActivity;
import com.belnonex.hidrive.activity.settings.PreferenceSettingsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import launcher.AppHost;
import launcher.AppTestRunner;

/**
 * The older passcode screen: with a PIN stored, a blockable screen (the in-app web page) asks for
 * it through ActivityBlocker first; a wrong PIN is refused, the right one opens the page.
 */
@RunWith(AppTestRunner.class)
public class OldPinCodeFlowTest {

    @Test
    public void aBlockableScreenAsksForThePinFirst() {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceSettingsManager.setPasscodeToPrefernce("1234");
        AppHost host = new AppHost();
        Activity page = host.start(WebViewActivity.createIntent(app, "Help", "http://localhost/"));
        Activity lock = host.follow();
        assertTrue(lock instanceof PinCodeActivity);

        type(host, lock, R.id.btNine, R.id.btNine, R.id.btNine, R.id.btNine);
        assertFalse(lock.isFinishing());
        type(host, lock, R.id.btOne, R.id.btTwo, R.id.btThree, R.id.btFour);
        assertTrue(lock.isFinishing());
        assertSame(page, host.follow());
    }

    private static void type(AppHost host, Activity lock, int... keys) {
        for (int key : keys) {
            lock.findViewById(key).performClick();
            host.settle();
        }
    }
}
