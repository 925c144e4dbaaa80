/*
 * Stand-in for the app's back end (not the real service): a JDK HTTP server on 127.0.0.1 answering
 * every endpoint the app calls, from the data files in stubs/backend/ (-Dbackend.data) and the request.
 * The app is pointed at it with -Dbackend.url=http://127.0.0.1:PORT/ or a_RequestAPI.rebase(url).
 * Run: java com.telvitor.backend.BackendServer [port] (Gson on the class path). Posts go to -Dbackend.store.
 */
package com.telvitor.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class BackendServer {
    public final File data, store;
    private final HttpServer server;
    private int tokens;

    public BackendServer(int port, File data, File store) throws IOException {
        this.data = data;
        this.store = store;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", ex -> {
            try {
                handle(ex);
            } catch (Exception e) {
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
    }

    /** Starts on port (0 = any free one) with the data under stubs/backend. */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port, new File(System.getProperty("backend.data", "stubs/backend")),
                new File(System.getProperty("backend.store", "target/backend-store")));
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).url());
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Lines stored by a post endpoint (userFeedBack, downloadResource), oldest first. */
    public List<String> stored(String name) throws IOException {
        File f = new File(store, name + ".jsonl");
        return f.exists() ? Files.readAllLines(f.toPath()) : Collections.<String>emptyList();
    }

    private void handle(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = params(ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex);
        if ("POST".equals(ex.getRequestMethod()) && ex.getRequestHeaders().getFirst("Content-Type") != null
                && ex.getRequestHeaders().getFirst("Content-Type").startsWith("application/x-www-form-urlencoded")) {
            q.putAll(params(new String(body, StandardCharsets.UTF_8)));
        }
        String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
        JsonElement out;
        switch (path) {
            case "/kiki/searchEngineList": {
                JsonObject list = json("searchEngineList.json", base).getAsJsonObject();
                if (list.get("version").getAsString().equals(q.get("version"))) list.add("dataList", new JsonArray());
                out = result(list);
                break;
            }
            case "/kiki/siteList": {
                JsonElement e = json("siteList.json", base).getAsJsonObject().get(String.valueOf(q.get("type")));
                JsonObject list = e == null ? new JsonObject() : e.getAsJsonObject();
                if (e == null) list.addProperty("siteListVersion", "");
                if (e == null || list.get("siteListVersion").getAsString().equals(q.get("version"))) list.add("siteList", new JsonArray());
                out = result(list);
                break;
            }
            case "/kiki/updateApk": {
                JsonObject app = json("app.json", base).getAsJsonObject(), res = new JsonObject();
                boolean newer = app.get("versionCode").getAsInt() > toInt(q.get("vercode"));
                res.addProperty("updateStatus", newer ? 1 : 0);
                if (newer) {
                    JsonObject d = new JsonObject();
                    d.add("desc", app.get("desc"));
                    d.add("updateTime", app.get("updateTime"));
                    d.addProperty("url", base + app.get("apk").getAsString());
                    d.addProperty("md5", md5(Files.readAllBytes(www(app.get("apk").getAsString()).toPath())));
                    res.add("data", d);
                }
                out = res;
                break;
            }
            case "/kiki/adSwitch":
                out = result(json("adSwitch.json", base).getAsJsonObject().get(String.valueOf(q.get("adVersion"))));
                break;
            case "/kiki/userFeedBack":
            case "/kiki/downloadResource": {
                String name = path.substring(6);
                store.mkdirs();
                Files.write(new File(store, name + ".jsonl").toPath(), (new Gson().toJson(q) + "\n").getBytes(StandardCharsets.UTF_8),
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                out = result(new Gson().toJsonTree(name + " #" + stored(name).size() + " stored"));
                break;
            }
            case "/kiki/suggest": {
                JsonArray words = new JsonArray();
                String asked = String.valueOf(q.get("q")).toLowerCase();
                for (Map.Entry<String, JsonElement> type : json("siteList.json", base).getAsJsonObject().entrySet())
                    for (JsonElement site : type.getValue().getAsJsonObject().getAsJsonArray("siteList")) {
                        JsonElement name = site.getAsJsonObject().get("siteName");
                        if (name.getAsString().toLowerCase().contains(asked) && !words.contains(name)) words.add(name);
                    }
                JsonArray res = new JsonArray();
                res.add(asked);
                res.add(words);
                out = res;
                break;
            }
            case "/kiki/ytbParse":
                out = result(video(q.get("url"), base));
                break;
            case "/update/updateOther.php": {
                JsonObject res = new JsonObject();
                JsonArray files = new JsonArray();
                File dir = www("update/data");
                for (File f : listFiles(dir, new ArrayList<File>())) {
                    String rel = dir.toPath().relativize(f.toPath()).toString().replace(File.separatorChar, '/');
                    JsonObject o = new JsonObject();
                    o.addProperty("file", rel);
                    o.addProperty("md5", md5(Files.readAllBytes(f.toPath())));
                    o.addProperty("url", base + "update/data/" + rel);
                    files.add(o);
                }
                res.addProperty("cv", q.get("cv"));
                res.add("data", files);
                out = res;
                break;
            }
            case "/auth/init_token.php": {
                JsonObject req = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject(), res = new JsonObject();
                JsonObject info = req.getAsJsonObject("kkClientInfo");
                if (req.has("channelType") && info != null && info.has("appVersion") && !info.get("appVersion").getAsString().isEmpty()) {
                    res.addProperty("code", 0);
                    JsonObject d = new JsonObject();
                    d.addProperty("token", md5((req + "#" + (++tokens)).getBytes(StandardCharsets.UTF_8)));
                    res.add("data", d);
                } else {
                    res.addProperty("code", 1001);
                    res.addProperty("msg", "channelType and kkClientInfo.appVersion are required");
                }
                out = res;
                break;
            }
            default: {
                File f = www(path.endsWith("/") ? path + "index.html" : path);
                if (!f.isFile() || !f.getCanonicalPath().startsWith(www("").getCanonicalPath())) {
                    send(ex, 404, "text/plain", ("no " + path).getBytes(StandardCharsets.UTF_8));
                    return;
                }
                byte[] b = Files.readAllBytes(f.toPath());
                String type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(b));
                if ((type == null || type.startsWith("text/")) && f.getName().matches("[^.]*|.*\\.(html?|php|json)")) {
                    String text = new String(b, StandardCharsets.UTF_8).replace("{{base}}", base);
                    for (Map.Entry<String, String> e : q.entrySet()) text = text.replace("{{" + e.getKey() + "}}", escape(e.getValue()));
                    b = text.replaceAll("\\{\\{\\w+}}", "").getBytes(StandardCharsets.UTF_8);
                    type = f.getName().endsWith(".json") ? "application/json" : "text/html; charset=utf-8";
                }
                send(ex, 200, type == null ? "application/octet-stream" : type, b);
                return;
            }
        }
        send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The streams listed for the video id of a YouTube address (v= or youtu.be/ID) in videos.json. */
    private JsonElement video(String url, String base) throws IOException {
        String id = url == null ? "" : url.replaceFirst(".*(?:[?&]v=|youtu\\.be/)([\\w-]+).*", "$1");
        JsonElement e = json("videos.json", base).getAsJsonObject().get(id);
        if (e == null) return null;
        JsonObject v = e.getAsJsonObject(), res = new JsonObject(), info = new JsonObject();
        info.add("title", v.get("title"));
        info.addProperty("pageUrl", url);
        JsonArray list = new JsonArray();
        for (JsonElement s : v.getAsJsonArray("streams")) {
            JsonObject o = s.getAsJsonObject().deepCopy();
            String file = o.remove("file").getAsString();
            o.addProperty("url", base + file);
            o.addProperty("size", www(file).length());
            list.add(o);
        }
        res.add("videoInfo", info);
        res.add("downloadInfoList", list);
        return res;
    }

    private File www(String path) {
        return new File(new File(data, "www"), path);
    }

    private JsonElement json(String name, String base) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(new File(data, name).toPath()), StandardCharsets.UTF_8).replace("{{base}}", base));
    }

    private static JsonObject result(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", data == null ? 1 : 0);
        o.add("data", data);
        return o;
    }

    private static List<File> listFiles(File dir, List<File> out) {
        File[] fs = dir.listFiles();
        if (fs != null) {
            java.util.Arrays.sort(fs);
            for (File f : fs) {
                if (f.isDirectory()) listFiles(f, out);
                else out.add(f);
            }
        }
        return out;
    }

    private static Map<String, String> params(String query) throws IOException {
        Map<String, String> m = new LinkedHashMap<>();
        if (query != null) {
            for (String kv : query.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }
        return m;
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return 0;
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    public static String md5(byte[] b) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(b)) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(HttpExchange ex) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = ex.getRequestBody().read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }
}
