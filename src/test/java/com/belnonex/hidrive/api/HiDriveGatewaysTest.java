package com.belnonex.hidrive.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;


import com.belnonex.hidrive.api.bll.auth.HiDriveRefreshTokenRepository;
import com.belnonex.hidrive.api.bll.oauth.RevokeTokenGateway;
import com.belnonex.hidrive.api.bll.pause_uploading.PausingUploaderRulesTest;
import com.belnonex.hidrive.api.bll.pause_uploading.PausingUploaderType;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult;
import com.belnonex.hidrive.api.connection.gateway.interfaces.StreamReadingGateway;
import com.belnonex.hidrive.auth.AuthorizationSettings;
import com.belnonex.hidrive.core.api.bll.directory.create.CreateDirectoryGatewayFactoryImpl;
import com.belnonex.hidrive.core.api.bll.filesystem.copy.CopyGatewayFactoryImpl;
import com.belnonex.hidrive.core.api.bll.filesystem.delete.DeleteGatewayFactoryImpl;
import com.belnonex.hidrive.core.api.bll.filesystem.move.MoveGatewayFactoryImpl;
import com.belnonex.hidrive.core.api.bll.quota.QuotaGatewayFactoryImpl;
import com.belnonex.hidrive.core.api.bll.user.UserMeGatewayFactoryImpl;
import com.belnonex.hidrive.core.api.dal.User;
import com.belnonex.hidrive.core.api.dal.interfaces.IQuota;
import com.belnonex.hidrive.core.api.bll.directory.get.GetDirectoryGatewayFactoryImpl;
import com.belnonex.hidrive.core.api.bll.file.get.GetFileGatewayFactoryImpl;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import roboguice.RoboGuice;
import server.StandInServerRule;

