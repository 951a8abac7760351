/*
 * Decides whether the current directory may be the target of a copy, returning a Single that
 * already holds the verdict. Checks run in a fixed order and the first failure wins. First the
 * target is checked against the sources as a subdirectory; then source and target must agree on
 * being encrypted; then an encrypted target needs the imported-key predicate; finally the cached
 * remote entry of an encrypted target must be decryptable. Encryption is judged purely from path
 * text, through isEncryptedPath.
 */
package com.belnonex.hidrive.activity.filebrowser.done_button_strategy;

import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;
import com.belnonex.hidrive.core.interfaces.actions.Transformation;
import com.belnonex.hidrive.core.interfaces.predicate.Predicate;
import com.belnonex.hidrive.core.manager.interfaces.ICachedRemoteFileMgr;
import com.belnonex.hidrive.core.utils.FileUtils;

import io.reactivex.Single;

import java.util.List;

public class CopyOperationDoneButtonAvailabilityStrategy implements DoneButtonAvailabilityStrategy {

    private final Predicate<Object> encryptionKeyImportedPredicate;
    private final ICachedRemoteFileMgr cachedRemoteFileMgr;
    private final Transformation<String, String> localToRemotePathTransformation;

    public CopyOperationDoneButtonAvailabilityStrategy(Predicate<Object> encryptionKeyImportedPredicate,
                                                       ICachedRemoteFileMgr cachedRemoteFileMgr,
                                                       Transformation<String, String> localToRemotePathTransformation) {
        this.encryptionKeyImportedPredicate = encryptionKeyImportedPredicate;
        this.cachedRemoteFileMgr = cachedRemoteFileMgr;
        this.localToRemotePathTransformation = localToRemotePathTransformation;
    }

    @Override
    public Single<DoneButtonAvailabilityResult> enabled(final List<String> fileForUploadPathList, final String currentPath) {
        if (isCurrentPathTheSubDirForOneOfFiles(fileForUploadPathList, currentPath)) {
            return Single.just(DoneButtonAvailabilityResult.FAILED_SAME_DIR_CHECK);
        }
        return Single.just(isValidPathToCopyEncryptedFile(fileForUploadPathList, currentPath));
    }

    private boolean isCurrentPathTheSubDirForOneOfFiles(List<String> fileForUploadPathList, String currentPath) {
        // Stops at the first source for which FileUtils.pathContainsSubPath holds; an empty list
        // yields false.
        for (String localPathForUpload : fileForUploadPathList) {
            if (FileUtils.pathContainsSubPath(localPathForUpload, currentPath)) {
                return true;
            }
        }
        return false;
    }

    private DoneButtonAvailabilityResult isValidPathToCopyEncryptedFile(List<String> fileForUploadPathList,
                                                                          final String currentPath) {
        // One encrypted source is enough to mark the whole selection as encrypted. Example:
        // sources a/D_HDTLRN_x.c and a/y.txt with target a/b give
        // FAILED_ENCRYPTED_TO_NON_ENCRYPTED.
        boolean anySourcePathIsEncrypted = false;
        for (String localSourcePath : fileForUploadPathList) {
            if (isEncryptedPath(localSourcePath)) {
                anySourcePathIsEncrypted = true;
                break;
            }
        }
        if (anySourcePathIsEncrypted && !isEncryptedPath(currentPath)) {
            return DoneButtonAvailabilityResult.FAILED_ENCRYPTED_TO_NON_ENCRYPTED;
        }
        if (!anySourcePathIsEncrypted && isEncryptedPath(currentPath)) {
            return DoneButtonAvailabilityResult.FAILED_NON_ENCRYPTED_TO_ENCRYPTED;
        }
        if (isEncryptedPath(currentPath)) {
            // The predicate receives a fresh placeholder object; only its answer matters.
            if (!encryptionKeyImportedPredicate.satisfied(new Object())) {
                return DoneButtonAvailabilityResult.FAILED_ENCRYPTED_DIRECTORY_WITHOUT_IMPORTED_KEY;
            }
        }
        // The remote form of the target gets its own check, because the steps above only looked at
        // the local form.
        String remoteCurrentPath = localToRemotePathTransformation.transform(currentPath);
        if (isEncryptedPath(remoteCurrentPath)) {
            RemoteFileInfo remoteFileInfo = cachedRemoteFileMgr.getFileFromCacheWithoutChildrenAndShares(remoteCurrentPath);
            if (!isValidEncryptedDirectory(remoteFileInfo)) {
                return DoneButtonAvailabilityResult.FAILED_TO_DECRYPT_ENCRYPTED_FOLDER;
            }
        }
        return DoneButtonAvailabilityResult.ENABLED;
    }

    private boolean isEncryptedPath(String path) {
        // A path counts as encrypted when it contains the marker and ends in .0.d or .c. For
        // example, x/D_HDTLRN_a.c matches and x/D_HDTLRN_a.txt does not.
        return path.contains("D_HDTLRN_")
                && (path.endsWith(".0.d")
                || path.endsWith(".c"));
    }

    private boolean isValidEncryptedDirectory(RemoteFileInfo remoteFileInfo) {
        // A directory is decryptable when it has a directory key or an already decoded name.
        return remoteFileInfo.getDirectoryKey() != null || remoteFileInfo.hasDecodedName();
    }
}
