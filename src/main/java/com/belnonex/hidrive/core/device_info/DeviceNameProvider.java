package com.belnonex.hidrive.core.device_info;

import android.os.Build;

/**
 * The name of this device as users know it, e.g. "Google Pixel 5": it names the device's own
 * folder in the camera upload folder.
 */
public class DeviceNameProvider {

    /**
     * @return manufacturer and model; just the model if it already starts with the manufacturer
     */
    public String getFullDeviceName() {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.trim();
        String model = Build.MODEL == null ? "" : Build.MODEL.trim();
        if (manufacturer.isEmpty() || model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return capitalize(model);
        }
        return capitalize(manufacturer) + " " + model;
    }

    private static String capitalize(String text) {
        return text.isEmpty() ? text : Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }
}
