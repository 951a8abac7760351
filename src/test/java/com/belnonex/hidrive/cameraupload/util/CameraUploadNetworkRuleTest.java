/*
 * Checks CameraUploadUtils.isAppropriateNetworkAccessible against four connectivity states in one
 * fixed sequence. The rule comes from the RoboGuice injector, and Robolectric's
 * ShadowConnectivityManager swaps the active network between asserts. The order matters: the
 * mobile-data setting stays off for the first two checks and is turned on before the third, so the
 * final no-network check runs with it still on.
 */
package com.belnonex.hidrive.cameraupload.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belnonex.hidrive.activity.settings.PreferenceSettingsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import launcher.AppTestRunner;
import roboguice.RoboGuice;

/**
 * Automatic camera upload's network rule, as the uploader asks it before each pass: Wi-Fi only
 * (the default) uploads nothing on mobile data; with mobile data allowed in its settings it does;
 * without a network it never does.
 */
@RunWith(AppTestRunner.class)
public class CameraUploadNetworkRuleTest {

    @Test
    public void wifiOnlyKeepsCameraUploadOffMobileData() {
        Application app = RuntimeEnvironment.getApplication();
        CameraUploadUtils rule = RoboGuice.getInjector(app).getInstance(CameraUploadUtils.class);
        ShadowConnectivityManager connectivity = shadowOf(app.getSystemService(ConnectivityManager.class));

        // The same rule instance is asked after every change, so it reads the active network at
        // call time rather than keeping an earlier answer.
        connectivity.setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE));
        assertFalse("Wi-Fi only, on mobile data", rule.isAppropriateNetworkAccessible());

        connectivity.setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI));
        assertTrue("Wi-Fi only, on Wi-Fi", rule.isAppropriateNetworkAccessible());

        PreferenceSettingsManager.setCellNetAllowedForCameraUpload(true);
        connectivity.setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE));
        assertTrue("mobile data allowed, on mobile data", rule.isAppropriateNetworkAccessible());

        // A null active NetworkInfo means no connection, and the rule refuses even though mobile
        // data is now allowed.
        connectivity.setActiveNetworkInfo(null);
        assertFalse("no network", rule.isAppropriateNetworkAccessible());
    }

    /**
     * Builds a connected, available NetworkInfo of the given ConnectivityManager type, with
     * subtype 0.
     */
    private static NetworkInfo network(int type) {
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
    }
}
