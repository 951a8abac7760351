package com.belnonex.hidrive.activity.clipboard;

import android.content.Context;

import com.google.inject.Inject;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.dal.decor.IFileInfoDecorator;
import com.belnonex.hidrive.manager.EncryptionManager;

import roboguice.RoboGuice;

public class SingleFileSelectedTitleFactory implements TitleFactory {

    @Inject
    private IFileInfoDecorator fileInfoDecorator;

    @Inject
    private EncryptionManager encryptionManager;

    private final int titleResId;
    private final FileInfo fileInfo;

    public SingleFileSelectedTitleFactory(Context context, int titleResId, FileInfo fileInfo) {
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        this.titleResId = titleResId;
        this.fileInfo = fileInfo;
    }

    @Override
    public String create(Context context) {
        String fileName = isEncryptedItem(fileInfo) && encryptionManager.hasAtLeastOneKey() ?
                fileInfo.getDecodedName() : fileInfo.getName();
        // For example, a title string "Copy" and the name a.txt yield "Copy : a.txt".
        return String.format("%s : %s", context.getString(titleResId), fileName);
    }

    /**
     * An item counts as encrypted when it is an encrypted folder or a file whose content is
     * encrypted.
     */
    private boolean isEncryptedItem(FileInfo fileInfo) {
        return fileInfoDecorator.isEncryptedFolder(fileInfo) ||
                fileInfoDecorator.isFileContentEncrypted(fileInfo);
    }
}