/**
 * The app's Retrofit gateways against the stand-in server, joined as BindingModule and HiDriveApp
 * join them: the OAuth client, the token repository and refresh manager, and the default API
 * client with its access token provider and authenticator.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HiDriveGatewaysTest {

    /**
     * JUnit builds a new test instance per test, so each test gets its own server rule.
     */
    @Rule
    public final StandInServerRule server = new StandInServerRule();

    /**
     * Filled by logIn() from one SignedInClients, so the clients and repository used here all
     * belong to a single sign-in.
     */
    private SignedInClients app;
    private AuthorizationSettings settings;
    private ApiClientWrapper oauthClient;
    private ApiClientWrapper apiClient;
    private HiDriveRefreshTokenRepository tokenRepository;
    private String home;

    @Before
    public void logIn() throws Exception {
        app = new SignedInClients();
        settings = app.settings;
        oauthClient = app.oauthClient;
        apiClient = app.apiClient;
        tokenRepository = app.tokenRepository;
        // The home path as the API names it; an alias of "demo" gives "root/users/demo".
        home = "root/users/" + app.token.getAlias();
    }

    @After
    public void resetInjector() {
        // Clears RoboGuice's injector after each test, so the next SignedInClients starts without
        // it.
        RoboGuice.Util.reset();
    }

    @Test
    public void uploadedFileIsListedAndDownloadedWithItsBytes() throws Exception {
        // 6 * 1024 * 1024 + 17 = 6,291,473 bytes, an odd length, so it is not a whole number of
        // any power-of-two block size.
        byte[] content = new byte[6 * 1024 * 1024 + 17];
        // Byte i holds the low eight bits of i * 31; for example, i = 9 gives 279, stored as 23.
        // Shifted or repeated ranges therefore would not compare equal.
        for (int i = 0; i < content.length; i++) content[i] = (byte) (i * 31);

        List<Object> outcome = new ArrayList<>();
        // Progress reports are ignored; outcome collects what the uploader hands back and must
        // hold exactly one RemoteFileInfo.
        PausingUploaderRulesTest.uploader(apiClient, home, "big.bin", content, PausingUploaderType.AUTONAME, outcome, (total, done) -> {
        }).execute();
        assertEquals(1, outcome.size());
        RemoteFileInfo uploaded = (RemoteFileInfo) outcome.get(0);
        assertEquals("big.bin", uploaded.getName());

        DomainGatewayResult<RemoteFileInfo> listing = new GetDirectoryGatewayFactoryImpl(apiClient)
                .create(home, true).execute().blockingFirst();
        assertNull(listing.getError());
        FileInfo listed = null;
        // Scans every child and keeps the last one named big.bin.
        for (FileInfo child : listing.getResult().getChilds()) {
            if (child.getName().equals("big.bin")) listed = child;
        }
        assertNotNull(listed);
        // The listed size must equal the full length, showing the whole upload reached the server.
        assertEquals(content.length, listed.getContentLength());

        ByteArrayOutputStream downloaded = new ByteArrayOutputStream();
        DomainGatewayResult<Boolean> download = new GetFileGatewayFactoryImpl(apiClient)
                .create(listed.getPath(), new StreamReadingGateway.Listener() {
                    @Override
                    public OutputStream onPrepareOutputStream() {
                        // Every downloaded byte goes to this in-memory stream, which is compared
                        // with the source array below.
                        return downloaded;
                    }

                    @Override
                    public void onDownloadProgress(long downloadedBytes, long totalSize) {
                    }
                }).execute().blockingFirst();
        assertEquals(Boolean.TRUE, download.getResult());
        assertArrayEquals(content, downloaded.toByteArray());
    }

    @Test
    public void expiredAccessTokenIsRefreshedAndTheCallSucceeds() throws Exception {
        String before = tokenRepository.getToken().getAccessToken();
        // Seeds one file straight into the server's folder, bypassing the API.
        Files.write(server.get().getFolder().resolve("root/users/demo/note.txt"), "hello".getBytes(StandardCharsets.UTF_8));
        // After this, the listing below is expected to go through a token refresh; the assertions
        // check that the stored access token changed.
        server.get().expireAccessTokens();

        DomainGatewayResult<RemoteFileInfo> listing = new GetDirectoryGatewayFactoryImpl(apiClient)
                .create(home, true).execute().blockingFirst();

        assertNull(listing.getError());
        assertEquals(1, listing.getResult().getChilds().size());
        // A changed access token and a non-empty private-folder token show that the refreshed
        // token was saved in the repository.
        assertNotEquals(before, tokenRepository.getToken().getAccessToken());
        assertFalse(tokenRepository.getToken().getAccessTokenForPrivateFolder().isEmpty());
    }

    @Test
    public void afterRevokingTheTokensAreRefused() {
        String refreshToken = tokenRepository.getToken().getRefreshToken();
        // Revocation goes through the OAuth client with the refresh token and the client
        // credentials from the authorization settings, not through the API client.
        DomainGatewayResult<Boolean> revoked = new RevokeTokenGateway(refreshToken,
                settings.getClientId(), settings.getClientSecret(), oauthClient).execute().blockingFirst();
        assertEquals(Boolean.TRUE, revoked.getResult());

        DomainGatewayResult<RemoteFileInfo> listing = new GetDirectoryGatewayFactoryImpl(apiClient)
                .create(home, true).execute().blockingFirst();
        // The access token is refused, and so is the refresh the authenticator then tries.
        assertNotNull(listing.getError());
    }

    @Test
    public void folderCopyMoveAndDeleteShowInTheListingAndTheQuota() throws Exception {
        User user = new UserMeGatewayFactoryImpl(apiClient).create().execute().blockingFirst().getResult();
        // The user record's home directory must match the path built in logIn().
        assertEquals(home, user.getHomeDirectory());
        Files.write(server.get().getFolder().resolve(home).resolve("a.txt"), "hello".getBytes(StandardCharsets.UTF_8));

        RemoteFileInfo docs = new CreateDirectoryGatewayFactoryImpl(apiClient).create(home + "/docs").execute().blockingFirst().getResult();
        RemoteFileInfo archive = new CreateDirectoryGatewayFactoryImpl(apiClient).create(home + "/archive").execute().blockingFirst().getResult();
        // Copies a.txt into docs, then moves the original into archive, then deletes docs along
        // with the copy inside it.
        assertNull(new CopyGatewayFactoryImpl(apiClient).create(home + "/a.txt", docs.getPath()).execute().blockingFirst().getError());
        RemoteFileInfo original = null;
        for (FileInfo child : new GetDirectoryGatewayFactoryImpl(apiClient).create(home, true).execute().blockingFirst().getResult().getChilds()) {
            if (child.getName().equals("a.txt")) original = (RemoteFileInfo) child;
        }
        // The move addresses the file by the id found in the listing, while the copy used its
        // path.
        assertNull(new MoveGatewayFactoryImpl(apiClient).create(original.getId(), archive.getPath()).execute().blockingFirst().getError());
        assertNull(new DeleteGatewayFactoryImpl(apiClient).create(docs).execute().blockingFirst().getError());

        List<String> names = new ArrayList<>();
        for (FileInfo child : new GetDirectoryGatewayFactoryImpl(apiClient).create(home, true).execute().blockingFirst().getResult().getChilds()) {
            names.add(child.getName());
        }
        // With docs deleted and a.txt moved away, archive is the only child left in home.
        assertEquals(Collections.singletonList("archive"), names);
        assertEquals(1, new GetDirectoryGatewayFactoryImpl(apiClient).create(archive.getPath(), true).execute().blockingFirst().getResult().getChilds().size());
        IQuota quota = new QuotaGatewayFactoryImpl(apiClient).create("user").execute().blockingFirst().getResult().get(0);
        // Trace: the 5-byte "hello" plus its copy makes 10 bytes. The move keeps 5 bytes in
        // archive, and deleting docs drops the copy, leaving 5 bytes used.
        assertEquals(5, quota.getUsedSpace());
    }
}
