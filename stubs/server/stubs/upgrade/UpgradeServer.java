// Stand-in for the maker's upgrade API (http://api.brarofen.com/v1/update, called by
// com.brarofen.upgradesdk.UpgradeManager), which can't be had. It holds the latest version of
// each package and answers a check from the posted package data: a newer version code is
// returned as the update, the same or an older one gives an empty answer. It listens on
// 127.0.0.1 as an HTTP proxy: point http.proxyHost/http.proxyPort at it.
package stubs.upgrade;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpgradeServer {
    private final HttpServer server;
    private final Map<String, Map<String, Object>> latest = new HashMap<>();

    public UpgradeServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Publishes the latest version of a package. */
    public void publish(String packageName, int versionCode, String versionName, long size) {
        Map<String, Object> app = new HashMap<>();
        app.put("packageName", packageName);
        app.put("title", packageName);
        app.put("versionCode", versionCode);
        app.put("versionName", versionName);
        app.put("size", String.valueOf(size));
        app.put("changeLog", "");
        latest.put(packageName, app);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        if (!"api.brarofen.com".equals(uri.getHost()) || !"/v1/update".equals(uri.getPath())
                || !"POST".equals(exchange.getRequestMethod())) {
            reply(exchange, 404, "");
            return;
        }
        String data = formParams(exchange.getRequestBody()).get("data");
        if (data == null) {
            reply(exchange, 400, "");
            return;
        }
        List<Map<String, Object>> updates = new ArrayList<>();
        for (JsonElement element : JsonParser.parseString(data).getAsJsonArray()) {
            JsonObject app = element.getAsJsonObject();
            Map<String, Object> newest = latest.get(app.get("packageName").getAsString());
            if (newest != null && (Integer) newest.get("versionCode") > app.get("versionCode").getAsInt()) {
                updates.add(newest);
            }
        }
        Map<String, Object> result = new HashMap<>();
        result.put("userApps", updates);
        result.put("sysApps", new ArrayList<>());
        reply(exchange, 200, new Gson().toJson(result));
    }

    private static Map<String, String> formParams(InputStream body) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : new String(body.readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static void reply(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
