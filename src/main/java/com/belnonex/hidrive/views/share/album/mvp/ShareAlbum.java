/*
 * Defines the contract of a share-album screen in which the presenter pulls a State snapshot from
 * the model and pushes it to the view. The presenter also registers as the model's listener, so
 * later album edits arrive through onUpdate. Link actions go through callbacks: the model reports
 * either a usable link or a failure, and the presenter maps each outcome to a show or fail method
 * of the view.
 */
package com.belnonex.hidrive.views.share.album.mvp;

import android.content.Context;
import android.content.pm.ResolveInfo;

import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.core.interfaces.actions.ParamAction;
import com.belnonex.hidrive.db.dal.Album;

import java.util.List;

public interface ShareAlbum {

	public interface Model {

		interface Listener {
			void onUpdate(State state);
		}

		void setListener(Listener listener);

		/**
		 * Snapshot of which share actions the view offers. The final fields are package-private so
		 * the presenter in this package can read them directly.
		 */
		public static class State {

			final Album album;
			final boolean edit, copyLink, sendByEmail;
			final List<ResolveInfo> externalApplications;

			public State(final Album album, final boolean edit, final boolean copyLink, final boolean sendByEmail,
					final List<ResolveInfo> externalApplications) {
				this.album = album;
				this.edit = edit;
				this.copyLink = copyLink;
				this.sendByEmail = sendByEmail;
				this.externalApplications = externalApplications;
			}
		}

		State getState();

		void copyLinkToClipboard(Context context, Action success, Action fail);

		void validateLink(ParamAction<String> success, Action fail);

		void onAlbumEdited(Context context, Album album);
	}

	public interface View {

		void showTitle(String title);

		void showActions(boolean edit, boolean copyLink, boolean sendByEmail, List<ResolveInfo> externalApplications);

		void showEditAlbumLinkView(Album album);

		void showSendEmailView(String link);

		void showSendLinkWithExternalApplicationView(ResolveInfo externalApplication, String link);

		void showSendLinkByEmailMessageFail();

		void showSendLinkWithExternalApplicationMessageFail();

		void showCopyLinkMessageFail();

		void showCopyLinkMessageSuccess();

		void close();

	}

	public interface Presenter {

		void setView(View view);

		void onStart();
		void onStop();

		void onEditClicked();
		void onAlbumEdited(Context context, Album album);

		void onExternalApplicationClicked(ResolveInfo externalApplication);

		void onSendEmailClicked();

		void onCopyClicked(Context context);

		void onEmailSent();

		void onLinkSent();
	}
}
