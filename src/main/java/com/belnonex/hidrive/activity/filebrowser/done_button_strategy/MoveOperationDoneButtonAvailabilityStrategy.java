/*
 * Decides whether the current directory may be the target of a move, returning a Single whose
 * verdict is already computed. It applies the same rules as a copy with one extra step: after the
 * subdirectory check, it rejects a target that is already the parent of any source, since those
 * files already sit there. The encryption checks then follow in order (source and target
 * agreement, imported key, decryptable cached remote entry), and the first failure is returned.
 */
package com.belnonex.hidrive.activity.filebrowser.done_button_strategy;

import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;
import com.belnonex.hidrive.core.interfaces.actions.Transformation;
import com.belnonex.hidrive.core.interfaces.predicate.Predicate;
import com.belnonex.hidrive.core.manager.interfaces.ICachedRemoteFileMgr;
import com.belnonex.hidrive.core.utils.FileUtils;

import io.reactivex.Single;

import java.io.File;
import java.util.List;

public class MoveOperationDoneButtonAvailabilityStrategy implements DoneButtonAvailabilityStrategy {

    private Predicate<Object> encryptionKeyImportedPredicate;
    private final ICachedRemoteFileMgr cachedRemoteFileMgr;
    private final Transformation<String, String> localToRemotePathTransformation;

    public MoveOperationDoneButtonAvailabilityStrategy(Predicate<Object> encryptionKeyImportedPredicate,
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
        // Runs after the subdirectory check, so a target that matches both reports
        // FAILED_SAME_DIR_CHECK.
        if (isCurrentPathTheInitialPath(fileForUploadPathList, currentPath)) {
            return Single.just(DoneButtonAvailabilityResult.FAILED_INITIAL_PATH);
        }
        return Single.just(isValidPathToCopyEncryptedFile(fileForUploadPathList, currentPath));
    }

    private boolean isCurrentPathTheInitialPath(List<String> fileForUploadPathList, String currentPath) {
        for (String localPathForUpload : fileForUploadPathList) {
            // Example: source /a/b.txt has parent /a, so a current path of /a returns true. Each
            // source path needs a parent part, because getParent returns null for a bare name.
            if (new File(localPathForUpload).getParent().equals(currentPath)) {
                return true;
            }
        }
        return false;

    }

    private boolean isCurrentPathTheSubDirForOneOfFiles(List<String> fileForUploadPathList, String currentPath) {
        for (String localPathForUpload : fileForUploadPathList) {
            // Delegates to FileUtils.pathContainsSubPath with the source first and the target
            // second; an empty list yields false.
            if (FileUtils.pathContainsSubPath(localPathForUpload, currentPath)) {
                return true;
            }
        }
        return false;
    }

    private DoneButtonAvailabilityResult isValidPathToCopyEncryptedFile(List<String> fileForUploadPathList,
                                                                          final String currentPath) {
        // A single encrypted source marks the whole selection as encrypted, so a mixed selection
        // must go to an encrypted target.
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
            // Called with a fresh placeholder object; only the predicate's answer is used.
            if (!encryptionKeyImportedPredicate.satisfied(new Object())) {
                return DoneButtonAvailabilityResult.FAILED_ENCRYPTED_DIRECTORY_WITHOUT_IMPORTED_KEY;
            }
        }
        // The remote form of the target gets its own check, because the steps above only examined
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
        // This is a purely textual test: the marker must appear and the path must end in .0.d or
        // .c. So x/D_HDTLRN_a.0.d matches and x/D_HDTLRN_a.d does not.
        return path.contains("D_HDTLRN_")
                && (path.endsWith(".0.d")
                || path.endsWith(".c"));
    }

    private boolean isValidEncryptedDirectory(RemoteFileInfo remoteFileInfo) {
        // An entry missing from the cache counts as not decryptable, which gives
        // FAILED_TO_DECRYPT_ENCRYPTED_FOLDER.
        return remoteFileInfo != null
                && (remoteFileInfo.getDirectoryKey() != null || remoteFileInfo.hasDecodedName());
    }
}
