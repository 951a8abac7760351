/*
 * Signs in to the server and returns an API client for it, in two steps. accessToken posts the
 * login form with redirects off and takes the authorization code from the redirect's Location
 * header. It then posts that code to the token endpoint and reads access_token from the JSON
 * reply. signIn passes the resulting token to an ApiClientWrapper whose token provider always
 * returns it.
 */
package com.belnonex.hidrive.views.entity_view;

import android.content.Context;
import android.net.Uri;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapperBuilder;
import com.google.gson.JsonParser;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Signs in to the stand-in server as the login screen would (the OAuth login form, then the code
 * exchange at the token URL the app's resources name) and builds the app's REST client with the
 * access token it gets, as the app's DI module builds its default client.
 */
public final class StandInSession {

    /**
     * Only static methods; no instances.
     */
    private StandInSession() {
    }

    public static ApiClientWrapper signIn(Context context, String user, String password) throws IOException {
        String token = accessToken(context, user, password);
        // The client's token provider returns the one token obtained here; it is never renewed.
        return new ApiClientWrapperBuilder(context.getString(R.string.api_url))
                .setUserAgent("HDAOS_472")
                .setAccessTokenProvider(() -> token)
                .build();
    }

    private static String accessToken(Context context, String user, String password) throws IOException {
        // Redirects are off so the login's redirect reply comes back itself, with the Location
        // header that carries the code.
        OkHttpClient http = new OkHttpClient.Builder().followRedirects(false).build();
        Request login = new Request.Builder()
                .url(context.getString(R.string.oauth_login_url))
                .post(new FormBody.Builder()
                        .add("client_id", "test")
                        .add("response_type", "code")
                        .add("scope", context.getString(R.string.oauth_scope_query_value))
                        .add("username", user)
                        .add("password", password)
                        .add("write", "yes")
                        .add("action", "grant")
                        .build())
                .build();
        String code;
        try (Response response = http.newCall(login).execute()) {
            // The code is the code query parameter of the redirect target.
            code = Uri.parse(response.header("Location")).getQueryParameter("code");
        }
        Request exchange = new Request.Builder()
                .url(context.getString(R.string.oauth_token_url) + "oauth2/token")
                .post(new FormBody.Builder()
                        .add("grant_type", "authorization_code")
                        .add("code", code)
                        .add("client_id", "test")
                        .build())
                .build();
        // try-with-resources closes the response after its body is read once as JSON.
        try (Response response = http.newCall(exchange).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject().get("access_token").getAsString();
        }
    }
}
