/*
 * Do-nothing receiver that ignores the delivered photo Uri, whether or not it is null.
 */
package com.belnonex.hidrive.core.interfaces.view_communication.null_objects;

import android.net.Uri;

import com.belnonex.hidrive.core.interfaces.view_communication.TakePhotoFromCameraResultReceiver;

public class NullTakePhotoFromCameraResultReceiver implements TakePhotoFromCameraResultReceiver {
    @Override
    public void receiveResultTakePhotoFromCamera(Uri uri) {

    }
}
