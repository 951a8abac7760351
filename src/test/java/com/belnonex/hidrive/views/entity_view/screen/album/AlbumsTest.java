/*
 * Checks the albums screen's model against the media API, and two download messages. The first
 * test builds AlbumsViewModel from the screen's injected component builder. It creates an album
 * and, in the success callback, adds a picture generated on the device, recording the add-image
 * callbacks in order. It then reloads the albums to count the pictures. The other two tests run
 * DownloadAlbumImagesAction from the main screen, once with nothing selected and once with no
 * active network, and wait for the matching text to become visible.
 */
package com.belnonex.hidrive.views.entity_view.screen.album;

import static launcher.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.actions.interaction_flow.DownloadAlbumImagesAction;
import com.belnonex.hidrive.activity.SignedInApp;
import com.belnonex.hidrive.core.annotations.screens.AlbumsScreen;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityViewComponentBuilder;
import com.belnonex.hidrive.db.dal.Album;
import com.belnonex.hidrive.db.dal.GalleryImage;
import com.belnonex.hidrive.entity_view.entity_gateway.album.AlbumsGatewayFactory;
import com.google.inject.Injector;
import com.google.inject.Key;
import com.google.inject.TypeLiteral;
import com.sellalin.zuzik.itemsview.recyclerview.adapter.DataSource;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import launcher.AppHost;
import launcher.AppTestRunner;
import roboguice.RoboGuice;
import server.StandInServerRule;

/**
 * Creating an album for pictures picked on the device, as the albums screen does it
 * (AlbumsPresenter.onConfirmCreateAlbumForAddingImage, after CreateAlbumDialogWrapper's name): the
 * screen's model, built as AlbumsViewFactory builds it, creates the album on the media API, hands
 * the picture's upload to the transfer service, and reports the upload back; the albums loaded
 * afresh hold the picture. Downloading an album's pictures with none selected, or offline, says so.
 */
@RunWith(AppTestRunner.class)
public class AlbumsTest {

    /**
     * Serves the media API the albums are created on.
     */
    @Rule
    public final StandInServerRule server = new StandInServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void anAlbumIsCreatedForAPicturePickedOnTheDeviceAndThePictureIsUploadedIntoIt() throws Exception {
        SignedInApp.signIn(app);
        new AppHost(); // binds the app's bound services, the transfer service among them
        Injector injector = RoboGuice.getInjector(app);
        // Looked up by its generic key with the AlbumsScreen qualifier, so the sorter and
        // display-parameter repository are the albums screen's own.
        EntityViewComponentBuilder<Album, DataSource<List<Album>>> components = injector
                .getInstance(Key.get(new TypeLiteral<EntityViewComponentBuilder<Album, DataSource<List<Album>>>>() {
                }, AlbumsScreen.class));
        AlbumsViewModel model = new AlbumsViewModel(new AlbumsGatewayFactory(), components.getSorter(),
                components.getEntityViewDisplayParamsRepository());
        List<String> events = new ArrayList<>();
        // Only the add-image callbacks are recorded; the delete callbacks do nothing.
        model.setListener(new Albums.Model.Listener() {
            @Override public void onBeginDeleteAlbum() { }
            @Override public void onDeleteAlbumSuccess() { }
            @Override public void onDeleteAlbumFail() { }
            @Override public void onBeginAddImageToAlbum() { events.add("begin"); }
            @Override public void onAddImageToAlbumSuccess() { events.add("added"); }
            @Override public void onAddImageToAlbumFail(String message) { events.add("failed: " + message); }
        });
        File picture = new File(app.getCacheDir(), "beach.jpg");
        // A 40 by 20 black JPEG written with ImageIO into the cache directory.
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        List<Album> created = new ArrayList<>();
        // The album is created first, and only its success callback starts the upload into it; a
        // failure records "not created" instead.
        model.createAlbum("Holidays", () -> { }, album -> {
            created.add(album);
            model.addImagesToAlbum(Collections.singletonList(Uri.fromFile(picture)), album);
        }, () -> events.add("not created"));
        // Stops on the two add-image events or on a failed creation, whichever comes first.
        waitFor(() -> events.size() >= 2 || events.contains("not created"));
        assertEquals(1, created.size());
        assertEquals("Holidays", created.get(0).getTitle());
        // Exactly begin then added, in that order, with no failure message.
        assertEquals(List.of("begin", "added"), events);

        List<Album> albums = new ArrayList<>();
        // A fresh load from the server, so the picture count reflects what the upload stored.
        model.loadAlbums(() -> { }, albums::addAll, () -> events.add("not loaded"));
        waitFor(() -> !albums.isEmpty() || events.contains("not loaded"));
        assertEquals(1, albums.size());
        assertEquals(1, albums.get(0).getImagesCount());
    }

    @Test
    public void downloadingAnAlbumWithNoPictureSelectedSaysSo() throws Exception {
        SignedInApp signedIn = new SignedInApp();
        // The request codes are the album screen's (AlbumImagesViewPresenterView).
        new DownloadAlbumImagesAction(signedIn.main, Collections.emptyList(), 3001, 3002).execute();
        // The second lambda supplies the visible texts as the failure message if the wait gives
        // up.
        waitFor(() -> AppHost.visibleTexts(signedIn.main).contains(app.getString(R.string.multiple_selection_empty)),
                () -> AppHost.visibleTexts(signedIn.main).toString());
    }

    @Test
    public void downloadingAnAlbumPictureOfflineSaysSo() throws Exception {
        SignedInApp signedIn = new SignedInApp();
        // With no active network the action must report the offline message instead of
        // downloading.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        List<GalleryImage> selected = Collections.singletonList(new GalleryImage("1", 40, 20, "beach", "jpg"));
        new DownloadAlbumImagesAction(signedIn.main, selected, 3001, 3002).execute();
        waitFor(() -> AppHost.visibleTexts(signedIn.main).contains(app.getString(R.string.offline_mode_msg_online_operation_offline)),
                () -> AppHost.visibleTexts(signedIn.main).toString());
    }
}
