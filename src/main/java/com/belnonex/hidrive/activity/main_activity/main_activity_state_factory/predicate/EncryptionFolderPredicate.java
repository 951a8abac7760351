/*
 * Treats a file as an encryption folder when the injected decorator reports it either as the root
 * of an encrypted folder or as an encrypted folder itself.
 */
package com.belnonex.hidrive.activity.main_activity.main_activity_state_factory.predicate;

import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.dal.decor.IFileInfoDecorator;
import com.belnonex.hidrive.core.interfaces.predicate.Predicate;

public class EncryptionFolderPredicate implements Predicate<FileInfo> {
    private final IFileInfoDecorator fileInfoDecorator;

    public EncryptionFolderPredicate(IFileInfoDecorator fileInfoDecorator) {
        this.fileInfoDecorator = fileInfoDecorator;
    }

    @Override
    public boolean satisfied(FileInfo file) {
        // The root check runs first and short-circuits, so the second check is only asked when the
        // first is false.
        return fileInfoDecorator.isRootOfEncryptedFolder(file) || fileInfoDecorator.isEncryptedFolder(file);
    }
}
