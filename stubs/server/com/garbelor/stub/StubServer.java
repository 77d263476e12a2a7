/*
 * Stand-in for the app maker's servers, which can't be had here: the agreement server, the
 * message server (https), the app store (recommended apps, download reports, apk downloads with
 * ranges), the update server with its mirror, and the two statistics servers. It answers on this
 * machine (ports 80 and 443) from the data files in stubs/data and the apps packaged from
 * stubs/data/apps at build time; the JVM's hosts file (stubs/hosts) points the code's host names
 * here. Every answer is computed from that data and the request.
 */
package com.garbelor.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer implements HttpHandler {
    private static StubServer instance;

    private final File data;
    private final File apks;
    /** Download reports of downnumtools.php, by app id. */
    public final Map<String, Integer> downloadReports = new ConcurrentHashMap<>();
    /** The statistics posts received, each as host + path + "?" + body. */
    public final CopyOnWriteArrayList<String> statistics = new CopyOnWriteArrayList<>();
    /** The paths of the requests received, host first. */
    public final CopyOnWriteArrayList<String> requests = new CopyOnWriteArrayList<>();

    private StubServer(File base) {
        this.data = new File(base, "stubs/data");
        this.apks = new File(base, "target/stub-apks");
    }

    /** Starts the stand-in once for this JVM, on ports 80 and 443, and returns it. */
    public static synchronized StubServer start() throws Exception {
        if (instance != null) return instance;
        File base = new File(System.getProperty("user.dir"));
        StubServer server = new StubServer(base);
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
        http.createContext("/", server);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext(new File(base, "target/stub-keystore.p12"))));
        https.createContext("/", server);
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();
        instance = server;
        return server;
    }

    private static SSLContext sslContext(File keystore) throws Exception {
        char[] password = "stubstub".toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            store.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceAll(":\\d+$", "");
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
            requests.add(host + path);
            if (host.equals("agreement-api.example") && path.equals("/api/yinsi_agreement.php")) {
                json(exchange, agreement(host));
            } else if (host.equals("agreement-api.example") && path.startsWith("/agreement/")) {
                file(exchange, new File(data, path), "text/html; charset=utf-8");
            } else if (host.equals("api.messages.example") && path.equals("/v9/mlst")) {
                json(exchange, messages(query));
            } else if (host.equals("api.appstore.example") && path.equals("/dbapinew/tjyy_tools.php")) {
                json(exchange, catalog(host, query));
            } else if (host.equals("api.appstore.example") && path.equals("/apinew/downnumtools.php")) {
                json(exchange, report(query));
            } else if (host.equals("api.appstore.example") && path.startsWith("/icons/")) {
                file(exchange, new File(data, "apps/" + name(path) + "/res/drawable/icon.png"), "image/png");
            } else if ((host.equals("api.appstore.example") || host.startsWith("update.vendor-")) && path.startsWith("/files/")) {
                file(exchange, new File(apks, name(path) + ".apk"), "application/vnd.android.package-archive");
            } else if (host.startsWith("update.vendor-") && path.equals("/api/update/check")) {
                byte[] body = Base64.getEncoder().encode(update(host, query).toString().getBytes(StandardCharsets.UTF_8));
                send(exchange, 200, "text/plain", body);
            } else if ((host.equals("sm.vendor-three.example") && path.equals("/sdk/sdktj"))
                    || (host.equals("api.vendor-two.example") && path.equals("/api/down/down_analysis.php"))) {
                statistics.add(host + path + "?" + new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8));
                json(exchange, new JSONObject().put("code", 1));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private JSONObject agreement(String host) throws Exception {
        JSONObject content = readJson("agreement.json");
        JSONArray list = content.getJSONArray("agreementList");
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.getJSONObject(i);
            item.put("url", "http://" + host + item.remove("path"));
        }
        return new JSONObject().put("data", content);
    }

    /** The messages for the request's channel: those naming no channels, or naming this one. */
    private JSONObject messages(Map<String, String> query) throws Exception {
        JSONObject all = readJson("messages.json");
        JSONArray items = all.getJSONArray("items");
        JSONArray kept = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            JSONArray channels = item.optJSONArray("channels");
            boolean forChannel = channels == null;
            for (int c = 0; channels != null && c < channels.length(); c++) {
                forChannel |= channels.getString(c).equals(query.get("channel"));
            }
            if (forChannel) kept.put(item);
        }
        return all.put("items", kept);
    }

    /** The catalogue, less the requesting app itself, with each apk's real size and md5. */
    private JSONObject catalog(String host, Map<String, String> query) throws Exception {
        JSONObject catalog = readJson("catalog.json");
        JSONArray apps = catalog.getJSONArray("apps");
        JSONArray list = new JSONArray();
        for (int i = 0; i < apps.length(); i++) {
            JSONObject app = apps.getJSONObject(i);
            if (app.getString("packname").equals(query.get("packagename"))) continue;
            String apk = (String) app.remove("apk");
            File file = new File(apks, apk + ".apk");
            String url = "http://" + host + "/files/" + apk;
            list.put(app.put("url", url).put("download_reurl", url).put("download_reurl2", url)
                    .put("appico", "http://" + host + "/icons/" + apk)
                    .put("content_length", file.length()).put("md5v", md5(file))
                    .put("banben", versionName(apk)).put("appcode", versionCode(apk)));
        }
        return new JSONObject().put("isdisplay", catalog.getInt("isdisplay")).put("applist", list);
    }

    /** Counts a download report whose check key matches its time. */
    private JSONObject report(Map<String, String> query) throws Exception {
        String mtime = query.get("mtime");
        String expected = md5Hex((mtime + "YOUR_CHKEY_SALT").getBytes(StandardCharsets.UTF_8));
        if (mtime == null || !expected.equals(query.get("chkey")) || query.get("appid") == null) {
            return new JSONObject().put("code", 0);
        }
        downloadReports.merge(query.get("appid"), 1, Integer::sum);
        return new JSONObject().put("code", 1).put("count", downloadReports.get(query.get("appid")));
    }

    /** The newest version held of the package when it is newer than the version the app sends. */
    private JSONObject update(String host, Map<String, String> query) throws Exception {
        JSONObject held = readJson("update.json").optJSONObject(String.valueOf(query.get("packagename")));
        JSONObject answer = new JSONObject().put("appkey", query.get("appkey")).put("channel", query.get("channel"));
        int sent = Integer.parseInt(query.containsKey("vcode") ? query.get("vcode") : "0");
        if (held == null || versionCode(held.getString("apk")) <= sent) {
            return answer.put("update", "0").put("code", "0").put("dalvino", "{}");
        }
        String apk = held.getString("apk");
        File file = new File(apks, apk + ".apk");
        String url = "http://" + host + "/files/" + apk;
        return answer.put("update", "1").put("code", String.valueOf(versionCode(apk)))
                .put("app_name", held.getString("app_name")).put("new_version", versionName(apk))
                .put("apk_url", url).put("reurl", url).put("reurl2", url)
                .put("size", String.format("%.1f KB", file.length() / 1024.0))
                .put("content_length", file.length()).put("md5v", md5(file))
                .put("update_log", held.getString("update_log")).put("update_mdl", held.getString("update_mdl"))
                .put("is_mkt_upt", held.getString("is_mkt_upt")).put("fromdb", held.getString("fromdb"))
                .put("dalvino", new JSONObject().put("dbpackage", query.get("packagename")).put("md5v", md5(file))
                        .put("content_length", file.length()).toString());
    }

    private String manifest(String apk) throws IOException {
        return new String(Files.readAllBytes(new File(data, "apps/" + apk + "/AndroidManifest.xml").toPath()), StandardCharsets.UTF_8);
    }

    private int versionCode(String apk) throws IOException {
        return Integer.parseInt(attribute(manifest(apk), "android:versionCode"));
    }

    private String versionName(String apk) throws IOException {
        return attribute(manifest(apk), "android:versionName");
    }

    private static String attribute(String xml, String name) {
        int start = xml.indexOf(name + "=\"") + name.length() + 2;
        return xml.substring(start, xml.indexOf('"', start));
    }

    /** Serves a file, or the byte range the request asks for. */
    private void file(HttpExchange exchange, File file, String type) throws IOException {
        if (!file.isFile()) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        long length = file.length();
        long from = 0, to = length - 1;
        String range = exchange.getRequestHeaders().getFirst("Range");
        int status = 200;
        if (range != null && range.startsWith("bytes=")) {
            String[] bounds = range.substring(6).split("-", -1);
            from = Long.parseLong(bounds[0]);
            if (!bounds[1].isEmpty()) to = Math.min(to, Long.parseLong(bounds[1]));
            if (from > to) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
                send(exchange, 416, "text/plain", new byte[0]);
                return;
            }
            status = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
        }
        byte[] body = new byte[(int) (to - from + 1)];
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(from);
            in.readFully(body);
        }
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        send(exchange, status, type, body);
    }

    private static String name(String path) {
        return path.substring(path.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9_]", "");
    }

    private void json(HttpExchange exchange, JSONObject body) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject readJson(String name) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(new File(data, name).toPath()), StandardCharsets.UTF_8));
    }

    private static Map<String, String> parse(String rawQuery) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        if (rawQuery == null) return map;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static String md5(File file) throws Exception {
        return md5Hex(Files.readAllBytes(file.toPath()));
    }

    private static String md5Hex(byte[] bytes) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }
}
