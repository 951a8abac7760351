/*
 * Allows any target except an encrypted remote directory that cannot be decrypted. The selected
 * source paths are ignored; only the current path, converted to its remote form, is examined.
 */
package com.belnonex.hidrive.activity.filebrowser.done_button_strategy;

import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;
import com.belnonex.hidrive.core.interfaces.actions.Transformation;
import com.belnonex.hidrive.core.manager.interfaces.ICachedRemoteFileMgr;

import io.reactivex.Single;

import java.util.List;

public class ValidDirectoryDoneButtonAvailabilityStrategy implements DoneButtonAvailabilityStrategy {

    private final ICachedRemoteFileMgr cachedRemoteFileMgr;
    private final Transformation<String, String> localToRemotePathTransformation;

    public ValidDirectoryDoneButtonAvailabilityStrategy(ICachedRemoteFileMgr cachedRemoteFileMgr,
                                                        Transformation<String, String> localToRemotePathTransformation) {
        this.cachedRemoteFileMgr = cachedRemoteFileMgr;
        this.localToRemotePathTransformation = localToRemotePathTransformation;
    }

    @Override
    public Single<DoneButtonAvailabilityResult> enabled(List<String> fileForUploadPathList, String currentPath) {
        // Single.create defers the transformation and the cache lookup until subscription, so they
        // run on whatever scheduler the subscriber uses.
        return Single.create(e -> {
            String remoteCurrentPath = localToRemotePathTransformation.transform(currentPath);
            if (isEncryptedPath(remoteCurrentPath)) {
                RemoteFileInfo remoteFileInfo = cachedRemoteFileMgr.getFileFromCacheWithoutChildrenAndShares(remoteCurrentPath);
                // Nothing is emitted once the subscriber has disposed.
                if (!e.isDisposed()) {
                    // A path missing from the cache, or one with neither a directory key nor a
                    // decoded name, yields FAILED_TO_DECRYPT_ENCRYPTED_FOLDER.
                    e.onSuccess(remoteFileInfo != null && isValidEncryptedDirectory(remoteFileInfo) ?
                            DoneButtonAvailabilityResult.ENABLED :
                            DoneButtonAvailabilityResult.FAILED_TO_DECRYPT_ENCRYPTED_FOLDER);
                }
            } else {
                if (!e.isDisposed()) {
                    e.onSuccess(DoneButtonAvailabilityResult.ENABLED);
                }
            }
        });
    }

    private boolean isValidEncryptedDirectory(RemoteFileInfo remoteFileInfo) {
        return remoteFileInfo.getDirectoryKey() != null || remoteFileInfo.hasDecodedName();
    }

    private boolean isEncryptedPath(String path) {
        // The same textual test as the copy and move strategies: the marker must be present and
        // the path must end in .0.d or .c.
        return path.contains("D_HDTLRN_")
                && (path.endsWith(".0.d")
                || path.endsWith(".c"));
    }
}
