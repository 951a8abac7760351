/*
 * Immutable pairing of a placeholder resource id with an optional original image file. It is built
 * only through the two factories, and createWithResource leaves the file null.
 */
package com.belnonex.hidrive.core.dal.decor;

import java.io.File;

public class ImageResource
{
	private final int placeholderResourceId;
	private final File originalImageFile;

	public static ImageResource createWithResource( int placeholderResourceId )
	{
		return new ImageResource( placeholderResourceId, null );
	}

	public static ImageResource createWithResourceAndFile( int placeholderResourceId, File originalImageFile )
	{
		return new ImageResource( placeholderResourceId, originalImageFile );
	}

	private ImageResource( int placeholderResourceId, File originalImageFile )
	{
		this.placeholderResourceId = placeholderResourceId;
		this.originalImageFile = originalImageFile;
	}

	public int getPlaceholderResourceId()
	{
		return placeholderResourceId;
	}

	public File getOriginalImageFile()
	{
		// Null for instances made with createWithResource, so callers must check before reading
		// the file.
		return originalImageFile;
	}
}
