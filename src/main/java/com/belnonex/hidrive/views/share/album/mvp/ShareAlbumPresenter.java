/*
 * Connects the share-album model to its view by reading model state and forwarding it to the view.
 * Each user action becomes a model call whose success or fail callback picks the view method to
 * show. Listener registration follows the screen lifecycle: onStart subscribes and renders at
 * once, and onStop unsubscribes.
 */
package com.belnonex.hidrive.views.share.album.mvp;

import android.content.Context;
import android.content.pm.ResolveInfo;

import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.core.interfaces.actions.ParamAction;
import com.belnonex.hidrive.db.dal.Album;
import com.belnonex.hidrive.views.share.album.mvp.ShareAlbum.Model;
import com.belnonex.hidrive.views.share.album.mvp.ShareAlbum.Model.Listener;
import com.belnonex.hidrive.views.share.album.mvp.ShareAlbum.Model.State;
import com.belnonex.hidrive.views.share.album.mvp.ShareAlbum.Presenter;
import com.belnonex.hidrive.views.share.album.mvp.ShareAlbum.View;
import com.belnonex.hidrive.views.share.album.mvp.null_objects.NullShareAlbumView;

public class ShareAlbumPresenter implements Presenter, Listener {
	private final Model model;
	/**
	 * Starts as a no-op view, and setView replaces null with one, so callbacks that arrive with no
	 * view attached do nothing.
	 */
	private ShareAlbum.View view = new NullShareAlbumView();

	public ShareAlbumPresenter(Model model) {
		this.model = model;
	}
	
	@Override
	public void setView(View view) {
		this.view = view == null ? new NullShareAlbumView() :  view;
	}

	@Override
	public void onStart() {
		model.setListener(this);
		// Renders the current state right away, because the model notifies only on later album
		// edits.
		onUpdate(model.getState());
	}
	
	@Override
	public void onStop() {
		// The model swaps null for its no-op listener, so edits after stop no longer reach this
		// presenter.
		model.setListener(null);
	}
	
	@Override
	public void onEditClicked() {
		view.showEditAlbumLinkView(model.getState().album);
	}

	@Override
	public void onCopyClicked(final Context context) {
		model.copyLinkToClipboard(context, new Action() {
			
			@Override
			public void execute() {
				view.showCopyLinkMessageSuccess();
			}
		}, new Action() {
			
			@Override
			public void execute() {
				view.showCopyLinkMessageFail();
			}
		});
	}

	@Override
	public void onExternalApplicationClicked(final ResolveInfo externalApplication) {
		// A missing or empty share link shows the fail message instead of opening the chosen app.
		model.validateLink(new ParamAction<String>() {
			@Override
			public void execute(String param) {
				view.showSendLinkWithExternalApplicationView(externalApplication, param);
			}
		}, new Action() {
			@Override
			public void execute() {
				view.showSendLinkWithExternalApplicationMessageFail();
			}
		}); 
	}

	@Override
	public void onSendEmailClicked() {
		model.validateLink(new ParamAction<String>() {
			@Override
			public void execute(String param) {
				view.showSendEmailView(param);
			}
		}, new Action() {
			@Override
			public void execute() {
				view.showSendLinkByEmailMessageFail();
			}
		});
	}
	
	@Override
	public void onEmailSent() {
		view.close();
	}
	
	@Override
	public void onLinkSent() {
		view.close();
	}
	
	@Override
	public void onAlbumEdited(Context context, Album album) {
		model.onAlbumEdited(context, album);
	}

	@Override
	public void onUpdate(State state) {
		view.showTitle(state.album.getTitle());
		view.showActions(state.edit, state.copyLink, state.sendByEmail, state.externalApplications);
	}


}
