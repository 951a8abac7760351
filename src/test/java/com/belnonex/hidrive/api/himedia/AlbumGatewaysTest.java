/*
 * Runs the album gateways against the media API of the server from StandInServerRule. Setup signs
 * the user in through SignedInClients and builds three clients. An authorization client sits on
 * the auth URL with the default access token provider, and a login client sits on the media API
 * URL with a cookie repository. The media client uses the same URL and shares those cookies; it
 * reads its token from an in-memory repository and refreshes through a decorator around the user's
 * refresh manager and a media token manager built on the other two clients. Each test chains
 * gateway calls, blocking on each first result, and checks their effects through further gateway
 * calls or files in the server folder.
 */
package com.belnonex.hidrive.api.himedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.belnonex.hidrive.api.SignedInClients;
import com.belnonex.hidrive.api.bll.auth.HiDriveRefreshTokenManager;
import com.belnonex.hidrive.api.bll.auth.HiDriveRefreshTokenRepository;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapperBuilder;
import com.belnonex.hidrive.api.connection.gateway.DefaultAccessTokenProvider;
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult;
import com.belnonex.hidrive.api.connection.gateway.interfaces.StreamReadingGateway;
import com.belnonex.hidrive.api.dal.GalleryInfo;
import com.belnonex.hidrive.api.dal.ImageAlbumImportStatus;
import com.belnonex.hidrive.api.himedia.auth.HimediaRefreshTokenManagerDecorator;
import com.belnonex.hidrive.api.himedia.auth.HimediaTokenManager;
import com.belnonex.hidrive.api.himedia.bll.albums_sharelinks.AlbumSharelink;
import com.belnonex.hidrive.api.himedia.bll.albums_sharelinks.AlbumSharelinkResponseTransformer;
import com.belnonex.hidrive.api.himedia.bll.albums_sharelinks.GetAlbumsSharelinksGatewayFactory;
import com.belnonex.hidrive.api.himedia.bll.create.CreateAlbumGatewayFactory;
import com.belnonex.hidrive.api.himedia.bll.delete.albums.DeleteAlbumsGatewayFactory;
import com.belnonex.hidrive.api.himedia.bll.gallery.AlbumResponseTransformer;
import com.belnonex.hidrive.api.himedia.bll.gallery.GalleryInfoResponseTransformer;
import com.belnonex.hidrive.api.himedia.bll.gallery.GetGalleryInfoGatewayFactory;
import com.belnonex.hidrive.api.himedia.bll.import_image_to_album.ImportImageToAlbumGatewayFactory;
import com.belnonex.hidrive.api.himedia.bll.import_image_to_album.ImportImageToAlbumResponseTransformer;
import com.belnonex.hidrive.api.himedia.bll.update_album.UpdateAlbumBundle;
import com.belnonex.hidrive.api.himedia.bll.update_album.UpdateAlbumGatewayGatewayFactory;
import com.belnonex.hidrive.api.himedia.bll.upload_image_to_album.UploadImageToAlbumGatewayFactory;
import com.belnonex.hidrive.api.himedia.repository.CookiesRepositoryImpl;
import com.belnonex.hidrive.api.himedia.repository.InMemoryTokenRepositoryImpl;
import com.belnonex.hidrive.bll.album.ImportPictureToAlbumBackgroundJob;
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;
import com.belnonex.hidrive.core.background.jobs.BaseBackgroundJob;
import com.belnonex.hidrive.core.background.jobs.interfaces.NullBackgroundJobActivityListener;
import com.belnonex.hidrive.db.dal.Album;
import com.belnonex.hidrive.R;
import com.belnonex.himedia.bll.delete.DeleteOperationResult;
import com.belnonex.himedia.bll.download_zipped_albums.DefaultDownloadZippedAlbumsGatewayFactory;
import com.belnonex.himedia.bll.get_token.GetTokenGatewayFactory;
import com.belnonex.himedia.bll.login.LoginGatewayFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import launcher.AppHost;
import roboguice.RoboGuice;
import server.StandInServerRule;

