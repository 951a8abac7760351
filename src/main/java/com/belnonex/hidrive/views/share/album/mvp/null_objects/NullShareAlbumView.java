/*
 * No-op view the presenter holds when no real view is set, such as before setView is called or
 * after it is given null. Every method ignores its arguments, so model callbacks that arrive then
 * need no null checks.
 */
package com.belnonex.hidrive.views.share.album.mvp.null_objects;

import android.content.pm.ResolveInfo;

import com.belnonex.hidrive.db.dal.Album;
import com.belnonex.hidrive.views.share.album.mvp.ShareAlbum;

import java.util.List;

public class NullShareAlbumView implements ShareAlbum.View {

	@Override
	public void showTitle(String title) {
		//Do nothing
	}

	@Override
	public void showActions(boolean edit, boolean copyLink, boolean sendByEmail,
			List<ResolveInfo> externalApplications) {
		//Do nothing
	}

	@Override
	public void showEditAlbumLinkView(Album album) {
		//Do nothing
	}

	@Override
	public void showSendEmailView(String link) {
		//Do nothing
	}

	@Override
	public void showSendLinkWithExternalApplicationView(
			ResolveInfo externalApplication, String link) {
		//Do nothing
	}

	@Override
	public void showSendLinkByEmailMessageFail() {
		//Do nothing
	}

	@Override
	public void showSendLinkWithExternalApplicationMessageFail() {
		//Do nothing
	}

	@Override
	public void showCopyLinkMessageFail() {
		//Do nothing
	}

	@Override
	public void showCopyLinkMessageSuccess() {
		//Do nothing
	}

	@Override
	public void close() {
		//Do nothing
	}
}
