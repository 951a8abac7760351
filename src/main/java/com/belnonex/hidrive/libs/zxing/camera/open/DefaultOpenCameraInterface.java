/*
 * Opens the device camera through the legacy API's Camera.open(), which returns null when there is
 * no back-facing camera.
 */
package com.belnonex.hidrive.libs.zxing.camera.open;

import android.hardware.Camera;

final class DefaultOpenCameraInterface implements OpenCameraInterface {

    @Override
    public Camera open() {
        return Camera.open();
    }
}
