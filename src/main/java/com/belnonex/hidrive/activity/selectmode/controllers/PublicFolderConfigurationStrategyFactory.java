/*
 * Chooses the action bar configuration for a selection in a public folder: one folder, one image,
 * one other file, several items, or none. The constructor fills the injected decorator and path
 * helper. create then uses them for encryption checks and to build the path predicates. Single
 * selections branch on directory first, then on image content. Multi-item selections are
 * summarised as folder and picture tallies instead.
 */
package com.belnonex.hidrive.activity.selectmode.controllers;

import android.content.Context;

import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.dal.decor.IFileInfoDecorator;
import com.belnonex.hidrive.core.manager.FileProcessingManager;
import com.belnonex.hidrive.core.views.contextbar.strategy.configuration.ICABConfigurationStrategy;
import com.belnonex.hidrive.encryption.EncryptedRemoteFilePathPredicate;
import com.belnonex.hidrive.encryption.TopLevelEncryptionFolderPredicate;
import com.belnonex.hidrive.manager.FavoritesController;
import com.belnonex.hidrive.provider.HidrivePathUtils;
import com.belnonex.hidrive.views.contextbar.strategy.configuration.CABConfigurationStrategy;

import java.util.List;

import javax.inject.Inject;

import roboguice.RoboGuice;

public class PublicFolderConfigurationStrategyFactory {

    @Inject
    private IFileInfoDecorator fileInfoDecorator;
    @Inject
    private HidrivePathUtils hidrivePathUtils;

    public PublicFolderConfigurationStrategyFactory(Context context) {
        // Fills the two @Inject fields. create dereferences fileInfoDecorator in every non-empty
        // branch, so it relies on this injection having run first.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
    }

    public ICABConfigurationStrategy create(List<FileInfo> selectedFiles, int totalFilesCount, boolean shouldUpdate, boolean hasSharePermission) {
        if (selectedFiles.size() == 1) {
            FileInfo fileInfo = selectedFiles.get(0);
            // Directory is tested before image content, so a selected directory never reaches the
            // picture branch.
            if (fileInfo.isDirectory()) {
                return CABConfigurationStrategy.createPublicFolderSelectModeSingleFolderConfigurationStrategy(
                        fileInfo,
                        totalFilesCount,
                        hasSharePermission,
                        fileInfoDecorator.isFileContentEncrypted(fileInfo),
                        new EncryptedRemoteFilePathPredicate(fileInfoDecorator, hidrivePathUtils),
                        new TopLevelEncryptionFolderPredicate(),
                        fileInfoDecorator
                );
            } else if (FileProcessingManager.isImageContent(fileInfo)) {
                // Only this branch and the multi-item branch receive shouldUpdate; the folder and
                // other-file branches do not take it.
                return CABConfigurationStrategy.createPublicFolderSelectModeSinglePictureConfigurationStrategy(
                        fileInfo,
                        totalFilesCount,
                        FavoritesController.getInstance(),
                        fileInfoDecorator.isFileContentEncrypted(fileInfo),
                        shouldUpdate,
                        hasSharePermission,
                        fileInfoDecorator
                );
            } else {
                // Any single item that is neither a directory nor image content lands here, with
                // new encryption predicates built for this call.
                return CABConfigurationStrategy.createPublicFolderSelectModeSingleFileConfigurationStrategy(
                        fileInfo,
                        totalFilesCount,
                        FavoritesController.getInstance(),
                        fileInfoDecorator.isFileContentEncrypted(fileInfo),
                        hasSharePermission,
                        new EncryptedRemoteFilePathPredicate(fileInfoDecorator, hidrivePathUtils),
                        new TopLevelEncryptionFolderPredicate(),
                        fileInfoDecorator
                );
            }
        } else if (selectedFiles.size() > 1) {
            // Folders and pictures are tallied by separate checks. For example, five items made of
            // two folders and three images give folderCount 2 and pictureCount 3.
            int folderCount = 0;
            int pictureCount = 0;
            for (FileInfo fileInfo : selectedFiles) {
                if (fileInfo.isDirectory()) {
                    folderCount++;
                }
                if (FileProcessingManager.isImageContent(fileInfo)) {
                    pictureCount++;
                }
            }
            return CABConfigurationStrategy.createPublicFolderSelectModeMultipleItemsConfigurationStrategy(
                    selectedFiles,
                    pictureCount,
                    folderCount,
                    totalFilesCount,
                    FavoritesController.getInstance(),
                    fileInfoDecorator,
                    shouldUpdate,
                    hasSharePermission
                    );
        } else {
            // Reached only for an empty selection, so no files, counts or permission flags are
            // passed.
            return CABConfigurationStrategy.createSelectModeCommonConfigurationStrategy();
        }
    }
}
