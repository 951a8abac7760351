/*
 * Connects the edit screen to the model: click events become model calls, and model callbacks
 * become view updates. onCreate registers the presenter as listener and renders the current state
 * at once. onDestroy detaches it, so later async results reach the model's no-op listener instead.
 */
package com.belnonex.hidrive.activity.edit_share_album.mvp;

import com.belnonex.hidrive.activity.edit_share_album.mvp.null_objects.NullEditShareAlbumView;
import com.belnonex.hidrive.db.dal.Album;

public class EditStateAlbumPresenter implements EditShareAlbum.Presenter, EditShareAlbum.Model.Listener {
    /**
     * The null-object default lets model callbacks arrive before setView, or after setView(null),
     * without null checks.
     */
    private EditShareAlbum.View view = new NullEditShareAlbumView();
    private final EditShareAlbum.Model model;

    public EditStateAlbumPresenter(EditShareAlbum.Model model) {
        this.model = model;
    }

    @Override
    public void setView(EditShareAlbum.View view) {
        this.view = view == null ? new NullEditShareAlbumView() : view;
    }

    @Override
    public void onCreate() {
        model.setListener(this);
        onUpdate(model.getState());
    }

    @Override
    public void onDestroy() {
        model.setListener(null);
    }

    @Override
    public void onHiddenClicked() {
        model.setAlbumHidden();
    }

    @Override
    public void onPrivateClicked() {
        model.setAlbumPrivate();
    }

    @Override
    public void onPublicClicked() {
        model.setAlbumPublic();
    }

    @Override
    public void onConfirmClicked() {
        model.updateAlbum();
    }

    @Override
    public void onCancelClicked() {
        // Cancel closes without a result and never contacts the model.
        view.close();
    }

    @Override
    public void onUpdate(EditShareAlbum.Model.State state) {
        // Each of the three flags is pushed separately, so the view toggles follow whatever
        // combination the Album reports.
        Album album = state.album;

        view.setTitle(album.getTitle());

        view.setHiddenAlbum(album.isHidden());
        view.setPrivateAlbum(album.isPrivate());
        view.setPublicAlbum(album.isPublic());
    }

    @Override
    public void onBeginAsyncOperation() {
        view.showProgress();
    }

    @Override
    public void onCompleteAsyncOperation() {
        view.hideProgress();
    }

    @Override
    public void onUpdateAlbumError() {
        view.showUpdateAlbumError();
    }

    @Override
    public void onCreateLinkForAlbumError() {
        view.showCreateLinkForAlbumError();

    }

    @Override
    public void onAlbumUpdated(Album album) {
        view.closeWithResult(album);
    }
}
