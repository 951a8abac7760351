/*
 * Opens an MP3 from the signed-in listing in PlayerActivity, lays out its window by hand and
 * checks that the cast toolbar item and its media route button are present. Meanwhile the injected
 * cast model is NullChromecastModel, reporting no devices. It then builds cast media directly for
 * an audio file and a video file. The URI factory supplies a network URL, and for the audio that
 * URL must serve the file's bytes. A title factory and a preview loaded from the URL are handed to
 * the audio or video provider factory. The checks cover content id, title, MIME type and a JPEG
 * data URL as the first image.
 */
package com.belnonex.hidrive.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;

import androidx.mediarouter.app.MediaRouteButton;

import com.belnonex.hidrive.activity.PlayerActivity;
import com.belnonex.hidrive.activity.SignedInApp;
import com.belnonex.hidrive.chromecast.AudioPreviewBitmapDownloadStrategy;
import com.belnonex.hidrive.chromecast.ChromecastModel;
import com.belnonex.hidrive.chromecast.NullChromecastModel;
import com.belnonex.hidrive.chromecast.VideoPreviewBitmapDownloadStrategy;
import com.belnonex.hidrive.chromecast.provider.AudioProviderFactory;
import com.belnonex.hidrive.chromecast.provider.VideoProviderFactory;
import com.belnonex.hidrive.chromecast.toolbar.ChromeCastToolbarItemView;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;

import launcher.AppHost;
import launcher.AppTestRunner;
import roboguice.RoboGuice;
import server.StandInServerRule;

/**
 * Chromecast where there is no Play services and no cast device: the player's CHROMECAST toolbar
 * item is laid out while the app runs on its no-cast model (NullChromecastModel, no devices), and
 * the media the app would cast for a file (URL from the server's file/url, title, type, preview)
 * is built from the server's data by the cast providers.
 */
@RunWith(AppTestRunner.class)
public class ChromecastTest {

    /**
     * A JUnit rule, so every test method runs against this server.
     */
    @Rule
    public final StandInServerRule server = new StandInServerRule();

    @Test
    public void withoutCastServicesTheToolbarItemStaysIdleAndTheCastMediaComesFromTheServer() throws Exception {
        // Files written under home appear in the signed-in app's listing.
        Path home = SignedInApp.home(server);
        // 4096 zero bytes: the content only has to match what the URL serves back.
        byte[] audio = new byte[4096];
        Files.write(home.resolve("song.mp3"), audio);
        Files.write(home.resolve("clip.mp4"), new byte[2048]);
        SignedInApp app = new SignedInApp();
        shadowOf(app.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        app.tap("song.mp3");
        // follow returns the activity the tap started, which must be the player.
        Activity player = app.host.follow();
        assertTrue(String.valueOf(player), player instanceof PlayerActivity);
        View decor = player.getWindow().getDecorView();
        // Measuring and laying out the decor view at a fixed 1080×1920 gives the toolbar and its
        // items a size before they are searched.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        app.host.settle();

        ChromeCastToolbarItemView castItem = AppHost.find(decor, ChromeCastToolbarItemView.class);
        assertNotNull(castItem);
        assertNotNull(AppHost.find(castItem, MediaRouteButton.class));
        ChromecastModel model = RoboGuice.getInjector(app.app).getInstance(ChromecastModel.class);
        // Without Play services the injector yields NullChromecastModel, whose state reports
        // NO_DEVICES_AVAILABLE.
        assertTrue(String.valueOf(model), model instanceof NullChromecastModel);
        assertEquals(ChromecastModel.ReceiverState.NO_DEVICES_AVAILABLE, model.state().receiverState);

        FileInfo song = app.file("song.mp3");
        // blockingFirst waits for the first URL the factory emits.
        String songUrl = new ChromecastNetworkUriFactory(app.app).create(song).blockingFirst();
        // Reading the whole URL's content shows it points at the file's bytes on the server.
        try (InputStream in = new URL(songUrl).openStream()) {
            assertArrayEquals(audio, in.readAllBytes());
        }
        // The provider gets the URL, a title factory for the file and the preview bitmap loaded
        // from the same URL.
        MediaInfo songMedia = new AudioProviderFactory().createProvider(songUrl, new ChromecastTitleFactory(app.app, song),
                new AudioPreviewBitmapDownloadStrategy().loadPreviewBitmap(songUrl, app.app)).getMediaInfo();
        assertEquals(songUrl, songMedia.getContentId());
        assertEquals("song.mp3", songMedia.getMetadata().getString(MediaMetadata.KEY_TITLE));
        // The content type follows the file type: audio/mp3 here, video/mp4 for the clip below.
        assertEquals("audio/mp3", songMedia.getContentType());
        // A base64 JPEG data URL means the preview is embedded in the metadata rather than linked.
        assertTrue(songMedia.getMetadata().getImages().get(0).getUrl().toString().startsWith("data:image/jpeg;base64,"));

        FileInfo clip = app.file("clip.mp4");
        // The same steps for video, but the clip's bytes are not read back through the URL.
        String clipUrl = new ChromecastNetworkUriFactory(app.app).create(clip).blockingFirst();
        MediaInfo clipMedia = new VideoProviderFactory().createProvider(clipUrl, new ChromecastTitleFactory(app.app, clip),
                new VideoPreviewBitmapDownloadStrategy().loadPreviewBitmap(clipUrl, app.app)).getMediaInfo();
        assertEquals(clipUrl, clipMedia.getContentId());
        assertEquals("clip.mp4", clipMedia.getMetadata().getString(MediaMetadata.KEY_TITLE));
        assertEquals("video/mp4", clipMedia.getContentType());
        assertTrue(clipMedia.getMetadata().getImages().get(0).getUrl().toString().startsWith("data:image/jpeg;base64,"));
    }
}
