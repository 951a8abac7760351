/*
 * Contract for deriving what a FileInfo looks like on screen: its display name, icons, thumbnails,
 * placeholder resources and date texts. It also answers questions about encrypted folders, their
 * key files and shadow files. Icon and thumbnail methods take the target width and height. Most
 * parameters are marked non-null; the list checks and getDecodedPath are not.
 */
package com.belnonex.hidrive.core.dal.decor;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import com.sellalin.zuzik.itemsview.recyclerview.ItemWrapper;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.manager.interfaces.ICachedRemoteFileMgr;
import com.belnonex.hidrive.core.optional.Optional;

import io.reactivex.Observable;

import java.util.List;

public interface IFileInfoDecorator
{
	String getDisplayName( @NonNull FileInfo fileInfo );

	int getIconResIdByType( @NonNull FileInfo fileInfo );

	String getLastModifiedTextRepresentation( @NonNull FileInfo fileInfo );

	Bitmap getDisplayIcon( @NonNull FileInfo fileInfo, int thumbnailWidth, int thumbnailHeight );

	Bitmap getDefaultIcon( @NonNull FileInfo fileInfo );

	/**
	 * Returns the deprecated bitmap-and-flag bundle; getImageResource returns a placeholder id
	 * with an optional source file instead.
	 */
	DisplayIconBundle getDisplayIconBundle( @NonNull FileInfo entity, int thumbnailWidth, int thumbnailHeight );

	ImageResource getImageResource( @NonNull ItemWrapper<FileInfo> itemWrapper, @NonNull FileInfo fileInfo, int thumbnailWidth, int thumbnailHeight );

	String getCreateDateDescription( @NonNull FileInfo fileInfo );

	String getLastModifiedDateDescription( @NonNull FileInfo fileInfo );

	boolean isEncryptedFolder( @NonNull FileInfo fileInfo );

	boolean isLookLikeEncryptedFolderRootKeyFile( @NonNull FileInfo fileInfo );

	/**
	 * Looks up the key file through the given API client asynchronously and emits pairs of
	 * FileInfo.
	 */
	Observable<Pair<FileInfo, FileInfo>> findEncryptedFolderKeyFile( @NonNull FileInfo fileInfo, ApiClientWrapper apiClientWrapper );

	boolean isFileContentEncrypted( @NonNull FileInfo fileInfo );

	boolean containsEncryptedRootFolder( List<FileInfo> list );

	boolean containsEncryptedItems( List<FileInfo> list );

	boolean hasThumbnail( @NonNull FileInfo fileInfo, int width, int height );

	/**
	 * Resolves the decoded path with the cached remote file manager and returns an Optional.
	 */
	Optional<String> getDecodedPath( FileInfo encodedFileInfo, ICachedRemoteFileMgr icachedRemoteFileMgr );

	boolean isTopLevelEncryptedFolder( @NonNull FileInfo fileInfo );

	boolean isShadowFile( @NonNull FileInfo fileInfo );

	boolean isRootOfEncryptedFolder( @NonNull FileInfo fileInfo );
}
