/*
 * No-op listener the model holds when none is set, so updates are dropped.
 */
package com.belnonex.hidrive.views.share.album.mvp.null_objects;

import com.belnonex.hidrive.views.share.album.mvp.ShareAlbum;

public class NullShareAlbumModelListener implements ShareAlbum.Model.Listener {

	@Override
	public void onUpdate(ShareAlbum.Model.State state) {
		//Do nothing
	}
}
