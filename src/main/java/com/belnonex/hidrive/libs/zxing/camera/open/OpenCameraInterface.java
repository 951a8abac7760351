/*
 * Declares one operation that returns an opened android.hardware.Camera instance.
 */
package com.belnonex.hidrive.libs.zxing.camera.open;

import android.hardware.Camera;

public interface OpenCameraInterface {
    Camera open();
}
