package com.belnonex.hidrive.cameraupload.preparator;

import com.belnonex.hidrive.cameraupload.base.document_file.DocumentFileContract;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Remembers what the last camera upload pass started from (the device files found and whether
 * videos were included), so that a pass over the same state does nothing. clear() forgets it, so
 * the next pass runs in full.
 */
public class CameraUploadPreconditions {

    private static volatile CameraUploadPreconditions instance;

    private Set<String> lastDeviceFiles;
    private boolean lastVideoUpload;

    private CameraUploadPreconditions() {
    }

    public static synchronized CameraUploadPreconditions getInstance() {
        if (instance == null) {
            instance = new CameraUploadPreconditions();
        }
        return instance;
    }

    /**
     * Compares the given state with the one stored by the previous call and stores the new one.
     */
    public synchronized boolean isChanged(List<DocumentFileContract> deviceFiles, boolean isCameraVideoUpload) {
        final Set<String> files = new HashSet<>();
        for (DocumentFileContract deviceFile : deviceFiles) {
            files.add(deviceFile.getUri() + "|" + deviceFile.mHash());
        }
        final boolean changed = lastDeviceFiles == null
                || lastVideoUpload != isCameraVideoUpload
                || !lastDeviceFiles.equals(files);
        lastDeviceFiles = files;
        lastVideoUpload = isCameraVideoUpload;
        return changed;
    }

    public synchronized void clear() {
        lastDeviceFiles = null;
        lastVideoUpload = false;
    }
}
