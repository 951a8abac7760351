/*
 * Sends one request to a local JDK HttpServer that accepts only the refreshed token, through an
 * OkHttp client built from AuthInterceptor, ErrorInterceptor and Authenticator. The first request
 * carries the stale token and gets a 401. Authenticator then calls the stub refresh manager, which
 * switches the shared accessToken to the new value, and the retried request succeeds.
 */
package com.belnonex.hidrive.api.connection.retrofit;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.util.Base64;

import com.belnonex.hidrive.api.oauth.OAuthRefreshTokenManager;
import com.belnonex.hidrive.core.api.dal.TokenEntity;
import com.sun.net.httpserver.HttpServer;

import org.jetbrains.annotations.NotNull;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Observable;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AuthenticatorTest {

    private HttpServer server;
    /**
     * Counts the 401 answers the handler sends.
     */
    private final AtomicInteger unauthorizedAnswers = new AtomicInteger();
    /**
     * Written by refreshToken and read through the AuthInterceptor supplier; volatile, so the new
     * value is seen by whichever thread reads it next.
     */
    private volatile String accessToken = "expired";

    @Before
    public void startServer() throws Exception {
        // Accepts only the refreshed token, sent Base64-encoded as the Bearer value.
        String accepted = "Bearer " + Base64.encodeToString("fresh".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        // Port 0 lets the system pick a free port, which is read back with getAddress(); a backlog
        // of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            boolean authorized = accepted.equals(exchange.getRequestHeaders().getFirst("Authorization"));
            byte[] body = (authorized ? "{}" : "{\"code\":401,\"msg\":\"Unauthorized\"}").getBytes(StandardCharsets.UTF_8);
            if (!authorized) {
                unauthorizedAnswers.incrementAndGet();
                // Gives the 401 a Bearer challenge alongside the JSON error body.
                exchange.getResponseHeaders().add("WWW-Authenticate", "Bearer");
            }
            exchange.sendResponseHeaders(authorized ? 200 : 401, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void a401RefreshesTheTokenAndSendsTheRequestAgain() throws Exception {
        OAuthRefreshTokenManager<TokenEntity> tokenManager = new OAuthRefreshTokenManager<TokenEntity>() {
            @Override
            public void revoke() {
            }

            @Override
            public Observable<TokenEntity> refreshToken() {
                accessToken = "fresh";
                return Observable.just(new TokenEntity(accessToken, "bearer", 3600, "refresh", "rw", "user", "1"));
            }

            @Override
            public void onRefreshTokenError(@NotNull Throwable throwable) {
            }
        };
        // Interceptors added with addInterceptor run once around the whole call. The retry after
        // the 401 therefore carries the header that Authenticator sets, and ErrorInterceptor sees
        // only the final response.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new AuthInterceptor(() -> accessToken))
                .addInterceptor(new ErrorInterceptor())
                .authenticator(new Authenticator(tokenManager))
                .build();

        String url = "http://" + InetAddress.getLoopbackAddress().getHostName() + ":" + server.getAddress().getPort() + "/user/me";
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(200, response.code());
        }
        // Exactly one 401: the stale token is refused once, and the request sent again with the
        // fresh token is accepted.
        assertEquals(1, unauthorizedAnswers.get());
    }
}
