/*
 * Receives the Uri produced by a photo capture from the camera.
 */
package com.belnonex.hidrive.core.interfaces.view_communication;

import android.net.Uri;

public interface TakePhotoFromCameraResultReceiver {
    void receiveResultTakePhotoFromCamera(Uri uri);
}
