/*
 * Declares the three roles of the album-sharing edit screen. The Model holds one Album and
 * performs the server update. The Presenter forwards view events to the Model and relays Listener
 * callbacks back. The View only renders flags, progress, errors and the final result.
 */
package com.belnonex.hidrive.activity.edit_share_album.mvp;

import com.belnonex.hidrive.db.dal.Album;

public interface EditShareAlbum {
    interface Model {
        void setListener(Listener listener);
        State getState();

        void setAlbumHidden();
        void setAlbumPrivate();
        void setAlbumPublic();

        void updateAlbum();

        interface Listener {
            void onUpdate(State state);

            void onUpdateAlbumError();
            void onCreateLinkForAlbumError();
            void onAlbumUpdated(Album album);

            void onBeginAsyncOperation();
            void onCompleteAsyncOperation();
        }

        /**
         * Snapshot handed to listeners. Each constructor stores a newly constructed Album built
         * from its argument, so a State never holds the same Album instance it was given.
         */
        class State {
            final Album album;

            public State(Album album) {
                this.album = new Album(album);
            }

            public State(State other) {
                this(other.album);
            }
        }
    }

    interface View {
        void setTitle(String title);
        void setHiddenAlbum(boolean enabled);
        void setPrivateAlbum(boolean enabled);
        void setPublicAlbum(boolean enabled);

        void showProgress();
        void hideProgress();

        void showUpdateAlbumError();
        void showCreateLinkForAlbumError();

        void closeWithResult(Album result);
        void close();
    }

    interface Presenter {
        void setView(View view);
        void onCreate();
        void onDestroy();

        void onHiddenClicked();
        void onPrivateClicked();
        void onPublicClicked();

        void onConfirmClicked();
        void onCancelClicked();
    }
}
