/*
 * Keeps the album being edited in a State that each visibility setter replaces with one built from
 * a new Album, pushing a snapshot to the listener every time. updateAlbum sends the current album
 * through a gateway and, unless the returned album is private, then asks the share-link controller
 * for a link. The outcome reaches the listener on the Android main thread, between begin and
 * complete callbacks.
 */
package com.belnonex.hidrive.activity.edit_share_album.mvp;

import com.belnonex.hidrive.activity.edit_share_album.mvp.null_objects.NullEditShareAlbumModelListener;
import com.belnonex.hidrive.api.himedia.bll.update_album.UpdateAlbumBundle;
import com.belnonex.hidrive.api.himedia.bll.update_album.UpdateAlbumGatewayGatewayFactory;
import com.belnonex.hidrive.bll.sharelink.AlbumShareLinkController;
import com.belnonex.hidrive.db.dal.Album;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class EditShareAlbumModel implements EditShareAlbum.Model {
    private final UpdateAlbumGatewayGatewayFactory updateAlbumGatewayGatewayFactory;
    private final AlbumShareLinkController albumSharelinkController;

    /**
     * Starts as a no-op listener, so callbacks fired before setListener, or after it is cleared
     * with null, are dropped.
     */
    private Listener listener = new NullEditShareAlbumModelListener();
    private State state;

    public EditShareAlbumModel(final Album album,
                               UpdateAlbumGatewayGatewayFactory gatewayGatewayFactory,
                               AlbumShareLinkController albumSharelinkController) {
        updateState(album);
        this.updateAlbumGatewayGatewayFactory = gatewayGatewayFactory;
        this.albumSharelinkController = albumSharelinkController;
    }

    private void updateState(Album album) {
        state = new State(album);
    }

    private void updateStateAndNotifyListener(Album album) {
        updateState(album);
        notifyListenerOnUpdate();
    }

    private void notifyListenerOnUpdate() {
        listener.onUpdate(getState());
    }

    @Override
    public State getState() {
        return new State(state);
    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener == null ? new NullEditShareAlbumModelListener() : listener;
    }

    /**
     * Edits a fresh Album and then swaps in a new State, so a State handed out earlier is not
     * altered. The private and public setters follow the same pattern.
     */
    @Override
    public void setAlbumHidden() {
        final Album album = new Album(state.album);
        album.setHidden();
        updateStateAndNotifyListener(album);
    }

    @Override
    public void setAlbumPrivate() {
        final Album album = new Album(state.album);
        album.setPrivate();
        updateStateAndNotifyListener(album);
    }

    @Override
    public void setAlbumPublic() {
        final Album album = new Album(state.album);
        album.setPublic();
        updateStateAndNotifyListener(album);
    }

    @Override
    public void updateAlbum() {
        final Album album = new Album(state.album);
        // Fired before the request so progress can be shown. Both subscriber branches below end
        // with onCompleteAsyncOperation.
        listener.onBeginAsyncOperation();
        updateAlbumGatewayGatewayFactory.create(album.getId(), UpdateAlbumBundle.from(album))
                .execute()
                .flatMap(result -> {
                    // A null result is turned into AlbumDoesNotCreatedException so the error
                    // handler can tell it apart from every other failure.
                    if (result.getResult() != null) {
                        Album resultAlbum = result.getResult();
                        // Private albums need no link and pass straight through. Any other album
                        // goes into createShareLink, whose emitted album becomes the final result.
                        if (resultAlbum.isPrivate()) {
                            return Observable.just(resultAlbum);
                        } else {
                            return albumSharelinkController.createShareLink(resultAlbum);
                        }
                    } else {
                        return Observable.error(new AlbumDoesNotCreatedException());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        (Album editAlbum) -> {
                            // The state and view flags are refreshed first, progress is hidden
                            // next, and onAlbumUpdated comes last, which the presenter answers by
                            // closing with the album.
                            updateStateAndNotifyListener(editAlbum);
                            listener.onCompleteAsyncOperation();
                            listener.onAlbumUpdated(editAlbum);
                        },
                        err -> {
                            // Only the null-result case reports an update error. Every other
                            // failure, including one thrown by the gateway request itself, is
                            // reported as a link-creation error.
                            if (err instanceof AlbumDoesNotCreatedException) {
                                listener.onUpdateAlbumError();
                                listener.onCompleteAsyncOperation();
                            } else {
                                listener.onCreateLinkForAlbumError();
                                listener.onCompleteAsyncOperation();
                            }
                        }
                );
    }

    private class AlbumDoesNotCreatedException extends Exception {}

}
