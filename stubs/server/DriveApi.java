/*
 * Part of the local stand-in for the app's servers (see StandInServer): the storage REST API
 * under /api/ (the app's api_url), written from the app's Retrofit services (DirectoryService,
 * FileService, FilesystemService, MetadataService, SearchService, SharelinkService, ShareService,
 * UserService, FeaturesService, QuotaService, ChangelogService, app/me for the backup's private
 * folder). Every call needs a valid bearer token, except the links file/url hands out and the
 * public share link calls.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

final class DriveApi {

    private static final long TICKET_LIFETIME_MILLIS = 4 * 60 * 60 * 1000L;
    /** Longest share link lifetime offered, in seconds (30 days), and most downloads. */
    static final long MAX_SHARELINK_TTL = 30L * 24 * 60 * 60;
    static final int MAX_SHARELINK_DOWNLOADS = 1000;

    private static final class Ticket {
        final String path;
        final long expires;

        Ticket(String path, long expires) {
            this.path = path;
            this.expires = expires;
        }
    }

    private final StandInServer server;
    private final Storage st;
    private final Map<String, Ticket> tickets = new ConcurrentHashMap<>();

    DriveApi(StandInServer server) {
        this.server = server;
        this.st = server.storage;
    }

    void handle(Http r) throws IOException {
        boolean open = (r.path.equals("file") && r.param("ticket") != null)
                || r.path.equals("sharelink/info") || r.path.equals("sharelink/download") || r.path.equals("sharelink/thumbnail");
        if (!open) {
            server.authorize(r);
            if (appScoped(r.token)) confine(r);
            if (OAuth.hasScope(r.token.scope, "ro") && !OAuth.hasScope(r.token.scope, "rw") && !reading(r))
                throw Http.error(403, "the token is read-only");
        }
        switch (r.path) {
            case "user/me": userMe(r); return;
            case "features": features(r); return;
            case "zone": zone(r); return;
            case "app/me": appMe(r); return;
            case "changelog": changelog(r); return;
            case "changelog/languages": changelogLanguages(r); return;
            case "dir": dir(r); return;
            case "dir/rename":
            case "file/rename": rename(r); return;
            case "file": file(r); return;
            case "file/thumbnail": thumbnail(r); return;
            case "file/url": fileUrl(r); return;
            case "file/image/rotate": rotate(r); return;
            case "file/archive/inflate": inflate(r); return;
            case "file/archive/download": archiveDownload(r); return;
            case "fs/copy": copy(r); return;
            case "fs/move": move(r); return;
            case "fs/delete": fsDelete(r); return;
            case "meta": meta(r); return;
            case "search": search(r); return;
            case "permission": permission(r); return;
            case "sharelink": shares(r, false); return;
            case "share": shares(r, true); return;
            case "sharelink/invite": invite(r, false); return;
            case "share/invite": invite(r, true); return;
            case "sharelink/info": sharelinkInfo(r); return;
            case "sharelink/download": sharelinkDownload(r); return;
            case "sharelink/thumbnail": sharelinkThumbnail(r); return;
            case "share/info": shareInfo(r); return;
            default: throw Http.error(404, "no such endpoint: " + r.path);
        }
    }

    /** Calls that change nothing (the POSTs among them only carry their parameters in a form). */
    private static boolean reading(Http r) {
        return r.method.equals("GET") || r.method.equals("HEAD") || r.path.equals("file/archive/download");
    }

    private static void expect(Http r, String... methods) {
        for (String m : methods) if (r.method.equals(m)) return;
        throw Http.error(405, "method " + r.method + " not allowed here");
    }

    private Storage.Fields fields(Http r, String fallback) throws IOException {
        String f = r.param("fields");
        return new Storage.Fields(f == null || f.isEmpty() ? fallback : f);
    }

    /** Keeps only the requested keys (all when no fields were asked for). */
    private static JsonObject pick(JsonObject all, Http r) throws IOException {
        String f = r.param("fields");
        if (f == null || f.isEmpty()) return all;
        Storage.Fields fields = new Storage.Fields(f);
        JsonObject o = new JsonObject();
        for (String k : all.keySet()) if (fields.any(k)) o.add(k, all.get(k));
        return o;
    }

    // ---- account ----

    private void userMe(Http r) throws IOException {
        expect(r, "GET");
        JsonObject o = new JsonObject();
        o.addProperty("account", StandInServer.USER_ID);
        o.addProperty("alias", st.alias);
        o.addProperty("descr", st.alias);
        o.addProperty("email", st.alias + "@localhost");
        o.addProperty("encrypted", false);
        o.addProperty("home", st.home());
        o.addProperty("home_id", st.idOf(st.home()));
        o.addProperty("is_admin", true);
        o.addProperty("is_owner", true);
        r.json(200, pick(o, r));
    }

    private void features(Http r) throws IOException {
        expect(r, "GET");
        JsonObject o = new JsonObject();
        o.addProperty("backup", true);
        o.addProperty("sharelink_password", true);
        o.addProperty("sharelink_ttl", MAX_SHARELINK_TTL);
        o.addProperty("sharelink_downloads", MAX_SHARELINK_DOWNLOADS);
        o.addProperty("quota", st.quota);
        o.addProperty("gallery", true);
        // The account's plan offers encrypted folders only when set (the keys stay with the app).
        o.addProperty("encryption", st.encryption);
        r.json(200, pick(o, r));
    }

    private void zone(Http r) throws IOException {
        expect(r, "GET");
        String scope = r.param("scope");
        JsonArray list = new JsonArray();
        // The one user owns the account, so the user scope carries the account's root zone too.
        if (scope == null || scope.isEmpty() || scope.equals("all") || scope.equals("user")) list.add(zone("root", st.used()));
        if (scope == null || scope.isEmpty() || scope.equals("user"))
            list.add(zone(st.home(), Storage.sizeOf(st.local(st.home()))));
        if (list.size() == 0) throw Http.error(400, "scope is all or user");
        r.json(200, list);
    }

    private JsonObject zone(String name, long used) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("quota", st.quota);
        o.addProperty("used", used);
        o.addProperty("available", Math.max(0, st.quota - used));
        o.addProperty("usedbysnapshots", 0);
        return o;
    }

    /** The private folder of the app a token was issued to. */
    private String privateFolder(StandInServer.Token t) {
        return st.home() + "/.apps/" + t.clientId.replaceAll("[^A-Za-z0-9_.-]", "_");
    }

    /** A token asked for with the "app" scope (e.g. "app,rw") reaches only its app's private folder. */
    static boolean appScoped(StandInServer.Token t) {
        if (t.scope == null) return false;
        for (String s : t.scope.split("[ ,]")) if (s.equals("app")) return true;
        return false;
    }

    /**
     * Refuses (403) the share calls and any path or id outside the private folder. Values that
     * are not absolute paths are relative to a base or id checked here, or are refused later.
     */
    private void confine(Http r) throws IOException {
        String folder = privateFolder(r.token);
        Files.createDirectories(st.local(folder));
        if (r.path.startsWith("share")) throw Http.error(403, "shares are outside the app's scope");
        List<String> paths = new ArrayList<>();
        for (String key : new String[]{"path", "dir", "base", "src", "dst"})
            for (String v : r.all(key)) {
                if (v.startsWith("root") || v.startsWith("/root")) paths.add(v);
                else if (key.equals("dst") && !v.isEmpty()) paths.add(st.pathOf(v));
            }
        for (String key : new String[]{"pid", "dir_id", "src_id", "dst_id"})
            for (String v : r.all(key)) if (!v.isEmpty()) paths.add(st.pathOf(v));
        for (String p : paths) {
            String n = Storage.normalize(p);
            if (!n.equals(folder) && !n.startsWith(folder + "/")) throw Http.error(403, n + " is outside the app's folder");
        }
    }

    /** The calling app: its private folder (made on first use) and its refresh token. */
    private void appMe(Http r) throws IOException {
        expect(r, "GET");
        StandInServer.Token t = r.token;
        String folder = privateFolder(t);
        Files.createDirectories(st.local(folder));
        JsonObject o = new JsonObject();
        o.addProperty("id", Math.floorMod(t.clientId.hashCode(), 1_000_000));
        o.addProperty("name", t.clientId);
        o.addProperty("created", 0);
        JsonObject developer = new JsonObject();
        developer.addProperty("name", "local");
        developer.addProperty("email", "developer@localhost");
        o.add("developer", developer);
        o.addProperty("homepage", server.getBaseUrl());
        o.addProperty("publication_url", server.getBaseUrl());
        o.addProperty("may_publish", false);
        o.addProperty("status", "active");
        o.addProperty("private_folder", folder);
        o.addProperty("private_folder_id", st.idOf(folder));
        StandInServer.Token refresh = t.parent == null ? null : server.tokens.get(t.parent);
        if (refresh != null) {
            JsonObject rt = new JsonObject();
            rt.addProperty("expires", 0);
            rt.addProperty("expires_in", 0);
            rt.addProperty("instance_id", Integer.toHexString(refresh.value.hashCode()));
            rt.addProperty("scope", refresh.scope);
            o.add("refresh_token", rt);
        }
        r.json(200, pick(o, r));
    }

    /**
     * News come from the folder: <folder>/changelog/<lang>/<entry>.txt, first line the subject,
     * second the teaser, the rest the content; the file's time is t_create.
     */
    private void changelog(Http r) throws IOException {
        expect(r, "GET");
        String lang = r.param("lang");
        if (lang == null || !lang.matches("[A-Za-z_-]{1,10}")) throw Http.error(400, "bad lang");
        Path dir = st.base.resolve("changelog").resolve(lang);
        JsonArray entries = new JsonArray();
        if (Files.isDirectory(dir)) {
            try (Stream<Path> s = Files.list(dir)) {
                for (Path p : s.filter(q -> q.toString().endsWith(".txt")).sorted().collect(Collectors.toList())) {
                    String[] lines = new String(Files.readAllBytes(p), StandardCharsets.UTF_8).split("\n", 3);
                    JsonObject e = new JsonObject();
                    e.addProperty("t_create", Files.getLastModifiedTime(p).toMillis() / 1000);
                    e.addProperty("subject", lines[0].trim());
                    e.addProperty("teaser", lines.length > 1 ? lines[1].trim() : "");
                    e.addProperty("content", lines.length > 2 ? lines[2] : "");
                    e.addProperty("lang", lang);
                    entries.add(e);
                }
            }
        }
        JsonObject o = new JsonObject();
        o.add("entries", entries);
        r.json(200, o);
    }

    private void changelogLanguages(Http r) throws IOException {
        expect(r, "GET");
        Path dir = st.base.resolve("changelog");
        List<String> langs = new ArrayList<>();
        if (Files.isDirectory(dir)) {
            try (Stream<Path> s = Files.list(dir)) {
                s.filter(Files::isDirectory).forEach(p -> langs.add(p.getFileName().toString()));
            }
        }
        Collections.sort(langs);
        r.json(200, langs);
    }

    // ---- directories ----

    private void dir(Http r) throws IOException {
        switch (r.method) {
            case "GET": {
                Path p = st.existing(st.target(r, "path", "pid"));
                if (!Files.isDirectory(p)) throw Http.error(400, "not a directory: " + st.remote(p));
                int offset = 0, limit = Integer.MAX_VALUE;
                String l = r.param("limit");
                if (l != null && !l.isEmpty()) {
                    try {
                        String[] parts = l.split(",");
                        if (parts.length == 2) {
                            offset = Integer.parseInt(parts[0].trim());
                            limit = Integer.parseInt(parts[1].trim());
                        } else {
                            limit = Integer.parseInt(parts[0].trim());
                        }
                    } catch (NumberFormatException e) {
                        throw Http.error(400, "limit is <offset>,<count> or <count>");
                    }
                }
                Storage.Fields f = fields(r, Storage.DEFAULT_FIELDS + ",members.id,members.name,members.type,members.size,members.mtime");
                r.json(200, st.info(p, f, "", r.param("sort"), offset, limit));
                return;
            }
            case "POST": {
                String remote = st.target(r, "path", "pid");
                Path p = st.local(remote);
                if (!Files.isDirectory(p.getParent())) throw Http.error(404, "no parent directory for " + remote);
                if (!st.isWritable(Storage.parent(remote))) throw Http.error(403, "not writable: " + Storage.parent(remote));
                if (Files.exists(p)) throw Http.error(409, "already exists: " + remote);
                Storage.checkName(p.getFileName().toString());
                Files.createDirectory(p);
                r.json(201, st.info(p, fields(r, Storage.DEFAULT_FIELDS), ""));
                return;
            }
            case "DELETE": {
                Path p = st.existing(st.target(r, "path", "pid"));
                if (!Files.isDirectory(p)) throw Http.error(400, "not a directory: " + st.remote(p));
                st.delete(p, r.flag("recursive", false));
                r.empty(204);
                return;
            }
            default:
                throw Http.error(405, "GET, POST or DELETE");
        }
    }

    private void rename(Http r) throws IOException {
        expect(r, "POST");
        Path p = st.existing(st.target(r, "path", "pid"));
        boolean wantDir = r.path.startsWith("dir");
        if (Files.isDirectory(p) != wantDir) throw Http.error(400, wantDir ? "not a directory" : "not a file");
        String name = r.required("name");
        Storage.checkName(name);
        if (name.equals(p.getFileName().toString())) {
            r.json(200, st.info(p, fields(r, Storage.DEFAULT_FIELDS), ""));
            return;
        }
        Path to = st.place(p.getParent(), name, r.param("on_exist"));
        st.move(p, to);
        r.json(200, st.info(to, fields(r, Storage.DEFAULT_FIELDS), ""));
    }

    // ---- files ----

    private void file(Http r) throws IOException {
        switch (r.method) {
            case "GET":
            case "HEAD":
                download(r);
                return;
            case "POST":
            case "PUT":
                upload(r);
                return;
            case "PATCH":
                patch(r);
                return;
            case "DELETE": {
                Path p = st.existing(st.target(r, "path", "pid"));
                if (Files.isDirectory(p)) throw Http.error(400, "a directory: use dir");
                st.delete(p, false);
                r.empty(204);
                return;
            }
            default:
                throw Http.error(405, "GET, POST, PUT, PATCH or DELETE");
        }
    }

    private void download(Http r) throws IOException {
        String remote;
        String ticket = r.param("ticket");
        if (ticket != null) {
            Ticket t = tickets.get(ticket);
            if (t == null || t.expires < System.currentTimeMillis()) throw Http.error(401, "link expired");
            remote = t.path;
        } else {
            remote = st.target(r, "path", "pid");
        }
        Path p = st.existing(remote);
        if (Files.isDirectory(p)) throw Http.error(400, "a directory: use file/archive/download");
        sendFile(r, p);
    }

    /** Sends a file, or the part a "Range: bytes=a-b" header asks for. */
    static void sendFile(Http r, Path p) throws IOException {
        long size = Files.size(p);
        long from = 0, to = size - 1;
        boolean partial = false;
        String range = r.header("Range");
        if (range != null && range.startsWith("bytes=") && !range.contains(",")) {
            String[] ab = range.substring(6).trim().split("-", 2);
            try {
                if (ab[0].isEmpty()) {
                    from = Math.max(0, size - Long.parseLong(ab[1]));
                } else {
                    from = Long.parseLong(ab[0]);
                    if (ab.length > 1 && !ab[1].isEmpty()) to = Math.min(to, Long.parseLong(ab[1]));
                }
            } catch (NumberFormatException e) {
                throw Http.error(400, "bad Range " + range);
            }
            if (from >= size || from > to) {
                r.setHeader("Content-Range", "bytes */" + size);
                throw Http.error(416, "range not satisfiable");
            }
            partial = true;
        }
        long length = size == 0 ? 0 : to - from + 1;
        r.setHeader("Content-Type", Storage.mimeType(p.getFileName().toString()));
        r.setHeader("Accept-Ranges", "bytes");
        r.setHeader("Last-Modified", java.time.format.DateTimeFormatter.RFC_1123_DATE_TIME.format(
                java.time.ZonedDateTime.ofInstant(Files.getLastModifiedTime(p).toInstant(), java.time.ZoneOffset.UTC)));
        r.setHeader("Content-Disposition", "attachment; filename*=UTF-8''"
                + URLEncoder.encode(p.getFileName().toString(), StandardCharsets.UTF_8).replace("+", "%20"));
        if (partial) r.setHeader("Content-Range", "bytes " + from + "-" + to + "/" + size);
        int status = partial ? 206 : 200;
        if (r.method.equals("HEAD") || length == 0) {
            r.setHeader("Content-Length", String.valueOf(length));
            r.exchange.sendResponseHeaders(status, -1);
            return;
        }
        r.exchange.sendResponseHeaders(status, length);
        try (RandomAccessFile in = new RandomAccessFile(p.toFile(), "r"); OutputStream out = r.exchange.getResponseBody()) {
            in.seek(from);
            byte[] buf = new byte[64 * 1024];
            long left = length;
            while (left > 0) {
                int n = in.read(buf, 0, (int) Math.min(buf.length, left));
                if (n < 0) break;
                out.write(buf, 0, n);
                left -= n;
            }
        }
    }

    /** POST file (new, on_exist decides on a clash) and PUT file (new or replaced). */
    private void upload(Http r) throws IOException {
        String dirRemote = st.target(r, "dir", "dir_id");
        Path dir = st.existing(dirRemote);
        if (!Files.isDirectory(dir)) throw Http.error(400, "not a directory: " + dirRemote);
        if (!st.isWritable(dirRemote)) throw Http.error(403, "not writable: " + dirRemote);
        String name = r.required("name");
        Storage.checkName(name);
        Path target = dir.resolve(name);
        boolean existed = Files.exists(target);
        if (existed && Files.isDirectory(target)) throw Http.error(409, "a directory has that name");
        if (r.method.equals("POST") && existed) {
            if (!"autoname".equals(r.param("on_exist"))) throw Http.error(409, "already exists: " + st.remote(target));
            target = Storage.autoname(dir, name);
            existed = false;
        }
        long length = contentLength(r);
        if (length > 0 && st.used() + length > st.quota) throw Http.error(507, "quota exceeded");
        Path temp = Files.createTempFile(st.temp, "upload-", ".part");
        try {
            try (InputStream in = r.bodyStream()) {
                Files.copy(in, temp, StandardCopyOption.REPLACE_EXISTING);
            }
            Files.move(temp, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } finally {
            Files.deleteIfExists(temp);
        }
        st.setMtime(target, r);
        r.json(existed ? 200 : 201, st.info(target, fields(r, Storage.DEFAULT_FIELDS + ",teamfolder"), ""));
    }

    private static long contentLength(Http r) {
        try {
            String length = r.header("Content-Length");
            return length == null ? -1 : Long.parseLong(length.trim());
        } catch (NumberFormatException e) {
            throw Http.error(400, "bad Content-Length");
        }
    }

    /** PATCH file?pid|path&offset: writes the body at offset (at most the current size). */
    private void patch(Http r) throws IOException {
        Path p = st.existing(st.target(r, "path", "pid"));
        if (Files.isDirectory(p)) throw Http.error(400, "a directory");
        if (!st.isWritable(Storage.parent(st.remote(p)))) throw Http.error(403, "not writable");
        long offset = r.number("offset", 0);
        long size = Files.size(p);
        if (offset < 0 || offset > size) throw Http.error(416, "offset " + offset + " beyond the file's size " + size);
        long length = contentLength(r);
        if (length > 0 && st.used() + Math.max(0, offset + length - size) > st.quota)
            throw Http.error(507, "quota exceeded");
        try (RandomAccessFile out = new RandomAccessFile(p.toFile(), "rw"); InputStream in = r.bodyStream()) {
            out.seek(offset);
            byte[] buf = new byte[64 * 1024];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        }
        st.setMtime(p, r);
        r.empty(204);
    }

    private void thumbnail(Http r) throws IOException {
        expect(r, "GET");
        Path p = st.existing(st.target(r, "path", "pid"));
        if (Files.isDirectory(p)) throw Http.error(400, "a directory");
        thumbnailOf(r, p);
    }

    private static void thumbnailOf(Http r, Path p) throws IOException {
        int width = (int) r.number("width", 0), height = (int) r.number("height", 0);
        if (width < 0 || height < 0 || width > 4096 || height > 4096) throw Http.error(400, "bad thumbnail size");
        String format = Images.formatOf(p).equals("png") ? "png" : "jpg";
        byte[] data = Images.encode(Images.thumbnail(Images.read(p), width, height, r.param("mode")), format);
        r.bytes(200, format.equals("png") ? "image/png" : "image/jpeg", data);
    }

    private void fileUrl(Http r) throws IOException {
        expect(r, "GET");
        String remote = st.target(r, "path", "pid");
        Path p = st.existing(remote);
        if (Files.isDirectory(p)) throw Http.error(400, "a directory");
        String ticket = StandInServer.randomToken(18);
        long expires = System.currentTimeMillis() + TICKET_LIFETIME_MILLIS;
        tickets.put(ticket, new Ticket(remote, expires));
        tickets.values().removeIf(t -> t.expires < System.currentTimeMillis());
        JsonObject o = new JsonObject();
        o.addProperty("url", server.getBaseUrl() + "/api/file?ticket=" + ticket);
        o.addProperty("expires", expires / 1000);
        r.json(200, o);
    }

    /** Turns an image by a quarter turn (positive: clockwise), in place or into dst. */
    private void rotate(Http r) throws IOException {
        expect(r, "POST");
        Path p = st.existing(st.target(r, "path", "pid"));
        if (Files.isDirectory(p)) throw Http.error(400, "a directory");
        double degrees;
        try {
            degrees = Double.parseDouble(r.required("degrees"));
        } catch (NumberFormatException e) {
            throw Http.error(400, "bad degrees");
        }
        Path out = p;
        String dst = r.param("dst");
        if (dst != null && !dst.isEmpty()) {
            out = st.local(dst);
            if (Files.isDirectory(out)) out = Storage.autoname(out, p.getFileName().toString());
            else if (!Files.isDirectory(out.getParent())) throw Http.error(404, "no such directory: " + Storage.parent(Storage.normalize(dst)));
            else if (Files.exists(out) && !out.equals(p)) out = Storage.autoname(out.getParent(), out.getFileName().toString());
        }
        if (!st.isWritable(Storage.parent(st.remote(out)))) throw Http.error(403, "not writable");
        Images.write(Images.rotate(Images.read(p), degrees), Images.formatOf(p), out);
        r.json(out.equals(p) ? 200 : 201, st.info(out, fields(r, Storage.DEFAULT_FIELDS), ""));
    }

    /**
     * Unpacks a zip into the directory dst. exists: "all" overwrites what is there, "none" keeps
     * it, "autoname" picks free names; anything else answers 409 on the first clash.
     */
    private void inflate(Http r) throws IOException {
        expect(r, "POST");
        Path zip = st.existing(st.target(r, "path", "pid"));
        Path dst = st.existing(r.required("dst"));
        if (!Files.isDirectory(dst)) throw Http.error(400, "dst is not a directory");
        if (!st.isWritable(st.remote(dst))) throw Http.error(403, "not writable");
        String exists = r.param("exists");
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            ZipEntry e;
            while ((e = in.getNextEntry()) != null) {
                Path out = dst.resolve(e.getName()).normalize();
                if (!out.startsWith(dst) || out.equals(dst)) continue;
                if (e.isDirectory()) {
                    Files.createDirectories(out);
                    continue;
                }
                Files.createDirectories(out.getParent());
                if (Files.exists(out)) {
                    if ("none".equals(exists)) continue;
                    if ("autoname".equals(exists)) out = Storage.autoname(out.getParent(), out.getFileName().toString());
                    else if (!"all".equals(exists)) throw Http.error(409, "already exists: " + st.remote(out));
                    else if (Files.isDirectory(out)) st.delete(out, true);
                }
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                if (e.getLastModifiedTime() != null) Files.setLastModifiedTime(out, e.getLastModifiedTime());
            }
        } catch (java.util.zip.ZipException e) {
            throw Http.error(415, "not a zip archive");
        }
        st.checkQuota();
        r.json(200, st.info(dst, fields(r, Storage.DEFAULT_FIELDS), ""));
    }

    /** A zip of the entries src (names in base, or paths below it) of the directory base. */
    private void archiveDownload(Http r) throws IOException {
        expect(r, "POST", "GET");
        String baseRemote = Storage.normalize(r.required("base"));
        Path base = st.existing(baseRemote);
        if (!Files.isDirectory(base)) throw Http.error(400, "base is not a directory");
        List<String> src = r.all("src");
        List<Path> entries = new ArrayList<>();
        if (src.isEmpty()) entries.add(base);
        for (String s : src) {
            Path p = s.startsWith("root/") || s.startsWith("/root/") ? st.existing(s) : st.existing(baseRemote + "/" + s);
            if (!p.startsWith(base)) throw Http.error(400, s + " is not in " + baseRemote);
            entries.add(p);
        }
        Path temp = Files.createTempFile("archive-", ".zip");
        try {
            try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(temp))) {
                for (Path entry : entries) {
                    List<Path> all;
                    try (Stream<Path> s = Files.walk(entry)) {
                        all = s.sorted().collect(Collectors.toList());
                    }
                    for (Path p : all) {
                        if (p.equals(base)) continue;
                        String name = base.relativize(p).toString().replace('\\', '/');
                        if (Files.isDirectory(p)) {
                            zip.putNextEntry(new ZipEntry(name + "/"));
                        } else {
                            ZipEntry e = new ZipEntry(name);
                            e.setLastModifiedTime(Files.getLastModifiedTime(p));
                            zip.putNextEntry(e);
                            Files.copy(p, zip);
                        }
                        zip.closeEntry();
                    }
                }
            }
            String name = (base.equals(st.root) ? "root" : base.getFileName().toString()) + ".zip";
            r.setHeader("Content-Disposition", "attachment; filename*=UTF-8''"
                    + URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20"));
            r.exchange.getResponseHeaders().set("Content-Type", "application/zip");
            r.exchange.sendResponseHeaders(200, Files.size(temp));
            try (OutputStream out = r.exchange.getResponseBody()) {
                Files.copy(temp, out);
            }
        } finally {
            Files.deleteIfExists(temp);
        }
    }

    // ---- fs ----

    /** dst as a directory: a path, or an id (the app's move passes the directory's id). */
    private Path destination(Http r) throws IOException {
        String dst = r.param("dst_id");
        String remote = dst != null && !dst.isEmpty() ? st.pathOf(dst) : null;
        if (remote == null) {
            dst = r.required("dst");
            remote = dst.startsWith("root") || dst.startsWith("/root") ? Storage.normalize(dst) : st.pathOf(dst);
        }
        Path p = st.existing(remote);
        if (!Files.isDirectory(p)) throw Http.error(400, "dst is not a directory");
        if (!st.isWritable(remote)) throw Http.error(403, "not writable: " + remote);
        return p;
    }

    private static JsonObject failure(Http.Error e, String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("code", e.status);
        o.addProperty("msg", e.getMessage());
        o.addProperty(key, value);
        return o;
    }

    private void copy(Http r) throws IOException {
        expect(r, "POST");
        Path dst = destination(r);
        List<String> src = new ArrayList<>(r.all("src"));
        for (String id : r.all("src_id")) src.add(st.pathOf(id));
        if (src.isEmpty()) throw Http.error(400, "missing src");
        JsonArray done = new JsonArray(), failed = new JsonArray();
        Storage.Fields f = fields(r, Storage.DEFAULT_FIELDS);
        for (String s : src) {
            try {
                Path from = st.existing(s);
                Path to = st.place(dst, from.getFileName().toString(), r.param("on_exist"));
                st.copy(from, to);
                done.add(st.info(to, f, ""));
            } catch (Http.Error e) {
                failed.add(failure(e, "src", s));
            }
        }
        answerBatch(r, done, failed);
    }

    private void move(Http r) throws IOException {
        expect(r, "POST");
        Path dst = destination(r);
        List<String> src = new ArrayList<>();
        for (String id : r.all("src_id")) src.add(id);
        for (String path : r.all("src")) src.add(st.idOf(Storage.normalize(path)));
        if (src.isEmpty()) throw Http.error(400, "missing src_id");
        JsonArray done = new JsonArray(), failed = new JsonArray();
        Storage.Fields f = fields(r, Storage.DEFAULT_FIELDS);
        for (String id : src) {
            try {
                Path from = st.existing(st.pathOf(id));
                if (from.getParent().equals(dst)) {
                    done.add(st.info(from, f, ""));
                    continue;
                }
                Path to = st.place(dst, from.getFileName().toString(), r.param("on_exist"));
                st.move(from, to);
                done.add(st.info(to, f, ""));
            } catch (Http.Error e) {
                JsonObject o = failure(e, "id", id);
                try {
                    o.addProperty("path", st.pathOf(id));
                } catch (Http.Error ignored) {
                    // unknown id: no path to report
                }
                failed.add(o);
            }
        }
        answerBatch(r, done, failed);
    }

    private void fsDelete(Http r) throws IOException {
        expect(r, "POST");
        List<String> paths = r.all("path");
        if (paths.isEmpty()) throw Http.error(400, "missing path");
        boolean recursive = r.flag("recursive", false);
        JsonArray done = new JsonArray(), failed = new JsonArray();
        for (String s : paths) {
            try {
                String remote = Storage.normalize(s);
                st.delete(st.existing(remote), recursive);
                JsonObject o = new JsonObject();
                o.addProperty("path", remote);
                done.add(o);
            } catch (Http.Error e) {
                failed.add(failure(e, "path", s));
            }
        }
        answerBatch(r, done, failed);
    }

    /** 207 when some went through and some failed, else 200; the lists tell which. */
    private static void answerBatch(Http r, JsonArray done, JsonArray failed) throws IOException {
        JsonObject o = new JsonObject();
        o.add("done", done);
        o.add("failed", failed);
        int status = failed.size() > 0 && done.size() > 0 ? 207 : 200;
        r.json(status, o);
    }

    // ---- meta and search ----

    private void meta(Http r) throws IOException {
        expect(r, "GET");
        Path p = st.existing(st.target(r, "path", "pid"));
        r.json(200, st.info(p, fields(r, Storage.DEFAULT_FIELDS), ""));
    }

    private void permission(Http r) throws IOException {
        expect(r, "GET");
        String remote = st.target(r, "path", "pid");
        st.existing(remote);
        JsonObject o = new JsonObject();
        o.addProperty("path", remote);
        o.addProperty("readable", true);
        o.addProperty("writable", st.isWritable(remote));
        r.json(200, o);
    }

    /**
     * Names below path matching pattern: "*" and "?" wildcards when it has them, otherwise a
     * part of the name; case is ignored.
     */
    private void search(Http r) throws IOException {
        expect(r, "GET");
        String remote = r.param("path");
        Path base = st.existing(remote == null || remote.isEmpty()
                ? (appScoped(r.token) ? privateFolder(r.token) : st.home()) : remote);
        String pattern = r.required("pattern");
        int limit = (int) r.number("limit", 1000);
        Pattern re;
        if (pattern.contains("*") || pattern.contains("?")) {
            StringBuilder b = new StringBuilder();
            for (char c : pattern.toCharArray())
                b.append(c == '*' ? ".*" : c == '?' ? "." : Pattern.quote(String.valueOf(c)));
            re = Pattern.compile(b.toString(), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        } else {
            re = Pattern.compile(".*" + Pattern.quote(pattern) + ".*", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        }
        Storage.Fields f = fields(r, Storage.DEFAULT_FIELDS);
        JsonArray result = new JsonArray();
        List<Path> found;
        try (Stream<Path> s = Files.walk(base)) {
            found = s.filter(p -> !p.equals(base) && re.matcher(p.getFileName().toString()).matches())
                    .sorted().limit(Math.max(0, limit)).collect(Collectors.toList());
        }
        for (Path p : found) result.add(st.info(p, f, ""));
        JsonObject o = new JsonObject();
        o.add("result", result);
        r.json(200, o);
    }

    // ---- share links (files) and shares (directories) ----

    private void shares(Http r, boolean directory) throws IOException {
        String fieldList = r.param("fields");
        Storage.Fields f = fieldList == null || fieldList.isEmpty() ? null : new Storage.Fields(fieldList);
        switch (r.method) {
            case "GET": {
                String id = r.param("id");
                if (id != null && !id.isEmpty()) {
                    r.json(200, st.shareJson(st.share(id, directory), f));
                    return;
                }
                JsonArray list = new JsonArray();
                for (Storage.Share s : st.allShares(directory)) list.add(st.shareJson(s, f));
                r.json(200, list);
                return;
            }
            case "POST": {
                String remote = st.target(r, "path", "pid");
                Path p = st.existing(remote);
                if (directory && !Files.isDirectory(p)) throw Http.error(400, "a share is made of a directory");
                if (!directory && Files.isDirectory(p) && !"dir".equals(r.param("type")))
                    throw Http.error(400, "a share link is made of a file");
                Storage.Share s = new Storage.Share(StandInServer.randomToken(6), directory, remote,
                        System.currentTimeMillis() / 1000);
                apply(r, s);
                synchronized (st) {
                    st.shares.put(s.id, s);
                }
                r.json(201, st.shareJson(s, f));
                return;
            }
            case "PUT": {
                Storage.Share s = st.share(r.required("id"), directory);
                apply(r, s);
                s.lastModified = System.currentTimeMillis() / 1000;
                r.json(200, st.shareJson(s, f));
                return;
            }
            case "DELETE": {
                Storage.Share s = st.share(r.required("id"), directory);
                synchronized (st) {
                    st.shares.remove(s.id);
                }
                r.empty(204);
                return;
            }
            default:
                throw Http.error(405, "GET, POST, PUT or DELETE");
        }
    }

    /** ttl (seconds from creation, empty or 0 = none), maxcount, password (empty = none), writable. */
    private void apply(Http r, Storage.Share s) throws IOException {
        String ttl = r.param("ttl");
        if (ttl != null) {
            long t = ttl.isEmpty() ? 0 : r.number("ttl", 0);
            if (t < 0 || t > MAX_SHARELINK_TTL) throw Http.error(400, "ttl out of range");
            // The ttl counts from now: keep it relative to the creation time.
            s.ttl = t == 0 ? 0 : t + (System.currentTimeMillis() / 1000 - s.created);
        }
        String maxcount = r.param("maxcount");
        if (maxcount != null) {
            long m = maxcount.isEmpty() ? 0 : r.number("maxcount", 0);
            if (m < 0 || m > MAX_SHARELINK_DOWNLOADS) throw Http.error(400, "maxcount out of range");
            s.maxcount = (int) m;
        }
        String password = r.param("password");
        if (password != null) s.password = password.isEmpty() ? null : password;
        String writable = r.param("writable");
        if (writable != null) s.writable = r.flag("writable", false);
    }

    /** Nothing is mailed from here: each well-formed address counts as sent. */
    private void invite(Http r, boolean directory) throws IOException {
        expect(r, "POST");
        st.share(r.required("id"), directory);
        JsonArray done = new JsonArray(), failed = new JsonArray();
        for (String to : r.all("recipient")) {
            JsonObject o = new JsonObject();
            o.addProperty("to", to);
            (to.matches("[^@\\s]+@[^@\\s]+") ? done : failed).add(o);
        }
        JsonObject o = new JsonObject();
        o.add("done", done);
        o.add("failed", failed);
        r.json(200, o);
    }

    /** A share link as its recipient sees it; a password-protected link needs the password. */
    private Storage.Share openLink(Http r, boolean needPassword) throws IOException {
        Storage.Share s = st.share(r.required("id"), false);
        if (!s.status().equals("valid")) throw Http.error(404, "share link " + s.status());
        if (needPassword && s.password != null && !s.password.equals(r.param("password")))
            throw Http.error(403, "wrong password");
        return s;
    }

    private void sharelinkInfo(Http r) throws IOException {
        expect(r, "GET", "POST");
        Storage.Share s = openLink(r, r.method.equals("POST"));
        Path p = st.existing(s.path);
        JsonObject o = new JsonObject();
        o.addProperty("id", s.id);
        o.addProperty("name", p.getFileName().toString());
        o.addProperty("type", Files.isDirectory(p) ? "dir" : "file");
        o.addProperty("size", Storage.sizeOf(p));
        o.addProperty("status", s.status());
        o.addProperty("has_password", s.password != null);
        o.addProperty("ttl", s.ttl > 0 ? Math.max(0, s.created + s.ttl - System.currentTimeMillis() / 1000) : 0);
        o.addProperty("remaining", s.maxcount > 0 ? s.maxcount - s.count : 0);
        o.addProperty("uri", Storage.shareUri(server.getBaseUrl(), s));
        o.addProperty("user_descr", st.alias);
        if (r.method.equals("POST")) o.addProperty("download_code", s.id);
        r.json(200, o);
    }

    /**
     * The web address a share link's "uri" names (/lnk/<id>): the file itself, after a password
     * form when the link has a password.
     */
    void handleLink(Http r) throws IOException {
        Storage.Share s = st.share(r.path, false);
        if (!s.status().equals("valid")) throw Http.error(404, "share link " + s.status());
        Path p = st.existing(s.path);
        if (Files.isDirectory(p)) throw Http.error(400, "a directory");
        if (s.password != null && !s.password.equals(r.param("password"))) {
            boolean tried = r.param("password") != null;
            r.html(tried ? 403 : 401, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Shared file</title></head><body>"
                    + (tried ? "<p>Wrong password.</p>" : "") + "<form method=\"post\"><p><label>Password "
                    + "<input name=\"password\" type=\"password\"></label> <button type=\"submit\">Download</button></p></form></body></html>");
            return;
        }
        s.count++;
        sendFile(r, p);
    }

    private void sharelinkDownload(Http r) throws IOException {
        expect(r, "POST", "GET");
        Storage.Share s = openLink(r, true);
        Path p = st.existing(s.path);
        if (Files.isDirectory(p)) throw Http.error(400, "a directory");
        s.count++;
        sendFile(r, p);
    }

    private void sharelinkThumbnail(Http r) throws IOException {
        expect(r, "POST", "GET");
        Storage.Share s = openLink(r, true);
        Path p = st.existing(s.path);
        if (Files.isDirectory(p)) throw Http.error(400, "a directory");
        thumbnailOf(r, p);
    }

    private void shareInfo(Http r) throws IOException {
        expect(r, "GET");
        Storage.Share s = st.share(r.required("id"), true);
        JsonObject o = new JsonObject();
        o.addProperty("has_password", s.password != null);
        o.addProperty("is_encrypted", false);
        o.addProperty("readable", true);
        o.addProperty("writable", s.writable);
        o.addProperty("salt", Integer.toHexString(s.id.hashCode()).toLowerCase(Locale.ROOT));
        r.json(200, o);
    }
}
