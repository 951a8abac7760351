/*
 * Accepts a file only if it is image content, is not hidden and is not reported as a shadow file
 * by the given decorator.
 */
package com.belnonex.hidrive.mvp.pictureviewer;

import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.dal.decor.IFileInfoDecorator;
import com.belnonex.hidrive.core.interfaces.predicate.Predicate;
import com.belnonex.hidrive.core.manager.FileProcessingManager;

public class ValidImagePredicate  implements Predicate<FileInfo> {
        private final IFileInfoDecorator fileInfoDecorator ;

        public ValidImagePredicate(IFileInfoDecorator fileInfoDecorator) {
            this.fileInfoDecorator = fileInfoDecorator;
        }

        @Override
        public boolean satisfied(final FileInfo fileInfo) {
            // The checks short-circuit in order, so the decorator is consulted only for visible
            // image files.
            return FileProcessingManager.isImageContent(fileInfo) && !fileInfo.isHidden() && !fileInfoDecorator.isShadowFile(fileInfo);
        }
}
