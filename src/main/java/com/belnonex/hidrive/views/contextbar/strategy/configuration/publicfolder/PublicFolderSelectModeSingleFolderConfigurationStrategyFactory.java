/*
 * Builds the action bar setup for one selected folder in a public share, in the same way as the
 * single-file factory but without the open-with and favorite items. It starts from the common
 * select-mode strategy and puts download and social share on the toolbar, with the remaining
 * actions in the popup. The read-only and owner-only flags, together with the restricted and
 * protected path predicates, decide which items are disabled or omitted. The finished list is set
 * on the strategy, which is then returned.
 */
package com.belnonex.hidrive.views.contextbar.strategy.configuration.publicfolder;

import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.dal.decor.IFileInfoDecorator;
import com.belnonex.hidrive.core.interfaces.predicate.Predicate;
import com.belnonex.hidrive.core.views.contextbar.strategy.configuration.ICABConfigurationStrategy;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItem;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItemType;
import com.belnonex.hidrive.views.contextbar.strategy.configuration.CABConfigurationStrategy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PublicFolderSelectModeSingleFolderConfigurationStrategyFactory {
	
	public ICABConfigurationStrategy create(FileInfo fileInfo, int numberOfSelectedMediaItems, boolean publicShareReadOnly, boolean ownerOnlyNotSharable, IFileInfoDecorator fileInfoDecorator, Predicate<String> publicShareRestrictedPathsPredicate, Predicate<String> publicShareProtectedPathsPredicate) {
		CABConfigurationStrategy strategy = getSelectModeCommonConfigurationStrategy();
		List<ToolbarItem> items = new ArrayList<>();
		
		ToolbarItem downloadToolbarItem = createItemForToolbar(strategy, ToolbarItemType.DOWNLOAD);
		ToolbarItem socialShareToolbarItem = createItemForToolbar(strategy, ToolbarItemType.SOCIAL_SHARE);
		// Download and social share are disabled together when sharing is owner-only or the full
		// path is restricted. Unlike the file factory, disabling download here does not depend on
		// isDirectory.
		if(ownerOnlyNotSharable || publicShareRestrictedPathsPredicate.satisfied(fileInfo.getFullPath())) {
			downloadToolbarItem.setIsActive(false);
			socialShareToolbarItem.setIsActive(false);
		}
		items.add(downloadToolbarItem);
		
		items.add(socialShareToolbarItem);
		
		// A read-only share drops delete, move and rename completely.
		if(!publicShareReadOnly) {
			items.add(createItemForPopup(strategy, ToolbarItemType.DELETE));
			items.add(createItemForPopup(strategy, ToolbarItemType.MOVE));
			
			// Encrypted content allows rename even on a protected or restricted path, because the
			// OR bypasses both predicate checks.
			if((!publicShareProtectedPathsPredicate.satisfied(fileInfo.getPath()) && !publicShareRestrictedPathsPredicate.satisfied(fileInfo.getPath())) || fileInfoDecorator.isFileContentEncrypted(fileInfo)) {
				items.add(createItemForPopup(strategy, ToolbarItemType.RENAME));
			}
		}
		// Copy is withheld only when encrypted items are present without an encrypted root folder.
		if (!containsEncryptedFilesAndIsNotRootEncryptedFolder(Collections.singletonList(fileInfo), fileInfoDecorator)) {
			items.add(createItemForPopup(strategy, ToolbarItemType.COPY));
		}
		items.add(createItemForPopup(strategy, ToolbarItemType.INFO));
		// Only a count of exactly 1 selects DESELECT_ALL; any other value falls through to
		// SELECT_ALL.
		if (numberOfSelectedMediaItems == 1) {
			items.add(createItemForPopup(strategy, ToolbarItemType.DESELECT_ALL));
		}
		else {
			items.add(createItemForPopup(strategy, ToolbarItemType.SELECT_ALL));
		}
		
		strategy.setToolbarItems(items);
		return strategy;
	}
	
	private CABConfigurationStrategy getSelectModeCommonConfigurationStrategy() {
		// The cast fails at runtime if the factory method returns another implementation.
		return (CABConfigurationStrategy) CABConfigurationStrategy.createSelectModeCommonConfigurationStrategy();
	}
	
	private ToolbarItem createItemForPopup(CABConfigurationStrategy strategy, ToolbarItemType type) {
		return CABConfigurationStrategy.createItemForPopup(strategy, type);
	}
	
	private ToolbarItem createItemForToolbar(CABConfigurationStrategy strategy, ToolbarItemType type) {
		return CABConfigurationStrategy.createItemForToolbar(strategy, type);
	}
	
	/**
	 * Both decorator queries receive the same list, so the result describes that one folder.
	 */
	private static boolean containsEncryptedFilesAndIsNotRootEncryptedFolder(List<FileInfo> files, IFileInfoDecorator fileInfoDecorator) {
		return fileInfoDecorator.containsEncryptedItems(files) && !fileInfoDecorator.containsEncryptedRootFolder(files);
	}
}
