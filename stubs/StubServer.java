// The replacement of the app's server, which can't be had here: one small HTTPS server on
// 127.0.0.1:443 for www.app-backend.example and www.server.example (the JVM's hosts file points both
// names here). It holds users, activity types and posts in memory, seeded from stubs/data.txt, and
// computes every answer from them. Tests start it in their JVM; alone: java stubs/StubServer.java
// from the project folder, after the build has made target/stub.p12.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
    static final String PHOTO_URL = "https://www.server.example/appandroidamp/foto/";
    static HttpsServer server;
    static List<Map<String, String>> users, posts;
    static Map<String, String> targets;
    static Map<String, byte[]> photos;

    public static void main(String[] args) throws Exception {
        seed();
        start();
        System.out.println("StubServer listening on https://127.0.0.1:443");
    }

    /** Sets the data back to stubs/data.txt. */
    public static synchronized void seed() throws Exception {
        users = new ArrayList<>();
        posts = new ArrayList<>();
        targets = new LinkedHashMap<>();
        photos = new HashMap<>();
        photos.put("seed.jpg", Files.readAllBytes(Paths.get("stubs/seed.jpg")));
        for (String line : Files.readAllLines(Paths.get("stubs/data.txt"))) {
            String[] f = line.replace("YYYY", String.valueOf(LocalDate.now().getYear())).split("\\|", -1);
            if (f[0].equals("user")) {
                users.add(record(f, "id", "username", "pass", "nama", "telp", "area", "level"));
            } else if (f[0].equals("type")) {
                targets.put(f[1], f[2]);
            } else if (f[0].equals("post")) {
                Map<String, String> post = record(f, "id_user", "title", "berita", "lokasi", "tgl", "approved",
                        "approve2", "peserta", "varietas", "alasan");
                post.put("approve_date", post.get("approved").equals("0") ? "" : post.get("tgl"));
                post.put("approve_date2", post.get("approve2").equals("0") ? "" : post.get("tgl"));
                addPost(post, "seed.jpg");
            }
        }
    }

    /** Starts the server if it isn't running. */
    public static synchronized void start() throws Exception {
        if (server == null) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(new FileInputStream("target/stub.p12"), "changeit".toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, "changeit".toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.createContext("/", StubServer::handle);
            server.start();
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    static Map<String, String> record(String[] fields, String... keys) {
        Map<String, String> r = new LinkedHashMap<>();
        for (int i = 0; i < keys.length; i++) {
            r.put(keys[i], fields[i + 1]);
        }
        return r;
    }

    static void addPost(Map<String, String> post, String photo) {
        post.put("id", String.valueOf(posts.size() + 1));
        post.put("namauser", user("id", post.get("id_user")).get("nama"));
        post.put("photo", PHOTO_URL + photo);
        post.put("photo_thumb", PHOTO_URL + photo);
        posts.add(post);
    }

    static Map<String, String> user(String key, String value) {
        for (Map<String, String> u : users) {
            if (value != null && value.equals(u.get(key))) {
                return u;
            }
        }
        return null;
    }

    /** The level-1 staff whose posts the user sees: the user alone, or the staff of the area. */
    static List<Map<String, String>> staff(Map<String, String> viewer) {
        if (viewer.get("level").equals("1")) {
            return List.of(viewer);
        }
        return users.stream().filter(u -> u.get("level").equals("1") && u.get("area").equals(viewer.get("area")))
                .collect(Collectors.toList());
    }

    /** Posts of one user and activity type dated in the request's tgl_awal..tgl_akhir. */
    static List<Map<String, String>> posts(Map<String, String> p, String idUser, String kegiatan) {
        Predicate<Map<String, String>> match = post -> post.get("id_user").equals(idUser)
                && post.get("berita").equals(kegiatan)
                && post.get("tgl").compareTo(p.get("tgl_awal")) >= 0 && post.get("tgl").compareTo(p.get("tgl_akhir")) <= 0;
        return posts.stream().filter(match).collect(Collectors.toList());
    }

    static String json(Map<String, String> map) {
        return map.entrySet().stream()
                .map(e -> quote(e.getKey()) + ":" + quote(e.getValue()))
                .collect(Collectors.joining(",", "{", "}"));
    }

    static String json(List<Map<String, String>> list) {
        return list.stream().map(StubServer::json).collect(Collectors.joining(",", "[", "]"));
    }

    static String quote(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            b.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return b.append('"').toString();
    }

    static synchronized void handle(HttpExchange ex) {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            byte[] body;
            String type = "application/json";
            if (ex.getRequestMethod().equals("GET") && path.startsWith("/appandroidamp/foto/")) {
                body = photos.get(path.substring("/appandroidamp/foto/".length()));
                type = "image/jpeg";
            } else {
                Map<String, String> p = new HashMap<>();
                for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                    String[] kv = pair.split("=", 2);
                    p.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                            kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
                }
                String answer = answer(path.substring(path.lastIndexOf('/') + 1), p);
                body = answer == null ? null : answer.getBytes(StandardCharsets.UTF_8);
            }
            if (body == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static String answer(String page, Map<String, String> p) {
        Map<String, String> viewer = user("token", p.get("token"));
        if (page.equals("readuser.php")) {
            Map<String, String> u = user("username", p.get("id"));
            if (u == null || !u.get("pass").equals(p.get("pass"))) {
                return "[{\"status\":\"failed\"}]";
            }
            u.put("token", UUID.randomUUID().toString());
            Map<String, String> a = new LinkedHashMap<>();
            a.put("status", "success");
            for (String key : new String[] {"id", "nama", "telp", "area", "level", "username", "token"}) {
                a.put(key, u.get(key));
            }
            return "[" + json(a) + "]";
        }
        if (page.equals("upload.php")) {
            if (viewer == null || !viewer.get("id").equals(p.get("id_user"))) {
                return "{\"success\":0,\"message\":\"Token Tidak Sesuai\"}";
            }
            if (p.get("tgl").compareTo(LocalDate.now().withDayOfMonth(1).toString()) < 0) {
                return "{\"success\":0,\"message\":\"Gagal Upload\"}";
            }
            Map<String, String> post = record(new String[] {"", p.get("id_user"), p.get("title"), p.get("berita"),
                    p.get("lokasi"), p.get("tgl"), "0", "0", p.get("peserta"), p.get("varietas"), "", "", ""},
                    "id_user", "title", "berita", "lokasi", "tgl", "approved", "approve2", "peserta", "varietas",
                    "alasan", "approve_date", "approve_date2");
            String photo = (posts.size() + 1) + ".jpg";
            photos.put(photo, Base64.getMimeDecoder().decode(p.get("photo")));
            addPost(post, photo);
            return "{\"success\":1,\"message\":\"Berhasil Upload\"}";
        }
        if (viewer == null || !viewer.get("id").equals(p.get("id")) && !staff(viewer).contains(user("id", p.get("id")))) {
            return page.equals("edit.php") ? "[{\"status\":\"failed\"}]" : "[]";
        }
        List<Map<String, String>> list = new ArrayList<>();
        switch (page) {
            case "edit.php":
                if (viewer != user("id", p.get("id")) || !viewer.get("pass").equals(p.get("oldpass"))) {
                    return "[{\"status\":\"failed\"}]";
                }
                viewer.put("username", p.get("username"));
                viewer.put("pass", p.get("newpass"));
                viewer.put("telp", p.get("telp"));
                return "[{\"status\":\"success\"}]";
            case "beranda_kegiatan.php":
                for (Map.Entry<String, String> type : targets.entrySet()) {
                    List<Map<String, String>> found = new ArrayList<>();
                    for (Map<String, String> u : staff(viewer)) {
                        found.addAll(posts(p, u.get("id"), type.getKey()));
                    }
                    Map<String, String> row = new LinkedHashMap<>();
                    row.put("kegiatan", type.getKey());
                    row.put("jumlah", String.valueOf(found.size()));
                    row.put("approved", String.valueOf(found.stream().filter(f -> f.get("approved").equals("1")).count()));
                    row.put("target", type.getValue());
                    list.add(row);
                }
                return json(list);
            case "beranda_konten.php":
                return json(posts(p, p.get("id"), p.get("kegiatan")));
            case "beranda_user.php":
                for (Map<String, String> u : staff(viewer)) {
                    Map<String, String> row = record(new String[] {"", u.get("id"), u.get("nama"), u.get("area"),
                            p.get("kegiatan"), String.valueOf(posts(p, u.get("id"), p.get("kegiatan")).size())},
                            "id", "nama", "area", "kegiatan", "jumlah");
                    list.add(row);
                }
                return json(list);
        }
        return null;
    }
}
