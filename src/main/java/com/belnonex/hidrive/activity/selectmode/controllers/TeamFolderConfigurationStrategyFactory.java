/*
 * Chooses the contextual action bar configuration for a select mode, based on how many items are
 * selected and what kind they are. A single item gets a folder, picture or file strategy. Two or
 * more items get the multi-item strategy, along with counts of folders and images. An empty list
 * gets the common strategy. The injected collaborators are filled in by the constructor, so they
 * are ready before create can be called.
 */
package com.belnonex.hidrive.activity.selectmode.controllers;

import android.content.Context;

import com.belnonex.hidrive.bll.clipboard.ClipboardProcessingPredicate;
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

public class TeamFolderConfigurationStrategyFactory {
    @Inject
    private ClipboardProcessingPredicate clipboardProcessingPredicate;
    @Inject
    private IFileInfoDecorator fileInfoDecorator;
    @Inject
    private HidrivePathUtils hidrivePathUtils;

    /**
     * Fills the injected fields from the context's injector; without this, the decorator and
     * predicate fields would stay null and create would fail when it uses them.
     */
    public TeamFolderConfigurationStrategyFactory(Context context) {
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
    }

    public ICABConfigurationStrategy create(final List<FileInfo> selectedList, int totalFilesCount,
                                            boolean canModifyFiles) {
        // Sizes are handled as 1, then more than 1, then anything else; a null list throws here
        // before any branch is taken.
        if (selectedList.size() == 1) {
            final FileInfo fileInfo = selectedList.get(0);
            // The directory test comes first, so a directory always gets the folder strategy,
            // whatever isImageContent would say about it.
            if (fileInfo.isDirectory()) {
                return CABConfigurationStrategy.createPublicFolderSelectModeSingleFolderConfigurationStrategy(
                        fileInfo,
                        totalFilesCount,
                        canModifyFiles,
                        fileInfoDecorator.isFileContentEncrypted(fileInfo),
                        new EncryptedRemoteFilePathPredicate(fileInfoDecorator, hidrivePathUtils),
                        fileInfoDecorator,
                        clipboardProcessingPredicate,
                        new TopLevelEncryptionFolderPredicate()
                );
            } else if (FileProcessingManager.isImageContent(fileInfo)) {
                return CABConfigurationStrategy.createPublicFolderSelectModeSinglePictureConfigurationStrategy(
                        fileInfo, totalFilesCount,
                        FavoritesController.getInstance(),
                        fileInfoDecorator.isFileContentEncrypted(fileInfo), canModifyFiles,
                        fileInfoDecorator,
                        clipboardProcessingPredicate);
            } else {
                return CABConfigurationStrategy.createPublicFolderSelectModeSingleFileConfigurationStrategy(
                        fileInfo, totalFilesCount,
                        FavoritesController.getInstance(),
                        fileInfoDecorator.isFileContentEncrypted(fileInfo),
                        canModifyFiles,
                        new EncryptedRemoteFilePathPredicate(fileInfoDecorator, hidrivePathUtils),
                        fileInfoDecorator,
                        clipboardProcessingPredicate,
                        new TopLevelEncryptionFolderPredicate());
            }
        } else if (selectedList.size() > 1) {
            // The two tallies are checked independently, not as else-if. foldersCount counts
            // directories and filesCount counts items with image content. For example, two photos
            // and one folder give filesCount 2 and foldersCount 1, and a non-image, non-directory
            // file adds to neither count.
            int filesCount = 0, foldersCount = 0;
            for (FileInfo fileInfo : selectedList) {
                if (fileInfo.isDirectory()) {
                    foldersCount++;
                }
                if (FileProcessingManager.isImageContent(fileInfo)) {
                    filesCount++;
                }
            }
            return CABConfigurationStrategy.createPublicFolderSelectModeMultipleItemsConfigurationStrategy(
                    selectedList, filesCount, foldersCount, totalFilesCount,
                    FavoritesController.getInstance(),
                    fileInfoDecorator,
                    canModifyFiles,
                    clipboardProcessingPredicate);
        }
        // Reached only for an empty selection, since a size of 1 and a size above 1 both return
        // earlier.
        return CABConfigurationStrategy.createSelectModeCommonConfigurationStrategy();
    }
}
