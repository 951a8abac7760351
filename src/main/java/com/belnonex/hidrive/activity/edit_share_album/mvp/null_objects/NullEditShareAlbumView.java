/*
 * View that ignores all calls. The presenter uses it as its default and in place of a null view,
 * so model callbacks, including progress, errors and close requests, can arrive with no screen
 * attached.
 */
package com.belnonex.hidrive.activity.edit_share_album.mvp.null_objects;

import com.belnonex.hidrive.activity.edit_share_album.mvp.EditShareAlbum;
import com.belnonex.hidrive.db.dal.Album;

public class NullEditShareAlbumView implements EditShareAlbum.View {
    @Override
    public void setTitle(String title) {}

    @Override
    public void setHiddenAlbum(boolean isHidden) {}

    @Override
    public void setPrivateAlbum(boolean isPrivate) {}

    @Override
    public void setPublicAlbum(boolean isPublic) {}

    @Override
    public void showProgress() {}

    @Override
    public void hideProgress() {}

    @Override
    public void showUpdateAlbumError() {}

    @Override
    public void showCreateLinkForAlbumError() {}

    @Override
    public void closeWithResult(Album result) {}

    @Override
    public void close() {}
}
