/*
 * Part of the local stand-in for the app's servers (see StandInServer): the media (album) API,
 * written from the app's AlbumService. /himedia/accesstoken trades the storage API's bearer token
 * for a media token (also served as /api/himedia/accesstoken, should the auth base be the API's);
 * /gallery-api/auth/login trades that for a session cookie (the media token as a bearer token
 * works too); the album and image calls then work on albums kept in memory, whose pictures are
 * copied into <folder>/gallery/.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Media {

    private static final String COOKIE = "gallery_session";
    private static final long TOKEN_LIFETIME_MILLIS = 60 * 60 * 1000L;

    private static final class Image {
        final String id;
        final Path file;
        final String serviceName;
        final String serviceId;

        Image(String id, Path file, String serviceName, String serviceId) {
            this.id = id;
            this.file = file;
            this.serviceName = serviceName;
            this.serviceId = serviceId;
        }
    }

    private static final class Album {
        final String id;
        final String shortId;
        final String uuid = UUID.randomUUID().toString();
        final long created = System.currentTimeMillis();
        volatile String title;
        volatile String sort = "date";
        volatile boolean downloadable = true;
        volatile long downloadCount;
        volatile boolean locked;
        volatile String visibility = "PRIVATE";
        final List<Image> images = new ArrayList<>();

        Album(String id, String shortId, String title) {
            this.id = id;
            this.shortId = shortId;
            this.title = title;
        }
    }

    private final StandInServer server;
    private final Map<String, Long> mediaTokens = new ConcurrentHashMap<>();
    private final Map<String, Long> sessions = new ConcurrentHashMap<>();
    private final Map<String, Album> albums = new LinkedHashMap<>();
    private final String galleryShortId = StandInServer.randomToken(6);
    private int nextId = 1;

    Media(StandInServer server) {
        this.server = server;
    }

    private Path folder() {
        return server.storage.base.resolve("gallery");
    }

    /** GET himedia/accesstoken with the storage API's bearer token. */
    void handleToken(Http r) throws IOException {
        if (!r.path.equals("accesstoken")) throw Http.error(404, "no such endpoint: himedia/" + r.path);
        if (!r.method.equals("GET")) throw Http.error(405, "GET");
        server.authorize(r);
        String token = StandInServer.randomToken(24);
        mediaTokens.put(token, System.currentTimeMillis() + TOKEN_LIFETIME_MILLIS);
        JsonObject o = new JsonObject();
        o.addProperty("access_token", token);
        r.json(200, o);
    }

    void handle(Http r) throws IOException {
        if (r.path.equals("auth/login")) {
            login(r);
            return;
        }
        if (!sessionValid(r)) throw Http.error(401, "log in first");
        String[] parts = r.path.split("/");
        synchronized (this) {
            if (r.path.equals("gallery") && r.method.equals("GET")) gallery(r);
            else if (r.path.equals("album") && r.method.equals("POST")) createAlbum(r);
            else if (parts[0].equals("album") && parts.length == 2 && r.method.equals("DELETE")) deleteAlbums(r, parts[1]);
            else if (parts[0].equals("album") && parts.length == 2 && r.method.equals("PUT")) updateAlbum(r, parts[1]);
            else if (parts[0].equals("album") && parts.length == 3 && parts[2].equals("download") && r.method.equals("GET")) downloadAlbums(r, parts[1]);
            else if (parts[0].equals("album") && parts.length == 3 && parts[2].equals("share") && r.method.equals("GET")) shareAlbums(r, parts[1]);
            else if (r.path.equals("image/thumbnail") && r.method.equals("GET")) thumbnail(r);
            else if (r.path.equals("image/import") && r.method.equals("POST")) importImage(r);
            else if (r.path.equals("image/add") && r.method.equals("POST")) addImage(r);
            else if (parts[0].equals("image") && parts.length == 2 && r.method.equals("DELETE")) deleteImages(r, parts[1]);
            else if (parts[0].equals("image") && parts.length == 3 && parts[2].equals("download") && r.method.equals("GET")) downloadImages(r, parts[1]);
            else throw Http.error(404, "no such endpoint: " + r.method + " gallery-api/" + r.path);
        }
    }

    /** The session cookie from auth/login, or the media token itself as a bearer token. */
    private boolean sessionValid(Http r) {
        long now = System.currentTimeMillis();
        String session = r.cookie(COOKIE);
        Long expires = session == null ? null : sessions.get(session);
        if (expires != null && expires >= now) return true;
        String header = r.header("Authorization");
        if (header == null || !header.regionMatches(true, 0, "Bearer ", 0, 7)) return false;
        String value = header.substring(7).trim();
        expires = mediaTokens.get(value);
        if (expires == null) {
            try {
                expires = mediaTokens.get(new String(java.util.Base64.getDecoder().decode(value), StandardCharsets.UTF_8));
            } catch (IllegalArgumentException ignored) {
                // not Base64: unknown
            }
        }
        return expires != null && expires >= now;
    }

    private void login(Http r) throws IOException {
        if (!r.method.equals("POST")) throw Http.error(405, "POST");
        JsonElement token = r.jsonBody().get("token");
        Long expires = token == null || !token.isJsonPrimitive() ? null : mediaTokens.get(token.getAsString());
        if (expires == null || expires < System.currentTimeMillis()) throw Http.error(401, "invalid media token");
        String session = StandInServer.randomToken(24);
        sessions.put(session, System.currentTimeMillis() + TOKEN_LIFETIME_MILLIS);
        r.addHeader("Set-Cookie", COOKIE + "=" + session + "; Path=/gallery-api; HttpOnly");
        r.empty(204);
    }

    // ---- JSON ----

    private JsonObject imageJson(Image i) {
        String name = i.file.getFileName().toString();
        int dot = name.lastIndexOf('.');
        JsonObject o = new JsonObject();
        o.addProperty("id", i.id);
        int[] wh = Images.dimensions(i.file);
        if (wh != null) {
            o.addProperty("width", wh[0]);
            o.addProperty("height", wh[1]);
        }
        o.addProperty("baseName", dot > 0 ? name.substring(0, dot) : name);
        o.addProperty("extension", dot > 0 ? name.substring(dot + 1) : "");
        o.addProperty("autooriented", false);
        o.addProperty("serviceName", i.serviceName);
        o.addProperty("serviceId", i.serviceId);
        return o;
    }

    private String albumUrl(Album a) {
        return server.getBaseUrl() + "/gallery/" + galleryShortId + "/" + a.shortId;
    }

    private JsonObject albumJson(Album a) {
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("title", a.title);
        o.addProperty("shortId", a.shortId);
        o.addProperty("uuid", a.uuid);
        o.addProperty("url", albumUrl(a));
        o.addProperty("sort", a.sort);
        o.addProperty("path", "gallery/" + a.id);
        o.addProperty("downloadable", a.downloadable);
        o.addProperty("downloadCount", a.downloadCount);
        o.addProperty("locked", a.locked);
        o.addProperty("visibility", a.visibility);
        o.addProperty("creationTime", a.created);
        JsonArray images = new JsonArray();
        for (Image i : a.images) images.add(imageJson(i));
        o.add("images", images);
        return o;
    }

    // ---- albums ----

    private void gallery(Http r) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("language", "en");
        o.addProperty("shortId", galleryShortId);
        JsonArray list = new JsonArray();
        for (Album a : albums.values()) list.add(albumJson(a));
        o.add("albums", list);
        r.json(200, o);
    }

    private Album album(String id) {
        Album a = albums.get(id);
        if (a == null) throw Http.error(404, "no such album " + id);
        return a;
    }

    private void createAlbum(Http r) throws IOException {
        JsonElement title = r.jsonBody().get("title");
        if (title == null || !title.isJsonPrimitive() || title.getAsString().trim().isEmpty())
            throw Http.error(400, "an album needs a title");
        Album a = new Album(String.valueOf(nextId++), StandInServer.randomToken(6), title.getAsString().trim());
        Files.createDirectories(folder().resolve(a.id));
        albums.put(a.id, a);
        r.json(201, albumJson(a));
    }

    /** Takes title, sort, downloadable, locked, visibility, and the order of images (by id) when given. */
    private void updateAlbum(Http r, String id) throws IOException {
        Album a = album(id);
        JsonObject body = r.jsonBody();
        if (body.has("title") && !body.get("title").isJsonNull()) a.title = body.get("title").getAsString();
        if (body.has("sort") && !body.get("sort").isJsonNull()) a.sort = body.get("sort").getAsString();
        if (body.has("downloadable") && !body.get("downloadable").isJsonNull()) a.downloadable = body.get("downloadable").getAsBoolean();
        if (body.has("locked") && !body.get("locked").isJsonNull()) a.locked = body.get("locked").getAsBoolean();
        if (body.has("visibility") && !body.get("visibility").isJsonNull()) a.visibility = body.get("visibility").getAsString();
        if (body.has("images") && body.get("images").isJsonArray()) {
            List<Image> ordered = new ArrayList<>();
            for (JsonElement e : body.getAsJsonArray("images")) {
                if (!e.isJsonObject() || !e.getAsJsonObject().has("id")) continue;
                String imageId = e.getAsJsonObject().get("id").getAsString();
                for (Image i : a.images) if (i.id.equals(imageId)) ordered.add(i);
            }
            for (Image i : a.images) if (!ordered.contains(i)) ordered.add(i);
            a.images.clear();
            a.images.addAll(ordered);
        }
        r.json(200, albumJson(a));
    }

    private static List<String> ids(String joined) {
        List<String> out = new ArrayList<>();
        for (String s : joined.split(",")) if (!s.trim().isEmpty()) out.add(s.trim());
        return out;
    }

    private static JsonObject status(String id, int status) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("status", status);
        return o;
    }

    private void deleteAlbums(Http r, String joined) throws IOException {
        JsonArray out = new JsonArray();
        for (String id : ids(joined)) {
            Album a = albums.remove(id);
            if (a == null) {
                out.add(status(id, 404));
                continue;
            }
            for (Image i : a.images) Files.deleteIfExists(i.file);
            Files.deleteIfExists(folder().resolve(a.id));
            out.add(status(id, 200));
        }
        r.json(200, out);
    }

    private void shareAlbums(Http r, String joined) throws IOException {
        JsonArray out = new JsonArray();
        for (String id : ids(joined)) {
            Album a = album(id);
            if (a.visibility.equals("PRIVATE")) a.visibility = "PUBLIC";
            JsonObject o = new JsonObject();
            o.addProperty("id", a.id);
            o.addProperty("url", albumUrl(a));
            out.add(o);
        }
        r.json(200, out);
    }

    private void downloadAlbums(Http r, String joined) throws IOException {
        List<Album> list = new ArrayList<>();
        for (String id : ids(joined)) list.add(album(id));
        Map<String, Path> entries = new LinkedHashMap<>();
        for (Album a : list) {
            a.downloadCount++;
            String dir = list.size() == 1 ? "" : a.title.replace('/', '_') + "/";
            for (Image i : a.images) entries.put(dir + i.file.getFileName(), i.file);
        }
        zip(r, list.size() == 1 ? list.get(0).title + ".zip" : "albums.zip", entries);
    }

    // ---- images ----

    private Image image(String id) {
        for (Album a : albums.values())
            for (Image i : a.images) if (i.id.equals(id)) return i;
        throw Http.error(404, "no such image " + id);
    }

    private void thumbnail(Http r) throws IOException {
        Image i = image(r.required("imageID"));
        int width = (int) r.number("width", 0), height = (int) r.number("height", 0);
        r.bytes(200, "image/jpeg", Images.encode(Images.thumbnail(Images.read(i.file), width, height, "fit"), "jpg"));
    }

    private JsonObject imported(Image i) {
        JsonObject o = new JsonObject();
        o.addProperty("message", "imported");
        o.addProperty("status", "ok");
        o.add("image", imageJson(i));
        return o;
    }

    private Image add(Album a, String filename, String serviceName, String serviceId, byte[] data, Path source) throws IOException {
        Storage.checkName(filename);
        Path dir = folder().resolve(a.id);
        Files.createDirectories(dir);
        Path file = Storage.autoname(dir, filename);
        if (source != null) Files.copy(source, file, StandardCopyOption.COPY_ATTRIBUTES);
        else Files.write(file, data);
        if (Images.dimensions(file) == null) {
            Files.delete(file);
            throw Http.error(415, "not an image: " + filename);
        }
        Image i = new Image("i" + nextId++, file, serviceName, serviceId);
        a.images.add(i);
        return i;
    }

    /** {albumId, filename, type: "hidrive", conf: {source: <storage path>}}: copies a stored picture in. */
    private void importImage(Http r) throws IOException {
        JsonObject body = r.jsonBody();
        if (!body.has("albumId") || !body.has("conf") || !body.get("conf").isJsonObject())
            throw Http.error(400, "albumId and conf.source are needed");
        Album a = album(body.get("albumId").getAsString());
        String source = body.getAsJsonObject("conf").get("source").getAsString();
        Path from = server.storage.existing(source);
        if (Files.isDirectory(from)) throw Http.error(400, "a directory");
        String filename = body.has("filename") ? body.get("filename").getAsString() : from.getFileName().toString();
        String type = body.has("type") ? body.get("type").getAsString() : "hidrive";
        r.json(201, imported(add(a, filename, type, Storage.normalize(source), null, from)));
    }

    /** multipart/form-data with the parts albumId, filename and file. */
    private void addImage(Http r) throws IOException {
        Map<String, byte[]> parts = multipart(r);
        if (!parts.containsKey("albumId") || !parts.containsKey("filename") || !parts.containsKey("file"))
            throw Http.error(400, "albumId, filename and file parts are needed");
        Album a = album(new String(parts.get("albumId"), StandardCharsets.UTF_8).trim());
        String filename = new String(parts.get("filename"), StandardCharsets.UTF_8).trim();
        r.json(201, imported(add(a, filename, "upload", null, parts.get("file"), null)));
    }

    private void deleteImages(Http r, String joined) throws IOException {
        JsonArray out = new JsonArray();
        for (String id : ids(joined)) {
            boolean found = false;
            for (Album a : albums.values()) {
                for (Image i : new ArrayList<>(a.images)) {
                    if (!i.id.equals(id)) continue;
                    a.images.remove(i);
                    Files.deleteIfExists(i.file);
                    found = true;
                }
            }
            out.add(status(id, found ? 200 : 404));
        }
        r.json(200, out);
    }

    /** One image as itself; several as a zip. */
    private void downloadImages(Http r, String joined) throws IOException {
        List<Image> list = new ArrayList<>();
        for (String id : ids(joined)) list.add(image(id));
        if (list.size() == 1) {
            DriveApi.sendFile(r, list.get(0).file);
            return;
        }
        Map<String, Path> entries = new LinkedHashMap<>();
        for (Image i : list) {
            String name = i.file.getFileName().toString();
            entries.put(entries.containsKey(name) ? i.id + "-" + name : name, i.file);
        }
        zip(r, "images.zip", entries);
    }

    private static void zip(Http r, String name, Map<String, Path> entries) throws IOException {
        Path temp = Files.createTempFile("album-", ".zip");
        try {
            try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(temp))) {
                for (Map.Entry<String, Path> e : entries.entrySet()) {
                    zip.putNextEntry(new ZipEntry(e.getKey()));
                    Files.copy(e.getValue(), zip);
                    zip.closeEntry();
                }
            }
            r.setHeader("Content-Type", "application/zip");
            r.setHeader("Content-Disposition", "attachment; filename=\"" + name.replace("\"", "") + "\"");
            r.exchange.sendResponseHeaders(200, Files.size(temp));
            try (OutputStream out = r.exchange.getResponseBody()) {
                Files.copy(temp, out);
            }
        } finally {
            Files.deleteIfExists(temp);
        }
    }

    /** The parts of a multipart/form-data body by name. */
    static Map<String, byte[]> multipart(Http r) throws IOException {
        String type = r.header("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) throw Http.error(400, "multipart/form-data is expected");
        String boundary = type.substring(b + 9).split(";")[0].trim().replace("\"", "");
        byte[] body = r.body();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, byte[]> parts = new LinkedHashMap<>();
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the delimiter
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headersEnd < 0) break;
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headersEnd + 4);
            if (next < 0) break;
            String name = null;
            for (String h : headers.split("\r\n")) {
                if (!h.toLowerCase().startsWith("content-disposition")) continue;
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?<![A-Za-z])name=\"([^\"]*)\"").matcher(h);
                if (m.find()) name = m.group(1);
            }
            if (name != null) parts.put(name, Arrays.copyOfRange(body, headersEnd + 4, next));
            pos = next + 2;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (data[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }
}
