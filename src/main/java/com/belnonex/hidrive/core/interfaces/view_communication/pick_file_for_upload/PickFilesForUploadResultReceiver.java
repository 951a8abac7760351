package com.belnonex.hidrive.core.interfaces.view_communication.pick_file_for_upload;

import android.net.Uri;

import java.util.List;

/**
 * This interface represents a contract for common logic of uploading one or more files from device to user HiDrive.
 */
public interface PickFilesForUploadResultReceiver {
    /**
     * When this method is invoked, then user(-controller) opened file picker and choose a files, which should be uploaded in user HiDrive.
     * @param uriList {@link List<Uri>}
     */
    void receiveResultPickFilesForUpload(List<Uri> uriList);
}
