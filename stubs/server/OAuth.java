/*
 * Part of the local stand-in for the app's servers (see StandInServer): the OAuth server. A login
 * page (oauth2/authorize) that sends the browser on to the app's callback
 * http://localhost:12345/?code=...&scope=..., the token endpoint (oauth2/token) for the
 * authorization_code and refresh_token grants, token info (oauth2/tokeninfo) and revoke
 * (oauth2/revoke).
 */
package server;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class OAuth {

    /** The redirect URL the app's login WebView watches for. */
    static final String CALLBACK = "http://localhost:12345/";
    private static final long CODE_LIFETIME_MILLIS = 10 * 60 * 1000L;

    private static final class Grant {
        final String clientId;
        final String scope;
        final long expiresAt;

        Grant(String clientId, String scope) {
            this.clientId = clientId;
            this.scope = scope;
            this.expiresAt = System.currentTimeMillis() + CODE_LIFETIME_MILLIS;
        }
    }

    private final StandInServer server;
    private final Map<String, Grant> codes = new ConcurrentHashMap<>();

    OAuth(StandInServer server) {
        this.server = server;
    }

    void handle(Http r) throws IOException {
        switch (r.path) {
            case "authorize":
                if (r.method.equals("GET")) loginPage(r, null);
                else if (r.method.equals("POST")) login(r);
                else throw Http.error(405, "GET or POST");
                return;
            case "token":
                token(r);
                return;
            case "tokeninfo":
                tokenInfo(r);
                return;
            case "revoke":
                revoke(r);
                return;
            default:
                throw Http.error(404, "no such endpoint: oauth2/" + r.path);
        }
    }

    private static String esc(String s) {
        if (s == null) return "";
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    static boolean hasScope(String scope, String part) {
        if (scope == null) return false;
        for (String s : scope.split("[ ,]")) if (s.equals(part)) return true;
        return false;
    }

    private void loginPage(Http r, String error) throws IOException {
        String clientId = r.param("client_id");
        String scope = r.param("scope");
        String responseType = r.param("response_type");
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>Sign in</title></head>"
                + "<body style=\"font-family:sans-serif;max-width:24em;margin:2em auto\"><h2>Sign in</h2>"
                + (error == null ? "" : "<p id=\"error\" style=\"color:#b00\">" + esc(error) + "</p>")
                + "<form method=\"post\" action=\"/oauth2/authorize\">"
                + "<input type=\"hidden\" name=\"client_id\" value=\"" + esc(clientId) + "\">"
                + "<input type=\"hidden\" name=\"scope\" value=\"" + esc(scope) + "\">"
                + "<input type=\"hidden\" name=\"response_type\" value=\"" + esc(responseType) + "\">"
                + "<p><label>User name<br><input name=\"username\" autocomplete=\"username\" value=\""
                + esc(r.param("username")) + "\"></label></p>"
                + "<p><label>Password<br><input name=\"password\" type=\"password\" autocomplete=\"current-password\"></label></p>"
                + (hasScope(scope, "rw") ? "<p><label><input type=\"checkbox\" name=\"write\" value=\"yes\" checked> "
                + "Allow the app to change files</label></p>" : "")
                + "<p><button type=\"submit\" name=\"action\" value=\"grant\">Sign in</button> "
                + "<button type=\"submit\" name=\"action\" value=\"deny\">Cancel</button></p>"
                + "</form></body></html>";
        r.html(error == null ? 200 : 401, page);
    }

    private void login(Http r) throws IOException {
        String scope = r.param("scope");
        if ("deny".equals(r.param("action"))) {
            // The deny redirect always goes to the fixed CALLBACK and carries no state value. An
            // OAuth 2.0 authorization server sends the error to the client's redirect URI and
            // echoes state when the request had one.
            r.redirect(CALLBACK + "?error=access_denied&error_description="
                    + enc("authorization denied by resource owner"));
            return;
        }
        String clientId = r.param("client_id");
        if (clientId == null || clientId.isEmpty()) {
            loginPage(r, "The request names no client.");
            return;
        }
        if (!"code".equals(r.param("response_type"))) {
            loginPage(r, "Only response_type=code is supported.");
            return;
        }
        if (!server.user.equals(r.param("username")) || !server.password.equals(r.param("password"))) {
            loginPage(r, "Wrong user name or password.");
            return;
        }
        // Without the write permission the grant is read-only: "rw" becomes "ro".
        if (hasScope(scope, "rw") && r.param("write") == null) scope = scope.replaceAll("(?<![A-Za-z])rw(?![A-Za-z])", "ro");
        String code = StandInServer.randomToken(18);
        codes.put(code, new Grant(clientId, scope));
        // The code also goes to the fixed CALLBACK, and any redirect_uri or state parameter of the
        // request is ignored. An OAuth 2.0 authorization server returns state unchanged and
        // redirects to the client's registered or requested URI.
        r.redirect(CALLBACK + "?code=" + enc(code) + (scope == null ? "" : "&scope=" + enc(scope)));
    }

    private static Http.Error oauthError(int status, String error, String description) {
        return new Http.OAuthError(status, error, description);
    }

    private void token(Http r) throws IOException {
        if (!r.method.equals("POST")) throw oauthError(405, "invalid_request", "POST");
        String grantType = r.param("grant_type");
        String clientId = r.param("client_id");
        if (grantType == null || clientId == null || clientId.isEmpty())
            throw oauthError(400, "invalid_request", "grant_type and client_id are needed");
        StandInServer.Token refresh;
        String scope;
        if (grantType.equals("authorization_code")) {
            String code = r.param("code");
            Grant grant = code == null ? null : codes.remove(code);
            if (grant == null || grant.expiresAt < System.currentTimeMillis() || !grant.clientId.equals(clientId))
                throw oauthError(400, "invalid_grant", "unknown, used or expired authorization code");
            scope = grant.scope;
            refresh = server.issueRefresh(server.user, clientId, scope);
        } else if (grantType.equals("refresh_token")) {
            String value = r.param("refresh_token");
            refresh = value == null ? null : server.tokens.get(value);
            if (refresh == null || !refresh.refresh || refresh.revoked || !refresh.clientId.equals(clientId))
                throw oauthError(400, "invalid_grant", "unknown or revoked refresh token");
            // A refresh may ask for a narrower scope (the app does so for its private folder token).
            String asked = r.param("scope");
            // Any scope asked for is used as it stands, even one wider than the refresh token's.
            // An OAuth 2.0 server refuses a refresh request whose scope adds to what was first
            // granted.
            scope = asked == null || asked.isEmpty() ? refresh.scope : asked;
        } else {
            throw oauthError(400, "unsupported_grant_type", "grant_type is authorization_code or refresh_token");
        }
        StandInServer.Token access = server.issueAccess(refresh.alias, clientId, scope, refresh.value);
        JsonObject o = new JsonObject();
        o.addProperty("access_token", access.value);
        o.addProperty("token_type", "Bearer");
        o.addProperty("expires_in", server.accessTokenLifetime().getSeconds());
        o.addProperty("refresh_token", refresh.value);
        o.addProperty("scope", scope);
        o.addProperty("alias", refresh.alias);
        o.addProperty("userid", StandInServer.USER_ID);
        r.setHeader("Cache-Control", "no-store");
        r.json(200, o);
    }

    private void tokenInfo(Http r) throws IOException {
        String value = r.param("access_token");
        StandInServer.Token t;
        if (value == null) {
            t = server.authorize(r);
        } else {
            t = server.tokens.get(value);
            if (t == null || t.refresh || !t.valid()) throw oauthError(401, "invalid_token", "unknown, expired or revoked access token");
        }
        JsonObject o = new JsonObject();
        o.addProperty("expires_in", Math.max(0, (t.expiresAtMillis - System.currentTimeMillis()) / 1000));
        o.addProperty("scope", t.scope);
        o.addProperty("alias", t.alias);
        o.addProperty("client_id", t.clientId);
        r.json(200, o);
    }

    /** Revokes a refresh token (and with it its access tokens) or a single access token. */
    private void revoke(Http r) throws IOException {
        if (!r.method.equals("POST")) throw oauthError(405, "invalid_request", "POST");
        String value = r.param("token");
        StandInServer.Token t = value == null ? null : server.tokens.get(value);
        // An unknown token gets 400 here. OAuth 2.0 token revocation answers 200 for a token that
        // is invalid or unknown.
        if (t == null) throw oauthError(400, "invalid_request", "unknown token");
        t.revoked = true;
        if (t.refresh)
            for (StandInServer.Token other : server.tokens.values())
                if (t.value.equals(other.parent)) other.revoked = true;
        r.json(200, new JsonObject());
    }
}
