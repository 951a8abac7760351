/*
 * Builds an encryptor, an OAuth client, a token repository, a refresh manager and an API client,
 * then signs a user in at the server that StandInServerRule provides and stores the resulting
 * token. The constructor works in a fixed order. The encryptor comes first, because both the
 * preference manager bound in the injector and the token repository take it. Next come the global
 * RoboGuice injector and the HiDriveGatewaySettings singleton, which stay set after the object is
 * built. Last comes the login form post, whose redirect yields the code that is exchanged for the
 * token.
 */
package com.belnonex.hidrive.api;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.belnonex.hidrive.api.annotations.HiDriveOAuth;
import com.belnonex.hidrive.api.bll.auth.HiDriveRefreshTokenManager;
import com.belnonex.hidrive.api.bll.auth.HiDriveRefreshTokenRepository;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapperBuilder;
import com.belnonex.hidrive.api.connection.gateway.DefaultAccessTokenProvider;
import com.belnonex.hidrive.api.connection.gateway.HiDriveGatewaySettings;
import com.belnonex.hidrive.auth.AuthorizationSettings;
import com.belnonex.hidrive.auth.LiveEnvironmentAuthorizationSettings;
import com.belnonex.hidrive.core.api.dal.TokenEntity;
import com.belnonex.hidrive.core.oauth.OAuthPreferenceManager;
import com.belnonex.hidrive.core.oauth.security.algorithm.AesGcmEncryptionAlgorithm;
import com.belnonex.hidrive.core.oauth.security.algorithm.AlgorithmParameterSpecFactoryImpl;
import com.belnonex.hidrive.core.oauth.security.key.AesGcmKeyRepository;
import com.belnonex.hidrive.core.oauth.settings.SecureEncryptor;
import com.belnonex.hidrive.login.HiDriveAccessTokenGatewayFactory;
import com.google.inject.AbstractModule;
import com.google.inject.Stage;

import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import roboguice.RoboGuice;
import server.StandInServerRule;

/**
 * The user's OAuth client, token repository and refresh manager and the default API client, joined
 * as BindingModule and HiDriveApp join them, signed in at the stand-in server as the login screen
 * signs in. Call RoboGuice.Util.reset() after the test.
 */
public final class SignedInClients {

    /**
     * Robolectric's application; every other field and the injector are built on this one context.
     */
    public final Application context = RuntimeEnvironment.getApplication();
    public final AuthorizationSettings settings = new LiveEnvironmentAuthorizationSettings(context);
    public final ApiClientWrapper oauthClient;
    public final HiDriveRefreshTokenRepository tokenRepository;
    public final HiDriveRefreshTokenManager tokenManager;
    public final ApiClientWrapper apiClient;
    public final TokenEntity token;

    public SignedInClients() throws Exception {
        SecureEncryptor encryptor = new SecureEncryptor(new AesGcmEncryptionAlgorithm(
                new AesGcmKeyRepository(context).getKey(), new AlgorithmParameterSpecFactoryImpl()));
        // Points at the token URL and has no access token provider; both the refresh manager and
        // the code exchange below are given this client.
        oauthClient = new ApiClientWrapperBuilder(settings.getOauthTokenUrl()).setUserAgent("HDAOS_472").build();
        // The refresh gateway takes its client and preferences from the injector.
        RoboGuice.getOrCreateBaseApplicationInjector(context, Stage.DEVELOPMENT, RoboGuice.newDefaultRoboModule(context), new AbstractModule() {
            @Override
            protected void configure() {
                bind(ApiClientWrapper.class).annotatedWith(HiDriveOAuth.class).toInstance(oauthClient);
                bind(OAuthPreferenceManager.class).toInstance(new OAuthPreferenceManager(context, encryptor));
            }
        });
        // Shares the encryptor with the preference manager bound in the injector above.
        tokenRepository = new HiDriveRefreshTokenRepository(context, encryptor);
        tokenManager = new HiDriveRefreshTokenManager(context,
                settings.getClientId(), settings.getClientSecret(), oauthClient, tokenRepository);
        // Process-wide state: each new instance calls initialize on this singleton again with its
        // own URL, manager and repository.
        HiDriveGatewaySettings.getInstance().initialize(settings.getApiUrl(), tokenManager, tokenRepository);
        apiClient = new ApiClientWrapperBuilder(settings.getApiUrl())
                .setUserAgent("HDAOS_472")
                .setAccessTokenProvider(new DefaultAccessTokenProvider())
                .setRefreshTokenManager(tokenManager)
                .build();

        // Exchanges the login code for a token through the OAuth client; toBlocking().first()
        // waits for the first emitted token and throws if the observable completes without one.
        token = new HiDriveAccessTokenGatewayFactory(settings.getClientId(), settings.getClientSecret(), oauthClient)
                .createObservable(signInAndGetCode())
                .toBlocking()
                .first();
        // Saved so that the repository handed to the refresh manager and the gateway settings
        // already holds the token before any test call.
        tokenRepository.saveToken(token);
    }

    /**
     * What the login WebView does: sends the login form with the user's name and password and
     * takes the code from the redirect to the callback URL.
     */
    private String signInAndGetCode() throws Exception {
        // client_id and scope are URL-encoded, but the user name and password are appended as
        // written, so they reach the server unchanged only while they hold no reserved characters
        // such as & or +.
        String form = "client_id=" + URLEncoder.encode(settings.getClientId(), "UTF-8")
                + "&scope=" + URLEncoder.encode(settings.getScope(), "UTF-8")
                + "&response_type=code&username=" + StandInServerRule.USER
                + "&password=" + StandInServerRule.PASSWORD + "&write=yes&action=grant";
        HttpURLConnection connection = (HttpURLConnection) new URL(settings.getOauthLoginUrl()).openConnection();
        // Without this the connection would follow the redirect to the callback URL, and the
        // Location header carrying the code would be lost.
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // Writing the body and then asking for a header sends the request and reads the response;
        // the response body itself is never read.
        connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        String location = connection.getHeaderField("Location");
        connection.disconnect();
        assertTrue(location, location.startsWith(settings.getOauthRedirectUrl()));
        // Everything after the first ? is split into pairs; with no ? indexOf gives -1, so the
        // whole location is parsed. For example ?state=x&code=a%2Bb yields the pairs state=x and
        // code=a%2Bb, and the method returns a+b.
        for (String pair : location.substring(location.indexOf('?') + 1).split("&")) {
            if (pair.startsWith("code=")) return URLDecoder.decode(pair.substring(5), "UTF-8");
        }
        throw new AssertionError("no code in " + location);
    }
}
