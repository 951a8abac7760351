/*
 * Checks a folder's children lazily. The scan runs only when the returned Single is subscribed, on
 * whatever scheduler the caller chooses, and stops at the first matching child.
 */
package com.belnonex.hidrive.cameraupload.predicate;

import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.manager.FileProcessingManager;

import io.reactivex.Single;

/**
 * Satisfied when the folder holds an image or video file, or a subfolder that is not encrypted.
 */
public class FolderContainsMediaFileOrPlainSubfolderPredicate {

    public Single<Boolean> satisfied(FileInfo directory) {
        return Single.fromCallable(() -> {
            if (directory == null || directory.getChilds() == null) {
                return false;
            }
            for (FileInfo child : directory.getChilds()) {
                if (child.isDirectory()) {
                    // A subfolder counts only when hasDecodedName is false. One with a decoded
                    // name is skipped, and the scan goes on.
                    if (!child.hasDecodedName()) {
                        return true;
                    }
                } else if (FileProcessingManager.isImageContent(child)
                        || FileProcessingManager.isVideoStreamedContent(child)) {
                    return true;
                }
            }
            return false;
        });
    }
}
