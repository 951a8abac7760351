/*
 * Model listener whose callbacks all do nothing. It lets the model fire events unconditionally
 * while no presenter is attached, for example after onDestroy passes null to setListener.
 */
package com.belnonex.hidrive.activity.edit_share_album.mvp.null_objects;

import com.belnonex.hidrive.activity.edit_share_album.mvp.EditShareAlbum;
import com.belnonex.hidrive.db.dal.Album;

public class NullEditShareAlbumModelListener implements EditShareAlbum.Model.Listener {
    @Override
    public void onUpdate(EditShareAlbum.Model.State state) {}

    @Override
    public void onUpdateAlbumError() {}

    @Override
    public void onCreateLinkForAlbumError() {}

    @Override
    public void onAlbumUpdated(Album album) {}

    @Override
    public void onBeginAsyncOperation() {}

    @Override
    public void onCompleteAsyncOperation() {}
}
