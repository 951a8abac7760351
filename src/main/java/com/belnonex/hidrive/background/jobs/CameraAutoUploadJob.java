/*
 * Marks upload jobs that can report the camera document they upload.
 */
package com.belnonex.hidrive.background.jobs;

import com.belnonex.hidrive.cameraupload.base.document_file.DocumentFileContract;

public interface CameraAutoUploadJob {
    DocumentFileContract getDocumentFile();
}
