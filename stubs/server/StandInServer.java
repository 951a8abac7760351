/*
 * Local stand-in for the servers the app talks to but that can't be reached here: the cloud
 * storage REST API (under /api/), its OAuth server (/oauth2/), the media/album API (the access
 * token exchange under /himedia/, the album API under /gallery-api/) and the scanner's licence
 * file host (/licence/, which always refuses); /lnk/<id> serves the files behind share links.
 * Written from the app's own Retrofit interfaces
 * and gateways. It works on real files kept in a folder on disk; ids, tokens, share links, shares
 * and albums live in memory while it runs. It listens on 127.0.0.1 only.
 *
 * Point the app's string resources at it: api_url = http://127.0.0.1:<port>/api/,
 * oauth_login_url = http://127.0.0.1:<port>/oauth2/authorize, oauth_token_url =
 * http://127.0.0.1:<port>/ (token at oauth2/token, revoke at oauth2/revoke),
 * hidrive_sharegallery_auth_url = http://127.0.0.1:<port>/ and hidrive_sharegallery_api_url =
 * http://127.0.0.1:<port>/gallery-api/.
 *
 * Start: java server.StandInServer <folder> [port] [user] [password]
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.Duration;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class StandInServer {

    /** An issued access or refresh token. */
    static final class Token {
        final String value;
        final String alias;
        final String clientId;
        final String scope;
        final boolean refresh;
        /** For an access token, the refresh token it came from (null for none). */
        final String parent;
        volatile long expiresAtMillis;
        volatile boolean revoked;

        Token(String value, String alias, String clientId, String scope, boolean refresh, String parent, long expiresAtMillis) {
            this.value = value;
            this.alias = alias;
            this.clientId = clientId;
            this.scope = scope;
            this.refresh = refresh;
            this.parent = parent;
            this.expiresAtMillis = expiresAtMillis;
        }

        boolean valid() {
            return !revoked && System.currentTimeMillis() < expiresAtMillis;
        }
    }

    static final String USER_ID = "1";

    private static final SecureRandom RANDOM = new SecureRandom();

    final String user;
    final String password;
    final Storage storage;
    final Map<String, Token> tokens = new ConcurrentHashMap<>();
    private final Duration accessTokenLifetime = Duration.ofHours(1);
    private final HttpServer http;

    public StandInServer(Path folder, int port, String user, String password) throws IOException {
        this.user = user;
        this.password = password;
        this.storage = new Storage(folder, user);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        storage.baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        OAuth oauth = new OAuth(this);
        DriveApi api = new DriveApi(this);
        Media media = new Media(this);
        http.createContext("/oauth2/", wrap("/oauth2/", oauth::handle));
        http.createContext("/lnk/", wrap("/lnk/", api::handleLink));
        http.createContext("/api/", wrap("/api/", api::handle));
        http.createContext("/himedia/", wrap("/himedia/", media::handleToken));
        http.createContext("/api/himedia/", wrap("/api/himedia/", media::handleToken));
        http.createContext("/gallery-api/", wrap("/gallery-api/", media::handle));
        http.createContext("/licence/", wrap("/licence/", r -> {
            throw Http.error(403, "licence files are not handed out here");
        }));
        http.createContext("/", wrap("/", r -> {
            throw Http.error(404, "no such endpoint: /" + r.path);
        }));
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        }));
    }

    interface Route {
        void handle(Http request) throws IOException;
    }

    private static HttpHandler wrap(String prefix, Route route) {
        return (HttpExchange exchange) -> {
            Http request = new Http(exchange, prefix);
            try {
                route.handle(request);
            } catch (Http.Error e) {
                request.fail(e);
            } catch (RuntimeException | IOException e) {
                e.printStackTrace();
                try {
                    request.fail(Http.error(500, String.valueOf(e.getMessage())));
                } catch (IOException | RuntimeException ignored) {
                    // headers already gone: the client sees a cut response
                }
            } finally {
                exchange.close();
            }
        };
    }

    public StandInServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** e.g. http://127.0.0.1:8089 */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public Path getFolder() {
        return storage.base;
    }

    /** Whether the account's plan offers encrypted folders (features: encryption; off unless set). */
    public void setEncryption(boolean offered) {
        storage.encryption = offered;
    }

    /** Makes a team folder ("root/<name>") readable only: its listings say so and writes into it get 403. */
    public void setTeamfolderReadOnly(String remote) {
        storage.readOnlyTeamfolders.add(Storage.normalize(remote));
    }

    /** Lets the user write into a team folder again. */
    public void setTeamfolderWritable(String remote) {
        storage.readOnlyTeamfolders.remove(Storage.normalize(remote));
    }

    /** Lets every access token issued so far run out now, so the app's next call gets 401. */
    public void expireAccessTokens() {
        for (Token t : tokens.values()) if (!t.refresh) t.expiresAtMillis = 0;
    }

    Duration accessTokenLifetime() {
        return accessTokenLifetime;
    }

    static String randomToken(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    Token issueAccess(String alias, String clientId, String scope, String parent) {
        Token t = new Token(randomToken(24), alias, clientId, scope, false, parent,
                System.currentTimeMillis() + accessTokenLifetime.toMillis());
        tokens.put(t.value, t);
        return t;
    }

    Token issueRefresh(String alias, String clientId, String scope) {
        Token t = new Token(randomToken(24), alias, clientId, scope, true, null, Long.MAX_VALUE);
        tokens.put(t.value, t);
        return t;
    }

    /**
     * Checks "Authorization: Bearer <Base64(access token)>" (the app's AuthInterceptor encodes the
     * token; a plain token is accepted too). Throws 401 when absent, unknown, expired or revoked.
     */
    Token authorize(Http request) {
        String header = request.header("Authorization");
        if (header == null || !header.regionMatches(true, 0, "Bearer ", 0, 7))
            throw Http.error(401, "authorization required");
        String value = header.substring(7).trim();
        Token t = tokens.get(value);
        if (t == null) {
            try {
                t = tokens.get(new String(Base64.getDecoder().decode(value), StandardCharsets.UTF_8));
            } catch (IllegalArgumentException ignored) {
                // not Base64: unknown token
            }
        }
        if (t == null || t.refresh) throw Http.error(401, "invalid access token");
        if (t.revoked) throw Http.error(401, "access token revoked");
        if (!t.valid()) throw Http.error(401, "access token expired");
        Token parent = t.parent == null ? null : tokens.get(t.parent);
        if (parent != null && parent.revoked) throw Http.error(401, "access token revoked");
        request.token = t;
        return t;
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: StandInServer <folder> [port] [user] [password]");
            System.exit(2);
        }
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8089;
        String user = args.length > 2 ? args[2] : "demo";
        String password = args.length > 3 ? args[3] : "demo";
        StandInServer server = new StandInServer(Paths.get(args[0]), port, user, password).start();
        System.out.println("Serving " + server.getFolder().toAbsolutePath() + " at " + server.getBaseUrl()
                + " (api " + server.getBaseUrl() + "/api/, login " + server.getBaseUrl() + "/oauth2/authorize, user " + user + ")");
    }
}
