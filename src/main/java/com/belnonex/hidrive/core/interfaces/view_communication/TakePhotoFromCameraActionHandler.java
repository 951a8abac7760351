package com.belnonex.hidrive.core.interfaces.view_communication;

/**
 * This interface represents a contract for common logic on taking photo from camera.
 */
public interface TakePhotoFromCameraActionHandler {
    /**
     * When this method is invoked, then user(-controller) wants to take photo from camera.
     */
    void handleActionTakePhotoFromCamera();
}
