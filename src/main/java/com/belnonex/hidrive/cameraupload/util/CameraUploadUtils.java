/*
 * Answers two questions that gate camera uploads: whether the current connection may be used,
 * given the user's cellular preference, and whether the system still applies battery optimization
 * to the app. It can also open the system settings screen for battery optimization. The network
 * and Wi-Fi checks come from two injected availability sources, while the battery checks query
 * PowerManager directly and act only on Marshmallow or newer.
 */
package com.belnonex.hidrive.cameraupload.util;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.google.inject.Inject;
import com.belnonex.hidrive.activity.settings.PreferenceSettingsManager;
import com.belnonex.hidrive.core.annotations.availability.Network;
import com.belnonex.hidrive.core.annotations.availability.Wifi;
import com.belnonex.hidrive.core.system.SystemVersion;
import com.belnonex.hidrive.core.utils.availability.Availability;

public class CameraUploadUtils {

    private final Availability networkAvailability;
    private final Availability wifiAvailability;

    @Inject
    public CameraUploadUtils(@Network Availability networkAvailability, @Wifi Availability wifiAvailability) {
        this.networkAvailability = networkAvailability;
        this.wifiAvailability = wifiAvailability;
    }

    public boolean isAppropriateNetworkAccessible() {
        // Some network must be up first; after that, cellular counts only if the preference allows
        // it, and otherwise Wi-Fi must be up. Example: network up, cellular not allowed and Wi-Fi
        // down gives false.
        return networkAvailability.available() && (PreferenceSettingsManager.isCellNetAllowedForCameraUpload() || wifiAvailability.available());
    }

    public boolean isBatteryOptimizationEnable(Context context) {
        // Starts as true, so below Marshmallow, with a null context or with no PowerManager, the
        // method reports that optimization is off.
        boolean ignoringBatteryOptimizations = true;

        if (SystemVersion.greaterOrEqualToMarshmallow() && context != null) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (powerManager != null) {
                ignoringBatteryOptimizations = powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
            }
        }

        // Inverted: true means the app is not exempt from battery optimization.
        return !ignoringBatteryOptimizations;
    }

    public void openBatteryOptimizationSettings(Context context) {
        if (SystemVersion.greaterOrEqualToMarshmallow()) {
            // The NEW_TASK flag lets a non-Activity context start the settings screen; unlike the
            // check above, this method does not accept a null context.
            Intent intent = new Intent(android.provider.Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
