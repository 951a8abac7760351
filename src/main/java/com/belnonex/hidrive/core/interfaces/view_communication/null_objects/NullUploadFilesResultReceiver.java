/*
 * Do-nothing implementation of the pick-files result receiver; it ignores the list of chosen Uris,
 * whether that list is empty, null or filled.
 */
package com.belnonex.hidrive.core.interfaces.view_communication.null_objects;

import android.net.Uri;

import com.belnonex.hidrive.core.interfaces.view_communication.pick_file_for_upload.PickFilesForUploadResultReceiver;

import java.util.List;

public class NullUploadFilesResultReceiver implements PickFilesForUploadResultReceiver {
    @Override
    public void receiveResultPickFilesForUpload(List<Uri> uriList) {
    }
}
