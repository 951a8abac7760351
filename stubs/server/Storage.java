/*
 * Part of the local stand-in for the app's servers (see StandInServer): the storage tree. Remote
 * paths ("root/users/<alias>/...") map onto the folder <base>/root on disk; children of root
 * other than "users" are team folders. Ids are handed out in memory and follow a file through
 * renames and moves. Also holds the share links and shares (in memory), since file listings
 * report them under "rshare".
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryNotEmptyException;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;
import java.util.stream.Stream;

final class Storage {

    /** A share link (to a file) or a share (of a directory), in memory. */
    static final class Share {
        final String id;
        /** true: a directory share (share endpoints), false: a share link (sharelink endpoints). */
        final boolean directory;
        volatile String path;
        final long created;
        volatile long lastModified;
        volatile long ttl;
        volatile int maxcount;
        volatile int count;
        volatile String password;
        volatile boolean writable;

        Share(String id, boolean directory, String path, long created) {
            this.id = id;
            this.directory = directory;
            this.path = path;
            this.created = created;
            this.lastModified = created;
        }

        long validUntil() {
            return ttl > 0 ? created + ttl : 0;
        }

        String status() {
            if (ttl > 0 && System.currentTimeMillis() / 1000 > created + ttl) return "expired";
            if (maxcount > 0 && count >= maxcount) return "invalid";
            return "valid";
        }
    }

    /** The field list of a request, e.g. "id,name,members.name,image.width". */
    static final class Fields {
        final Set<String> names;

        Fields(String list) {
            names = new HashSet<>();
            for (String s : list.split(",")) if (!s.trim().isEmpty()) names.add(s.trim());
        }

        boolean has(String name) {
            return names.contains(name);
        }

        /** The name itself or any of its sub-fields is asked for. */
        boolean any(String name) {
            if (names.contains(name)) return true;
            for (String n : names) if (n.startsWith(name + ".")) return true;
            return false;
        }
    }

    final Path base;
    final Path root;
    final String alias;
    /** Uploads land here first (same disk as root, so they move into place in one step). */
    final Path temp;
    final long quota = 10L * 1024 * 1024 * 1024;
    volatile boolean encryption;
    /** Team folders the user may only read (see StandInServer.setTeamfolderReadOnly). */
    final Set<String> readOnlyTeamfolders = java.util.concurrent.ConcurrentHashMap.newKeySet();
    /** e.g. http://127.0.0.1:8089, set once the server is bound. */
    volatile String baseUrl = "";
    private final Map<String, String> idToPath = new LinkedHashMap<>();
    private final Map<String, String> pathToId = new LinkedHashMap<>();
    private final AtomicLong nextId = new AtomicLong(1);
    final Map<String, Share> shares = new LinkedHashMap<>();

    Storage(Path base, String alias) throws IOException {
        this.base = base;
        this.root = base.resolve("root");
        this.alias = alias;
        Files.createDirectories(root.resolve("users").resolve(alias));
        this.temp = Files.createDirectories(base.resolve("tmp"));
    }

    String home() {
        return "root/users/" + alias;
    }

    // ---- paths and ids ----

    static String normalize(String remote) {
        if (remote == null) throw Http.error(400, "missing path");
        String p = remote.trim().replace('\\', '/');
        while (p.startsWith("/")) p = p.substring(1);
        while (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        String[] parts = p.split("/");
        if (!parts[0].equals("root")) throw Http.error(404, "paths start at root: " + remote);
        for (String part : parts)
            if (part.isEmpty() || part.equals(".") || part.equals("..")) throw Http.error(400, "bad path " + remote);
        return p;
    }

    Path local(String remote) {
        String p = normalize(remote);
        return p.equals("root") ? root : root.resolve(p.substring("root/".length()));
    }

    /** The local file of a remote path that must exist. */
    Path existing(String remote) {
        Path p = local(remote);
        if (!Files.exists(p)) throw Http.error(404, "not found: " + remote);
        return p;
    }

    String remote(Path local) {
        Path rel = root.relativize(local);
        String s = rel.toString().replace('\\', '/');
        return s.isEmpty() ? "root" : "root/" + s;
    }

    static String parent(String remote) {
        int i = remote.lastIndexOf('/');
        return i < 0 ? null : remote.substring(0, i);
    }

    static String name(String remote) {
        return remote.substring(remote.lastIndexOf('/') + 1);
    }

    synchronized String idOf(String remote) {
        return pathToId.computeIfAbsent(remote, p -> {
            String id = "b" + nextId.getAndIncrement();
            idToPath.put(id, p);
            return id;
        });
    }

    synchronized String pathOf(String id) {
        String p = idToPath.get(id);
        if (p == null) throw Http.error(404, "unknown id " + id);
        return p;
    }

    /** The target of a request: the path parameter, or the id parameter, or both (the id then a dir and the path relative). */
    String target(Http r, String pathKey, String idKey) throws IOException {
        String path = r.param(pathKey);
        String id = idKey == null ? null : r.param(idKey);
        if (id != null && !id.isEmpty()) {
            String base = pathOf(id);
            return path == null || path.isEmpty() ? base : normalize(base + "/" + path);
        }
        if (path == null || path.isEmpty()) throw Http.error(400, "missing " + pathKey);
        return normalize(path);
    }

    /** After a rename or move, ids and shares follow the files. */
    synchronized void moved(String from, String to) {
        Map<String, String> renamed = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : idToPath.entrySet()) {
            String p = e.getValue();
            if (p.equals(from) || p.startsWith(from + "/")) renamed.put(e.getKey(), to + p.substring(from.length()));
        }
        for (Map.Entry<String, String> e : renamed.entrySet()) {
            pathToId.remove(idToPath.get(e.getKey()));
            idToPath.put(e.getKey(), e.getValue());
            pathToId.put(e.getValue(), e.getKey());
        }
        for (Share s : shares.values())
            if (s.path.equals(from) || s.path.startsWith(from + "/")) s.path = to + s.path.substring(from.length());
    }

    /** After a delete, ids and shares of the files go. */
    synchronized void deleted(String remote) {
        List<String> gone = new ArrayList<>();
        for (Map.Entry<String, String> e : idToPath.entrySet())
            if (e.getValue().equals(remote) || e.getValue().startsWith(remote + "/")) gone.add(e.getKey());
        for (String id : gone) pathToId.remove(idToPath.remove(id));
        shares.values().removeIf(s -> s.path.equals(remote) || s.path.startsWith(remote + "/"));
    }

    // ---- names ----

    /** "name.ext", "name (1).ext", "name (2).ext", ...: the first free one in dir. */
    static Path autoname(Path dir, String name) {
        Path p = dir.resolve(name);
        if (!Files.exists(p)) return p;
        int dot = name.lastIndexOf('.');
        String stem = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        for (int i = 1; ; i++) {
            p = dir.resolve(stem + " (" + i + ")" + ext);
            if (!Files.exists(p)) return p;
        }
    }

    static void checkName(String name) {
        if (name == null || name.isEmpty() || name.equals(".") || name.equals("..") || name.contains("/"))
            throw Http.error(400, "bad name " + name);
    }

    /**
     * Where to put name in dir, by on_exist: "autoname" picks a free name, "overwrite" replaces
     * (deleting what is there), anything else answers 409 when the name is taken.
     */
    Path place(Path dir, String name, String onExist) throws IOException {
        checkName(name);
        if (!Files.isDirectory(dir)) throw Http.error(404, "no such directory: " + remote(dir));
        Path p = dir.resolve(name);
        if (!Files.exists(p)) return p;
        if ("autoname".equals(onExist)) return autoname(dir, name);
        if ("overwrite".equals(onExist)) {
            delete(p, true);
            return p;
        }
        throw Http.error(409, "already exists: " + remote(p));
    }

    // ---- changes ----

    void delete(Path p, boolean recursive) throws IOException {
        if (p.equals(root) || p.equals(root.resolve("users")) || p.getParent().equals(root.resolve("users")))
            throw Http.error(403, "this folder can't be deleted");
        String remote = remote(p);
        if (Files.isDirectory(p)) {
            if (!recursive) {
                try (Stream<Path> s = Files.list(p)) {
                    if (s.findAny().isPresent()) throw Http.error(409, "directory not empty: " + remote);
                }
            }
            try (Stream<Path> s = Files.walk(p)) {
                for (Path q : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(q);
            }
        } else {
            try {
                Files.delete(p);
            } catch (NoSuchFileException e) {
                throw Http.error(404, "not found: " + remote);
            } catch (DirectoryNotEmptyException e) {
                throw Http.error(409, "directory not empty: " + remote);
            }
        }
        deleted(remote);
    }

    void copy(Path from, Path to) throws IOException {
        if (to.startsWith(from)) throw Http.error(400, "can't copy a folder into itself");
        try (Stream<Path> s = Files.walk(from)) {
            for (Path q : s.collect(Collectors.toList())) {
                Path dest = to.resolve(from.relativize(q).toString());
                if (Files.isDirectory(q)) Files.createDirectories(dest);
                else Files.copy(q, dest, StandardCopyOption.COPY_ATTRIBUTES);
            }
        }
        checkQuota();
    }

    void move(Path from, Path to) throws IOException {
        if (from.equals(root) || from.getParent().equals(root) || from.getParent().equals(root.resolve("users")))
            throw Http.error(403, "this folder can't be moved");
        if (to.startsWith(from) && !to.equals(from)) throw Http.error(400, "can't move a folder into itself");
        try {
            Files.move(from, to);
        } catch (FileAlreadyExistsException e) {
            throw Http.error(409, "already exists: " + remote(to));
        }
        moved(remote(from), remote(to));
    }

    void setMtime(Path p, Http r) throws IOException {
        String mtime = r.param("mtime");
        if (mtime != null && !mtime.isEmpty()) {
            try {
                Files.setLastModifiedTime(p, FileTime.fromMillis(Long.parseLong(mtime) * 1000));
            } catch (NumberFormatException e) {
                throw Http.error(400, "bad mtime");
            }
        }
    }

    long used() throws IOException {
        return sizeOf(root);
    }

    void checkQuota() throws IOException {
        if (used() > quota) throw Http.error(507, "quota exceeded");
    }

    static long sizeOf(Path p) throws IOException {
        if (!Files.isDirectory(p)) return Files.size(p);
        try (Stream<Path> s = Files.walk(p)) {
            return s.filter(Files::isRegularFile).mapToLong(q -> {
                try {
                    return Files.size(q);
                } catch (IOException e) {
                    return 0;
                }
            }).sum();
        }
    }

    // ---- descriptions ----

    static String mimeType(String name) {
        String lower = name.toLowerCase();
        String t = URLConnection.guessContentTypeFromName(lower);
        if (t != null) return t;
        if (lower.endsWith(".mp4") || lower.endsWith(".m4v")) return "video/mp4";
        if (lower.endsWith(".mp3")) return "audio/mpeg";
        if (lower.endsWith(".heic")) return "image/heic";
        if (lower.endsWith(".webp")) return "image/webp";
        if (lower.endsWith(".pdf")) return "application/pdf";
        if (lower.endsWith(".zip")) return "application/zip";
        if (lower.endsWith(".txt")) return "text/plain";
        return "application/octet-stream";
    }

    boolean isTeamfolder(String remote) {
        String[] parts = remote.split("/");
        return parts.length == 2 && !parts[1].equals("users");
    }

    boolean isWritable(String remote) {
        String[] parts = remote.split("/");
        if (parts.length < 2) return false;
        if (parts[1].equals("users")) return parts.length >= 3 && parts[2].equals(alias);
        return !readOnlyTeamfolders.contains(parts[0] + "/" + parts[1]);
    }

    private static String sha1(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8)))
                b.append(String.format("%02x", x));
            return b.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static final String DEFAULT_FIELDS = "id,name,path,type,size,mtime,ctime,readable,writable";

    /** The JSON of one file or directory with the requested fields; prefix is "" or "members.". */
    JsonObject info(Path p, Fields f, String prefix) throws IOException {
        return info(p, f, prefix, null, 0, Integer.MAX_VALUE);
    }

    /** As above, with the members of a directory sorted and paged. */
    JsonObject info(Path p, Fields f, String prefix, String sort, int offset, int limit) throws IOException {
        BasicFileAttributes a;
        try {
            a = Files.readAttributes(p, BasicFileAttributes.class);
        } catch (NoSuchFileException e) {
            throw Http.error(404, "not found: " + remote(p));
        }
        String remote = remote(p);
        String name = p.equals(root) ? "root" : p.getFileName().toString();
        boolean dir = a.isDirectory();
        long mtime = a.lastModifiedTime().toMillis() / 1000;
        long size = dir ? sizeOf(p) : a.size();
        JsonObject o = new JsonObject();
        if (f.has(prefix + "id")) o.addProperty("id", idOf(remote));
        if (f.has(prefix + "parent_id") && !p.equals(root)) o.addProperty("parent_id", idOf(parent(remote)));
        if (f.has(prefix + "name")) o.addProperty("name", name);
        if (f.has(prefix + "path")) o.addProperty("path", remote);
        if (f.has(prefix + "type")) o.addProperty("type", dir ? "dir" : "file");
        if (f.has(prefix + "size")) o.addProperty("size", size);
        if (f.has(prefix + "mtime")) o.addProperty("mtime", mtime);
        if (f.has(prefix + "ctime")) o.addProperty("ctime", a.creationTime().toMillis() / 1000);
        if (f.has(prefix + "mhash")) o.addProperty("mhash", sha1(name + (dir ? "" : "\0" + size) + "\0" + mtime));
        if (f.has(prefix + "readable")) o.addProperty("readable", true);
        if (f.has(prefix + "writable")) o.addProperty("writable", isWritable(remote));
        if (f.has(prefix + "teamfolder")) o.addProperty("teamfolder", isTeamfolder(remote));
        if (f.has(prefix + "mime_type") && !dir) o.addProperty("mime_type", mimeType(name));
        if (f.has(prefix + "nmembers") && dir) {
            try (Stream<Path> s = Files.list(p)) {
                o.addProperty("nmembers", s.count());
            }
        }
        if (f.any(prefix + "image") && !dir && mimeType(name).startsWith("image/")) {
            JsonObject image = new JsonObject();
            boolean all = f.has(prefix + "image");
            if (all || f.has(prefix + "image.width") || f.has(prefix + "image.height")) {
                int[] wh = Images.dimensions(p);
                if (wh != null) {
                    if (all || f.has(prefix + "image.width")) image.addProperty("width", wh[0]);
                    if (all || f.has(prefix + "image.height")) image.addProperty("height", wh[1]);
                }
            }
            if (f.has(prefix + "image.exif")) image.add("exif", Images.exif(p));
            if (image.size() > 0) o.add("image", image);
        }
        if (f.any(prefix + "rshare")) {
            JsonArray list = new JsonArray();
            for (Share s : sharesOf(remote)) list.add(shareJson(s, null));
            o.add("rshare", list);
        }
        if (prefix.isEmpty() && dir && f.any("members")) {
            JsonArray members = new JsonArray();
            for (Path child : children(p, sort, offset, limit)) members.add(info(child, f, "members."));
            o.add("members", members);
        }
        return o;
    }

    /** The children of dir, sorted by e.g. "name,-size", from offset, at most limit. */
    List<Path> children(Path dir, String sort, int offset, int limit) throws IOException {
        List<Path> list;
        try (Stream<Path> s = Files.list(dir)) {
            list = s.collect(Collectors.toList());
        }
        Comparator<Path> order = null;
        if (sort != null && !sort.isEmpty()) {
            for (String key : sort.split(",")) {
                key = key.trim();
                boolean desc = key.startsWith("-");
                Comparator<Path> c = comparator(desc ? key.substring(1) : key);
                if (c == null) continue;
                if (desc) c = c.reversed();
                order = order == null ? c : order.thenComparing(c);
            }
        }
        list.sort(order == null ? comparator("name") : order);
        if (offset >= list.size()) return new ArrayList<>();
        return list.subList(offset, (int) Math.min(list.size(), (long) offset + limit));
    }

    private static Comparator<Path> comparator(String key) {
        switch (key) {
            case "name":
                return Comparator.comparing((Path p) -> p.getFileName().toString().toLowerCase());
            case "type":
                return Comparator.comparing((Path p) -> Files.isDirectory(p) ? "dir" : "file");
            case "mtime":
                return Comparator.comparingLong((Path p) -> {
                    try {
                        return Files.getLastModifiedTime(p).toMillis();
                    } catch (IOException e) {
                        throw new UncheckedIOException(e);
                    }
                });
            case "size":
                return Comparator.comparingLong((Path p) -> {
                    try {
                        return sizeOf(p);
                    } catch (IOException e) {
                        throw new UncheckedIOException(e);
                    }
                });
            default:
                return null;
        }
    }

    // ---- shares ----

    synchronized List<Share> sharesOf(String remote) {
        return shares.values().stream().filter(s -> s.path.equals(remote)).collect(Collectors.toList());
    }

    synchronized Collection<Share> allShares(boolean directory) {
        return shares.values().stream().filter(s -> s.directory == directory).collect(Collectors.toList());
    }

    synchronized Share share(String id, boolean directory) {
        Share s = shares.get(id);
        if (s == null || s.directory != directory) throw Http.error(404, "no such share " + id);
        return s;
    }

    /** "uri" of a share as a web link on this server. */
    static String shareUri(String baseUrl, Share s) {
        return baseUrl + (s.directory ? "/share/" : "/lnk/") + s.id;
    }

    /** A share link or share as JSON; fields null means all. */
    JsonObject shareJson(Share s, Fields f) throws IOException {
        Path p = local(s.path);
        boolean exists = Files.exists(p);
        JsonObject o = new JsonObject();
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("id", s.id);
        v.put("share_type", s.directory ? "dir" : "file");
        v.put("type", exists && Files.isDirectory(p) ? "dir" : "file");
        v.put("file_type", v.get("type"));
        v.put("path", s.path);
        v.put("pid", idOf(s.path));
        v.put("name", name(s.path));
        v.put("size", exists ? sizeOf(p) : 0L);
        v.put("status", s.status());
        v.put("uri", shareUri(baseUrl, s));
        v.put("created", s.created);
        v.put("last_modified", s.lastModified);
        v.put("ttl", s.ttl > 0 ? Math.max(0, s.created + s.ttl - System.currentTimeMillis() / 1000) : 0L);
        v.put("valid_until", s.validUntil());
        v.put("maxcount", s.maxcount);
        v.put("count", s.count);
        v.put("remaining", s.maxcount > 0 ? Math.max(0, s.maxcount - s.count) : 0);
        v.put("password", s.password);
        v.put("has_password", s.password != null && !s.password.isEmpty());
        v.put("readable", true);
        v.put("writable", s.writable);
        v.put("is_encrypted", false);
        for (Map.Entry<String, Object> e : v.entrySet()) {
            if (f != null && !f.has(e.getKey())) continue;
            Object x = e.getValue();
            if (x == null) continue;
            if (x instanceof Boolean) o.addProperty(e.getKey(), (Boolean) x);
            else if (x instanceof Number) o.addProperty(e.getKey(), (Number) x);
            else o.addProperty(e.getKey(), x.toString());
        }
        if (f != null && f.any("image") && exists && !Files.isDirectory(p) && mimeType(p.toString()).startsWith("image/")) {
            int[] wh = Images.dimensions(p);
            if (wh != null) {
                JsonObject image = new JsonObject();
                image.addProperty("width", wh[0]);
                image.addProperty("height", wh[1]);
                o.add("image", image);
            }
        }
        return o;
    }
}
