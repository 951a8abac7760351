/*
 * Part of the local stand-in for the app's servers (see StandInServer): one request as the
 * handlers see it, with the query and form parameters decoded, the body, the cookies, and the
 * ways to answer (JSON, bytes, redirects, and errors in the shapes the app's ErrorResponseParser
 * reads: {"code": <status>, "msg": "..."} from the API, {"error", "error_description"} from OAuth).
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Http {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** An answer other than 2xx; the body becomes {"code": <status>, "msg": "..."}. */
    static class Error extends RuntimeException {
        final int status;

        Error(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    /** An OAuth endpoint's error: {"error": "invalid_grant", "error_description": "..."}. */
    static final class OAuthError extends Error {
        final String error;

        OAuthError(int status, String error, String description) {
            super(status, description);
            this.error = error;
        }
    }

    static Error error(int status, String msg) {
        return new Error(status, msg);
    }

    final HttpExchange exchange;
    final String method;
    /** The request path below the handler's prefix, e.g. "file/thumbnail" for /api/file/thumbnail. */
    final String path;
    private final Map<String, List<String>> query;
    private Map<String, List<String>> form;
    private byte[] body;
    /** Set by the caller once the bearer token is checked. */
    StandInServer.Token token;

    Http(HttpExchange exchange, String prefix) {
        this.exchange = exchange;
        this.method = exchange.getRequestMethod().toUpperCase();
        String p = exchange.getRequestURI().getRawPath();
        p = p.length() >= prefix.length() ? p.substring(prefix.length()) : "";
        while (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        this.path = decode(p, false);
        this.query = parse(exchange.getRequestURI().getRawQuery());
    }

    static String decode(String s, boolean plusIsSpace) {
        if (!plusIsSpace) s = s.replace("+", "%2B");
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    static Map<String, List<String>> parse(String raw) {
        Map<String, List<String>> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq), true);
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1), true);
            // Retrofit sends a list as repeated keys; some clients append [] to the key.
            if (k.endsWith("[]")) k = k.substring(0, k.length() - 2);
            map.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
        return map;
    }

    private Map<String, List<String>> form() throws IOException {
        if (form == null) {
            String type = header("Content-Type");
            form = type != null && type.toLowerCase().startsWith("application/x-www-form-urlencoded")
                    ? parse(new String(body(), StandardCharsets.UTF_8)) : Collections.emptyMap();
        }
        return form;
    }

    /** All values of a parameter, from the query string and then from a url-encoded form body. */
    List<String> all(String name) throws IOException {
        List<String> out = new ArrayList<>(query.getOrDefault(name, Collections.emptyList()));
        out.addAll(form().getOrDefault(name, Collections.emptyList()));
        return out;
    }

    String param(String name) throws IOException {
        List<String> values = all(name);
        return values.isEmpty() ? null : values.get(0);
    }

    String required(String name) throws IOException {
        String v = param(name);
        if (v == null || v.isEmpty()) throw error(400, "missing parameter " + name);
        return v;
    }

    boolean flag(String name, boolean fallback) throws IOException {
        String v = param(name);
        return v == null || v.isEmpty() ? fallback : v.equalsIgnoreCase("true") || v.equals("1");
    }

    long number(String name, long fallback) throws IOException {
        String v = param(name);
        if (v == null || v.isEmpty()) return fallback;
        try {
            return (long) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            throw error(400, "bad number in " + name);
        }
    }

    String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    byte[] body() throws IOException {
        if (body == null) body = readAll(exchange.getRequestBody());
        return body;
    }

    InputStream bodyStream() {
        return exchange.getRequestBody();
    }

    String cookie(String name) {
        List<String> headers = exchange.getRequestHeaders().get("Cookie");
        if (headers == null) return null;
        for (String h : headers)
            for (String part : h.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(name)) return kv[1];
            }
        return null;
    }

    JsonObject jsonBody() throws IOException {
        try {
            JsonElement e = GSON.fromJson(new String(body(), StandardCharsets.UTF_8), JsonElement.class);
            if (e != null && e.isJsonObject()) return e.getAsJsonObject();
        } catch (RuntimeException ignored) {
            // answered below
        }
        throw error(400, "a JSON object is expected");
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    // ---- answers ----

    void json(int status, Object value) throws IOException {
        bytes(status, "application/json; charset=utf-8", GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
    }

    void bytes(int status, String type, byte[] data) throws IOException {
        if (type != null) exchange.getResponseHeaders().set("Content-Type", type);
        boolean head = method.equals("HEAD");
        exchange.sendResponseHeaders(status, head ? -1 : (data.length == 0 ? -1 : data.length));
        if (!head && data.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(data);
            }
        }
        exchange.close();
    }

    void empty(int status) throws IOException {
        exchange.sendResponseHeaders(status, -1);
        exchange.close();
    }

    void html(int status, String page) throws IOException {
        bytes(status, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    void redirect(String location) throws IOException {
        exchange.getResponseHeaders().set("Location", location);
        empty(302);
    }

    void setHeader(String name, String value) {
        exchange.getResponseHeaders().set(name, value);
    }

    void addHeader(String name, String value) {
        exchange.getResponseHeaders().add(name, value);
    }

    void fail(Error e) throws IOException {
        JsonObject o = new JsonObject();
        if (e instanceof OAuthError) {
            o.addProperty("error", ((OAuthError) e).error);
            o.addProperty("error_description", e.getMessage());
        } else {
            o.addProperty("code", e.status);
            o.addProperty("msg", e.getMessage());
        }
        if (e.status == 401) setHeader("WWW-Authenticate", "Bearer error=\"invalid_token\"");
        json(e.status, o);
    }
}
