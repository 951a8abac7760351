// Stands in for com.commonsware.cwac.camera.DeviceProfile (CWAC-Camera, served by no Maven
// registry): the one device trait the scanner SDK asks about.
package com.commonsware.cwac.camera;

import android.content.Context;
import android.os.Build;

public class DeviceProfile {

    private static volatile DeviceProfile instance;

    private final boolean customRom;

    private DeviceProfile() {
        // Builds signed with test keys come from custom ROMs rather than the device maker.
        customRom = Build.TAGS != null && Build.TAGS.contains("test-keys");
    }

    public static DeviceProfile getInstance(Context context) {
        if (instance == null) {
            synchronized (DeviceProfile.class) {
                if (instance == null) {
                    instance = new DeviceProfile();
                }
            }
        }
        return instance;
    }

    public boolean isCustomRom() {
        return customRom;
    }
}
