/*
 * Pairs a bitmap with a flag telling whether it is a thumbnail; both are fixed when constructed.
 */
package com.belnonex.hidrive.core.dal.decor;

import android.graphics.Bitmap;

@Deprecated
public class DisplayIconBundle
{
	private Bitmap bitmap;
	private boolean isThumbnail;

	public DisplayIconBundle( Bitmap bitmap, boolean isThumbnail )
	{
		this.bitmap = bitmap;
		this.isThumbnail = isThumbnail;
	}

	public Bitmap getBitmap()
	{
		return bitmap;
	}

	public boolean isThumbnail()
	{
		return isThumbnail;
	}
}
