/*
 * Covers two ways a signed-in session ends: logout from the main screen, and a forced logout after
 * the server refuses a token refresh. Before each test, the user signs in against the rule's
 * server, the refresh token is kept, and the main screen opens. Each test then checks that the
 * gateway settings no longer report the user as authorized and that the next activity is the
 * welcome screen. The helpers post form-encoded requests straight to the server's OAuth endpoints
 * to revoke a token or try a refresh.
 */
package com.belnonex.hidrive.bll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.belnonex.hidrive.activity.MainActivity;
import com.belnonex.hidrive.activity.welcome.WelcomeActivity;
import com.belnonex.hidrive.api.annotations.Default;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.api.connection.gateway.HiDriveGatewaySettings;
import com.belnonex.hidrive.core.login.LoginTokenResolver;
import com.belnonex.hidrive.core.login.interfaces.ILoginSettings;
import com.belnonex.hidrive.dal.userinfo.UserMeLoader;
import com.google.inject.Key;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import launcher.AppHost;
import launcher.AppTestRunner;
import launcher.LoginHost;
import roboguice.RoboGuice;
import server.StandInServerRule;

/**
 * Logout from the main screen revokes the token at the OAuth server and returns to the welcome
 * screen; a refresh that the server refuses logs the user out by force.
 */
@RunWith(AppTestRunner.class)
public class LogOutTest {

    @Rule
    public final StandInServerRule server = new StandInServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppHost host = new AppHost();
    private Activity main;
    private String refreshToken;

    @Before
    public void signInAndOpenTheMainScreen() throws Exception {
        String loginUrl = RoboGuice.getInjector(app).getInstance(ILoginSettings.class).getLoginUrl();
        String redirect = LoginHost.answer(loginUrl, StandInServerRule.USER, StandInServerRule.PASSWORD, LoginHost.Answer.GRANT);
        RoboGuice.getInjector(app).getInstance(LoginTokenResolver.class)
                .resolve(android.net.Uri.parse(redirect).getQueryParameter("code")).blockingFirst();
        // The refresh token is read before any logout, so the tests can use it against the server
        // afterwards.
        refreshToken = HiDriveGatewaySettings.getInstance().getTokenRepository().getToken().getRefreshToken();
        main = host.start(MainActivity.createIntent(app));
    }

    @Test
    public void logoutRevokesTheTokenAndOpensTheWelcomeScreen() throws Exception {
        LogOutWithCancelingAllJobs.from(main).logout();
        host.settle();

        assertFalse(HiDriveGatewaySettings.getInstance().isAuthorized());
        // A 400 answer to a refresh with the old token shows the token was revoked on the server,
        // not only dropped on the device.
        assertEquals(400, refreshStatus(refreshToken));
        assertTrue(host.follow() instanceof WelcomeActivity);
    }

    @Test
    public void aRefusedRefreshLogsOutByForce() throws Exception {
        // Revoking the refresh token and expiring every access token makes the next API call get
        // 401, and its refresh attempt is refused in turn.
        revoke(refreshToken);
        server.get().expireAccessTokens();

        // The next call gets 401, the refresh is refused, and the main screen hears of it.
        ApiClientWrapper client = RoboGuice.getInjector(app).getInstance(Key.get(ApiClientWrapper.class, Default.class));
        // onErrorReturnItem turns the expected failure into an empty item, so blockingFirst
        // returns instead of throwing, and the forced logout can proceed.
        new UserMeLoader(client).load().onErrorReturnItem("").blockingFirst();
        host.settle();

        assertFalse(HiDriveGatewaySettings.getInstance().isAuthorized());
        assertTrue(host.follow() instanceof WelcomeActivity);
    }

    private static int refreshStatus(String refreshToken) throws Exception {
        return post("oauth2/token", "grant_type=refresh_token&client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET&refresh_token=" + refreshToken);
    }

    private static void revoke(String token) throws Exception {
        // A 200 is required here, so a revoke that did not happen fails at this point rather than
        // later in the test.
        assertEquals(200, post("oauth2/revoke", "client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET&token=" + token));
    }

    private static int post(String path, String body) throws Exception {
        // Connects to the loopback address at the rule's port, so only the test's own server is
        // reached.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + StandInServerRule.PORT + "/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        // getResponseCode sends the request and returns the status, so a 400 comes back as a
        // number instead of an exception.
        return c.getResponseCode();
    }
}
