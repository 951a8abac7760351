/*
 * Presenter whose every method does nothing, usable wherever a presenter reference must be
 * non-null but no model is connected.
 */
package com.belnonex.hidrive.activity.edit_share_album.mvp.null_objects;

import com.belnonex.hidrive.activity.edit_share_album.mvp.EditShareAlbum;

public class NullEditShareAlbumPresenter implements EditShareAlbum.Presenter {

    @Override
    public void setView(EditShareAlbum.View view) {}

    @Override
    public void onCreate() {}

    @Override
    public void onDestroy() {}

    @Override
    public void onHiddenClicked() {}

    @Override
    public void onPrivateClicked() {}

    @Override
    public void onPublicClicked() {}

    @Override
    public void onConfirmClicked() {}

    @Override
    public void onCancelClicked() {}
}
