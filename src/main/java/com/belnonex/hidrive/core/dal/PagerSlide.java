/*
 * Holds resource ids for one pager slide: portrait and landscape images plus title and description
 * text.
 */
package com.belnonex.hidrive.core.dal;

import android.content.res.Configuration;

public class PagerSlide
{
	private int portraitImageResourceId;
	private int landscapeImageResourceId;
	private int titleResourceId;
	private int descriptionResourceId;

	public PagerSlide( int portraitImageResourceId, int landscapeImageResourceId, int titleResourceId, int descriptionResourceId )
	{
		this.portraitImageResourceId = portraitImageResourceId;
		this.landscapeImageResourceId = landscapeImageResourceId;
		this.titleResourceId = titleResourceId;
		this.descriptionResourceId = descriptionResourceId;
	}

	public int getSlideResourceId( int orientation )
	{
		// Any orientation other than portrait, including landscape and undefined, gets the
		// landscape image.
		if ( orientation == Configuration.ORIENTATION_PORTRAIT )
		{
			return portraitImageResourceId;
		}
		else
		{
			return landscapeImageResourceId;
		}
	}

	public int getTitleResourceId()
	{
		return titleResourceId;
	}

	public int getDescriptionResourceId()
	{
		return descriptionResourceId;
	}
}
