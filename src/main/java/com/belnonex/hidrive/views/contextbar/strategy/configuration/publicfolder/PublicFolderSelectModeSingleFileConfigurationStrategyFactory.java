/*
 * Builds the contextual action bar setup for one selected item in a public share. It starts from
 * the common select-mode strategy, adds download and social share as toolbar items and everything
 * else as popup items, and stores the ordered list on that strategy before returning it. Two flags
 * decide what is disabled or left out: whether sharing is limited to the owner, and whether the
 * share is read-only. Two path predicates, for restricted and protected paths, do the same.
 */
package com.belnonex.hidrive.views.contextbar.strategy.configuration.publicfolder;

import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.dal.decor.IFileInfoDecorator;
import com.belnonex.hidrive.core.interfaces.predicate.Predicate;
import com.belnonex.hidrive.core.manager.interfaces.IFavoritesController;
import com.belnonex.hidrive.core.views.contextbar.strategy.configuration.ICABConfigurationStrategy;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItem;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItemType;
import com.belnonex.hidrive.views.contextbar.strategy.configuration.CABConfigurationStrategy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PublicFolderSelectModeSingleFileConfigurationStrategyFactory {
	
	public ICABConfigurationStrategy create(FileInfo fileInfo, int numberOfSelectedMediaItems, IFavoritesController favoritesController, IFileInfoDecorator fileInfoDecorator, boolean ownerOnlyNotSharable, boolean publicShareReadOnly, Predicate<String> publicShareRestrictedPathsPredicate, Predicate<String> publicShareProtectedPathsPredicate) {
		CABConfigurationStrategy strategy = getSelectModeCommonConfigurationStrategy();
		List<ToolbarItem> items = new ArrayList<>();
		
		ToolbarItem downloadToolbarItem = createItemForToolbar(strategy, ToolbarItemType.DOWNLOAD);
		// Download is still listed but made inactive, and only for a directory on an owner-only
		// share, so plain files stay downloadable.
		if (ownerOnlyNotSharable && fileInfo.isDirectory()) {
			downloadToolbarItem.setIsActive(false);
		}
		items.add(downloadToolbarItem);
		
		ToolbarItem socialShareToolbarItem = createItemForToolbar(strategy, ToolbarItemType.SOCIAL_SHARE);
		// The restricted check here tests getFullPath, while the rename check below tests getPath.
		// Because of short-circuiting, the predicate is not consulted at all when
		// ownerOnlyNotSharable is true.
		if(ownerOnlyNotSharable || publicShareRestrictedPathsPredicate.satisfied(fileInfo.getFullPath())) {
			socialShareToolbarItem.setIsActive(false);
		}
		items.add(socialShareToolbarItem);
		
		items.add(createItemForPopup(strategy, ToolbarItemType.OPEN_WITH));
        // Exactly one of the two favorite items is added, chosen by whether the controller already
        // holds this item.
        if(favoritesController.isInFavorites(fileInfo)) {
			items.add(createItemForPopup(strategy, ToolbarItemType.REMOVE_FROM_FAVORITE));
		}
		else {
			items.add(createItemForPopup(strategy, ToolbarItemType.FAVORITE));
		}
		
		// On a read-only share, delete, move and rename are left out entirely rather than shown as
		// inactive.
		if(!publicShareReadOnly) {
			items.add(createItemForPopup(strategy, ToolbarItemType.DELETE));
			items.add(createItemForPopup(strategy, ToolbarItemType.MOVE));
			
			// Rename needs a path that is neither protected nor restricted, unless the content is
			// encrypted, which allows it regardless. For example, a protected path with encrypted
			// content still gets rename.
			if((!publicShareProtectedPathsPredicate.satisfied(fileInfo.getPath()) && !publicShareRestrictedPathsPredicate.satisfied(fileInfo.getPath())) || fileInfoDecorator.isFileContentEncrypted(fileInfo)) {
				items.add(createItemForPopup(strategy, ToolbarItemType.RENAME));
			}
		}
		// Copy is left out only when the decorator finds encrypted items in this one-element list
		// and finds no encrypted root folder in it.
		if (!containsEncryptedFilesAndIsNotRootEncryptedFolder(Collections.singletonList(fileInfo), fileInfoDecorator)) {
			items.add(createItemForPopup(strategy, ToolbarItemType.COPY));
		}
		items.add(createItemForPopup(strategy, ToolbarItemType.INFO));
		// A count of exactly 1 gives DESELECT_ALL; any other count, including 0, gives SELECT_ALL.
		if (numberOfSelectedMediaItems == 1) {
			items.add(createItemForPopup(strategy, ToolbarItemType.DESELECT_ALL));
		}
		else {
			items.add(createItemForPopup(strategy, ToolbarItemType.SELECT_ALL));
		}
		
		strategy.setToolbarItems(items);
		return strategy;
	}
	
	/**
	 * Returns true only when both decorator checks on the same list agree: encrypted items are
	 * present and no encrypted root folder is.
	 */
	private static boolean containsEncryptedFilesAndIsNotRootEncryptedFolder(List<FileInfo> files, IFileInfoDecorator fileInfoDecorator) {
		return fileInfoDecorator.containsEncryptedItems(files) && !fileInfoDecorator.containsEncryptedRootFolder(files);
	}
	
	private CABConfigurationStrategy getSelectModeCommonConfigurationStrategy() {
		// The cast throws ClassCastException if the shared factory method returns some other
		// ICABConfigurationStrategy implementation.
		return (CABConfigurationStrategy) CABConfigurationStrategy.createSelectModeCommonConfigurationStrategy();
	}
	
	private ToolbarItem createItemForPopup(CABConfigurationStrategy strategy, ToolbarItemType type) {
		return CABConfigurationStrategy.createItemForPopup(strategy, type);
	}
	
	private ToolbarItem createItemForToolbar(CABConfigurationStrategy strategy, ToolbarItemType type) {
		return CABConfigurationStrategy.createItemForToolbar(strategy, type);
	}
	
}