/**
 * The album gateways against the stand-in's media API, on the media client that BindingModule
 * builds: its token comes from the user's OAuth token through himedia/accesstoken and the login,
 * refreshed on the first 401.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlbumGatewaysTest {

    @Rule
    public final StandInServerRule server = new StandInServerRule();

    /**
     * Built fresh before each test, and every gateway in the tests runs on it.
     */
    private ApiClientWrapper mediaClient;

    @Before
    public void logInAndBuildTheMediaClient() throws Exception {
        SignedInClients app = new SignedInClients();
        Application context = app.context;
        HiDriveRefreshTokenRepository tokenRepository = app.tokenRepository;
        HiDriveRefreshTokenManager tokenManager = app.tokenManager;

        // Both URLs come from string resources, resolved through the Robolectric application
        // context.
        String authUrl = context.getString(R.string.hidrive_sharegallery_auth_url);
        String apiUrl = context.getString(R.string.hidrive_sharegallery_api_url);
        // The same cookie repository goes to the login client, the media client and the media
        // token manager.
        CookiesRepositoryImpl cookies = new CookiesRepositoryImpl();
        // The same in-memory repository is the media client's access token provider and is also
        // handed to the decorator and to the media token manager.
        InMemoryTokenRepositoryImpl mediaTokens = new InMemoryTokenRepositoryImpl();
        // Used only by GetTokenGatewayFactory in the refresh chain below.
        ApiClientWrapper authorizationClient = new ApiClientWrapperBuilder(authUrl)
                .setUserAgent("HDAOS_472")
                .setAccessTokenProvider(new DefaultAccessTokenProvider())
                .build();
        // Has no access token provider; used only by LoginGatewayFactory.
        ApiClientWrapper loginClient = new ApiClientWrapperBuilder(apiUrl)
                .setUserAgent("HDAOS_472")
                .setCookiesRepository(cookies)
                .build();
        // The decorator gets the user's refresh manager and token repository, the media token
        // repository, and a media token manager that obtains tokens through the authorization and
        // login clients.
        mediaClient = new ApiClientWrapperBuilder(apiUrl)
                .setUserAgent("HDAOS_472")
                .setCookiesRepository(cookies)
                .setAccessTokenProvider(mediaTokens)
                .setRefreshTokenManager(new HimediaRefreshTokenManagerDecorator(tokenManager, tokenRepository, mediaTokens,
                        new HimediaTokenManager(mediaTokens, cookies,
                                new GetTokenGatewayFactory(authorizationClient), new LoginGatewayFactory(loginClient))))
                .build();
    }

    @After
    public void resetInjector() {
        // SignedInClients installs a base RoboGuice injector, so it is cleared after each test.
        RoboGuice.Util.reset();
    }

    @Test
    public void albumsAreCreatedRenamedFilledSharedZippedAndDeleted() throws Exception {
        // blockingFirst waits for the first emitted result and throws if the gateway's observable
        // completes without one.
        Album album = new CreateAlbumGatewayFactory(mediaClient, new AlbumResponseTransformer())
                .create("Holidays").execute().blockingFirst().getResult();
        assertNotNull(album);
        assertEquals("Holidays", album.getTitle());

        // Renaming works by changing the title on the returned album and sending an update bundle
        // built from it.
        album.setTitle("Summer");
        DomainGatewayResult<Album> renamed = new UpdateAlbumGatewayGatewayFactory(mediaClient, new AlbumResponseTransformer())
                .create(album.getId(), UpdateAlbumBundle.from(album)).execute().blockingFirst();
        assertEquals("Summer", renamed.getResult().getTitle());

        // The upload passes the exact byte count alongside the stream.
        byte[] image = pngOf2x2();
        DomainGatewayResult<ImageAlbumImportStatus> upload = new UploadImageToAlbumGatewayFactory(mediaClient, new ImportImageToAlbumResponseTransformer())
                .create(album.getId(), "beach.png", new ByteArrayInputStream(image), image.length).execute().blockingFirst();
        assertNull(upload.getError());
        assertNotNull(upload.getResult().getImage());

        // The gallery now lists one album under its new title, holding the one uploaded image,
        // which confirms both earlier steps.
        GalleryInfo gallery = new GetGalleryInfoGatewayFactory(mediaClient, new GalleryInfoResponseTransformer())
                .create().execute().blockingFirst().getResult();
        assertEquals(1, gallery.getAlbums().size());
        assertEquals("Summer", gallery.getAlbums().get(0).getTitle());
        assertEquals(1, gallery.getAlbums().get(0).getImagesCount());

        List<AlbumSharelink> links = new GetAlbumsSharelinksGatewayFactory(mediaClient, new AlbumSharelinkResponseTransformer())
                .create(Collections.singletonList(album.getId())).execute().blockingFirst().getResult();
        assertEquals(1, links.size());
        // Only checks that the link is absolute with an http or https scheme.
        assertTrue(links.get(0).getUrl().startsWith("http"));

        // The download listener hands over this buffer as its output stream and ignores progress.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        DomainGatewayResult<Boolean> download = new DefaultDownloadZippedAlbumsGatewayFactory(mediaClient)
                .create(Collections.singletonList(album.getId()), new StreamReadingGateway.Listener() {
                    @Override
                    public OutputStream onPrepareOutputStream() {
                        return zip;
                    }

                    @Override
                    public void onDownloadProgress(long downloaded, long totalSize) {
                    }
                }).execute().blockingFirst();
        assertEquals(Boolean.TRUE, download.getResult());
        // Only the first entry is read, and its name must end with the uploaded file name.
        try (ZipInputStream entries = new ZipInputStream(new ByteArrayInputStream(zip.toByteArray()))) {
            ZipEntry entry = entries.getNextEntry();
            assertNotNull(entry);
            assertTrue(entry.getName(), entry.getName().endsWith("beach.png"));
        }

        // Runs last because every step before it needs the album; deleting it reports one success
        // and leaves the gallery empty.
        DeleteOperationResult deleted = new DeleteAlbumsGatewayFactory(mediaClient)
                .create(Collections.singletonList(album.getId())).execute().blockingFirst().getResult();
        assertEquals(1, deleted.getSuccessCount());
        assertTrue(new GetGalleryInfoGatewayFactory(mediaClient, new GalleryInfoResponseTransformer())
                .create().execute().blockingFirst().getResult().getAlbums().isEmpty());
    }

    @Test
    public void aPictureOfTheDriveIsImportedIntoAnAlbum() throws Exception {
        // Seeds the server folder so that the file exists at root/users/demo/sea.png, the full
        // path passed to the import below.
        Path home = Files.createDirectories(server.get().getFolder().resolve("root/users/demo"));
        Files.write(home.resolve("sea.png"), pngOf2x2());
        Album album = new CreateAlbumGatewayFactory(mediaClient, new AlbumResponseTransformer())
                .create("Coast").execute().blockingFirst().getResult();

        // As ImportPictureToAlbumBackgroundJob calls it: the file's name and full path.
        DomainGatewayResult<ImageAlbumImportStatus> imported = new ImportImageToAlbumGatewayFactory(mediaClient, new ImportImageToAlbumResponseTransformer())
                .create(album.getId(), "sea.png", "root/users/demo/sea.png").execute().blockingFirst();
        assertNull(imported.getError());
        assertNotNull(imported.getResult().getImage());
        // The import adds one image to the only album.
        assertEquals(1, new GetGalleryInfoGatewayFactory(mediaClient, new GalleryInfoResponseTransformer())
                .create().execute().blockingFirst().getResult().getAlbums().get(0).getImagesCount());
    }

    @Test
    public void theImportJobHoldsItsResultWhenItReportsSuccess() throws Exception {
        Path home = Files.createDirectories(server.get().getFolder().resolve("root/users/demo"));
        Files.write(home.resolve("sea.png"), pngOf2x2());
        Album album = new CreateAlbumGatewayFactory(mediaClient, new AlbumResponseTransformer())
                .create("Coast").execute().blockingFirst().getResult();
        // The job gets the picture as a RemoteFileInfo holding only its path, together with the
        // album and an import gateway factory on the media client.
        ImportPictureToAlbumBackgroundJob job = new ImportPictureToAlbumBackgroundJob(new RemoteFileInfo("root/users/demo/sea.png"),
                album, new ImportImageToAlbumGatewayFactory(mediaClient, new ImportImageToAlbumResponseTransformer()));
        List<ImageAlbumImportStatus> atSuccess = new ArrayList<>();
        // The status is captured inside onJobSuccess, so the assertion fails if the job sets it
        // only after reporting success.
        job.setActivityListener(new NullBackgroundJobActivityListener() {
            @Override
            public void onJobSuccess(BaseBackgroundJob backgroundJob) {
                atSuccess.add(job.getImageAlbumImportStatus());
            }
        });
        job.start();
        // AppHost.waitFor is given the condition that onJobSuccess has recorded a status.
        AppHost.waitFor(() -> !atSuccess.isEmpty());
        assertNotNull(atSuccess.get(0));
    }

    /**
     * Encodes a 2×2 ARGB_8888 bitmap as PNG; the quality of 100 has no effect, since PNG is
     * lossless. Each call returns a new array.
     */
    private static byte[] pngOf2x2() {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(2, 2, android.graphics.Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
