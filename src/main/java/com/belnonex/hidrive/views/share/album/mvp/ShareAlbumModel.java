/*
 * Holds the share state for one album and runs the link actions on it. updateState derives a State
 * from the album's privacy; the constructor and onAlbumEdited both call it, and onAlbumEdited then
 * pushes a fresh snapshot to the listener. All link actions pass through validateLink, which reads
 * the album's share link and calls either the success or the fail callback synchronously, inside
 * the same call.
 */
package com.belnonex.hidrive.views.share.album.mvp;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.text.ClipboardManager;
import android.text.TextUtils;

import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.core.interfaces.actions.ParamAction;
import com.belnonex.hidrive.core.manager.FileProcessingManager;
import com.belnonex.hidrive.core.utils.ListTransformer;
import com.belnonex.hidrive.core.utils.ListTransformer.Transformator;
import com.belnonex.hidrive.db.dal.Album;
import com.belnonex.hidrive.views.share.album.mvp.ShareAlbum.Model;
import com.belnonex.hidrive.views.share.album.mvp.null_objects.NullShareAlbumModelListener;

import java.util.ArrayList;
import java.util.List;

public class ShareAlbumModel implements Model {

	private static final String TYPE_TEXT_PLAIN = "text/plain";
	private static final String ANDROID_BLUETOOTH_PACKAGE_NAME = "com.android.bluetooth";

	private State state;
	/**
	 * Starts as a no-op listener, and setListener swaps null back to one, so onAlbumEdited can
	 * notify without a null check.
	 */
	private Listener listener = new NullShareAlbumModelListener();

	public ShareAlbumModel(Context context, Album album) {
		updateState(context, album);
	}

	/**
	 * A private album offers only editing, with an empty app list. Any other album also gets copy,
	 * email and the filtered list of sending apps.
	 */
	private void updateState(Context context, Album album) {
		state = album.isPrivate() ? new State(album, true, false,false, new ArrayList<ResolveInfo>())
				: new State(album, true, true, true, createExternalApplicationList(context));
	}

	@Override
	public State getState() {
		// Returns a new State with the same values; the app list reference is passed on, not
		// copied.
		return new State(state.album, state.edit, state.copyLink, state.sendByEmail,
				state.externalApplications);
	}

	@Override
	public void setListener(Listener listener) {
		this.listener = listener == null ? new NullShareAlbumModelListener() : listener;
	}

	@Override
	public void copyLinkToClipboard(final Context context, final Action success, final Action fail) {
		validateLink(new ParamAction<String>() {
			@Override
			public void execute(String param) {
				// Runs only when validateLink found a non-empty link, which becomes the clipboard
				// text.
				ClipboardManager manager = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
				manager.setText(param);
				success.execute();
			}
		}, new Action() {
			@Override
			public void execute() {
				fail.execute();
			}
		});
	}

	@Override
	public void validateLink(ParamAction<String> success, Action fail) {
		String link = state.album.getShareLink();
		if (!TextUtils.isEmpty(link)) {
			success.execute(link);
		} else {
			fail.execute();
		}
	}

	@Override
	public void onAlbumEdited(Context context, Album album) {
		updateState(context, album);
		listener.onUpdate(getState());
	}

	/**
	 * Asks for apps that accept text/plain. The transformator maps entries from this app's own
	 * package or the Bluetooth package to null.
	 */
	private List<ResolveInfo> createExternalApplicationList(Context context) {
		final List<String> hiddenPackages = createHiddenPackages(context);
		List<ResolveInfo> applications = FileProcessingManager.getExternalApplicationsForSending(context, TYPE_TEXT_PLAIN);
		return new ListTransformer<ResolveInfo, ResolveInfo>(applications).transform(new Transformator<ResolveInfo, ResolveInfo>() {

			@Override
			public ResolveInfo apply(ResolveInfo input) {
				return  hiddenPackages.contains(input.activityInfo.packageName) ? null : input;
			}
		});
	}

	private List<String> createHiddenPackages(Context context) {
		List<String> list = new ArrayList<String>();
		list.add(context.getPackageName());
		list.add(ANDROID_BLUETOOTH_PACKAGE_NAME);
		return list;
	}
}
