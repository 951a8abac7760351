package com.belnonex.hidrive.cameraupload.migration;

import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.dal.decor.IFileInfoDecorator;
import com.belnonex.hidrive.core.manager.FileProcessingManager;

/**
 * Takes into the camera upload migration only the photos and videos of the old folder, plain
 * (not encrypted) ones.
 */
public class MigrationFileInfoValidator {

    private final IFileInfoDecorator fileInfoDecorator;

    public MigrationFileInfoValidator(IFileInfoDecorator fileInfoDecorator) {
        this.fileInfoDecorator = fileInfoDecorator;
    }

    public boolean validate(FileInfo fileInfo) {
        return fileInfo != null
                && !fileInfo.isDirectory()
                && !fileInfoDecorator.isFileContentEncrypted(fileInfo)
                && (FileProcessingManager.isImageContent(fileInfo)
                || FileProcessingManager.isVideoStreamedContent(fileInfo));
    }
}
