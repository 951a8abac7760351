package com.belnonex.hidrive.core.interfaces.view_communication.pick_file_for_upload;

/**
 * This interface represents a contract for common logic of uploading one or more files from device to user HiDrive.
 */
public interface PickFilesForUploadActionHandler {
    /**
     * When this method is invoked, then user(-controller) wants to open user`s file picker.
     */
    void handleActionPickFilesForUpload();
}
