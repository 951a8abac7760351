/*
 * Builds a picture-info title for a path: the path is first rewritten with its root folder name
 * and then stripped of its last file-name segment.
 */
package com.belnonex.hidrive.views.picturegallery;

import android.content.Context;

import com.google.inject.Inject;
import com.belnonex.hidrive.core.utils.FileUtils;
import com.belnonex.hidrive.provider.HidrivePathProvider;
import com.belnonex.hidrive.utils.HiDriveSpecificStringUtils;

import java.io.File;

public class FileExifInfoTitleFactory implements ExifInfoTitleFactory {

	private HidrivePathProvider hidrivePathProvider;

	@Inject
	public FileExifInfoTitleFactory(HidrivePathProvider hidrivePathProvider) {
		this.hidrivePathProvider = hidrivePathProvider;
	}

	@Override
	public String create(Context context, String path) {
		return removeFileNameFromPath(HiDriveSpecificStringUtils.getRootFolderNameForPath(context, path, hidrivePathProvider));
	}

	/**
	 * Only the last occurrence of "/" plus the name is removed. For example, "/Photos/a.jpg"
	 * becomes "/Photos".
	 */
	private String removeFileNameFromPath(String parentFileInfoPath) {
		String fileName = File.separator + FileUtils.extractFileName(parentFileInfoPath);
		// lastIndexOf picks the final match, so an earlier folder with the same name as the file
		// stays, e.g. "/a.jpg/a.jpg" becomes "/a.jpg".
		int index = parentFileInfoPath.lastIndexOf(fileName);
		// If the separator plus the name is not found, the path comes back unchanged.
		if (index < 0) {
			return parentFileInfoPath;
		}
		// Text after the removed segment is kept.
		return parentFileInfoPath.substring(0, index) + parentFileInfoPath.substring(index + fileName.length());
	}
}
