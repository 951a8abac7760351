/*
 * Judges a device file only by the extension taken from its name, not by its content. A renamed
 * file therefore passes or fails according to its new name.
 */
package com.belnonex.hidrive.cameraupload.predicate;

import com.belnonex.hidrive.cameraupload.base.document_file.DocumentFileContract;
import com.belnonex.hidrive.core.interfaces.predicate.Predicate;
import com.belnonex.hidrive.core.manager.FileProcessingManager;
import com.belnonex.hidrive.core.utils.FileUtils;

/**
 * Lets through the images whose extension the app knows as an image format.
 */
public class SupportedImagePredicate implements Predicate<DocumentFileContract> {

    @Override
    public boolean satisfied(DocumentFileContract value) {
        // A null file, or a file with a null name, is rejected.
        return value != null && value.getName() != null
                && FileProcessingManager.isImageContent(FileUtils.extractFileExtension(value.getName()));
    }
}
