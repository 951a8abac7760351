/*
 * Drives a two-slot gallery stack inside a wrapped navigation view: the albums screen in slot 0
 * and at most one album-images screen in slot 1. Each public call checks the current view list,
 * decides whether to reuse, replace or create a screen, and applies the change as one transaction
 * that ends with a jump to a token. Screens are located by token equality, so freshly built tokens
 * find screens created earlier.
 */
package com.belnonex.hidrive.views.gallery.navigation_view_wrapper;

import android.util.Log;

import com.sellalin.zuzik.navigationview.core.interfaces.Action;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationView;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationViewFactory;
import com.sellalin.zuzik.navigationview.core.wrapper.NavigationViewWrapper;
import com.belnonex.hidrive.db.dal.Album;
import com.belnonex.hidrive.views.gallery.token.AlbumImageToken;
import com.belnonex.hidrive.views.gallery.token.AlbumToken;

public class GalleryNavigationViewWrapper extends NavigationViewWrapper implements IGalleryNavigationViewWrapper{
    /**
     * Fixed slot layout of the wrapped view list: albums screen in slot 0, album-images screen in
     * slot 1, two views when both exist.
     */
    private static final int TOTAL_VIEWS_COUNT = 2;
    private static final int ALBUMS_SCREEN_POSITION = 0;
    private static final int ALBUM_IMAGES_SCREEN_POSITION = 1;

    private final NavigationViewFactory albumsScreenFactory;
    private final AlbumImagesNavigationViewFactory albumImagesViewFactory;

    public GalleryNavigationViewWrapper(NavigationView view,
                                        NavigationViewFactory albumsScreenFactory,
                                        AlbumImagesNavigationViewFactory albumImagesViewFactory) {
        super(view);
        this.albumsScreenFactory = albumsScreenFactory;
        this.albumImagesViewFactory = albumImagesViewFactory;
    }

    @Override
    public void navigateToAlbums() {
        // A new AlbumToken equals any other AlbumToken, so this instance can address an albums
        // screen created earlier with a different token object.
        AlbumToken token = new AlbumToken();
        if (albumsScreenExists()) {
            navigateToExistedAlbumScreen(token);
        } else {
            createAndNavigateAlbumsScreen(token);
        }
    }

    @Override
    public void navigateToAlbumImagesScreen(Album album) {
        AlbumImageToken token = new AlbumImageToken(album);
        // Three cases by current state. Example: with views [albums, images of album A], asking
        // for A again only jumps to slot 1, while asking for album B (different id) takes the
        // replace branch.
        if (albumImagesScreenWithTokenExists(token)) {
            navigateToExistedAlbumImagesScreen(token);
        } else if (albumImagesScreenExists()) {
            replaceAndNavigateAlbumImagesScreen(album, token);
        } else {
            createAndNavigateAlbumImagesScreen(album, token);
        }
    }

    /**
     * Treats a non-empty view list as meaning the albums screen is present.
     */
    private boolean albumsScreenExists() {
        return getView().getViews().size() > 0;
    }

    /**
     * The size check runs first and short-circuits, so get(1) never runs on a list shorter than
     * two views; the token comparison uses AlbumImageToken.equals, which matches by album id.
     */
    private boolean albumImagesScreenWithTokenExists(AlbumImageToken token) {
        return albumImagesScreenExists() && getView().getViews().get(ALBUM_IMAGES_SCREEN_POSITION).getToken().equals(token);
    }

    /**
     * Detects the images screen only by the list holding exactly two views, without looking at
     * slot 1's token.
     */
    private boolean albumImagesScreenExists() {
        return getView().getViews().size() == TOTAL_VIEWS_COUNT;
    }

    private void navigateToExistedAlbumScreen(AlbumToken token) {
        getView().beginTransaction()
                .goToViewWithToken(token)
                .commit();
    }

    private void navigateToExistedAlbumImagesScreen(AlbumImageToken token) {
        getView().beginTransaction()
                .goToViewWithToken(token)
                .commit();
    }

    private void createAndNavigateAlbumImagesScreen(Album album, AlbumImageToken token) {
        // The factory gets the wrapped view's container and the wrapped view itself as parent; the
        // new screen is inserted and shown in the same transaction.
        getView().beginTransaction()
                .addViewToPosition(albumImagesViewFactory.create(album, token, getView().getContainer(), getView()), ALBUM_IMAGES_SCREEN_POSITION)
                .goToViewWithToken(token)
                .commit();
    }

    private void replaceAndNavigateAlbumImagesScreen(Album album, AlbumImageToken token) {
        // The old screen is removed by its own token before the new one is inserted at slot 1, so
        // the list does not grow past two views.
        NavigationView currentAlbumImagesScreen = getView().getViews().get(ALBUM_IMAGES_SCREEN_POSITION);
        getView().beginTransaction()
                .removeViewWithToken(currentAlbumImagesScreen.getToken())
                .addViewToPosition(albumImagesViewFactory.create(album, token, getView().getContainer(), getView()), ALBUM_IMAGES_SCREEN_POSITION)
                .goToViewWithToken(token)
                .commit();
    }

    private void createAndNavigateAlbumsScreen(AlbumToken token) {
        // The albums factory takes no album; the screen is placed in slot 0 and made current in
        // one transaction.
        getView().beginTransaction()
                .addViewToPosition(albumsScreenFactory.create(token, getView().getContainer(), getView()), ALBUMS_SCREEN_POSITION)
                .goToViewWithToken(token)
                .commit();
    }

    @Override
    public void navigateBack(Action onNavigatedBack, Action noBack) {
        NavigationView currentView = getView().findCurrentView();
        if (currentView == null) {
            Log.w(getClass().getSimpleName(), "Attempt to navigate back when current view does not exist");
            noBack.execute();
            return;
        }
        int currentPosition = getView().getViews().indexOf(currentView);

        // From the albums screen there is no earlier slot, so the decision is handed to the
        // caller's noBack action.
        if (currentPosition == ALBUMS_SCREEN_POSITION) {
            Log.w(getClass().getSimpleName(), "Attempt to navigate back when current view at zero position");
            noBack.execute();
            return;
        }

        // Example: a current view in slot 1 gives previousView from slot 0, the albums screen.
        NavigationView previousView = getView().getViews().get(currentPosition - 1);
        getView().beginTransaction()
                .goToViewWithToken(previousView.getToken())
                .commit();
        // Called only after commit() returns, and only on the path that actually moved back.
        onNavigatedBack.execute();
    }

    @Override
    public void removeAlbumImagesScreen(Album album) {
        AlbumImageToken token = new AlbumImageToken(album);
        // Looks up with a fresh token; because equality is by album id, it finds the screen built
        // for any Album instance with the same id.
        NavigationView view = getView().findViewWithToken(token);
        if (view == null) {
            Log.w(getClass().getSimpleName(), "Attempt to remove not existed view");
            return;
        }
        // Removal and the jump to the albums screen share one transaction, so the albums screen
        // becomes current as the images screen goes away.
        getView().beginTransaction()
                .removeViewWithToken(token)
                .goToViewWithToken(new AlbumToken())
                .commit();
    }
}
